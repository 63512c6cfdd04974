// Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiTypeDelegate (a list-adapter library not served by
// any registry): own code written from this app's callers, with only the members they use.
package com.chad.library.adapter.base.util;

import android.util.SparseIntArray;

import java.util.List;

/**
 * Maps each item to a row type, and each row type to the layout registered for it.
 */
public abstract class MultiTypeDelegate<T> {

    private SparseIntArray mLayouts = new SparseIntArray();

    protected abstract int getItemType(T t);

    public void registerItemType(int type, int layoutResId) {
        mLayouts.put(type, layoutResId);
    }

    public final int getDefItemViewType(List<T> data, int position) {
        return getItemType(data.get(position));
    }

    public final int getLayoutId(int viewType) {
        return mLayouts.get(viewType);
    }
}
