/*
 * Builds the three-page main screen and sends search queries to SearchActivity. onCreate fills a
 * FragmentAdapter with the trending, history and downloads pages in that order, binds it to the
 * ViewPager and the tabs, then sets the tab icons by index, so TAB_ICONS must follow the same
 * order. When the shared updateAvailable flag is set, it opens UpdateActivity on top. play is a
 * static helper the lists use to open PlayActivity.
 */
package com.draralin.downtubeplus.Activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;

import com.draralin.downtubeplus.Adapters.FragmentAdapter;
import com.draralin.downtubeplus.Downtubepro;
import com.draralin.downtubeplus.Fragments.DownloadsFragment;
import com.draralin.downtubeplus.Fragments.HistoryFragment;
import com.draralin.downtubeplus.Fragments.TrendingFragment;
import com.draralin.downtubeplus.R;

/**
 * The main screen: pages for trending videos, history and downloads, and a search entry in the
 * action bar. It opens the update prompt when the links config announced an update.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Entry i is the icon for the i-th fragment added in onCreate; an index past the tab count
     * makes getTabAt return null.
     */
    private static final int[] TAB_ICONS = {R.drawable.ic_trending, R.drawable.ic_history, R.drawable.ic_download};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(new TrendingFragment());
        adapter.addFragment(new HistoryFragment());
        adapter.addFragment(new DownloadsFragment());
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        // Icons are set after setupWithViewPager because that call rebuilds the tabs from the
        // adapter.
        for (int i = 0; i < TAB_ICONS.length; i++) {
            tabs.getTabAt(i).setIcon(TAB_ICONS[i]);
        }
        // Checked on every create, so recreating the screen opens the prompt again while the flag
        // stays set.
        if (Downtubepro.updateAvailable) {
            startActivity(new Intent(this, UpdateActivity.class));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.search_item).getActionView();
        // The query is handed to SearchActivity directly, so no searchable configuration is needed.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                // Uses the standard search action and the QUERY extra to carry the text.
                intent.setAction(Intent.ACTION_SEARCH);
                intent.putExtra(SearchManager.QUERY, query);
                startActivity(intent);
                // Returning true consumes the submit, so the SearchView takes no default action.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // No live search; typing is left to the SearchView.
                return false;
            }
        });
        return true;
    }

    /**
     * Opens PlayActivity with the extras it reads, as SplashActivity sends them.
     */
    public static void play(Context context, String id, String title, String channel, long date, String thumbUrl) {
        // The extra keys must match the ones PlayActivity reads; the trending list passes the
        // publish time in milliseconds as the date.
        Intent playIntent = new Intent(context, PlayActivity.class);
        playIntent.putExtra("VidId", id);
        playIntent.putExtra("VidTitle", title);
        playIntent.putExtra("ChanId", channel);
        playIntent.putExtra("VidDate", date);
        playIntent.putExtra("ThumbUrl", thumbUrl);
        context.startActivity(playIntent);
    }
}
