/*
 * Turns touches on a RecyclerView into tap and long-press callbacks carrying the adapter position
 * under the finger. Events over a row go to a GestureDetector. A completed single tap makes
 * onInterceptTouchEvent report that row and consume the event. A long press is reported from the
 * detector's callback, using the RecyclerView saved from the last intercepted event. Subclasses
 * must implement onItemClick, while onItemLongClick does nothing unless overridden.
 */
package com.draralin.downtubeplus.Helpers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a tap or a long press on a list row with its adapter position, in the same
 * GestureDetector and OnItemTouchListener way the play and search screens handle taps.
 */
public abstract class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private final GestureDetector gestureDetector;
    /**
     * Set on each intercepted event so onLongPress, which gets only the MotionEvent, knows which
     * list to search.
     */
    private RecyclerView recyclerView;

    public RecyclerItemClickListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // True only on the lift of a single tap, which is what makes onInterceptTouchEvent
                // fire onItemClick.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (childView != null) {
                    onItemLongClick(recyclerView.getChildAdapterPosition(childView));
                }
            }
        });
    }

    public abstract void onItemClick(int position);

    public void onItemLongClick(int position) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        recyclerView = view;
        View childView = view.findChildViewUnder(e.getX(), e.getY());
        // Events outside any row are neither fed to the detector nor consumed, so they reach the
        // list as usual.
        if (childView != null && gestureDetector.onTouchEvent(e)) {
            onItemClick(view.getChildAdapterPosition(childView));
            // Consuming the tap keeps it from reaching the row's own views.
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {
    }
}
