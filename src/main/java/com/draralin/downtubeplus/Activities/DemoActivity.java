/*
 * Hosts a YouTube player view from the activity_demo layout and initializes it with the API key
 * that YoutubeModule picks by its current index. Once the player is ready, it loads and starts one
 * fixed video with the default controls and lets the player manage audio focus. If initialization
 * fails with an error the user can resolve, the library's error dialog is shown; other failures
 * are ignored.
 */
package com.draralin.downtubeplus.Activities;

import android.os.Bundle;

import com.draralin.downtubeplus.Module.YoutubeModule;
import com.draralin.downtubeplus.R;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class DemoActivity extends YouTubeBaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_demo);

        YouTubePlayerView youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtubePlayerV);

        // The key is looked up each time the activity is created, so a change to apiKeyIdx before
        // then selects a different key, and an index outside alterKeys throws.
        youTubePlayerView.initialize(YoutubeModule.alterKeys.get(YoutubeModule.apiKeyIdx), new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                youTubePlayer.loadVideo("v7j0FCTYPns");
                youTubePlayer.play();
                youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                youTubePlayer.setManageAudioFocus(true);

            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                if (youTubeInitializationResult != null) {
                    if (youTubeInitializationResult.isUserRecoverableError()) {
                        youTubeInitializationResult.getErrorDialog(DemoActivity.this,1).show();
                    }
                }
            }
        });

    }
}
