// Stand-in for the YouTube stream extractor library: what the watch page tells of the video.
package at.huang.youtubeExtractor;

public class VideoMeta {
    private final String title;

    VideoMeta(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
