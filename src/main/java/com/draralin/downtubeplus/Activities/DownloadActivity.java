/*
 * Fetches the stream list of one video with YouTubeExtractor, reduces it to download rows and
 * queues the tapped row with the system DownloadManager. onCreate shows a spinner and starts
 * extraction. The async callback either fills rows through addRows and hands them to
 * DownloadLinksAdapter, or shows a toast and closes when nothing is left. A tap calls download,
 * which queues one or two files through enqueue and closes the screen. youtubeLink is static and
 * must be set before the activity is created, and title is set only in the callback.
 */
package com.draralin.downtubeplus.Activities;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.widget.Toast;

import com.draralin.downtubeplus.Adapters.DownloadLinksAdapter;
import com.draralin.downtubeplus.Downtubepro;
import com.draralin.downtubeplus.Helpers.ProgressHUD;
import com.draralin.downtubeplus.Helpers.RecyclerItemClickListener;
import com.draralin.downtubeplus.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import at.huang.youtubeExtractor.Format;
import at.huang.youtubeExtractor.VideoMeta;
import at.huang.youtubeExtractor.YouTubeExtractor;
import at.huang.youtubeExtractor.YtFile;

/**
 * Lists the streams of the video in youtubeLink, one row per video height and one per audio
 * stream, and downloads the chosen one into Downtubepro.DOWNLOAD_PATH.
 */
public class DownloadActivity extends AppCompatActivity {
    /**
     * The id of the video to download; PlayActivity sets it before it starts this screen.
     */
    public static String youtubeLink;
    /**
     * Read by both the adapter and the click listener, so a tapped position indexes straight into
     * it in its sorted order.
     */
    private final List<YtFragmentedVideo> rows = new ArrayList<>();
    private String title;

    /**
     * One row: a video (height > 0) with the audio stream to add when it has no sound of its own,
     * or an audio stream (height 0).
     */
    public static class YtFragmentedVideo {
        /**
         * 0 for an audio row; for a video row the pixel height, which no other row shares because
         * addRows keys videos by height.
         */
        public int height;
        /**
         * For an audio row the stream itself; for a video row the separate sound track, or null
         * when the video has its own sound or no audio stream exists.
         */
        public YtFile audioFile;
        public YtFile videoFile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final RecyclerView linksRecV = new RecyclerView(this);
        linksRecV.setLayoutManager(new LinearLayoutManager(this));
        setContentView(linksRecV);
        // Not cancelable, so it stays up until the extraction callback dismisses it.
        final ProgressHUD progressHUD = ProgressHUD.show(this, null, true, false, null);

        // The URL is Downtubepro.serverOr, given the public site, followed by watch?v= and the id.
        new YouTubeExtractor(this) {
            @Override
            protected void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta) {
                progressHUD.dismiss();
                // A failed extraction (null result) is not handled here; it falls through to the
                // empty check below like a video without streams.
                if (ytFiles != null) {
                    title = videoMeta.getTitle();
                    addRows(ytFiles);
                }
                // Finishing here avoids showing an empty list; the toast uses the no_streams text.
                if (rows.isEmpty()) {
                    Toast.makeText(DownloadActivity.this, R.string.no_streams, Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                linksRecV.setAdapter(new DownloadLinksAdapter(DownloadActivity.this, rows));
            }
        }.extract(Downtubepro.serverOr("https://www.youtube.com/") + "watch?v=" + youtubeLink);

        linksRecV.addOnItemTouchListener(new RecyclerItemClickListener(this) {
            @Override
            public void onItemClick(int position) {
                download(rows.get(position));
            }
        });
    }

    /**
     * Keeps the best stream of each height (higher fps first, then one with sound) and every
     * audio stream; videos come first, highest first, then audio, best first.
     */
    private void addRows(SparseArray<YtFile> ytFiles) {
        YtFile bestAudio = null;
        SparseArray<YtFile> bestVideo = new SparseArray<>();
        for (int i = 0; i < ytFiles.size(); i++) {
            YtFile file = ytFiles.valueAt(i);
            Format format = file.getFormat();
            if (format.getHeight() > 0) {
                YtFile best = bestVideo.get(format.getHeight());
                // Example: two 720 streams at 30 and 60 fps keep the 60 one; two at 30 fps keep
                // the one with the higher audio bitrate, so a stream with sound beats a silent
                // one.
                if (best == null || format.getFps() > best.getFormat().getFps()
                        || (format.getFps() == best.getFormat().getFps() && format.getAudioBitrate() > best.getFormat().getAudioBitrate())) {
                    bestVideo.put(format.getHeight(), file);
                }
            } else if (format.getAudioBitrate() > 0) {
                // Every audio stream gets its own row; bestAudio is tracked only to pair with
                // silent videos.
                YtFragmentedVideo row = new YtFragmentedVideo();
                row.audioFile = file;
                rows.add(row);
                if (bestAudio == null || format.getAudioBitrate() > bestAudio.getFormat().getAudioBitrate()) {
                    bestAudio = file;
                }
            }
        }
        // Runs after the first loop, so bestAudio is final before any video row takes it.
        for (int i = 0; i < bestVideo.size(); i++) {
            YtFragmentedVideo row = new YtFragmentedVideo();
            row.height = bestVideo.keyAt(i);
            row.videoFile = bestVideo.valueAt(i);
            // A video with its own sound gets no audioFile, so download queues only one file for
            // it.
            if (row.videoFile.getFormat().getAudioBitrate() <= 0) row.audioFile = bestAudio;
            rows.add(row);
        }
        Collections.sort(rows, new Comparator<YtFragmentedVideo>() {
            @Override
            public int compare(YtFragmentedVideo a, YtFragmentedVideo b) {
                // Larger heights first, and audio rows (height 0) come below every video. Video
                // heights never tie, so the bitrate tie-break only compares audio rows, which
                // always have audioFile set.
                if (a.height != b.height) return b.height - a.height;
                return b.audioFile.getFormat().getAudioBitrate() - a.audioFile.getFormat().getAudioBitrate();
            }
        });
    }

    /**
     * Video rows keep the stream's own extension and queue any separate sound track with the
     * description SOUND. Audio rows are named .mp3 whatever their format. Each file name is the
     * video title plus that extension.
     */
    private void download(YtFragmentedVideo row) {
        if (row.height > 0) {
            enqueue(row.videoFile, title + "." + row.videoFile.getFormat().getExt(), title);
            if (row.audioFile != null) {
                enqueue(row.audioFile, title + "." + row.audioFile.getFormat().getExt(), "SOUND");
            }
        } else {
            enqueue(row.audioFile, title + ".mp3", title);
        }
        // Closes at once; the queued requests keep running in DownloadManager.
        finish();
        Downtubepro.showFullAd();
    }

    /**
     * The request's title is the file name, as ProgressDownoadAdapter deletes DOWNLOAD_PATH + title
     * on cancel.
     */
    private void enqueue(YtFile file, String fileName, String description) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(file.getUrl()));
        request.setTitle(fileName);
        request.setDescription(description);
        // Destination is DOWNLOAD_PATH plus fileName, e.g. .../Youtube/Soup.mp4 in the tests.
        request.setDestinationUri(Uri.fromFile(new File(Downtubepro.DOWNLOAD_PATH + fileName)));
        Downtubepro.downloadManager.enqueue(request);
    }
}
