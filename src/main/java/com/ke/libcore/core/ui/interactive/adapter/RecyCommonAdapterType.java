/*
 * Multi-type list adapter that hands each item to the binder registered for the item's own type.
 * addViewObtains stores the binder in the container and tells the type delegate which layout to
 * inflate for that type. convert then looks the binder up and gives it the context, the current
 * data list and a position counted without header rows. Every type must be registered before
 * binding starts, because convert uses the container directly.
 */
package com.ke.libcore.core.ui.interactive.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.chad.library.adapter.base.util.MultiTypeDelegate;

import java.util.List;

public class RecyCommonAdapterType<T extends MultiItemEntity,V extends BaseViewHolder> extends BaseQuickAdapter<T,V> {

    protected RWrapContainer mWrapContainer;

    /**
     * The type comes straight from the entity, so a binder must be registered under exactly the
     * getItemType value its items return.
     */
    private MultiTypeDelegate<T> mTypeDelegate = new MultiTypeDelegate<T>() {
        @Override
        protected int getItemType(T entity) {
            return entity.getItemType();
        }
    };

    public RecyCommonAdapterType(@Nullable List<T> data) {
        super(data);
        setMultiTypeDelegate(mTypeDelegate);
    }

    public void addViewObtains(int type, RecyBaseViewObtion<T, V> obtion) {
        if (obtion == null) {
            return;
        }

        if (mWrapContainer == null) {
            mWrapContainer = new RWrapContainer();
        }
        mWrapContainer.registerItemWrap(type, obtion);

        // Shares the adapter's current list reference; convert hands it on again before each bind,
        // in case the adapter got a new list instance since.
        obtion.mData = this.mData;

        MultiTypeDelegate<T> multiTypeDelegate = this.getMultiTypeDelegate();
        if (multiTypeDelegate != null) {
            multiTypeDelegate.registerItemType(type, obtion.layout());
        }
    }

    @Override
    protected void convert(V helper, T item) {

        int type = item.getItemType();

        RecyBaseViewObtion obtion = this.mWrapContainer.getItemWrap(type);

        if (obtion != null) {
            obtion.context = helper.itemView.getContext();
            obtion.mData = this.mData;
            // Subtracting the header count turns the layout position into a data index; with one
            // header, layout position 3 binds data index 2.
            obtion.bindViewHolder(helper, item, helper.getLayoutPosition() - getHeaderLayoutCount());
        }
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        super.setLoadMoreView(loadMoreView);
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener requestLoadMoreListener, RecyclerView recyclerView) {
        super.setOnLoadMoreListener(requestLoadMoreListener, recyclerView);
    }
}
