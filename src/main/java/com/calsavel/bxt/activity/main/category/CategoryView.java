/*
 * Shows a category list as a horizontally scrolling row of tabs and tracks which one is selected.
 * setData picks the first item. setItemSelect clears every item's na_selected flag, marks the
 * chosen one, rebuilds all tab views from those flags and reports the choice to the listener. Tab
 * clicks reach setItemSelect through the CategoryItem stored as each tab's tag. The selection
 * lives both in mSelectItem and in the items' flags, which setItemSelect keeps in step.
 */
package com.calsavel.bxt.activity.main.category;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ke.libcore.core.util.CollectionUtils;
import com.ke.libcore.core.util.Util;
import com.ke.libcore.support.net.bean.main.category.CategoryItem;
import com.ke.libcore.support.net.bean.main.category.CategoryList;
import com.calsavel.bxt.R;

public class CategoryView extends HorizontalScrollView {

    private LinearLayout mContainer;

    private CategoryList mData;

    private CategoryItem mSelectItem;

    private CategoryChangeListener mListener;

    public CategoryView(Context context) {
        super(context);
        init();
    }

    public CategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setCategoryChangeListener(CategoryChangeListener l) {
        mListener = l;
    }

    /**
     * Selects the first item, which fires the listener, so the listener must be set before this
     * call to see the initial choice. A null or empty list returns before touching the views and
     * leaves earlier tabs on screen. Passing a list whose first item is already selected hits the
     * same-item check and redraws nothing.
     */
    public void setData(CategoryList data) {
        mData = data;
        if (mData == null || CollectionUtils.isEmpty(mData.list)) {
            return;
        }
        setItemSelect(mData.list.get(0));
    }

    private void init() {
        setBackgroundResource(R.drawable.main_category_bg);
        mContainer = new LinearLayout(getContext());
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        // Adds 12dp of padding at both ends of the tab row, inside the scroll area.
        int padding = Util.dp2px(getContext(), 12);
        mContainer.setPadding(padding, 0, padding, 0);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mContainer, params);
    }

    private void refreshView() {
        mContainer.removeAllViews();
        if (mData == null || CollectionUtils.isEmpty(mData.list)) {
            return;
        }
        for (int i = 0; i < mData.list.size(); i++) {
            CategoryItem item = mData.list.get(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            mContainer.addView(createItemView(item), params);
        }
    }

    private View createItemView(CategoryItem item) {
        View root = View.inflate(getContext(), R.layout.main_category_item, null);
        TextView name = root.findViewById(R.id.name);
        View indicator = root.findViewById(R.id.indicator);
        name.setText(item.name);
        name.setSelected(item.na_selected);
        indicator.setSelected(item.na_selected);
        root.setTag(item);
        root.setOnClickListener(mOnClickListener);
        return root;
    }

    private void setItemSelect(CategoryItem item) {
        if (mData == null || CollectionUtils.isEmpty(mData.list)) {
            return;
        }
        // Items are compared by reference. With tabs A, B and C and A selected, tapping A again
        // returns here with no redraw and no callback. Tapping C clears A, sets C, rebuilds the
        // tabs and calls back with C.
        if (mSelectItem == item) {
            return;
        }
        for (CategoryItem l : mData.list) {
            l.na_selected = false;
        }
        item.na_selected = true;
        mSelectItem = item;
        refreshView();
        if (mListener != null) {
            mListener.onCategoryChange(mSelectItem);
        }
    }


    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            CategoryItem item = (CategoryItem) v.getTag();
            setItemSelect(item);
        }
    };

    public interface CategoryChangeListener {
        void onCategoryChange(CategoryItem item);
    }
}
