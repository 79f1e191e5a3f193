/*
 * Runs a search for the query in the system search intent and shows the results in a list that
 * keeps loading more pages as the user scrolls. handelIntent and the sort dialog each clear the
 * shared data list, reset the module's next-page token and start a SearchTask; the scroll listener
 * starts further tasks with the same query and order. Each task appends its page to data, the list
 * the adapter was built on, and then notifies the adapter. Tapping a result opens PlayActivity
 * with the video's details as extras.
 */
package com.draralin.downtubeplus.Activities;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.draralin.downtubeplus.Adapters.SearchResultAdapter;
import com.draralin.downtubeplus.Downtubepro;
import com.draralin.downtubeplus.Helpers.EndlessRecyclerOnScrollListener;
import com.draralin.downtubeplus.Helpers.ProgressHUD;
import com.draralin.downtubeplus.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.api.services.youtube.model.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity {
    private static final int ITEMS_PER_AD = 7;
    private static final String ORDER_RATING = "rating";
    private static final String ORDER_VIEW_COUNT = "viewCount";
    private static final String ORDER_DATE = "date";
    private static final String ORDER_REVELANCE = "relevance";
    /**
     * Passed as the second search argument; it starts as relevance and changes only through the
     * sort dialog.
     */
    private String orderType = ORDER_REVELANCE;
    private RecyclerView videosRecV;
    private ProgressHUD progressHUD;
    String query;
    private SearchResultAdapter adapter;
    private int prevAdIdx = 0;
    /**
     * The same list instance is handed to the adapter, so results are changed only by mutating it
     * in place and then calling notifyDataSetChanged.
     */
    private List<Object> data = new ArrayList<Object>();
    private AdView mAdView;
    Dialog sortDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The dialog is built once and reused; showSortDialog only re-attaches its listener and
        // shows it.
        sortDialog = new Dialog(this,R.style.Dialog);
        sortDialog.setContentView(R.layout.dialog_sort_layout);
        sortDialog.setTitle(R.string.sort_by);

        // The adapter exists before handelIntent starts the first search, so the first page has
        // somewhere to land.
        adapter = new SearchResultAdapter(this,data);
        videosRecV = (RecyclerView) findViewById(R.id.videosRecV);

        mAdView = (AdView) findViewById(R.id.adView);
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

        GridLayoutManager layoutManager;
        int screenSize = getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK;
        // Large screens get two columns, all others one.
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE){//for tablet
            layoutManager =  new GridLayoutManager(this,2);
        }else {
            layoutManager =  new GridLayoutManager(this,1);
        }

        videosRecV.setHasFixedSize(false);
        videosRecV.setLayoutManager(layoutManager);
        videosRecV.setAdapter(adapter);

        // The search starts before the touch and scroll listeners are attached; the task's results
        // arrive later on the UI thread.
        handelIntent(getIntent());

        final GestureDetector gestureDetector = new GestureDetector(SearchActivity.this, new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });

        videosRecV.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
                //return true if you want to capture this event, false allows it to be picked up by any touch handlers.
                // Trying to detect if a child was tapped.
                View childView = view.findChildViewUnder(e.getX(), e.getY());
                // onSingleTapUp returns true, so only a completed single tap on a child opens a
                // video; scrolls fall through.
                if (childView!=null && gestureDetector.onTouchEvent(e)) {
                    int index = view.getChildAdapterPosition(childView);
                    Object item =  adapter.getItem(index);
                    // Ad slots return false so the ad view receives the touch itself.
                    if (item instanceof NativeExpressAdView){
                        return false;
                    }else {
                        SearchResult result = (SearchResult) item;

                        Intent playIntent = new Intent(SearchActivity.this,PlayActivity.class);
                        // SINGLE_TOP reuses a PlayActivity already on top of the stack, and it
                        // receives the new video through onNewIntent.
                        playIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        playIntent.putExtra("VidId", result.getId().getVideoId());
                        playIntent.putExtra("VidTitle", result.getSnippet().getTitle());
                        playIntent.putExtra("ChanId", result.getSnippet().getChannelTitle());
                        playIntent.putExtra("VidDate", result.getSnippet().getPublishedAt().getValue());
                        playIntent.putExtra("ThumbUrl", result.getSnippet().getThumbnails().getDefault().getUrl());
                        startActivity(playIntent);
                        return true;
                    }
                }
                return false;
            }

            @Override public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
            }

            @Override public void onRequestDisallowInterceptTouchEvent(boolean b) {
            }
        });

        // The page number is ignored; which page comes next depends on the module's stored
        // next-page token, which fresh searches reset.
        videosRecV.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                new SearchTask().execute(new String[]{query, orderType});
            }
        });
    }

    /**
     * Raw AsyncTask: doInBackground runs the search off the UI thread with the query and order,
     * and onPostExecute casts the untyped result back to a list.
     */
    private class SearchTask extends AsyncTask {


        protected List<SearchResult> search(String... params) {
            return Downtubepro.youtubeModule.search(params[0],params[1]);
        }

        /**
         * Results are appended rather than replacing data, so pages pile up until a new query or
         * sort order clears the list.
         */
        protected void showResults(List<SearchResult> result) {
            super.onPostExecute(result);
            progressHUD.dismiss();
            data.addAll(result);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Object list) {
            showResults((List<SearchResult>) list);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return search((String[]) params);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each task shows its own progress overlay, and showResults dismisses the one held in
            // progressHUD.
            progressHUD = ProgressHUD.show(SearchActivity.this, null, true, true,null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handelIntent(intent);
    }

    private void handelIntent(Intent intent) {

        // Only search intents are acted on; any other action leaves the current results as they
        // are.
        if (intent.getAction().equals(Intent.ACTION_SEARCH)){
            //use the query to search the data somehow
            query = intent.getStringExtra(SearchManager.QUERY);
            // Clearing the list and resetting the token before the task starts keeps results of
            // the previous query from mixing with the new ones.
            data.clear();
            Downtubepro.youtubeModule.setSearchNextPageToken("");
            new SearchTask().execute(new String[]{query, orderType});
            getSupportActionBar().setTitle(query);
        }
    }


    /**
     * Inserting while looping grows the list: with 10 items from 0, ads land at 0 and 7 and the
     * loop stops at 14.
     */
    private void adNativeAds(List<Object> items) {
        for (int i = prevAdIdx; i < items.size();i+= ITEMS_PER_AD){
            items.add(i,new NativeExpressAdView(this));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
            case R.id.sort_item:
                showSortDialog();
                return true;
        }
        return false;

    }

    private void showSortDialog() {
        // A new listener replaces the previous one each time the dialog opens, so it always writes
        // to the current fields.
        final RadioGroup radioGroup = (RadioGroup) sortDialog.findViewById(R.id.radioGroub);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String tempOrderType;
                // Any unrecognized button id falls back to relevance order.
                switch (checkedId)
                {
                    case R.id.orderViewCountRB :
                        tempOrderType = ORDER_VIEW_COUNT;
                        break;
                    case R.id.orderDateRB:
                        tempOrderType = ORDER_DATE;
                        break;
                    case R.id.orderRatingRB:
                        tempOrderType = ORDER_RATING;
                        break;
                    case R.id.orderRevelanceRB:
                        tempOrderType = ORDER_REVELANCE;
                        break;
                    default:
                        tempOrderType = ORDER_REVELANCE;
                }
                // Picking the order already in use only closes the dialog; a different order
                // restarts the search from an empty list with a reset token.
                if (! tempOrderType.equalsIgnoreCase(orderType)){
                    data.clear();
                    Downtubepro.youtubeModule.setSearchNextPageToken("");
                    orderType = tempOrderType;
                    new SearchTask().execute(new String[]{query, orderType});
                }
                // hide keeps the dialog instance so it can be shown again.
                sortDialog.hide();
            }
        });
        sortDialog.show();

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

                int i;
                // i is declared outside the loop so its final value is still available afterwards:
                // with 10 items from 0, slots 0 and 7 are set up, i ends at 14, and prevAdIdx
                // becomes 4.
                for (i = prevAdIdx; i < items.size(); i+= ITEMS_PER_AD){
                    Object item = items.get(i);
                    final NativeExpressAdView adView =
                            (NativeExpressAdView) item;

                    // Set the ad unit ID.
                    adView.setAdUnitId(getString(R.string.small_native_ad_unit));

                    // Pixels over density give dp; 8 dp are taken off, and the ad is 100 dp high.
                    final int adWidth = (int) (videosRecV.getWidth()/scale) - 8;
                    final AdSize adSize = new AdSize(adWidth, 100);
                    adView.setAdSize(adSize);
                }

                // Load the first Native Express ad in the items list.
                loadNativeExpressAd(items, prevAdIdx);
                // Carry the ad spacing over to the next page of items.
                prevAdIdx = i - items.size();
            }
        });
    }

    /**
     * Loads the Native Express ads in the items list.
     */
    private void loadNativeExpressAd(final List<Object> items, final int index) {
        // The chain stops past the end of the list; each ad loads only after the previous one has
        // loaded or failed.
        if (index < items.size()) {
            Object item = items.get(index);
            if (!(item instanceof NativeExpressAdView)) {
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
                    // A failure still advances to the next slot, so the chain keeps going.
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


    private void requestNewAddBanner() {
        AdRequest adRequest =
                new AdRequest.Builder().build();

        // The banner is loaded only while removeAds is false.
        if (!Downtubepro.removeAds){
            mAdView.loadAd(adRequest);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A new banner is requested each time the screen returns to the foreground, on top of the
        // request made in onCreate.
        requestNewAddBanner();

    }
}
