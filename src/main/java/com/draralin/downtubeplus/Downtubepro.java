/*
 * Application class that builds process-wide shared state in onCreate and exposes it through
 * static fields and helpers. onCreate creates the Volley queue, the OneSignal setup, the database
 * helper and an interstitial ad whose listener keeps a next ad loading. It also creates the
 * YoutubeModule, reads the saved run and rating preferences and gets the system DownloadManager.
 * Static helpers format view counts and elapsed times, look up the user's country, build a mailto
 * intent and snapshot running downloads into progressDownloads. Helpers that read CTX,
 * mInterstitialAd or downloadManager depend on onCreate having run first.
 */
package com.draralin.downtubeplus;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.draralin.downtubeplus.Helpers.DbHelper;
import com.draralin.downtubeplus.Module.ProgressDownload;
import com.draralin.downtubeplus.Module.YoutubeModule;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.onesignal.OneSignal;

import java.io.File;
import java.math.BigInteger;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Downtubepro extends Application {

    /**
     * Both lists start empty, and the final references cannot be reassigned, so any updates go
     * through their contents.
     */
    public static final List<SkuDetails> noAdsSkuList = new ArrayList<>();
    public static final List<SkuDetails> donateSkuList = new ArrayList<>();
    /**
     * Product ids for eighteen donation tiers, donate_1 through donate_18.
     */
    public static final String SKU_DONATE_1="donate_1";
    public static final String SKU_DONATE_2="donate_2";
    public static final String SKU_DONATE_3="donate_3";
    public static final String SKU_DONATE_4="donate_4";
    public static final String SKU_DONATE_5="donate_5";
    public static final String SKU_DONATE_6="donate_6";
    public static final String SKU_DONATE_7="donate_7";
    public static final String SKU_DONATE_8="donate_8";
    public static final String SKU_DONATE_9="donate_9";
    public static final String SKU_DONATE_10="donate_10";
    public static final String SKU_DONATE_11="donate_11";
    public static final String SKU_DONATE_12="donate_12";
    public static final String SKU_DONATE_13="donate_13";
    public static final String SKU_DONATE_14="donate_14";
    public static final String SKU_DONATE_15="donate_15";
    public static final String SKU_DONATE_16="donate_16";
    public static final String SKU_DONATE_17="donate_17";
    public static final String SKU_DONATE_18="donate_18";

    /**
     * Product ids for the four no-ads subscription lengths: one, three and six months, and one
     * year.
     */
    public static final String SKU_MONTHLY = "no_ads_month_sub";
    public static final String SKU_YEARLY = "no_ads_one_year_sub";
    public static final String SKU_SIX_MONTHS = "no_ads_six_months_sub";
    public static final String SKU_TRHEE_MONTHS = "no_ads_three_month_sub";


    /**
     * onCreate compares this with the OneSignal user id to set the matching-device flag.
     */
    public static final String MICHAEL_DEVICE_TOKEN = "YOUR_ONESIGNAL_DEVICE_ID";
        public static final String base64EncodedPublicKey =
                "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhgmx6V4LquIFIv3eHyRB2c/imYfUnHVB5os1fFArtKg7PXohIyzv1sp3txSoI8jjKsD6k47qpTFXlpTcg+N9cBGhKo6E17+fbSeBVs0AMjGn5hqxLfoWchFz0nB1mXxz/naLwh05/cJEUubcBtPs98rELmTEVQMTk5yO5knhen4ZdzwuBe5UDcIrAg+NlfzMj3XC6bmoaxKFTP2gTd2EyFwevrzuz1UWnqDnbx6R/ZXMXDtlV4/yOwmsLB4WYIE2qi57SBNaoU6WW1vBdFRKVrdpmldqowsbfPbTcE7PC6DqaXovdFsjWM/bCHZ8OCS/SLcRjxVqzW3+lMBaC23nPwIDAQAB";

    public static BillingClient mBillingClient;
    public static InterstitialAd mInterstitialAd;
    public static RequestQueue requestQueue;
    public static SharedPreferences sharedPreferences;
    /**
     * Application context set in onCreate. convertDateToString reads resource strings through it,
     * so it must be set before that method is called.
     */
    public static Context CTX;
    public static DbHelper dbHelper;
    public static final String DOWNLOAD_FOLDER  = "Youtube/";
    /**
     * The folder name is appended to a fixed base, giving /storage/emulated/0/./Youtube/.
     */
    public static final String DOWNLOAD_PATH = "/storage/emulated/0/./"+DOWNLOAD_FOLDER;


    /**
     * onCreate reads the first three keys into firstRun, hasRated and numberOfRuns, with defaults
     * true, false and 1.
     */
    public static final String HAS_RATED_KEY = "HAS_RATED_12";
    public static final String NUMBER_OF_RUNS_KEY = "NUMBER_OF_RUNS_12";
    public static final String FIRST_RUN_KEY = "FIRST_RUN_12";
    public static final String API_KEY_IDX_KEY = "API_KEY_IDX";

    private static SimpleDateFormat sdf = new SimpleDateFormat("mm:ss", Locale.US);
    private static SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm:ss", Locale.US);
    public static DownloadManager downloadManager;


    /**
     * Formats a count with a K, M or B suffix. For example, 45,678 ends with divisor 1000 at index
     * 1 and gives "45K", while 1,234,567 ends with divisor 1,000,000 at index 2 and gives "1.2M".
     * Counts too large for a long keep only their low 64 bits in longValue().
     */
    public static String getViewsString(BigInteger count){
        if (count!=null) {
            long value = count.longValue();
            String[] suffix = new String[]{"", "K", "M", "B"};
            long divisor = 1;
            int index = 0;
            // pick the largest unit that leaves fewer than 1000 of it
            while (value / divisor >= 1000 && index < suffix.length - 1) {
                divisor *= 1000;
                index++;
            }
            // Index 2 or 3 prints one decimal in US format. Index 0 or 1 uses integer division, so
            // 999 stays "999" and 1,999 becomes "1K".
            if (index > 1)
                return String.format(Locale.US,"%.1f", (float) value / divisor) + suffix[index];
            else
                return (value / divisor) + suffix[index];
        }
        // A null count reads as "0".
        return "0";
    }



    /**
     * getDownloads rebuilds this list from scratch on each call.
     */
    public static List<ProgressDownload> progressDownloads = new ArrayList<>();

    public static YoutubeModule youtubeModule;

    /**
     * These are the values before onCreate; onCreate overwrites the first three from preferences.
     */
    public static boolean hasRated=false;
    public static int numberOfRuns=1;
    public static boolean firstRun=true;
    public  static boolean isReady=false;

    public static boolean updateAvailable = false;
    public static String newPackageName = "";
    /**
     * When true, requestNewInterstitial skips loading and showFullAd skips showing.
     */
    public static boolean removeAds = false;
    /**
     * Set in onCreate; null when neither the SIM nor the network gives a two-letter code.
     */
    public static String countryCode;

    /**
     * The OneSignal ids callback sets this to true when the user id equals the device token
     * constant, and to false otherwise.
     */
    public static boolean isMichael = false;


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate, so classes stored in them can load.
        MultiDex.install(this);
    }

    /**
     * Requires mInterstitialAd to be assigned, which onCreate does; calling this earlier throws a
     * NullPointerException.
     */
    public static void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        if(!removeAds) {
            mInterstitialAd.loadAd(adRequest);
        }
    }

    public static void showFullAd(){
        // Shows the ad only if it has fully loaded; otherwise the call does nothing and the next
        // load is left to the ad listener.
        if(mInterstitialAd.isLoaded() && !removeAds) mInterstitialAd.show();
    }

    @Override
    public void onCreate(){
        super.onCreate();

        requestQueue = Volley.newRequestQueue(getApplicationContext());

// OneSignal Initialization
        OneSignal.startInit(this)
                .autoPromptLocation(false)
                .disableGmsMissingPrompt(true)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

        // CTX and dbHelper are assigned before any code here that reads them.
        CTX=getApplicationContext();
        dbHelper = new DbHelper(CTX);

        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                // This runs whenever OneSignal reports ids, and the flag is reassigned each time
                // rather than set once.
                if(userId.equals(MICHAEL_DEVICE_TOKEN)){
                    isMichael=true;
                }else{
                    isMichael=false;
                }
            }
        });

        // AdMob is initialized before the interstitial is created and its first load is requested.
        MobileAds.initialize(getApplicationContext(),getString(R.string.app_id));
        countryCode = getUserCountry(getApplicationContext());
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                // Loads the next ad once one is closed, so a later showFullAd has one ready.
                requestNewInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Retries after 3.5 seconds on the looper of the thread running this callback.
                // Each failure schedules one more retry, so retries continue until a load succeeds
                // or removeAds stops further loads.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestNewInterstitial();
                    }
                },3500);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }

            @Override
            public void onAdOpened() {
                // Starts loading the next ad as soon as this one opens.
                requestNewInterstitial();
            }


        });
        // This is the first load; the listener above requests all later ones.
        requestNewInterstitial();

        youtubeModule=new YoutubeModule();

        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        firstRun = sharedPreferences.getBoolean(FIRST_RUN_KEY,true);
        hasRated = sharedPreferences.getBoolean(HAS_RATED_KEY,false);
        numberOfRuns = sharedPreferences.getInt(NUMBER_OF_RUNS_KEY,1);

        // getDownloads queries this manager, so it must not run before this assignment.
        downloadManager  = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);

    }

    /**
     * Prefers the SIM's country and falls back to the network's country, returning a lower-case
     * two-letter code or null. Any exception, such as the one thrown when no telephony service
     * exists, is printed and also yields null.
     */
    public static String getUserCountry(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            }
            else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA phone
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Replaces progressDownloads with a snapshot of DownloadManager entries whose status is
     * running; paused, pending and finished entries are left out.
     */
    public static void getDownloads(){
        progressDownloads.clear();
        DownloadManager.Query q = new DownloadManager.Query();
        q.setFilterByStatus(DownloadManager.STATUS_RUNNING);

        Cursor cursor = downloadManager.query(q);
        if(cursor.moveToFirst() ){
            do {
                ProgressDownload progressDownload = new ProgressDownload();

                progressDownload.setId(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
                progressDownload.setTitle(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE)));
                long downloaded = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                // The total is -1 until the download size is known. The progress step below
                // reports 0 in that case; otherwise, for example, 250 of 1000 bytes gives 25.
                long total = cursor.getLong(cursor.getColumnIndex((DownloadManager.COLUMN_TOTAL_SIZE_BYTES)));
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));

                // Long arithmetic, so downloaded*100 cannot overflow int. For example, 30,000,000
                // bytes times 100 is 3,000,000,000, which is larger than Integer.MAX_VALUE.
                progressDownload.setProgress(total > 0 ? (int)(downloaded*100/total) : 0);
                progressDownload.setDownloadedBytes(downloaded);
                progressDownload.setTotalBytes(total);

                progressDownload.setStatus(status);
                // Converts the download's local file URI into an absolute filesystem path.
                progressDownload.setDownloadPath(new File(URI.create(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)))).getAbsolutePath());
                // Entries whose description is SOUND, in any letter case, are read but not added;
                // a null description is added.
                if(!"SOUND".equalsIgnoreCase(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION)))) {
                    progressDownloads.add(progressDownload);
                }

            } while(cursor.moveToNext());
        }
        // The cursor is closed after the loop, whether the query returned rows or not.
        cursor.close();
    }


    /**
     * The address outside calls go to: the stand-in server named by the downtube.server system
     * property (a base URL such as http://127.0.0.1:8765/), or the given address when it is unset.
     */
    public static String serverOr(String address) {
        String server = System.getProperty("downtube.server");
        return server == null ? address : server;
    }

    /**
     * Only the subject and message are percent-encoded; the address is inserted as given.
     * ACTION_SENDTO with a mailto URI limits the handlers to email apps.
     */
    public static Intent getSendEmail(String email,String subject,String message){
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:"+email+"?subject=" + Uri.encode(subject)+"&body="+Uri.encode(message)));
            return emailIntent;
        }
    /**
     * Treats the argument as an elapsed duration in milliseconds and reads UTC calendar fields as
     * offsets from 1970. For example, 10 days gives 1 week and 40 days gives 5 weeks, shown as 1
     * month (weeks / 4). The number is prefixed to the resource text with no separator.
     */
    public static String convertDateToString(long dateFromServerLong){
        String showTime = "";
        // UTC keeps the fields free of the device's time zone offset, so 0 ms reads as year 1970,
        // day 1, hour 0.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(dateFromServerLong);
        int years = calendar.get(Calendar.YEAR) - 1970;
        int days = (calendar.get(Calendar.DAY_OF_YEAR) - 1);
        int weeks = days / 7;
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int mins = calendar.get(Calendar.MINUTE);
        // The checks run from the largest unit down, and only the first nonzero unit is shown. For
        // example, 400 days gives years 1 and drops the remaining 35 days.
        if (years > 0) {
            showTime = years + CTX.getString(R.string.year_ago);
        } else if (weeks > 4) {
            showTime = weeks / 4 + CTX.getString(R.string.month_ago);
        } else if (weeks > 0) {
            showTime = weeks + CTX.getString(R.string.week_ago);
        } else if (days > 0) {
            showTime = days + CTX.getString(R.string.days_ago);
        } else if (hours > 0) {
            showTime = hours + CTX.getString(R.string.hours_ago);
        } else {
            // Durations under one hour, including 0, show minutes.
            showTime = mins + CTX.getString(R.string.minuets_ago);
        }
        return showTime;
    }
}
