package com.draralin.downtubeplus.Module;

import java.io.File;

/**
 * Holds a downloaded file's path and modification time. deleteFile removes nothing at once; the
 * file stays on disk until the VM exits.
 */
public class DownloadedFile {

    private long dateModified;
    private String filePath;

    /*
    Mark this file for deletion when the VM exits
     */
    public void deleteFile() {
        File fileToDelete = new File(filePath);
        fileToDelete.deleteOnExit();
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
