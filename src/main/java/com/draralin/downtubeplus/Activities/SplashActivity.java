/*
 * A splash screen that sets the shared Downtubepro flags and then opens the next screen. On create
 * it shuffles the alternate YouTube keys and opens a billing connection. When billing setup
 * finishes, the flags are either set to fixed values (when isMichael is set) or fetched by a
 * Volley request, and then handerIntent decides where to go. A VIEW intent carrying a video link
 * loads that video and opens PlayActivity; any other launch loads the trending list and opens
 * MainActivity. Both loads run in AsyncTasks, and each next screen starts after a 2.5 second
 * timer.
 */
package com.draralin.downtubeplus.Activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.draralin.downtubeplus.Downtubepro;
import com.draralin.downtubeplus.Module.YoutubeModule;
import com.draralin.downtubeplus.R;
import com.google.api.services.youtube.model.Video;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class SplashActivity extends AppCompatActivity {

    /**
     * Only an ACTION_VIEW intent takes the single-video path; the video id is the last path
     * segment for youtu.be hosts (youtu.be/abc gives "abc") and the "v" query parameter for any
     * other host (…/watch?v=abc gives "abc").
     */
    private void handerIntent() {
        String action = getIntent().getAction();
        if (!TextUtils.isEmpty(action) && action.equals(Intent.ACTION_VIEW)) {
            Uri data = getIntent().getData();
            String videoId = data.getHost().equalsIgnoreCase("youtu.be") ? data.getLastPathSegment() : data.getQueryParameter("v");
            new LoadVideoTask().execute(videoId);
        } else
            new LoadTrendingTask().execute();
    }

    /**
     * The TimerTask runs on a timer thread after 2500 ms, then starts MainActivity and finishes
     * the splash so that Back does not return to it.
     */
    private void startMainActivity() {

        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {

                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, 2500);


    }

    /**
     * Uses the same 2500 ms delay as startMainActivity, but clears the task above PlayActivity.
     * The extras are filled inside a try, so if any getter throws (for example because the details
     * load returned null), the remaining extras are skipped and PlayActivity still starts with
     * whatever was already put.
     */
    private void startPlayActivity(final Video video) {
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {

                Intent intent = new Intent(SplashActivity.this, PlayActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                try {

                    intent.putExtra("VidId", video.getId());
                    intent.putExtra("VidTitle", video.getSnippet().getTitle());
                    // The "ChanId" extra holds the channel title, and "VidDate" holds the publish
                    // time in epoch milliseconds.
                    intent.putExtra("ChanId", video.getSnippet().getChannelTitle());
                    intent.putExtra("VidDate", video.getSnippet().getPublishedAt().getValue());
                    intent.putExtra("ThumbUrl", video.getSnippet().getThumbnails().getDefault().getUrl());


                } catch (Exception x) {
                }

                startActivity(intent);
                finish();
            }
        }, 2500);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Seeding with the current time gives the keys a different order on each launch.
        Collections.shuffle(YoutubeModule.alterKeys, new Random(System.currentTimeMillis()));
        // The client is stored statically on Downtubepro so other screens can reuse it; purchase
        // updates are ignored here.
        Downtubepro.mBillingClient = BillingClient.newBuilder(this).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {

            }
        }).build();
        Downtubepro.mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@BillingClient.BillingResponse int billingResponseCode) {
                // This branch needs no network: it sets fixed values, uses the app's own package
                // name so the package checks in getService's handler would pass, and navigates at
                // once.
                if (Downtubepro.isMichael) {
                    Downtubepro.countryCode = "sy";
                    Downtubepro.isReady = true;
                    Downtubepro.updateAvailable = false;
                    Downtubepro.newPackageName = getPackageName();
                    handerIntent();

                } else {
                    // The response handler of this request calls handerIntent, so navigation waits
                    // for the server reply.
                    Downtubepro.requestQueue.add(getService());
                }
                // The subscription check runs only when setup succeeds: any subscription purchase
                // sets removeAds to true, and none sets it to false. A failed setup leaves
                // removeAds as it was.
                if (billingResponseCode == BillingClient.BillingResponse.OK) {
                    Purchase.PurchasesResult skuDetailsResult =
                            Downtubepro.mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
                    List<Purchase> purchaseList = skuDetailsResult.getPurchasesList();
                    if (purchaseList != null && purchaseList.size() > 0)
                        Downtubepro.removeAds = true;
                    else
                        Downtubepro.removeAds = false;
                }

            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
        // Preloads the interstitial that onDestroy and the load tasks rely on.
        if (!Downtubepro.mInterstitialAd.isLoaded())
            Downtubepro.requestNewInterstitial();
        {
            // On the first launch, the rated flag is reset, and both flags are persisted
            // asynchronously with apply().
            if (Downtubepro.firstRun) {
                Downtubepro.hasRated = false;
                Downtubepro.firstRun = false;
                Downtubepro.sharedPreferences.edit().putBoolean(Downtubepro.FIRST_RUN_KEY, Downtubepro.firstRun).putBoolean(Downtubepro.HAS_RATED_KEY, false).apply();
            }
        }
    }

    /**
     * Expects a JSON array whose first object holds a "ReturnData" array. The "URL" strings of its
     * entries 0 to 3 are read in order as the ready flag, the country code, the new package name
     * and the new version code.
     */
    private JsonArrayRequest getService() {


        return new JsonArrayRequest(Downtubepro.serverOr("https://links.example/") + "ajax/App/GetLinks?app=7", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                try {
                    JSONArray array = response.getJSONObject(0).getJSONArray("ReturnData");
                    String isReadyString = array.getJSONObject(0).getString("URL");
                    String countryCodeString = array.getJSONObject(1).getString("URL");
                    String newPackageNameString = array.getJSONObject(2).getString("URL");
                    String newVersionCodeSttring = array.getJSONObject(3).getString("URL");
                    int versionCode = 0;
                    try {
                        versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // Boolean.valueOf gives true only for "true", ignoring case; any other string
                    // gives false.
                    Downtubepro.isReady = Boolean.valueOf(isReadyString);
                    // Compares the server's version code with the installed one. For example,
                    // server 12 against installed 10 marks an update, while server 8 against
                    // installed 10 turns readiness off.
                    Downtubepro.updateAvailable = Integer.valueOf(newVersionCodeSttring) > versionCode;
                    if (Integer.valueOf(newVersionCodeSttring) < versionCode) {

                        Downtubepro.isReady = false;
                    }
                    Downtubepro.newPackageName = newPackageNameString;
                    // A package name different from the installed app both clears readiness and
                    // counts as an update, which lets UpdateActivity send the user to that other
                    // package.
                    if (Downtubepro.isReady)
                        Downtubepro.isReady = Downtubepro.newPackageName.equalsIgnoreCase(getPackageName());

                    if (!Downtubepro.updateAvailable)
                        Downtubepro.updateAvailable = !Downtubepro.newPackageName.equalsIgnoreCase(getPackageName());

                    if (Downtubepro.isReady)
                        Downtubepro.isReady = !TextUtils.isEmpty(Downtubepro.countryCode);
                    // Runs only if every JSON read succeeded; on a JSONException no next screen is
                    // started.
                    handerIntent();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Every network error queues a new request after 3.5 seconds, with no retry limit.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Downtubepro.requestQueue.add(getService());
                    }
                },3500);
            }
        });
    }

    /**
     * The splash is destroyed after finish() in either start method, so the full-screen ad is
     * shown on the way to the next screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Downtubepro.showFullAd();
    }

    /**
     * Resets the shared trending page token and list on the main thread before the background
     * fetch. The result is appended to that shared list before MainActivity is started.
     */
    private class LoadTrendingTask extends AsyncTask<Void, Void, List<Video>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Downtubepro.youtubeModule.setTrendingNextPageToken("");
            Downtubepro.youtubeModule.setTrending(new ArrayList<Video>());
        }

        @Override
        protected List<Video> doInBackground(Void... params) {
            return Downtubepro.youtubeModule.getTrendingRequest();
        }

        @Override
        protected void onPostExecute(List<Video> videos) {
            super.onPostExecute(videos);
            if (!Downtubepro.mInterstitialAd.isLoaded())
                Downtubepro.requestNewInterstitial();
            Downtubepro.youtubeModule.getTrending().addAll(videos);
            startMainActivity();
        }
    }

    /**
     * Fetches one video's details by id in the background. The result, null or not, goes straight
     * to startPlayActivity, whose try block tolerates missing fields.
     */
    private class LoadVideoTask extends AsyncTask<String, Void, Video> {

        @Override
        protected Video doInBackground(String... params) {
            return Downtubepro.youtubeModule.getVideioDetails(params[0]);
        }

        @Override
        protected void onPostExecute(Video video) {
            super.onPostExecute(video);
            if (!Downtubepro.mInterstitialAd.isLoaded())
                Downtubepro.requestNewInterstitial();
            startPlayActivity(video);
        }
    }
}
