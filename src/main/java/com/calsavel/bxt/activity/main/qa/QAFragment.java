/*
 * Builds the Q&A tab: a title bar with an add-question button on the right and a pull-to-refresh
 * question list drawn by QuestionWrap. One QuestionPresenter is shared by this fragment and the
 * wrap. As a result, adding a question from the title bar or an answer from a row both reload the
 * same list. Loading is triggered from onResume, and again after a successful add.
 */
package com.calsavel.bxt.activity.main.qa;

import android.graphics.drawable.Drawable;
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
import com.calsavel.bxt.activity.edit.EditHelper;

import java.util.ArrayList;

public class QAFragment extends BaseFragment {
    private TextView mTbRight;
    private QuestionPresenter mPresenter;
    /**
     * One helper instance serves every add-question dialog shown from this tab.
     */
    private EditHelper mEditHelper = new EditHelper();
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.main_qa_fragment,null);
        TextView tbLeft = view.findViewById(R.id.left);
        tbLeft.setVisibility(View.INVISIBLE);
        TextView tbMid = view.findViewById(R.id.mid);
        tbMid.setText(R.string.qa);
        mTbRight = view.findViewById(R.id.right);
        Drawable draw = getContext().getResources().getDrawable(R.drawable.main_qa_add);
        // setCompoundDrawables draws using the drawable's current bounds. Without setting them to
        // its minimum size here, the icon would have zero bounds.
        draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
        mTbRight.setCompoundDrawables(null,null,draw,null);
        mTbRight.setOnClickListener(mOnClickListener);
        PullRefreshRecycleView pullRefreshRecycleView = view.findViewById(R.id.refreshview);
        QuestionWrap questionWrap = new QuestionWrap();
        RecyCommonAdapterType recyCommonAdapterType = new RecyCommonAdapterType(new ArrayList());
        recyCommonAdapterType.addViewObtains(0,questionWrap);
        pullRefreshRecycleView.setEnableLoadMore(true);
        pullRefreshRecycleView.setEnableRefresh(true);
        pullRefreshRecycleView.setAdapter(recyCommonAdapterType);
        // The wrap receives this same presenter right after it is built. Its answer dialogs call
        // refreshData on it, so the link must exist before rows are clicked.
        mPresenter = new QuestionPresenter(pullRefreshRecycleView);
        questionWrap.setQuestionPresenter(mPresenter);
        return view;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only taps on the right title view open the add-question dialog.
            if (view == mTbRight) {
                mEditHelper.showAddQuestionDialog(getActivity(), new EditHelper.EditListener() {
                    @Override
                    public void onSuccess() {
                        // The list reloads only when the dialog reports success.
                        mPresenter.refreshData();
                    }
                });
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView, so mPresenter is already set. Every return to this
        // tab, for example from a question detail screen, reloads the list.
        mPresenter.refreshData();
    }
}
