// Stand-in for the YouTube stream extractor library (not served by any registry here): what one
// stream holds. A video-only stream has no audio bitrate (-1); an audio-only one has no height (-1).
package at.huang.youtubeExtractor;

public class Format {
    private final int itag;
    private final String ext;
    private final int height;
    private final int fps;
    private final int audioBitrate;

    Format(int itag, String ext, int height, int fps, int audioBitrate) {
        this.itag = itag;
        this.ext = ext;
        this.height = height;
        this.fps = fps;
        this.audioBitrate = audioBitrate;
    }

    public int getItag() {
        return itag;
    }

    public String getExt() {
        return ext;
    }

    public int getHeight() {
        return height;
    }

    public int getFps() {
        return fps;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }
}
