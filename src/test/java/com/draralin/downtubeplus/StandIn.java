/*
 * All tests route their network data, device country, waiting and row reading through these static
 * helpers. `serve` writes the given lines to a temporary file, starts the local server on a free
 * port and publishes its address in a system property. `stop` shuts it down and clears the address
 * again. `waitFor`, `rows` and `touch` all drive the Robolectric main looper, because list layout,
 * delayed tasks and network replies only take effect while it runs.
 */
package com.draralin.downtubeplus;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.draralin.downtubeplus.Module.History;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the stand-in server with a test's own data, the device's SIM country, the main
 * looper driven until a condition holds, and list rows read and touched as a user would.
 */
public final class StandIn {
    /**
     * Only one server runs at a time. `serve` stops the previous one first.
     */
    private static HttpServer server;

    /** Serves the given data lines (as in stubs/sample-data.tsv) and points the app at them. */
    public static void serve(String... lines) throws Exception {
        stop();
        Path data = Files.createTempFile("data", ".tsv");
        Files.write(data, Arrays.asList(lines));
        // Port 0 lets the system pick a free port, which is then read back for the address.
        server = StubServer.start(0, data);
        System.setProperty("downtube.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /**
     * Can be called with no server running, since `tearDown` calls it after every test.
     */
    public static void stop() {
        if (server != null) server.stop(0);
        server = null;
        System.clearProperty("downtube.server");
    }

    public static String links(String ready, String pkg, int version) {
        // The country field is always "us". Tests change only the ready flag, the package and the
        // version.
        return "links\t" + ready + "\tus\t" + pkg + "\t" + version;
    }

    public static String video(String id, String region, Duration age, long views, String title) {
        // The publish time is written in ISO-8601 form as now minus `age`. The second number is
        // `views / 10`, for example 5000 gives 500.
        return "video\t" + id + "\t" + region + "\t" + Instant.ofEpochMilli(System.currentTimeMillis()).minus(age)
                + "\t" + views + "\t" + views / 10 + "\tChannel " + id + "\t" + title;
    }

    public static void saveHistory(String id, String title, long date, long addDate) {
        History history = new History();
        history.setId(id);
        history.setTitle(title);
        history.setChanelName("Channel");
        history.setDate(date);
        history.setAddDate(addDate);
        // The channel and thumbnail are fixed. The tests check only the id, title and dates.
        history.setThumbnilUrl("http://127.0.0.1/t.jpg");
        history.saveThis();
    }

    /** Sets the SIM country and reads it again as the application does at start. */
    public static void simCountry(String iso) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso(iso);
        // The country is written straight into the static field, since the application read it
        // only once at start.
        Downtubepro.countryCode = Downtubepro.getUserCountry(app);
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) throw new AssertionError("timed out");
            // Moving the looper clock 20 ms runs due tasks, and the real sleep gives background
            // network threads time to post their replies. A condition still false after 20 seconds
            // fails the test.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    public static Intent nextStarted() {
        // Each call takes the next recorded start off the queue. It returns null once none are
        // left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Lets the screen lay itself out and gives each shown row's texts, joined by "|". */
    public static List<String> rows(RecyclerView list) {
        // Idling first lets pending layout run, so that the children reflect the current adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        List<String> rows = new ArrayList<>();
        // Only the rows that are laid out as children are read, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            texts(list.getChildAt(i), row);
            rows.add(row.toString());
        }
        return rows;
    }

    private static void texts(View view, StringBuilder row) {
        // Only the view's own visibility is checked, so a visible text inside a hidden parent
        // would still be read.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) row.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), row);
        }
    }

    /** Touches the row at position: a tap, or a press held past the long-press timeout. */
    public static void touch(RecyclerView list, int position, boolean longPress) {
        // Reading the rows first lays out the list, so that the row is found. A position that is
        // not on screen has no view holder.
        rows(list);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The touch lands in the middle of the row, in the list's own coordinates.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding two seconds on the looper clock outlasts the long-press timeout, so the long
        // click fires before the finger lifts.
        if (longPress) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }
}
