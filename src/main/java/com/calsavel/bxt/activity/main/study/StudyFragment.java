/*
 * Builds the study tab: a title bar with the left view hidden and the study title in the middle, a
 * category strip, and a refreshable essay list. The list's adapter is set up with EssayWrap rows
 * before EssayPresenter is created, and the presenter then starts the first load.
 */
package com.calsavel.bxt.activity.main.study;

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
import com.ke.libcore.support.net.bean.main.study.EssayItem;
import com.calsavel.bxt.R;
import com.calsavel.bxt.activity.main.category.CategoryView;

import java.util.ArrayList;

public class StudyFragment extends BaseFragment{
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.main_study_fragment, null);
        TextView mid = view.findViewById(R.id.mid);
        TextView left = view.findViewById(R.id.left);
        left.setVisibility(View.INVISIBLE);
        mid.setText(R.string.study);

        PullRefreshRecycleView pullRefreshRecycleView = view.findViewById(R.id.essay);
        RecyCommonAdapterType adapter = new RecyCommonAdapterType(new ArrayList<EssayItem>());
        // View type 0 maps to EssayWrap, which renders every essay row.
        adapter.addViewObtains(0, new EssayWrap());
        pullRefreshRecycleView.setEnableLoadMore(true);
        pullRefreshRecycleView.setEnableRefresh(true);
        // The adapter must be set before the presenter is built, because the presenter's
        // constructor attaches its click listener to getAdapter().
        pullRefreshRecycleView.setAdapter(adapter);

        CategoryView categoryView = view.findViewById(R.id.category);
        // The presenter is not stored; the listeners it registers on the category view and the
        // adapter keep it reachable while those views live.
        new EssayPresenter(pullRefreshRecycleView, categoryView).refreshData();
        return view;
    }

}
