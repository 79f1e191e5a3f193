/*
 * Screen tests check the demo screen and the update prompt's two actions by clicking their views
 * and reading the next started intent and the static update flag. The web fallback case makes
 * Robolectric refuse intents that no activity answers, which forces the store intent to fail.
 */
package com.draralin.downtubeplus;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.draralin.downtubeplus.Activities.DemoActivity;
import com.draralin.downtubeplus.Activities.UpdateActivity;
import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.draralin.downtubeplus.StandIn.nextStarted;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void demoLoadsAndPlaysItsVideo() {
        DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
        YouTubePlayerView view = (YouTubePlayerView) activity.findViewById(R.id.youtubePlayerV);
        // The demo uses a fixed video id and starts playing it at once.
        assertEquals("v7j0FCTYPns", view.player.videoId);
        assertTrue(view.player.playing);
    }

    @Test
    public void updateOpensTheStorePageOfTheNewPackage() {
        Downtubepro.newPackageName = "com.example.next";
        Downtubepro.updateAvailable = true;
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();

        activity.findViewById(R.id.rateThisAppTxtV).performClick();

        assertEquals(Uri.parse("market://details?id=com.example.next"), nextStarted().getData());
        // Following the store link clears the update flag, so the prompt is not shown again.
        assertFalse(Downtubepro.updateAvailable);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateOpensTheWebPageWhenNoStoreAppAnswers() {
        Downtubepro.newPackageName = "com.example.next";
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.next"));
        // Only the web address is given a resolving activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        // With activity checking on, starting an intent that nothing resolves throws. The store
        // intent fails, and the screen falls back to the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();

        activity.findViewById(R.id.rateThisAppTxtV).performClick();

        assertEquals(web.getData(), nextStarted().getData());
    }

    @Test
    public void remindMeLaterOnlyCloses() {
        Downtubepro.updateAvailable = true;
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();

        activity.findViewById(R.id.remindMeLaterTxtV).performClick();

        assertTrue(activity.isFinishing());
        assertNull(nextStarted());
        // The flag stays set, so the prompt can come back on a later start.
        assertTrue(Downtubepro.updateAvailable);
    }
}
