/*
 * Watches touches on the RecyclerView without consuming them. A GestureDetector recognises a
 * single tap, and the row under the touch point, with its adapter position, is passed to the
 * listener.
 */
package com.obrirex.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a tap on a RecyclerView row into onItemClick with the row's view and position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View childView, int position);
    }

    public static class SimpleOnItemClickListener implements OnItemClickListener {
        @Override
        public void onItemClick(View childView, int position) {
        }
    }

    private final OnItemClickListener mListener;
    private final GestureDetector mGestureDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent return true for the lifting
                // finger of a tap, and that is the signal onInterceptTouchEvent waits for.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View childView = view.findChildViewUnder(e.getX(), e.getY());
        // Because the conditions short-circuit, the detector only sees events that fall over a row
        // while a listener is set.
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            // The adapter position can be RecyclerView.NO_POSITION while the adapter is being
            // updated.
            mListener.onItemClick(childView, view.getChildAdapterPosition(childView));
        }
        // Always returns false, so scrolling and the rows' own clicks keep working.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
