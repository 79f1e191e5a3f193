// Stand-in for the YouTube Android Player API: a fragment showing a plain dark view in place of the
// video.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class YouTubePlayerSupportFragment extends Fragment {
    public StandInPlayer player;

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        player = StandInPlayer.initialize(developerKey, listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setBackgroundColor(Color.BLACK);
        return view;
    }
}
