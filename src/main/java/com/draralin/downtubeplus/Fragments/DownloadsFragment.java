/*
 * Shows two lists: the app-wide progressDownloads list, and the files in DOWNLOAD_PATH, newest
 * first. show rescans the folder and starts the refresh loop, which calls Downtubepro.getDownloads
 * and redraws the progress list, then reposts itself on the handler 1000 ms later. show runs on
 * resume only when this is the visible tab, and again whenever the tab becomes visible. Pausing or
 * leaving the tab removes the pending callback, which stops the loop.
 */
package com.draralin.downtubeplus.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draralin.downtubeplus.Adapters.DownloadedFileAdapter;
import com.draralin.downtubeplus.Adapters.ProgressDownoadAdapter;
import com.draralin.downtubeplus.Downtubepro;
import com.draralin.downtubeplus.Helpers.RecyclerItemClickListener;
import com.draralin.downtubeplus.Module.DownloadedFile;
import com.draralin.downtubeplus.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Running downloads, refreshed about once a second while the page shows, and the files in the
 * download folder, newest first; a long press on a file removes it.
 */
public class DownloadsFragment extends Fragment {
    private final List<DownloadedFile> files = new ArrayList<>();
    private ProgressDownoadAdapter progressAdapter;
    private DownloadedFileAdapter filesAdapter;
    private final Handler handler = new Handler();
    /**
     * Reposts itself on every pass, so only removeCallbacks ends the loop.
     */
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            Downtubepro.getDownloads();
            progressAdapter.notifyDataSetChanged();
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloads, container, false);
        RecyclerView progressRecV = (RecyclerView) view.findViewById(R.id.progressRecV);
        progressRecV.setLayoutManager(new LinearLayoutManager(getContext()));
        progressAdapter = new ProgressDownoadAdapter(getContext(), Downtubepro.progressDownloads);
        progressRecV.setAdapter(progressAdapter);
        RecyclerView filesRecV = (RecyclerView) view.findViewById(R.id.filesRecV);
        filesRecV.setLayoutManager(new LinearLayoutManager(getContext()));
        filesAdapter = new DownloadedFileAdapter(getContext(), files);
        filesRecV.setAdapter(filesAdapter);
        // onItemClick must be implemented but does nothing here; only a long press acts.
        filesRecV.addOnItemTouchListener(new RecyclerItemClickListener(getContext()) {
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onItemLongClick(int position) {
                filesAdapter.removeItem(position);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // ViewPager also resumes pages that are not on screen; this check keeps them from polling.
        if (getUserVisibleHint()) show();
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(refresh);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Removed first, so hiding the tab stops the loop and showing it again does not post a
        // second one.
        handler.removeCallbacks(refresh);
        // The hint can arrive before onCreateView; progressAdapter is null then and onResume
        // starts things later.
        if (isVisibleToUser && progressAdapter != null) show();
    }

    private void show() {
        files.clear();
        // listFiles returns null when the folder is missing or unreadable, which leaves the list
        // empty.
        File[] list = new File(Downtubepro.DOWNLOAD_PATH).listFiles();
        if (list != null) {
            for (File file : list) {
                DownloadedFile downloadedFile = new DownloadedFile();
                downloadedFile.setFilePath(file.getAbsolutePath());
                downloadedFile.setDateModified(file.lastModified());
                files.add(downloadedFile);
            }
        }
        Collections.sort(files, new Comparator<DownloadedFile>() {
            @Override
            public int compare(DownloadedFile a, DownloadedFile b) {
                // The arguments are swapped for newest first; Long.compare avoids the overflow
                // that subtracting two times could cause.
                return Long.compare(b.getDateModified(), a.getDateModified());
            }
        });
        filesAdapter.notifyDataSetChanged();
        // Removing before posting keeps a single loop even when show runs twice in a row.
        handler.removeCallbacks(refresh);
        handler.post(refresh);
    }
}
