/*
 * Robolectric tests for DownloadActivity against video d1, titled Soup, with three streams. Each
 * test sets youtubeLink, creates the activity and waits until the async extraction has either
 * installed the list adapter or finished the activity. It then taps a row and reads back what the
 * system DownloadManager holds. downloads turns each queued request into one line that can be
 * compared.
 */
package com.draralin.downtubeplus;

import android.app.DownloadManager;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.draralin.downtubeplus.Activities.DownloadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.draralin.downtubeplus.StandIn.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Before
    public void setUp() throws Exception {
        // As the expected rows show: itag 298 is 720p at 60 fps without sound (-1), itag 18 is
        // 360p with 96 kbit/s sound, and itag 140 is audio only at 128 kbit/s.
        serve(video("d1", "us", Duration.ofDays(1), 10, "Soup"),
                "stream\td1\t298\t720\t60\tmp4\t-1",
                "stream\td1\t18\t360\t30\tmp4\t96",
                "stream\td1\t140\t-1\t0\tm4a\t128");
    }

    @After
    public void tearDown() {
        stop();
    }

    private RecyclerView open(String id, DownloadActivity[] activity) throws Exception {
        // Set before the activity is created because onCreate reads it for the extraction URL.
        DownloadActivity.youtubeLink = id;
        activity[0] = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        RecyclerView list = (RecyclerView) ((ViewGroup) activity[0].findViewById(android.R.id.content)).getChildAt(0);
        // Either outcome ends the wait, so the test for an unknown id does not hang.
        waitFor(() -> activity[0].isFinishing() || list.getAdapter() != null);
        return list;
    }

    /** Title, description, url and file of each enqueued download. */
    private static List<String> downloads() {
        List<String> rows = new ArrayList<>();
        Cursor cursor = Downtubepro.downloadManager.query(new DownloadManager.Query());
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE)) + " "
                    + cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION)) + " "
                    + cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI)).replaceAll(".*/", "") + " "
                    + cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));
        }
        return rows;
    }

    @Test
    public void videoRowEnqueuesTheVideoAndItsSound() throws Exception {
        DownloadActivity[] activity = new DownloadActivity[1];
        RecyclerView list = open("d1", activity);
        // 720p60 sorts first, then 360p, then the audio row.
        assertEquals(Arrays.asList("Video 720p60|mp4|", "Video 360p|mp4|", "Audio 128 kbit/s|mp3|"), rows(list));

        touch(list, 0, false);

        // The 720p stream is silent, so the 128 kbit/s audio is queued too, under its own m4a
        // extension and with the description SOUND.
        assertEquals(Arrays.asList(
                "Soup.mp4 Soup videoplayback?v=d1&itag=298 file:///storage/emulated/0/./Youtube/Soup.mp4",
                "Soup.m4a SOUND videoplayback?v=d1&itag=140 file:///storage/emulated/0/./Youtube/Soup.m4a"), downloads());
        assertTrue(activity[0].isFinishing());
    }

    @Test
    public void audioRowIsSavedAsMp3() throws Exception {
        RecyclerView list = open("d1", new DownloadActivity[1]);
        // Row 2 is the audio row; it is saved as .mp3 although the stream is m4a.
        touch(list, 2, false);
        assertEquals(Arrays.asList("Soup.mp3 Soup videoplayback?v=d1&itag=140 file:///storage/emulated/0/./Youtube/Soup.mp3"), downloads());
    }

    @Test
    public void unknownVideoListsNothingAndCloses() throws Exception {
        DownloadActivity[] activity = new DownloadActivity[1];
        // No streams for this id, so rows stay empty and the activity shows the toast and
        // finishes.
        open("nope", activity);
        assertTrue(activity[0].isFinishing());
        assertEquals("Nothing to download for this video", ShadowToast.getTextOfLatestToast());
        assertTrue(downloads().isEmpty());
    }
}
