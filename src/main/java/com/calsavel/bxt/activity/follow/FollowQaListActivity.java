/*
 * Lists the questions the user follows, under a title bar with a back button and a button for
 * asking a new question. initView builds a pull-to-refresh list whose only view type, 0, is drawn
 * by a QuestionWrap. It hands that list to a QuestionPresenter marked as the follow page, and the
 * wrap is given the same presenter. The presenter loads data on every resume and again after
 * EditHelper reports that a question was added.
 */
package com.calsavel.bxt.activity.follow;

import android.content.Context;
import android.content.Intent;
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

public class FollowQaListActivity extends BaseActivity {
    private TextView mTitleLeft;
    private TextView mTitleMid;
    private TextView mTitleRight;

    private QuestionPresenter mPresenter;
    private EditHelper mEditHelper = new EditHelper();

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, FollowQaListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.follow_qa_list);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on the first show as well as on every return, so the list is reloaded each
        // time. Pull-to-refresh is turned off, so this call and the add-question callback are the
        // only full reloads. mPresenter already exists here because onCreate has run initView.
        mPresenter.refreshData();
    }


    private void initView() {

        {
            mTitleLeft = findViewById(R.id.left);
            mTitleLeft.setOnClickListener(mOnClickListener);

            mTitleMid = findViewById(R.id.mid);
            mTitleMid.setText(R.string.my_follow_question);

            mTitleRight = findViewById(R.id.right);


            Drawable drawable = getResources().getDrawable(R.drawable.main_qa_add);
            // setCompoundDrawables draws with the drawable's current bounds, so they are set to
            // its minimum size first; with empty bounds the icon would not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTitleRight.setCompoundDrawables(null, null, drawable, null);
            mTitleRight.setOnClickListener(mOnClickListener);
        }


        PullRefreshRecycleView refreshRecycleView = findViewById(R.id.refreshview);
        QuestionWrap questionWrap = new QuestionWrap();
        RecyCommonAdapterType adapterType = new RecyCommonAdapterType(new ArrayList());
        adapterType.addViewObtains(0, questionWrap);
        refreshRecycleView.setEnableLoadMore(true);
        refreshRecycleView.setEnableRefresh(false);
        refreshRecycleView.setAdapter(adapterType);
        // The wrap can only be given the presenter once the presenter exists. The follow flag is
        // set before any load, and the first load happens in onResume.
        mPresenter = new QuestionPresenter(refreshRecycleView);
        mPresenter.setIsFollowPage(true);
        questionWrap.setQuestionPresenter(mPresenter);
    }


    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == mTitleLeft) {
                finish();
            } else if (view == mTitleRight) {
                mEditHelper.showAddQuestionDialog(FollowQaListActivity.this, new EditHelper.EditListener() {
                    @Override
                    public void onSuccess() {
                        mPresenter.refreshData();
                    }
                });
            }
        }
    };

}
