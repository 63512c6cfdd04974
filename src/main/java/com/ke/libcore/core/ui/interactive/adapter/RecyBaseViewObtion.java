/*
 * Binder for one item view type. Subclasses give a layout and fill a holder, and the adapter sets
 * context and the data list before each bind.
 */
package com.ke.libcore.core.ui.interactive.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class RecyBaseViewObtion<T extends MultiItemEntity,V extends BaseViewHolder> {

    public Context context;

    public List<T> mData;

    public abstract int layout();

    public abstract void bindViewHolder(V helper, T item, int position);
}
