/*
 * A pull-to-refresh frame that settles gesture conflicts with a RecyclerView child that also
 * scrolls sideways. On each touch event it first looks up the RecyclerView in child slot 0 and the
 * touch slop. It then tracks the pointer. When a move step exceeds the slop and is mostly
 * horizontal, it asks the RecyclerView's parents not to intercept and disables the frame; a step
 * that is mostly vertical re-enables the frame. Lifting or cancelling the touch re-enables the
 * frame. The event is then passed on to the frame's normal dispatch.
 */
package com.ke.libcore.core.ui.refreshrecycle.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * RecyclerView上下滑动的冲突
 */
public class RecycelViewInterceptPullToRefreshView extends CommonPullToRefreshView {
    private int mDownX;
    private int mDownY;
    private int mShouldDistance;
    private RecyclerView mAdapterView;

    public RecycelViewInterceptPullToRefreshView(Context context) {
        super(context);
    }

    public RecycelViewInterceptPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycelViewInterceptPullToRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Looked up lazily because children added by inflation are not yet present when the
        // constructor runs; once a RecyclerView is found, the lookup is skipped.
        initView();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                operateDown(event);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                operateUp();
                break;
            case MotionEvent.ACTION_MOVE:
                operateMove(event);
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private void operateDown(MotionEvent event) {
        if (null != mAdapterView) {
            mDownX = (int) event.getX();
            mDownY = (int) event.getY();
        }
    }

    private void operateMove(MotionEvent event) {
        if (null != mAdapterView) {
            int moveX = (int) event.getX();
            int moveY = (int) event.getY();
            // Measured from the previous move point, not the original down point, because mDownX
            // and mDownY are overwritten on every step. For example, with a slop of 8, a 5 px step
            // on each axis changes nothing.
            if (Math.abs(moveX - mDownX) > mShouldDistance || Math.abs(moveY - mDownY) > mShouldDistance) {
                // A tie goes to the vertical branch; for example, dx 12 and dy 12 keeps refresh
                // enabled.
                if (Math.abs(moveX - mDownX) > Math.abs(moveY - mDownY)) {
                    mAdapterView.requestDisallowInterceptTouchEvent(true); // 滑动的距离，在X轴上占优势，
                    setEnabled(false);
                } else {
                    mAdapterView.requestDisallowInterceptTouchEvent(false);
                    setEnabled(true);
                }
            }
            mDownX = moveX;
            mDownY = moveY;
        }
    }

    private void operateUp() {
        if (null != mAdapterView) {
            setEnabled(true);
        }
    }

    private void initView() {
        if (null == mAdapterView && getChildCount() > 0 && getChildAt(0) instanceof RecyclerView) {
            mAdapterView = (RecyclerView) getChildAt(0);
            if (getContext() != null) {
                mShouldDistance = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            } else {
                // A fallback slop in pixels, used only when there is no context.
                mShouldDistance = 6;
            }
        }
    }

}
