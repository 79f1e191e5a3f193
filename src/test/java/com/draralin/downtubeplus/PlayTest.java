/*
 * Player screen tests build `PlayActivity` with the same extras the lists pass, then check its
 * texts, the player fragment's state, the saved history entry and the related-video list. `setUp`
 * serves the played video, two other videos, and a line naming those two as related to the first.
 * `player` reaches into the fragment in the player container to read the player state that the
 * screen set.
 */
package com.draralin.downtubeplus;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draralin.downtubeplus.Activities.DownloadActivity;
import com.draralin.downtubeplus.Activities.PlayActivity;
import com.draralin.downtubeplus.Adapters.HistoryAdapter;
import com.draralin.downtubeplus.Module.History;
import com.draralin.downtubeplus.Module.YoutubeModule;
import com.google.android.youtube.player.StandInPlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import static com.draralin.downtubeplus.StandIn.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    /**
     * Set when each test instance is created, three days before that moment. The date text must
     * therefore read "3 days ago".
     */
    private final long published = System.currentTimeMillis() - Duration.ofDays(3).toMillis();

    @Before
    public void setUp() throws Exception {
        YoutubeModule.apiKeyIdx = 0;
        // The "related" line lists r1 and r2 as the related videos of p1, in that order.
        serve(video("p1", "us", Duration.ofDays(3), 10, "Played"),
                video("r1", "us", Duration.ofDays(1), 10, "Related one"),
                video("r2", "us", Duration.ofDays(1), 10, "Related two"),
                "related\tp1\tr1,r2");
    }

    @After
    public void tearDown() {
        stop();
        // The default zone is reset because the first test changes it for the whole JVM.
        TimeZone.setDefault(null);
    }

    private PlayActivity play() {
        Intent intent = new Intent().putExtra("VidId", "p1").putExtra("VidTitle", "Played").putExtra("ChanId", "Channel p1")
                .putExtra("VidDate", published).putExtra("ThumbUrl", "http://127.0.0.1/p1.jpg");
        return Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
    }

    private static StandInPlayer player(PlayActivity activity) {
        return ((YouTubePlayerSupportFragment) activity.getSupportFragmentManager().findFragmentById(R.id.playerContainer)).player;
    }

    @Test
    public void playShowsTheVideoCuesItSavesHistoryAndListsRelated() throws Exception {
        // a zone whose offset today (+8:00) is not its offset of 1970 (+7:30)
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Singapore"));
        PlayActivity activity = play();

        assertEquals("Played", ((TextView) activity.findViewById(R.id.titleTxtV)).getText().toString());
        assertEquals("Channel p1", ((TextView) activity.findViewById(R.id.channelTxtV)).getText().toString());
        assertEquals("3 days ago", ((TextView) activity.findViewById(R.id.dateTxtV)).getText().toString());
        // The screen cues the video rather than starting it.
        assertEquals("p1", player(activity).videoId);
        assertTrue(player(activity).cued);

        List<History> history = History.loadAll();
        assertEquals("p1", history.get(0).getId());
        // The history entry keeps the video's published date from the intent extra.
        assertEquals(published, history.get(0).getDate());
        // A history row is bound by hand so that its date text is checked under the same changed
        // zone.
        HistoryAdapter adapter = new HistoryAdapter(activity, new ArrayList<Object>(history));
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), HistoryAdapter.SHOW_ITEM_VIEW_TYPE);
        adapter.onBindViewHolder(row, 0);
        assertEquals("3 days ago", ((TextView) row.itemView.findViewById(R.id.dateTxtV)).getText().toString());

        RecyclerView related = (RecyclerView) activity.findViewById(R.id.videosRecV);
        // The adapter can be null until the related videos arrive, so the null check comes before
        // the count.
        waitFor(() -> related.getAdapter() != null && related.getAdapter().getItemCount() == 2);
        assertTrue(rows(related).get(0).startsWith("Related one|"));
        touch(related, 0, false);
        Intent next = nextStarted();
        assertEquals(PlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("r1", next.getStringExtra("VidId"));
    }

    @Test
    public void backLeavesFullscreenBeforeClosing() {
        PlayActivity activity = play();
        // The first back press must only leave fullscreen. The second one closes the screen.
        player(activity).setFullscreen(true);

        activity.onBackPressed();
        assertFalse(player(activity).fullscreen);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadButtonShowsOnlyWhenReadyAndOpensTheDownloadScreen() {
        Downtubepro.isReady = false;
        // The button is hidden while the app is not ready.
        assertEquals(View.GONE, play().findViewById(R.id.downloadBtn).getVisibility());

        Downtubepro.isReady = true;
        View button = play().findViewById(R.id.downloadBtn);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertEquals(DownloadActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The download screen is handed the video id through a static field, not through the
        // intent.
        assertEquals("p1", DownloadActivity.youtubeLink);
    }
}
