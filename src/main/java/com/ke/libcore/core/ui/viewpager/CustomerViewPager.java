/*
 * A ViewPager whose touch handling is switched by one flag set through setScrollable and read by
 * both touch overrides; the flag starts false.
 */
package com.ke.libcore.core.ui.viewpager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomerViewPager extends ViewPager {

    private boolean mScrollable = false;

    public CustomerViewPager(@NonNull Context context) {
        super(context);
    }

    public CustomerViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        mScrollable = scrollable;
    }

    /**
     * Neither override calls ViewPager's own handling: true claims the gesture for this view and
     * keeps it from children, while false leaves it to the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mScrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScrollable;
    }

}
