/*
 * An adapter that lists downloaded files by file name, each with a thumbnail made from the file.
 * When no video thumbnail can be created, the built-in music image is shown instead. removeItem
 * calls the file's deleteFile before dropping it from the list and notifying the view.
 */
package com.draralin.downtubeplus.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draralin.downtubeplus.Module.DownloadedFile;
import com.draralin.downtubeplus.R;

import java.io.File;
import java.util.List;

public class DownloadedFileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context ctx;
    private LayoutInflater inflater;
    private List<DownloadedFile> data;

    public DownloadedFileAdapter(Context ctx,List<DownloadedFile> data) {
        this.data=data;
        this.ctx=ctx;
        this.inflater=LayoutInflater.from(ctx) ;
    }
    @Override
    public int getItemCount() {
        return data.size();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.video_item_card,parent,false)){};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final View itemView=holder.itemView;
        final ImageView thumbnailImg=(ImageView)itemView.findViewById(R.id.thumnilImgV);
        TextView titleText=(TextView)itemView.findViewById(R.id.titleTxtV);
        final DownloadedFile file= data.get(position);
        // A Handler created during bind runs on the main thread, so this defers the thumbnail work
        // until after the bind but does not move it off the UI thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Bitmap thumb= ThumbnailUtils.createVideoThumbnail(file.getFilePath(), MediaStore.Video.Thumbnails.MINI_KIND);
                if (thumb!=null)
                    thumbnailImg.setImageBitmap(thumb);
                else
                    thumbnailImg.setImageResource(R.drawable.music);
            }
        });



        titleText.setText(new File(file.getFilePath()).getName());

    }

    /**
     * deleteFile is called before the item is removed from the list, because the removal loses the
     * reference; the position must be a valid index into data.
     */
    public void removeItem(int position){
        data.get(position).deleteFile();
        data.remove(position);
        notifyItemRemoved(position);
    }
}
