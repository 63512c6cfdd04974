/*
 * Shows the current user's own questions in a list that pages in more items as the user scrolls
 * but has no pull-to-refresh gesture. The list data comes from a QuestionPresenter flagged as the
 * "mine" page. The presenter drives the refresh view, and the QuestionWrap row binder is given the
 * same presenter. The list reloads whenever the screen resumes and after a new question is added
 * from the title bar.
 */
package com.calsavel.bxt.activity.qa.list;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.ke.libcore.core.ui.interactive.adapter.RecyCommonAdapterType;
import com.ke.libcore.core.ui.refreshrecycle.refresh.PullRefreshRecycleView;
import com.ke.libcore.support.base.BaseActivity;
import com.calsavel.bxt.R;
import com.calsavel.bxt.activity.edit.EditHelper;
import com.calsavel.bxt.activity.main.qa.QuestionPresenter;
import com.calsavel.bxt.activity.main.qa.QuestionWrap;

import java.util.ArrayList;

public class MyQaListActivity extends BaseActivity {
    private TextView mTitleLeft;
    private TextView mTitleMid;
    private TextView mTitleRight;
    private QuestionPresenter mPresenter;

    private EditHelper mEditHelper = new EditHelper();
    /**
     * One listener serves both title buttons and tells them apart by view identity. The left
     * button closes the screen; the right button opens the add-question dialog.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mTitleLeft) {
                finish();
            } else if (v == mTitleRight) {
                mEditHelper.showAddQuestionDialog(MyQaListActivity.this, new EditHelper.EditListener() {
                    @Override
                    public void onSuccess() {
                        //刷新问全我的列表
                        mPresenter.refreshData();
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qa_my_list);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first show and any return from another screen.
        // mPresenter is non-null here because onCreate runs initView before onResume.
        mPresenter.refreshData();
    }

    private void initView() {
        mTitleLeft = findViewById(R.id.left);
        mTitleLeft.setOnClickListener(mOnClickListener);

        mTitleMid = findViewById(R.id.mid);
        mTitleMid.setText(R.string.my_qa);

        mTitleRight = findViewById(R.id.right);
        Drawable drawable = getResources().getDrawable(R.drawable.main_qa_add);
        // setCompoundDrawables uses the drawable's existing bounds, so they are set to its minimum
        // size first; without this the add icon would have no size and not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTitleRight.setCompoundDrawables(null, null, drawable, null);
        mTitleRight.setOnClickListener(mOnClickListener);

        PullRefreshRecycleView refreshView = findViewById(R.id.refreshview);

        QuestionWrap wrap = new QuestionWrap();
        RecyCommonAdapterType adapterType = new RecyCommonAdapterType(new ArrayList());
        // Registers QuestionWrap as the row binder for view type 0, the only type this adapter
        // gets.
        adapterType.addViewObtains(0, wrap);

        refreshView.setEnableLoadMore(true);
        // Only load-more paging is on, so a full reload comes from onResume or a successful add,
        // never from a pull gesture.
        refreshView.setEnableRefresh(false);
        refreshView.setAdapter(adapterType);

        mPresenter = new QuestionPresenter(refreshView);
        mPresenter.setIsMinePage(true);
        wrap.setQuestionPresenter(mPresenter);
    }
}
