/*
 * Binds a mixed list of YouTube Data API objects to one card layout. onBindViewHolder checks each
 * item's runtime type: a Video shows its view count, and anything else is cast to SearchResult
 * with the count hidden. Both paths share bind, which computes the age and loads the thumbnail
 * with Picasso. The list is kept as passed, not copied, so a caller that changes it must call
 * notifyDataSetChanged.
 */
package com.draralin.downtubeplus.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralin.downtubeplus.Downtubepro;
import com.draralin.downtubeplus.R;
import com.google.api.client.util.DateTime;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.SearchResultSnippet;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoSnippet;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Rows for search results and for trending videos; a video row also shows its view count.
 */
public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context ctx;
    private LayoutInflater inflater;
    /**
     * Each item must be a Video or a SearchResult; any other type fails the cast in
     * onBindViewHolder.
     */
    private List<Object> data;

    public SearchResultAdapter(Context ctx, List<Object> data) {
        this.data = data;
        this.ctx = ctx;
        this.inflater = LayoutInflater.from(ctx);
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An anonymous subclass because ViewHolder is abstract; the views are looked up again on
        // each bind instead of being cached.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.video_item_card, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View itemView = holder.itemView;
        TextView viewsText = (TextView) itemView.findViewById(R.id.viewsTxtV);
        Object item = data.get(position);
        if (item instanceof Video) {
            Video video = (Video) item;
            VideoSnippet snippet = video.getSnippet();
            bind(itemView, snippet.getTitle(), snippet.getChannelTitle(), snippet.getPublishedAt(),
                    snippet.getThumbnails().getDefault().getUrl());
            viewsText.setText(Downtubepro.getViewsString(video.getStatistics().getViewCount()));
            // Set back to visible because a recycled card may have been hidden by a search-result
            // row.
            viewsText.setVisibility(View.VISIBLE);
        } else {
            SearchResultSnippet snippet = ((SearchResult) item).getSnippet();
            bind(itemView, snippet.getTitle(), snippet.getChannelTitle(), snippet.getPublishedAt(),
                    snippet.getThumbnails().getDefault().getUrl());
            viewsText.setVisibility(View.GONE);
        }
    }

    /**
     * Example: a video published one hour ago gives an age of 3,600,000 ms, which
     * convertDateToString turns into text.
     */
    private void bind(View itemView, String title, String channel, DateTime publishedAt, String thumbnailUrl) {
        ((TextView) itemView.findViewById(R.id.titleTxtV)).setText(title);
        ((TextView) itemView.findViewById(R.id.channelTxtV)).setText(channel);
        // The age, as PlayActivity shows it: now - published.
        long age = System.currentTimeMillis() - publishedAt.getValue();
        ((TextView) itemView.findViewById(R.id.dateTxtV)).setText(Downtubepro.convertDateToString(age));
        // Picasso cancels an earlier load into the same ImageView, so a recycled card does not end
        // up with an old thumbnail.
        Picasso.with(ctx).load(thumbnailUrl).into((ImageView) itemView.findViewById(R.id.thumnilImgV));
    }
}
