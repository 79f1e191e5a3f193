package com.draralin.downtubeplus.Module;

import java.io.File;

/**
 * Holds a downloaded file's path and modification time.
 */
public class DownloadedFile {

    private long dateModified;
    private String filePath;

    /*
    Delete this file from disk
     */
    public void deleteFile() {
        File fileToDelete = new File(filePath);
        fileToDelete.delete();
    }

    public long getDateModified() {
        return dateModified;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
