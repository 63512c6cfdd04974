/*
 * Registry that maps an item view type to its binder, kept in a SparseArray. Registration is
 * first-wins: a null binder is ignored, and so is a type that is already present. Lookups return
 * null for unknown types.
 */
package com.ke.libcore.core.ui.interactive.adapter;

import android.util.SparseArray;

public class RWrapContainer {

    private SparseArray<RecyBaseViewObtion> mItemProviders = new SparseArray<>();

    public void registerItemWrap(int type, RecyBaseViewObtion obtion) {
        if (obtion == null) {
            return;
        }
        if (mItemProviders.get(type) != null) {
            return;
        }
        mItemProviders.put(type, obtion);
    }

    public RecyBaseViewObtion getItemWrap(int type) {
        if (mItemProviders.get(type) != null) {
            return mItemProviders.get(type);
        }
        return null;
    }


    public SparseArray<RecyBaseViewObtion> getItemWraps() {
        return mItemProviders;
    }
}
