/*
 * A load-more footer for the adapter library, built from one layout whose loading, failed and end
 * views the library switches between by id. When the list has reached its end, it can show text
 * set by the caller instead of the layout's own end text.
 */
package com.ke.libcore.core.ui.refreshrecycle.loadmore;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.ke.libcore.R;

public class MyMoreView extends LoadMoreView {

    private String mEndText;

    @Override
    public int getLayoutId() {
        return R.layout.lib_refresh_view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }

    public void setEndText(String endText) {
        mEndText = endText;
    }

    @Override
    public void convert(BaseViewHolder holder) {
        super.convert(holder);
        // Runs after the base convert so that this text replaces what the layout shows. It applies
        // only in the end state and only when non-empty text was set; null or empty text keeps the
        // layout's default.
        if (getLoadMoreStatus() == STATUS_END && !TextUtils.isEmpty(mEndText)) {
            TextView view = holder.getView(R.id.load_more_load_end_view_text);
            if (view != null) {
                view.setText(mEndText);
            }
        }
    }
}
