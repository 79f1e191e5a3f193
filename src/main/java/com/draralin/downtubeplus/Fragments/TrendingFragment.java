/*
 * Shows the trending list held by Downtubepro.youtubeModule and pages in more as the user scrolls.
 * onCreateView copies the module's current list into data. Near the end of the list, onLoadMore
 * starts NextPageTask when a next-page token exists. The task fetches off the main thread and
 * appends the new videos both to the module's list and to data, so a rebuilt view shows them too.
 */
package com.draralin.downtubeplus.Fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draralin.downtubeplus.Activities.MainActivity;
import com.draralin.downtubeplus.Adapters.SearchResultAdapter;
import com.draralin.downtubeplus.Downtubepro;
import com.draralin.downtubeplus.Helpers.EndlessRecyclerOnScrollListener;
import com.draralin.downtubeplus.Helpers.RecyclerItemClickListener;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoSnippet;

import java.util.ArrayList;
import java.util.List;

/**
 * The trending videos SplashActivity loaded; scrolling to the end appends the next page.
 */
public class TrendingFragment extends Fragment {
    private final List<Object> data = new ArrayList<>();
    private SearchResultAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView videosRecV = new RecyclerView(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        videosRecV.setLayoutManager(layoutManager);
        // Cleared first because the fragment object outlives its view, and a rebuilt view would
        // otherwise list the rows twice.
        data.clear();
        data.addAll(Downtubepro.youtubeModule.getTrending());
        adapter = new SearchResultAdapter(getContext(), data);
        videosRecV.setAdapter(adapter);
        videosRecV.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // No token means the last page is already listed.
                if (!TextUtils.isEmpty(Downtubepro.youtubeModule.getTrendingNextPageToken())) {
                    new NextPageTask().execute();
                }
            }
        });
        videosRecV.addOnItemTouchListener(new RecyclerItemClickListener(getContext()) {
            @Override
            public void onItemClick(int position) {
                Video video = (Video) adapter.getItem(position);
                VideoSnippet snippet = video.getSnippet();
                // getPublishedAt().getValue() passes the publish time in milliseconds.
                MainActivity.play(getContext(), video.getId(), snippet.getTitle(), snippet.getChannelTitle(),
                        snippet.getPublishedAt().getValue(), snippet.getThumbnails().getDefault().getUrl());
            }
        });
        return videosRecV;
    }

    /**
     * Inner, not static, because on completion it writes to this fragment's data and adapter.
     */
    private class NextPageTask extends AsyncTask<Void, Void, List<Video>> {
        @Override
        protected List<Video> doInBackground(Void... params) {
            return Downtubepro.youtubeModule.getTrendingRequest();
        }

        @Override
        protected void onPostExecute(List<Video> videos) {
            // Also appended to the module's list so that list stays in step with data when the
            // view is rebuilt.
            Downtubepro.youtubeModule.getTrending().addAll(videos);
            data.addAll(videos);
            adapter.notifyDataSetChanged();
        }
    }
}
