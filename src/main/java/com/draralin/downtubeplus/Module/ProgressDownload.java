/*
 * Holds one snapshot of a DownloadManager download: its id, title, path, status code, progress and
 * byte counts. It turns the status and byte counts into display text, using string resources from
 * Downtubepro.CTX. Two snapshots count as equal when they share a download id.
 */
package com.draralin.downtubeplus.Module;

import android.app.DownloadManager;

import com.draralin.downtubeplus.Downtubepro;
import com.draralin.downtubeplus.R;

import java.util.Locale;

public class ProgressDownload {
    private long id;
    private String title;
    private String downloadPath;
    private int status;
    private int progress;
    private long downloadedBytes;

    /**
     * Only the download id is compared, so a newer snapshot of the same download with different
     * progress is equal to the older one.
     */
    @Override
    public boolean equals(Object o) {
        return id == ((ProgressDownload) o).getId();
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    /**
     * Picks the largest unit whose value is above 1. For example, 1,572,864 bytes gives k = 1536,
     * m = 1.5 and g ≈ 0.0015, so the result is "1.50MB". Exactly 1024 bytes gives k = 1.0, which
     * is not above 1, so the result is "1024B". Locale.US keeps the decimal point a dot.
     */
    public String getDownloadedBytesStr() {
        double k = getDownloadedBytes() / 1024d;
        double m = k / 1024d;
        double g = m / 1024d;

        if (g > 1) {
            return String.format(Locale.US, "%.2fGB", g);
        } else if (m > 1) {
            return String.format(Locale.US, "%.2fMB", m);
        } else if (k > 1) {
            return String.format(Locale.US, "%.2fKB", k);
        } else {
            return String.valueOf(getDownloadedBytes()) + "B";
        }
    }

    public long getId() {
        return id;
    }

    public int getProgress() {
        return progress;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Maps the DownloadManager status code to text; any other code, such as a successful download,
     * gives an empty string.
     */
    public String getStatusString() {
        String stat = "";
        if (status == DownloadManager.STATUS_PAUSED) {
            stat = Downtubepro.CTX.getString(R.string.paused);
        } else if (status == DownloadManager.STATUS_PENDING) {
            stat = Downtubepro.CTX.getString(R.string.pending);
        } else if (status == DownloadManager.STATUS_RUNNING) {
            // A negative total shows the starting text instead of a byte ratio.
            if (totalBytes < 0) {
                stat = Downtubepro.CTX.getString(R.string.starting);
            } else {
                // Produces, for example, "1.50MB/3.00MB".
                stat = getDownloadedBytesStr() + "/" + getTotalBytesStr();
            }
        } else if (status == DownloadManager.STATUS_FAILED) {
            stat = Downtubepro.CTX.getString(R.string.error);
        }
        return stat;
    }

    public String getTitle() {
        return title;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    /**
     * Uses the same unit steps as getDownloadedBytesStr, so both halves of the status ratio are
     * formatted alike.
     */
    public String getTotalBytesStr() {
        double k = getTotalBytes() / 1024d;
        double m = k / 1024d;
        double g = m / 1024d;

        if (g > 1) {
            return String.format(Locale.US, "%.2fGB", g);
        } else if (m > 1) {
            return String.format(Locale.US, "%.2fMB", m);
        } else if (k > 1) {
            return String.format(Locale.US, "%.2fKB", k);
        } else {
            return String.valueOf(getTotalBytes()) + "B";
        }
    }

    /**
     * Declared below its use in getStatusString; Java fields are visible throughout the class
     * regardless of position.
     */
    private long totalBytes;

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

}
