/*
 * Rule tests call the app's formatting and lookup helpers directly and pin their exact outputs.
 * The helpers cover view counts, ages, download sizes and statuses, the history table, the user's
 * country and the email intent. No screen is built, except that the history and country checks use
 * the Robolectric database and telephony service.
 */
package com.draralin.downtubeplus;

import android.app.DownloadManager;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.draralin.downtubeplus.Module.History;
import com.draralin.downtubeplus.Module.ProgressDownload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.time.Duration;
import java.util.List;

import static com.draralin.downtubeplus.StandIn.saveHistory;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void viewsAreShortened() {
        assertEquals("0", Downtubepro.getViewsString(null));
        assertEquals("999", Downtubepro.getViewsString(BigInteger.valueOf(999)));
        assertEquals("12K", Downtubepro.getViewsString(BigInteger.valueOf(12_345)));
        assertEquals("1.2M", Downtubepro.getViewsString(BigInteger.valueOf(1_234_567)));
        // Billions is the largest unit, so five trillion stays in "B" as 5000.0.
        assertEquals("5000.0B", Downtubepro.getViewsString(BigInteger.valueOf(5_000_000_000_000L)));
    }

    /**
     * The helper is given an age in milliseconds, not a timestamp. 400 days passed as a time since
     * 1970 would otherwise read as decades ago.
     */
    private static String age(Duration age) {
        return Downtubepro.convertDateToString(age.toMillis());
    }

    @Test
    public void agesUseTheLargestUnit() {
        // Only the largest whole unit is shown, the rest is dropped, and the plural is used even
        // for 1.
        assertEquals("1 years ago", age(Duration.ofDays(400)));
        assertEquals("1 months ago", age(Duration.ofDays(40)));
        assertEquals("1 weeks ago", age(Duration.ofDays(10)));
        assertEquals("3 days ago", age(Duration.ofDays(3).plusHours(5)));
        assertEquals("5 hours ago", age(Duration.ofHours(5).plusMinutes(7)));
        assertEquals("7 minutes ago", age(Duration.ofMinutes(7)));
    }

    private static ProgressDownload download(int status, long done, long total) {
        ProgressDownload download = new ProgressDownload();
        download.setStatus(status);
        download.setDownloadedBytes(done);
        download.setTotalBytes(total);
        return download;
    }

    @Test
    public void downloadSizesAndStatuses() {
        assertEquals("1024B/2.00KB", download(DownloadManager.STATUS_RUNNING, 1024, 2048).getStatusString());
        // 1,572,864 bytes is 1.5 MiB, and `3L << 30` is 3 GiB. Sizes use powers of 1024.
        assertEquals("1.50MB/3.00GB", download(DownloadManager.STATUS_RUNNING, 1_572_864, 3L << 30).getStatusString());
        // A running download with an unknown total, -1, shows a starting text instead of sizes.
        assertEquals("Starting…", download(DownloadManager.STATUS_RUNNING, 0, -1).getStatusString());
        assertEquals("Paused", download(DownloadManager.STATUS_PAUSED, 0, 10).getStatusString());
        assertEquals("Pending", download(DownloadManager.STATUS_PENDING, 0, 10).getStatusString());
        assertEquals("Error", download(DownloadManager.STATUS_FAILED, 0, 10).getStatusString());
        assertEquals("", download(DownloadManager.STATUS_SUCCESSFUL, 10, 10).getStatusString());
    }

    @Test
    public void historyKeepsOneRowPerVideoNewestFirstUntilCleared() {
        saveHistory("a", "First", 1234, 1);
        saveHistory("b", "Second", 1234, 2);
        // Saving the same id again replaces that row, with the new title and add time.
        saveHistory("a", "First again", 1234, 3);

        List<History> all = History.loadAll();
        assertEquals(2, all.size());
        // The list is ordered by add time, newest first. "a", added at 3, comes before "b", added
        // at 2.
        assertEquals("First again", all.get(0).getTitle());
        assertEquals(3, all.get(0).getAddDate());
        assertEquals(1234, all.get(0).getDate());
        assertEquals("b", all.get(1).getId());

        History.clearHistory();
        assertTrue(History.loadAll().isEmpty());
    }

    @Test
    public void countryComesFromTheSimThenTheNetwork() {
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // An upper-case ISO code is returned in lower case.
        shadowOf(tm).setSimCountryIso("US");
        assertEquals("us", Downtubepro.getUserCountry(RuntimeEnvironment.getApplication()));
        shadowOf(tm).setSimCountryIso("");
        // With an empty SIM country, the network country is used.
        shadowOf(tm).setNetworkCountryIso("GB");
        assertEquals("gb", Downtubepro.getUserCountry(RuntimeEnvironment.getApplication()));
        shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        // With a CDMA phone type the network country is not used, so an empty SIM gives null.
        assertNull(Downtubepro.getUserCountry(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void emailIntentEncodesSubjectAndBody() {
        Intent intent = Downtubepro.getSendEmail("me@example.com", "Hi there", "a&b");
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        // The space becomes %20 and the ampersand becomes %26, so the body text cannot be read as
        // a second query parameter.
        assertEquals("mailto:me@example.com?subject=Hi%20there&body=a%26b", intent.getDataString());
    }
}
