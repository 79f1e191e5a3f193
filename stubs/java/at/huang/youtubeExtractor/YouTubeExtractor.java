// Stand-in for the YouTube stream extractor library: reads a video's watch page from the server it
// is given (the stand-in server answers it with the title and the streams as JSON) off the main
// thread, and hands the streams, keyed by itag, to onExtractionComplete; null when there are none.
package at.huang.youtubeExtractor;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public abstract class YouTubeExtractor extends AsyncTask<String, Void, SparseArray<YtFile>> {
    private VideoMeta videoMeta;

    public YouTubeExtractor(Context context) {
    }

    /** watchUrl: the video's watch page, such as https://www.youtube.com/watch?v=ID. */
    public void extract(String watchUrl) {
        execute(watchUrl);
    }

    protected abstract void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta);

    @Override
    protected SparseArray<YtFile> doInBackground(String... params) {
        try (InputStream in = new URL(params[0]).openStream()) {
            ByteArrayOutputStream page = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) page.write(buffer, 0, n);
            JSONObject json = new JSONObject(page.toString("UTF-8"));
            videoMeta = new VideoMeta(json.getString("title"));
            JSONArray streams = json.getJSONArray("streams");
            SparseArray<YtFile> files = new SparseArray<>();
            for (int i = 0; i < streams.length(); i++) {
                JSONObject s = streams.getJSONObject(i);
                Format format = new Format(s.getInt("itag"), s.getString("ext"), s.getInt("height"),
                        s.getInt("fps"), s.getInt("audioBitrate"));
                files.put(format.getItag(), new YtFile(format, s.getString("url")));
            }
            return files.size() > 0 ? files : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(SparseArray<YtFile> ytFiles) {
        onExtractionComplete(ytFiles, videoMeta);
    }
}
