/*
 * An adapter over a mixed list of History entries and ad items. The view type is chosen by whether
 * an item is a NativeExpressAdView instance. History rows show a Picasso-loaded thumbnail, title,
 * channel and age. Ad rows ignore the list item itself: they cast the root of the inflated
 * small_ad_item_card layout to AdView, load a request into it, reload after a close or a failed
 * load, and become visible once an ad loads.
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
import com.draralin.downtubeplus.Module.History;
import com.draralin.downtubeplus.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context ctx;
    private LayoutInflater inflater;
    private List<Object> data;
    public static final int SHOW_ITEM_VIEW_TYPE=0;
    public static final int AD_ITEM_VIEW_TYPE=1;
    public HistoryAdapter(Context ctx,List<Object> data) {
        this.data=data;
        this.ctx=ctx;
        this.inflater=LayoutInflater.from(ctx) ;
    }
    public Object getItem(int position) {
        return data.get(position);
    }
    @Override
    public int getItemCount() {
        return data.size();
    }
    @Override
    public int getItemViewType(int position) {
        // Every item that is not a NativeExpressAdView is treated as a History row and cast as one
        // in onBindViewHolder.
        return NativeExpressAdView.class.isInstance(data.get(position))? AD_ITEM_VIEW_TYPE:SHOW_ITEM_VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return  viewType==SHOW_ITEM_VIEW_TYPE? new RecyclerView.ViewHolder(inflater.inflate(R.layout.video_item_card,parent,false)){}:
                new RecyclerView.ViewHolder(inflater.inflate(R.layout.small_ad_item_card,parent,false)){};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final View itemView=holder.itemView;
        if(getItemViewType(position)==SHOW_ITEM_VIEW_TYPE) {
            final ImageView thumbnailImg = (ImageView) itemView.findViewById(R.id.thumnilImgV);
            TextView titleText = (TextView) itemView.findViewById(R.id.titleTxtV);
            TextView channelText = (TextView) itemView.findViewById(R.id.channelTxtV);
            TextView dateText = (TextView) itemView.findViewById(R.id.dateTxtV);
            final History video = (History) data.get(position);
            Picasso.with(ctx).load(video.getThumbnilUrl()).into(thumbnailImg);
            titleText.setText(video.getTitle());
            channelText.setText(video.getChanelName());
            // The age since publishing, shown in its largest unit as PlayActivity shows it.
            dateText.setText(Downtubepro.convertDateToString(System.currentTimeMillis() - video.getDate()));
        }
        else {
            final AdView adView = (AdView) holder.itemView;
            // A close or a failed load immediately issues a fresh request with the same
            // test-device setting, with no retry limit.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    AdRequest adRequest=new AdRequest.Builder().addTestDevice("81292FE35A7001CEBBF20382F564B89C").build();

                    adView.loadAd(adRequest);
                }
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    AdRequest adRequest=new AdRequest.Builder().addTestDevice("81292FE35A7001CEBBF20382F564B89C").build();

                    adView.loadAd(adRequest);
                }
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The ad view is made visible only from here, after a successful load.
                    adView.setVisibility(View.VISIBLE);
                }
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
            // Each bind starts a new load, so a recycled ad row requests again every time it
            // scrolls back into view.
            AdRequest adRequest=new AdRequest.Builder().addTestDevice("81292FE35A7001CEBBF20382F564B89C").build();
            adView.loadAd(adRequest);
        }
    }
}
