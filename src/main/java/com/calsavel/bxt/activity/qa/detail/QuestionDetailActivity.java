/*
 * Screen that shows one question and its answers in a pull list. onCreate reads the question id
 * from the Intent and builds the list with two row types. It hands that list to a
 * QuestionDetailPresenter that loads the detail, and also sends a read notice for the question
 * whose reply is not checked.
 */
package com.calsavel.bxt.activity.qa.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.ke.libcore.core.config.KeyConfig;
import com.ke.libcore.core.ui.interactive.adapter.BaseItemDto;
import com.ke.libcore.core.ui.interactive.adapter.RecyCommonAdapterType;
import com.ke.libcore.core.ui.refreshrecycle.refresh.PullRefreshRecycleView;
import com.ke.libcore.support.base.BaseActivity;
import com.ke.libcore.support.net.adapter.response.LinkCallbackAdapter;
import com.ke.libcore.support.net.factory.RetrofitFactory;
import com.ke.libcore.support.net.service.ApiService;
import com.calsavel.bxt.R;

import java.util.ArrayList;

public class QuestionDetailActivity extends BaseActivity {
    private QuestionDetailPresenter mPresenter;

    private String mQuestionId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qa_detail_activity);
        // Must run before initView, which passes mQuestionId to the presenter before the first
        // load.
        initIntent();
        initView();
        RetrofitFactory.createRetrofitService(ApiService.class).onReadQuestion(mQuestionId).enqueue(
                new LinkCallbackAdapter<>()
        );
    }

    private void initIntent() {
        Intent intent = getIntent();
        mQuestionId = intent.getStringExtra(KeyConfig.KEY_QUESTION_ID);
    }

    private void initView() {
        findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.mid)).setText(R.string.question_detail);
        PullRefreshRecycleView recycleView = findViewById(R.id.refreshview);

        RecyCommonAdapterType adapterType = new RecyCommonAdapterType(new ArrayList<BaseItemDto>());
        QuestionWrap questionWrap = new QuestionWrap();
        // Keys 0 and 1 match the item types QuestionDetailPresenter sets on the question and on
        // each answer.
        adapterType.addViewObtains(0, questionWrap);
        adapterType.addViewObtains(1, new AnswerWrap());

        recycleView.setEnableLoadMore(true);
        // Pull to refresh is off and only load more is on, while the presenter fetches the same
        // detail for any page.
        recycleView.setEnableRefresh(false);
        recycleView.setAdapter(adapterType);

        mPresenter = new QuestionDetailPresenter(recycleView);
        mPresenter.setQuestionId(mQuestionId);
        mPresenter.refreshData();

        // The question row needs the presenter to reload after a new answer is posted; it is set
        // here, before any tap can reach it.
        questionWrap.setPresenter(mPresenter);
    }
}
