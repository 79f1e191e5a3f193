/*
 * Main screen tests cover the three pager pages (trending, history and downloads) and the search
 * that the action bar starts. Each test serves its own data or writes history rows and download
 * records, then reads the rows a user would see and taps or long-presses them. The `page` helper
 * builds `MainActivity` only once per test, so tests that read more than one page share a single
 * activity. `setUp` clears the update flag, because a set flag makes the main screen open the
 * update prompt instead.
 */
package com.draralin.downtubeplus;

import android.app.DownloadManager;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.draralin.downtubeplus.Activities.MainActivity;
import com.draralin.downtubeplus.Activities.PlayActivity;
import com.draralin.downtubeplus.Activities.SearchActivity;
import com.draralin.downtubeplus.Module.History;
import com.draralin.downtubeplus.Module.YoutubeModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.draralin.downtubeplus.StandIn.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private MainActivity main;

    @Before
    public void setUp() {
        simCountry("us");
        YoutubeModule.apiKeyIdx = 0;
        // `LaunchTest` shows that a true flag makes `MainActivity` start `UpdateActivity`. That
        // extra start would break the `nextStarted` checks here.
        Downtubepro.updateAvailable = false;
    }

    @After
    public void tearDown() {
        stop();
    }

    /**
     * Switches the pager to `index` and returns that page's list. A `listId` of 0 means the
     * fragment's root view is the list itself. The lookup assumes the fragment manager holds the
     * fragments in pager order.
     */
    private RecyclerView page(int index, int listId) throws Exception {
        if (main == null) main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(index);
        // The pager may create the fragment later, so this waits until the manager holds more than
        // `index` fragments.
        waitFor(() -> main.getSupportFragmentManager().getFragments().size() > index);
        View view = main.getSupportFragmentManager().getFragments().get(index).getView();
        return listId == 0 ? (RecyclerView) view : (RecyclerView) view.findViewById(listId);
    }

    @Test
    public void trendingScrollsToTheNextPageAndATapPlaysTheVideo() throws Exception {
        List<String> data = new ArrayList<>();
        // Sixty videos are more than one page. The views fall from 1000 to 941 as `i` rises.
        for (int i = 0; i < 60; i++) data.add(video("v" + i, "us", Duration.ofDays(1), 1000 - i, "Video " + i));
        serve(data.toArray(new String[0]));
        // The first page is loaded here by hand, with an empty next-page token, so that the list
        // opens with 50 items. Scrolling must then fetch the remaining 10.
        Downtubepro.youtubeModule.setTrendingNextPageToken("");
        Downtubepro.youtubeModule.setTrending(new ArrayList<>(Downtubepro.youtubeModule.getTrendingRequest()));

        RecyclerView list = page(0, 0);
        assertEquals(50, list.getAdapter().getItemCount());
        // This lays out the list before scrolling, so that the scroll has laid-out rows to move.
        rows(list);
        list.scrollBy(0, 100_000);
        // Scrolling past the last shown row triggers the next-page request. The count grows from
        // 50 to 60 once it arrives.
        waitFor(() -> list.getAdapter().getItemCount() == 60);
        assertEquals(60, Downtubepro.youtubeModule.getTrending().size());

        list.scrollToPosition(0);
        // The list is scrolled back so that row 0 is on screen, since `touch` looks up a shown
        // row.
        touch(list, 0, false);
        Intent play = nextStarted();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("v0", play.getStringExtra("VidId"));
        assertEquals("Video 0", play.getStringExtra("VidTitle"));
        assertEquals("Channel v0", play.getStringExtra("ChanId"));
        assertTrue(play.getLongExtra("VidDate", 0) > 0);
        // The thumbnail address is built from the video id.
        assertTrue(play.getStringExtra("ThumbUrl").endsWith("/vi/v0/default.jpg"));
    }

    @Test
    public void searchFromTheActionBarListsResultsAndSortReordersThem() throws Exception {
        serve(video("a", "us", Duration.ofDays(1), 10, "Rocket small"),
                video("b", "us", Duration.ofDays(2), 500, "Rocket big"),
                video("c", "us", Duration.ofDays(1), 900, "Soup"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The search box is found by walking the whole window's view tree.
        SearchView searchView = find(main.getWindow().getDecorView(), SearchView.class);
        // Submitting the query makes the main screen start a search intent instead of searching
        // itself.
        searchView.setQuery("rocket", true);
        Intent search = nextStarted();
        assertEquals(Intent.ACTION_SEARCH, search.getAction());
        assertEquals("rocket", search.getStringExtra(SearchManager.QUERY));

        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.videosRecV);
        // "Soup" does not match "rocket", so two of the three videos are listed.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(rows(list).get(0).startsWith("Rocket small|"));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.sort_item));
        ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.radioGroub)).check(R.id.orderViewCountRB);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && rows(list).get(0).startsWith("Rocket big|"));
        touch(list, 0, false);
        assertEquals("b", nextStarted().getStringExtra("VidId"));
    }

    @Test
    public void historyListsNewestFirstPlaysAndClears() throws Exception {
        // The last argument is the time the entry was added. The entry with 2000 must be listed
        // above the one with 1000.
        saveHistory("old", "Title old", 42, 1000);
        saveHistory("new", "Title new", 42, 2000);
        RecyclerView list = page(1, R.id.videosRecV);
        List<String> rows = rows(list);
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).startsWith("Title new|"));
        touch(list, 0, false);
        Intent play = nextStarted();
        assertEquals("new", play.getStringExtra("VidId"));
        // The date passed on is the video's stored date, not the time the entry was added.
        assertEquals(42L, play.getLongExtra("VidDate", 0));

        ((View) list.getParent()).findViewById(R.id.clearBtn).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(History.loadAll().isEmpty());
    }

    @Test
    public void runningDownloadShowsItsPercentAndCancelRemovesIt() throws Exception {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://127.0.0.1/x"));
        request.setTitle("Clip.mp4").setDescription("Clip");
        // The destination lies under the app's download folder. This placement goes with the
        // download being listed on the downloads page.
        request.setDestinationUri(Uri.fromFile(new File(Downtubepro.DOWNLOAD_PATH + "Clip.mp4")));
        long id = Downtubepro.downloadManager.enqueue(request);
        // The shadow of the request holds the state the download manager reports for it. Setting
        // it fakes a running transfer without any network.
        ShadowDownloadManager.ShadowRequest shadow = Shadow.extract(request);
        shadow.setStatus(DownloadManager.STATUS_RUNNING);
        shadow.setTotalSize(4 * 1024 * 1024);
        // One MiB of four gives 25%. The 1,048,576 bytes show as "1024.00KB", because a full KB
        // unit is not rounded up to MB.
        shadow.setBytesSoFar(1024 * 1024);
        // a running download whose size is not known yet
        DownloadManager.Request unsized = new DownloadManager.Request(Uri.parse("http://127.0.0.1/y"));
        unsized.setTitle("New.mp4").setDescription("New");
        unsized.setDestinationUri(Uri.fromFile(new File(Downtubepro.DOWNLOAD_PATH + "New.mp4")));
        Downtubepro.downloadManager.enqueue(unsized);
        ShadowDownloadManager.ShadowRequest unsizedShadow = Shadow.extract(unsized);
        unsizedShadow.setStatus(DownloadManager.STATUS_RUNNING);
        // A total of 0 must still give "0B/0B" and 0% rather than failing on the division.
        unsizedShadow.setTotalSize(0);

        RecyclerView list = page(2, R.id.progressRecV);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Clip.mp4|1024.00KB/4.00MB|25%|", rows(list).get(0));
        assertEquals("New.mp4|0B/0B|0%|", rows(list).get(1));

        list.getChildAt(0).findViewById(R.id.cancelImgV).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        ShadowDownloadManager manager = Shadow.extract(Downtubepro.downloadManager);
        // Cancelling removes the request from the download manager as well as from the list.
        assertNull(manager.getRequest(id));
    }

    @Test
    public void downloadedFileIsListedAndALongPressDeletesIt() throws Exception {
        File file = new File(Downtubepro.DOWNLOAD_PATH, "Song.mp3");
        file.getParentFile().mkdirs();
        // The test writes a real file into the download folder so that the files list finds it.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        try {
            RecyclerView list = page(2, R.id.filesRecV);
            // A file row shows its name followed by two empty visible texts.
            int position = rows(list).indexOf("Song.mp3|||");
            assertTrue(position >= 0);
            int before = list.getAdapter().getItemCount();
            touch(list, position, true);
            assertEquals(before - 1, list.getAdapter().getItemCount());
            assertFalse(file.exists());
        } finally {
            // The file is deleted even if an assertion fails, so it cannot show up in later tests.
            file.delete();
        }
    }

    /**
     * Searches depth-first, the view itself before its children in child order, and returns the
     * first view of the given type. Returns null if none is found.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
