/*
 * An adapter that lists DownloadManager downloads, each with its title, a progress bar, a
 * percentage and a status text. The cancel icon removes the download from the DownloadManager,
 * drops its row from the list and deletes the file named after its title under DOWNLOAD_PATH.
 */
package com.draralin.downtubeplus.Adapters;

import android.app.DownloadManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draralin.downtubeplus.Downtubepro;
import com.draralin.downtubeplus.Module.ProgressDownload;
import com.draralin.downtubeplus.R;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class ProgressDownoadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context ctx;
    private LayoutInflater inflater;
    private List<ProgressDownload> data;

    public ProgressDownoadAdapter(Context ctx,List<ProgressDownload> data) {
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
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.progress_download_item,parent,false)){};
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final View itemView=holder.itemView;
        TextView titleText=(TextView)itemView.findViewById(R.id.titleTxtV);
        final ProgressBar progressBar=(ProgressBar)itemView.findViewById(R.id.progressBar);
        TextView progressText=(TextView)itemView.findViewById(R.id.downloadSizeTxtV);
        TextView percentText=(TextView)itemView.findViewById(R.id.percentTxtV);
        ImageView cancelImg=(ImageView)itemView.findViewById(R.id.cancelImgV);
        final ProgressDownload download=data.get(position);

        titleText.setText(download.getTitle());
        // The bar spins until the download is running and has received at least one byte; for
        // example, a pending download shows as indeterminate.
        progressBar.setIndeterminate(download.getStatus() != DownloadManager.STATUS_RUNNING || download.getDownloadedBytes() == 0);
        progressBar.setProgress(download.getProgress());

        // The percentage is read back from the bar, which clamps the value to its range and
        // reports 0 while indeterminate, so such rows show "0%".
        percentText.setText(String.format(Locale.US, "%d%%", progressBar.getProgress()));
        progressText.setText(download.getStatusString());
        cancelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Downtubepro.downloadManager.remove(download.getId());
                // The bound position goes stale once earlier rows are removed
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition != RecyclerView.NO_POSITION) {
                    data.remove(currentPosition);
                    notifyItemRemoved(currentPosition);
                }
                // The file path is formed by plain concatenation of DOWNLOAD_PATH and the title.
                new File(Downtubepro.DOWNLOAD_PATH+download.getTitle()).delete();
            }
        });
    }
}
