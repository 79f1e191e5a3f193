/*
 * Launch tests drive the app from its first screen: each one serves a links line and video lines
 * from a local server, starts an activity, and checks the shared static state on `Downtubepro` and
 * the next activity that was started. The `launch` helper builds the starting activity and then
 * waits on the main looper until some activity start has been recorded. `setUp` fixes the SIM
 * country and the API key index before every test. `tearDown` stops the server and clears its
 * address.
 */
package com.draralin.downtubeplus;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.draralin.downtubeplus.Activities.MainActivity;
import com.draralin.downtubeplus.Activities.PlayActivity;
import com.draralin.downtubeplus.Activities.SplashActivity;
import com.draralin.downtubeplus.Activities.UpdateActivity;
import com.draralin.downtubeplus.Fragments.TrendingFragment;
import com.draralin.downtubeplus.Module.YoutubeModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.draralin.downtubeplus.StandIn.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private static final String PKG = "com.draralin.downtubeplus";

    @Before
    public void setUp() {
        // The country is read again here because the application read it once at start. Every test
        // then filters trending videos by "us".
        simCountry("us");
        // The key index is static and survives between tests, so each test starts again from the
        // first key.
        YoutubeModule.apiKeyIdx = 0;
    }

    @After
    public void tearDown() {
        stop();
    }

    private Intent launch(Intent intent) throws Exception {
        // An intent with no component is taken as a plain app start, so it begins at
        // `SplashActivity`. An intent with a component starts the named class, which must be an
        // `Activity`.
        Class<?> start = intent.getComponent() == null ? SplashActivity.class : Class.forName(intent.getComponent().getClassName());
        Robolectric.buildActivity(start.asSubclass(Activity.class), intent).setup();
        Intent[] next = new Intent[1];
        // This blocks until the started screen opens another one. If nothing is started within the
        // 20 second deadline of `waitFor`, the test fails with "timed out".
        waitFor(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    @Test
    public void appStartsUnpaidAndOpensTheMainScreenWithTrendingForTheCountry() throws Exception {
        // The application object sets these fields up before any activity runs, so they are
        // checked before anything is launched.
        assertNotNull(Downtubepro.requestQueue);
        assertNotNull(Downtubepro.dbHelper);
        assertNotNull(Downtubepro.youtubeModule);
        assertNotNull(Downtubepro.sharedPreferences);
        assertNotNull(Downtubepro.downloadManager);
        // Only two of the three videos are for "us". The "gb" video must not appear in the list.
        serve(links("true", PKG, 1),
                video("us1", "us", Duration.ofDays(2), 5_000, "Rocket launch"),
                video("gb1", "gb", Duration.ofDays(2), 9_000, "Tea time"),
                video("us2", "us,gb", Duration.ofHours(3), 1_234_567, "Soup recipe"));

        Intent main = launch(new Intent(Intent.ACTION_MAIN));

        assertFalse(Downtubepro.removeAds);
        assertTrue(Downtubepro.isReady);
        assertFalse(Downtubepro.updateAvailable);
        // After the first launch the first-run flag is stored as false. The default of true would
        // show if nothing had been written.
        assertFalse(Downtubepro.sharedPreferences.getBoolean(Downtubepro.FIRST_RUN_KEY, true));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Fragment trending = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(trending instanceof TrendingFragment);
        List<String> rows = rows((RecyclerView) trending.getView());
        assertEquals(2, rows.size());
        // Each row is its visible texts followed by "|". Here 1,234,567 views shortens to "1.2M"
        // and 5,000 to "5K", the rules that `RulesTest` checks.
        assertEquals("Soup recipe|Channel us2|3 hours ago|1.2M|", rows.get(0));
        assertEquals("Rocket launch|Channel us1|2 days ago|5K|", rows.get(1));
        // With the served version equal to the one used here, the main screen opens no update
        // prompt.
        assertNull(nextStarted());
    }

    @Test
    public void sharedLinkOpensThePlayerForThatVideo() throws Exception {
        serve(links("true", PKG, 1), video("abc", "us", Duration.ofDays(1), 10, "Shared one"),
                video("def", "us", Duration.ofDays(1), 10, "Watched one"));

        for (String[] link : new String[][]{{"https://youtu.be/abc", "abc", "Shared one"},
                {"https://www.youtube.com/watch?v=def", "def", "Watched one"}}) {
            // The browsable category makes the lookup below match only the activities that may
            // open web links.
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link[0])).addCategory(Intent.CATEGORY_BROWSABLE);
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(view, 0);
            // Both link forms must resolve to exactly one activity, the splash screen.
            assertEquals(link[0], 1, found.size());
            assertEquals(SplashActivity.class.getName(), found.get(0).activityInfo.name);
            Intent play = launch(view.setClassName(PKG, found.get(0).activityInfo.name));

            assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
            assertEquals(link[1], play.getStringExtra("VidId"));
            // The link carries only the video id. The title must therefore come from the served
            // video line with that id.
            assertEquals(link[2], play.getStringExtra("VidTitle"));
        }
    }

    /**
     * Version 1 for this package gives neither an update nor a loss of readiness, as the first
     * test shows. These cases change one value at a time from that baseline.
     */
    @Test
    public void linksConfigRules() throws Exception {
        // remote version higher: an update, still ready
        serve(links("true", PKG, 2));
        launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(Downtubepro.updateAvailable);
        assertTrue(Downtubepro.isReady);
        // remote version lower: not ready
        serve(links("true", PKG, 0));
        launch(new Intent(Intent.ACTION_MAIN));
        assertFalse(Downtubepro.isReady);
        assertFalse(Downtubepro.updateAvailable);
        // another package: not ready, update to that package
        serve(links("true", "com.example.newer", 1));
        launch(new Intent(Intent.ACTION_MAIN));
        assertFalse(Downtubepro.isReady);
        assertTrue(Downtubepro.updateAvailable);
        assertEquals("com.example.newer", Downtubepro.newPackageName);
        // no country: not ready
        simCountry("");
        serve(links("true", PKG, 1));
        launch(new Intent(Intent.ACTION_MAIN));
        assertFalse(Downtubepro.isReady);
    }

    @Test
    public void usedUpKeyMovesToTheNextKey() throws Exception {
        // This line makes the server report the first key as used up, while the video line answers
        // the retried request.
        serve("usedkey\t" + YoutubeModule.alterKeys.get(0), video("v1", "us", Duration.ofDays(1), 10, "Still here"));

        assertEquals("Still here", Downtubepro.youtubeModule.getTrendingRequest().get(0).getSnippet().getTitle());
        assertEquals(1, YoutubeModule.apiKeyIdx);

        // every key used up: each key is tried once, then the request gives up
        List<String> lines = new ArrayList<>();
        for (String key : YoutubeModule.alterKeys) lines.add("usedkey\t" + key);
        lines.add(video("v1", "us", Duration.ofDays(1), 10, "Still here"));
        serve(lines.toArray(new String[0]));
        assertTrue(Downtubepro.youtubeModule.getTrendingRequest().isEmpty());
        // After a full cycle through every key, the index is back at 1, where the call began.
        assertEquals(1, YoutubeModule.apiKeyIdx);
    }

    @Test
    public void unreachableLinksServerIsAskedAgainAfterAPause() throws Exception {
        // The socket is bound to a free port and then closed. Connections to that port are then
        // refused, so the links request fails.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("downtube.server", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        int[] queued = {0};
        // Each time a request is queued the counter goes up by one. This counts the first attempt
        // and each retry.
        Downtubepro.requestQueue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) queued[0]++;
        });
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        // the failed request is not queued again at once, but 3.5 seconds later
        for (int i = 0; i < 50; i++) {
            // `idle` runs only tasks that are already due and does not move the looper clock. A
            // retry posted with a delay therefore cannot run during this roughly one-second
            // real-time wait.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, queued[0]);
        // Moving the looper clock forward by the pause lets the delayed retry run, so the count
        // reaches 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        waitFor(() -> queued[0] == 2);
    }

    @Test
    public void mainScreenOpensTheUpdatePromptWhenAnUpdateIsAvailable() {
        // The flag is set directly, with no server, to test only how the main screen reacts to it.
        Downtubepro.updateAvailable = true;
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(UpdateActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
