/*
 * Lists the saved history entries and replays one on tap. load replaces the list's contents with
 * History.loadAll and redraws. It runs on resume, when the tab becomes visible, and after the
 * clear button empties the stored history. A tap passes the entry's saved fields to
 * MainActivity.play.
 */
package com.draralin.downtubeplus.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draralin.downtubeplus.Activities.MainActivity;
import com.draralin.downtubeplus.Adapters.HistoryAdapter;
import com.draralin.downtubeplus.Helpers.RecyclerItemClickListener;
import com.draralin.downtubeplus.Module.History;
import com.draralin.downtubeplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The played videos, newest first, loaded again whenever the page shows.
 */
public class HistoryFragment extends Fragment {
    /**
     * Cleared and refilled in place by load because the adapter was built over this same list.
     */
    private final List<Object> data = new ArrayList<>();
    private HistoryAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);
        RecyclerView videosRecV = (RecyclerView) view.findViewById(R.id.videosRecV);
        videosRecV.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new HistoryAdapter(getContext(), data);
        videosRecV.setAdapter(adapter);
        videosRecV.addOnItemTouchListener(new RecyclerItemClickListener(getContext()) {
            @Override
            public void onItemClick(int position) {
                History history = (History) adapter.getItem(position);
                MainActivity.play(getContext(), history.getId(), history.getTitle(), history.getChanelName(),
                        history.getDate(), history.getThumbnilUrl());
            }
        });
        view.findViewById(R.id.clearBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads right after clearing so the empty list shows at once.
                History.clearHistory();
                load();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // adapter is null when the hint arrives before onCreateView; onResume loads later in that
        // case.
        if (isVisibleToUser && adapter != null) load();
    }

    private void load() {
        data.clear();
        data.addAll(History.loadAll());
        adapter.notifyDataSetChanged();
    }
}
