/*
 * Plays one video described by intent extras and lists related search results below it. onCreate
 * finds the views, sets up the banner ad, the tap handling on the list and the download button,
 * and attaches the player fragment. It then passes the launch intent to handelIntent, which reads
 * the extras into fields, saves a History entry, starts LoadSuggestionsTask and initializes the
 * player with the current API key. A later intent delivered to onNewIntent goes through the same
 * handelIntent, so the video fields describe the last intent handled. The download button passes
 * vidId to DownloadActivity through a static field.
 */
package com.draralin.downtubeplus.Activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draralin.downtubeplus.Adapters.SearchResultAdapter;
import com.draralin.downtubeplus.Downtubepro;
import com.draralin.downtubeplus.Module.History;
import com.draralin.downtubeplus.Module.YoutubeModule;
import com.draralin.downtubeplus.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.api.services.youtube.model.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PlayActivity extends AppCompatActivity {
    /**
     * Spacing between ad slots, used both to insert NativeExpressAdView items and to step the
     * chained loader from one ad to the next.
     */
    private static final int ITEMS_PER_AD = 7;
    private static final int ITAG_FOR_AUDIO = 140;
    private RecyclerView videosRecV;
    private int prevAdIdx = 0;
    /**
     * Written only by the player's fullscreen listener and read by onBackPressed to decide whether
     * back leaves fullscreen or the activity.
     */
    boolean isFullscreen = false;
    private TextView loadingTxtV;
    private ProgressBar progressBar;
    private SearchResultAdapter adapter;
    private YouTubePlayerSupportFragment youTubePlayerFragment;
    private FloatingActionButton downloadBtn;
    /**
     * Stays null until the player initializes successfully; onBackPressed dereferences it only
     * while isFullscreen is true, and that flag can only be set by a listener attached after a
     * successful start.
     */
    YouTubePlayer player;
    private String vidTitle, chanTitle, vidId;
    /**
     * Holds the publish time in epoch milliseconds when first read in handelIntent, then is
     * overwritten with the video's age for display.
     */
    private long date;
    private TextView titleTxtV, chanalTxtV, dateTxtV;
    private String thumbnailUrl;
    private AdView mAdView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_play);
        youTubePlayerFragment = new YouTubePlayerSupportFragment();
        videosRecV = (RecyclerView) findViewById(R.id.videosRecV);
        loadingTxtV = (TextView) findViewById(R.id.loadingTxtV);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        titleTxtV = (TextView) findViewById(R.id.titleTxtV);
        chanalTxtV = (TextView) findViewById(R.id.channelTxtV);
        dateTxtV = (TextView) findViewById(R.id.dateTxtV);
        downloadBtn = (FloatingActionButton) findViewById(R.id.downloadBtn);

        mAdView = (AdView) findViewById(R.id.adView);
        // Closing the banner requests a new one, and the view is made visible only once an ad has
        // actually loaded.
        mAdView.setAdListener(new AdListener(){

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                requestNewAddBanner();

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        requestNewAddBanner();
        // The module's readiness is checked once, at creation, so the button's visibility does not
        // follow later changes in that state.
        if (! YoutubeModule.isReady()){
            downloadBtn.setVisibility(View.GONE);
        }else {
            downloadBtn.setVisibility(View.VISIBLE);
        }

        GridLayoutManager layoutManager;
        // The mask keeps only the screen-size bucket of screenLayout, so it can be compared with
        // SCREENLAYOUT_SIZE_LARGE; both branches build a single-column grid.
        int screenSize = getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE){//for tablet
            layoutManager =  new GridLayoutManager(this,1);
        }else {
            layoutManager =  new GridLayoutManager(this,1);
        }


        videosRecV.setHasFixedSize(true);
        videosRecV.setLayoutManager(layoutManager);
        videosRecV.setNestedScrollingEnabled(false);

        // onSingleTapUp returns true, so onTouchEvent reports true only when a finger lifts at the
        // end of a plain tap; scrolls and long presses give false and fall through to normal
        // handling.
        final GestureDetector gestureDetector = new GestureDetector(PlayActivity.this, new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onSingleTapUp(MotionEvent e) {

                return true;
            }
        });

        videosRecV.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
                //return true if you want to capture this event, false allows it to be picked up by any touch handlers.
                // Trying to detect if a child was tapped.
                View childView = view.findChildViewUnder(e.getX(), e.getY());
                // Both checks are needed: a child must lie under the touch point, and the gesture
                // must be a completed single tap.
                if (childView!=null && gestureDetector.onTouchEvent(e)) {
                    int index = view.getChildAdapterPosition(childView);
                    Intent playIntent = new Intent(PlayActivity.this,PlayActivity.class);

                    Object item =  adapter.getItem(index);
                    // Ad slots return false so the touch passes on and the ad view handles its own
                    // click.
                    if (item instanceof NativeExpressAdView){
                      return false;
                    }else {
                        SearchResult result = (SearchResult) item;
                        // CLEAR_TOP removes activities stacked above an existing PlayActivity
                        // instead of piling up one screen per tapped video.
                        playIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        playIntent.putExtra("VidId", result.getId().getVideoId());
                        playIntent.putExtra("VidTitle", result.getSnippet().getTitle());
                        playIntent.putExtra("ChanId", result.getSnippet().getChannelTitle());
                        // getPublishedAt().getValue() gives epoch milliseconds, which handelIntent
                        // later reads back with getLongExtra.
                        playIntent.putExtra("VidDate", result.getSnippet().getPublishedAt().getValue());
                        playIntent.putExtra("ThumbUrl", result.getSnippet().getThumbnails().getDefault().getUrl());
                        startActivity(playIntent);
                    }
                    return true;
                }
                return false;
            }

            @Override public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
            }

            @Override public void onRequestDisallowInterceptTouchEvent(boolean b) {
            }
        });

        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An interstitial request starts only when one is not already in progress, so
                // repeated taps don't queue duplicate requests.
                if (!Downtubepro.mInterstitialAd.isLoading()){
                    Downtubepro.requestNewInterstitial();
                }
                // DownloadActivity reads the video id from this static field, so it must be set
                // before startActivity.
                DownloadActivity.youtubeLink = vidId;
                Intent intent = new Intent(PlayActivity.this,DownloadActivity.class);
                startActivity(intent);
            }
        });


        // The fragment must be in the container before handelIntent calls initialize on it.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.playerContainer, youTubePlayerFragment)
                .commit();
        handelIntent(getIntent());
    }

    /**
     * Raw AsyncTask: doInBackground fetches suggestions off the UI thread, and onPostExecute casts
     * the untyped result back to a list before showing it.
     */
    private class LoadSuggestionsTask extends AsyncTask {


        /**
         * Only the first parameter, the video id, is used.
         */
        protected List<SearchResult> loadSuggestions(String... params) {
            return  Downtubepro.youtubeModule.searchSuggestions(params[0]);
        }

        protected void showResults(List<SearchResult> result) {
            super.onPostExecute(result);
            loadingTxtV.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            List<Object> items = new ArrayList<Object>();
            items.addAll(result);
            // A new adapter is built on each run, so results for a previous video are dropped
            // rather than appended.
            adapter = new SearchResultAdapter(PlayActivity.this, items);
            videosRecV.setVisibility(View.VISIBLE);
            videosRecV.setAdapter(adapter);
        }

        @Override
        protected void onPostExecute(Object list) {
            showResults((List<SearchResult>) list);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadSuggestions((String[]) params);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // While loading, the list is hidden and the text and progress bar are shown;
            // showResults reverses all three.
            loadingTxtV.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            videosRecV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }




    @Override
    protected void onNewIntent(Intent intent) {
        handelIntent(intent);
    }

    /**
     * Missing extras leave the string fields null and date at 0.
     */
    private void handelIntent(Intent intent) {
        vidId = intent.getStringExtra("VidId");
        vidTitle = intent.getStringExtra("VidTitle");
        chanTitle = intent.getStringExtra("ChanId");
        // With the default 0, the age computed below equals the current time itself.
        date = intent.getLongExtra("VidDate",0);
        thumbnailUrl = intent.getStringExtra("ThumbUrl");
        titleTxtV.setText(vidTitle);
        chanalTxtV.setText(chanTitle);
        // Runs before the conversion, so history stores the publish time, as HistoryAdapter reads it.
        addToHistory();
        // This turns the publish time into an age: now − published. For example, with
        // now = 10,000,000 and published = 4,000,000, the result is 6,000,000 ms. From here on,
        // date holds this age, not a timestamp.
        date = System.currentTimeMillis() - date;
        dateTxtV.setText(Downtubepro.convertDateToString(date));

        // Each handled intent starts its own task; nothing cancels a task started for an earlier
        // intent.
        new LoadSuggestionsTask().execute(new String[]{vidId});


        // The key used is the entry of alterKeys at apiKeyIdx, so whichever index the module holds
        // at this moment decides the key.
        youTubePlayerFragment.initialize(YoutubeModule.alterKeys.get(YoutubeModule.apiKeyIdx),new YouTubePlayer.OnInitializedListener() {
            @Override public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                youTubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                    @Override
                    public void onFullscreen(boolean b) {
                        isFullscreen = b;
                    }
                });
                player = youTubePlayer;
                // cueVideo prepares the video without starting playback, so the user has to press
                // play.
                player.cueVideo(vidId);
                player.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
                player.setManageAudioFocus(true);
                // With these flags, the player manages orientation and system UI itself, and it
                // goes fullscreen whenever the device is in landscape.
                player.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION
                        | YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI
                        | YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE);
            }
            @Override public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                // Only user-recoverable failures show the library's error dialog, with request
                // code 1; other failures are dropped silently.
                if (youTubeInitializationResult!=null && youTubeInitializationResult.isUserRecoverableError()){
                    youTubeInitializationResult.getErrorDialog(PlayActivity.this,1).show();
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // While the player is fullscreen, back only leaves fullscreen and keeps the activity open.
        if (isFullscreen){
            player.setFullscreen(false);
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Builds one History record from the current fields; setDate takes the raw publish time,
     * setAddDate the moment of viewing, and saveThis stores the record.
     */
    private void addToHistory() {
        History history = new History();
        history.setId(vidId);
        history.setTitle(vidTitle);
        history.setChanelName(chanTitle);
        history.setDate(date);
        history.setAddDate(System.currentTimeMillis());
        history.setThumbnilUrl(thumbnailUrl);
        history.saveThis();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled; it closes this screen, and any other item returns false
        // so others can handle it.
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;

        }
        return false;

    }

    /**
     * Inserting grows the list while the loop runs: with 10 items and a start of 0, an ad goes in
     * at 0 (size 11), then at 7 (size 12), and i = 14 ends the loop, leaving six results between
     * the two ads.
     */
    private void adNativeAds(List<Object> items) {
        for (int i = prevAdIdx; i < items.size();i+= ITEMS_PER_AD){
            items.add(i,new NativeExpressAdView(this));
        }
    }
    private void setUpAndLoadNativeExpressAds(final List<Object> items) {
        // Use a Runnable to ensure that the RecyclerView has been laid out before setting the
        // ad size for the Native Express ad. This allows us to set the Native Express ad's
        // width to match the full width of the RecyclerView.
        videosRecV.post(new Runnable() {
            @Override
            public void run() {
                final float scale = getResources().getDisplayMetrics().density;

                // Set the ad size and ad unit ID for each Native Express ad in the items list.

                for (int i = prevAdIdx; i < items.size(); i+= ITEMS_PER_AD){
                    Object item = items.get(i);
                    final NativeExpressAdView adView =
                            (NativeExpressAdView) item;

                    // Set the ad unit ID.
                    adView.setAdUnitId(getString(R.string.small_native_ad_unit));

                    // Width in dp is pixels divided by density, less 8 dp: 1080 px at density 3
                    // gives 360, so the ad is 352 dp wide by 100 dp high.
                    final int adWidth = (int) (videosRecV.getWidth()/scale) - 8;
                    final AdSize adSize = new AdSize(adWidth, 100);
                    adView.setAdSize(adSize);
                }

                // Load the first Native Express ad in the items list.
                loadNativeExpressAd(items, prevAdIdx);
            }
        });
    }

    /**
     * Loads the Native Express ads in the items list.
     */
    private void loadNativeExpressAd(final List<Object> items, final int index) {
        // The chain ends once index passes the end of the list; each ad starts loading only after
        // the previous one has loaded or failed, so loads run one at a time.
        if (index < items.size()) {
            Object item = items.get(index);
            if (!(item instanceof NativeExpressAdView)) {
                // Fails fast if the slot at this index does not hold an ad, as the fixed
                // ITEMS_PER_AD spacing requires.
                throw new ClassCastException("Expected item at index " + index + " to be a Native"
                        + " Express ad.");
            }

            final NativeExpressAdView adView = (NativeExpressAdView) item;

            // Set an AdListener on the NativeExpressAdView to wait for the previous Native Express ad
            // to finish loading before loading the next ad in the items list.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The previous Native Express ad loaded successfully, call this method again to
                    // load the next ad in the items list.
                    loadNativeExpressAd(items, index + ITEMS_PER_AD);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // The previous Native Express ad failed to load. Call this method again to load
                    // the next ad in the items list.
                    Log.e("MainActivity", "The previous Native Express ad failed to load. Attempting to"
                            + " load the next Native Express ad in the items list.");
                    // A failure still moves on to the next slot, so one failed ad does not stop
                    // the ads after it.
                    loadNativeExpressAd(items, index + ITEMS_PER_AD);
                }
            });

            // Load the Native Express ad.
            adView.loadAd(new AdRequest.Builder()
                    .addTestDevice("05FFE978D14094201E1175037F3F3E11")
                    .addTestDevice("D80D8649984458C8E9E7644454D8B13E")
                    .addTestDevice("7A8C9D15EC665F798E90C6C9B0F888B3")
                    .build());
        }
    }

    /**
     * Builds a plain request and loads the banner only while Downtubepro.removeAds is false;
     * otherwise the banner is never loaded and stays in its layout state.
     */
    private void requestNewAddBanner() {
        AdRequest adRequest =
                new AdRequest.Builder().build();

        if (!Downtubepro.removeAds){
            mAdView.loadAd(adRequest);
        }
    }

}
