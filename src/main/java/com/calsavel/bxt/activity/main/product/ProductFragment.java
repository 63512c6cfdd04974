/*
 * Builds the product tab. It inflates the tab layout, hides the left title slot and shows the
 * product title. It then sets up a pull-to-refresh list whose item type 0 is drawn by ProductWrap.
 * Finally it passes the list and the category bar to a ProductPresenter and starts the first load.
 */
package com.calsavel.bxt.activity.main.product;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ke.libcore.core.ui.interactive.adapter.RecyCommonAdapterType;
import com.ke.libcore.core.ui.refreshrecycle.refresh.PullRefreshRecycleView;
import com.ke.libcore.support.base.BaseFragment;
import com.calsavel.bxt.R;
import com.calsavel.bxt.activity.main.category.CategoryView;

import java.util.ArrayList;

public class ProductFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the container argument passed in is not
        // used.
        View view = View.inflate(getContext(), R.layout.main_product_fragment,null);
        TextView tbLeft = view.findViewById(R.id.left);
        tbLeft.setVisibility(View.INVISIBLE);
        TextView tbMid = view.findViewById(R.id.mid);
        tbMid.setText(R.string.product);
        PullRefreshRecycleView pullRefreshRecycleView = view.findViewById(R.id.product);
        RecyCommonAdapterType  recyCommonAdapterType = new RecyCommonAdapterType(new ArrayList());
        // The adapter starts with an empty list, and ProductWrap is registered as the binder for
        // view type 0. The rows are filled later by the presenter.
        recyCommonAdapterType.addViewObtains(0,new ProductWrap());
        pullRefreshRecycleView.setEnableLoadMore(true);
        pullRefreshRecycleView.setEnableRefresh(true);
        // The adapter must be set before the presenter is built, because the ProductPresenter
        // constructor reads it through getAdapter() to attach its item click listener.
        pullRefreshRecycleView.setAdapter(recyCommonAdapterType);
        CategoryView categoryView = view.findViewById(R.id.category);
        // The presenter is kept only in this local variable. The listeners it registers on the
        // category view and the adapter tie it to these views.
        ProductPresenter productPresenter = new ProductPresenter(pullRefreshRecycleView,categoryView);
        productPresenter.refreshData();
        return view;
    }
}
