/*
 * A RecyclerView adapter that lists download choices, one per YtFragmentedVideo row, each with a
 * quality label, a format label and an icon. A row with a positive height is shown as video and
 * uses videoFile; any other row is shown as audio and uses audioFile. Holders are bare anonymous
 * ViewHolders, so views are looked up again on every bind. getItem lets a caller map a tapped
 * position back to its row.
 */
package com.draralin.downtubeplus.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draralin.downtubeplus.Activities.DownloadActivity;
import com.draralin.downtubeplus.R;

import java.util.List;

public class DownloadLinksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context ctx;
    private LayoutInflater inflater;
    private List<DownloadActivity.YtFragmentedVideo> data;
    public DownloadLinksAdapter(Context ctx,List<DownloadActivity.YtFragmentedVideo> data) {
        this.data=data;
        this.ctx=ctx;
        this.inflater=LayoutInflater.from(ctx);

    }
    public DownloadActivity.YtFragmentedVideo getItem(int position) {
        return data.get(position);
    }
    @Override
    public int getItemCount() {
        return data.size();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.download_item_card,parent,false)){};    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View itemView=holder.itemView;
        TextView qualityView=(TextView)itemView.findViewById(R.id.qualityTxtV);
        TextView formatView=(TextView)itemView.findViewById(R.id.formatTxtV);
        final DownloadActivity.YtFragmentedVideo row= data.get(position);
        // For example, a 720-high format at 60 fps shows "Video 720p60", and the same height at 30
        // fps shows "Video 720p".
        if(row.height>0) {
            qualityView.setText("Video " + (row.videoFile.getFormat().getFps()==60 ? row.height + "p60" : row.height + "p"));
            formatView.setText(row.videoFile.getFormat().getExt());
            qualityView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_video, 0, 0, 0);
        }else {
            // An audio row with a bitrate of 128 shows "Audio 128 kbit/s". The format label is
            // always "mp3", whatever the source extension, and audioFile must be non-null here.
            qualityView.setText("Audio " + row.audioFile.getFormat().getAudioBitrate() + " kbit/s");
            formatView.setText("mp3");
            qualityView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_music, 0, 0, 0);
        }

    }
}
