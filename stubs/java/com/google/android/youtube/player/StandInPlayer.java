// Stand-in for the YouTube Android Player API: a player that plays nothing and keeps what it was
// asked (the video cued or loaded, playing, fullscreen), as a renderer is not rebuilt here.
package com.google.android.youtube.player;

public class StandInPlayer implements YouTubePlayer, YouTubePlayer.Provider {
    public String videoId;
    public boolean cued;
    public boolean playing;
    public boolean fullscreen;
    private OnFullscreenListener fullscreenListener;

    /** Starts a player for the given host and hands it to the listener, as a successful start does. */
    static StandInPlayer initialize(String developerKey, OnInitializedListener listener) {
        StandInPlayer player = new StandInPlayer();
        listener.onInitializationSuccess(player, player, false);
        return player;
    }

    @Override
    public void cueVideo(String videoId) {
        this.videoId = videoId;
        cued = true;
        playing = false;
    }

    @Override
    public void loadVideo(String videoId) {
        this.videoId = videoId;
        cued = false;
        playing = true;
    }

    @Override
    public void play() {
        playing = videoId != null;
    }

    @Override
    public void setPlayerStyle(PlayerStyle style) {
    }

    @Override
    public void setManageAudioFocus(boolean manage) {
    }

    @Override
    public void setFullscreenControlFlags(int flags) {
    }

    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
        fullscreenListener = listener;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        if (fullscreenListener != null) fullscreenListener.onFullscreen(fullscreen);
    }
}
