/*
 * Binds a QuestionItem into a main_question_item row. The row shows the asker's header with
 * avatar, name, title and time, and a preview of only the first answer, whose praise and trample
 * buttons call the server and raise the local count on success. It also shows either an "all
 * answers" count or an empty placeholder, plus answer entry points. The answer dialogs reload the
 * list through the presenter set by setQuestionPresenter, so it must be set before any answer
 * succeeds. Every bind replaces all click listeners, so a recycled row acts only on its current
 * item.
 */
package com.calsavel.bxt.activity.main.qa;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ke.libcore.core.config.KeyConfig;
import com.ke.libcore.core.ui.interactive.adapter.RecyBaseViewObtion;
import com.ke.libcore.core.util.CollectionUtils;
import com.ke.libcore.core.util.SafeParseUtils;
import com.ke.libcore.core.util.TimeUtil;
import com.ke.libcore.core.util.Util;
import com.ke.libcore.support.net.adapter.request.LinkCall;
import com.ke.libcore.support.net.adapter.response.LinkCallbackAdapter;
import com.ke.libcore.support.net.bean.base.BaseResultDataInfo;
import com.ke.libcore.support.net.bean.main.qa.AnswerItem;
import com.ke.libcore.support.net.bean.main.qa.QuestionItem;
import com.ke.libcore.support.net.factory.RetrofitFactory;
import com.ke.libcore.support.net.service.ApiService;
import com.cydetec.imageloader2.loader.LJImageLoader;
import com.calsavel.bxt.R;
import com.calsavel.bxt.activity.edit.EditHelper;
import com.calsavel.bxt.activity.qa.detail.QuestionDetailActivity;

public class QuestionWrap extends RecyBaseViewObtion<QuestionItem,BaseViewHolder> {

    private EditHelper mEditHelper = new EditHelper();
    /**
     * This presenter is supplied by QAFragment, and the answer dialogs' success callbacks refresh
     * through it.
     */
    private QuestionPresenter mPresenter;

    public void setQuestionPresenter(QuestionPresenter questionPresenter) {
        mPresenter = questionPresenter;
    }
    @Override
    public void bindViewHolder(BaseViewHolder baseViewHolder, final QuestionItem questionItem, int pos) {
        ImageView headIV = baseViewHolder.getView(R.id.question_img);
        // The avatar is drawn with 12 dp corners, converted to pixels for the current screen.
        LJImageLoader.with(context).url(questionItem.headurl).rectRoundCorner(Util.dp2px(context,12)).into(headIV);
        ((TextView)baseViewHolder.getView(R.id.question_title)).setText(questionItem.title);
        ((TextView)baseViewHolder.getView(R.id.question_user)).setText(questionItem.username);
        ((TextView)baseViewHolder.getView(R.id.question_time)).setText(TimeUtil.getDisplayTime(SafeParseUtils.parseLong(questionItem.createtime)));
        View answerView = baseViewHolder.getView(R.id.answer_wrapper);
        // Only the first answer is shown. A null or empty answer list hides the whole preview with
        // GONE, so it takes no space.
        if (null != questionItem.answer && questionItem.answer.size() > 0) {
            answerView.setVisibility(View.VISIBLE);
            final AnswerItem answerItem = questionItem.answer.get(0);
            ImageView answerHead = baseViewHolder.getView(R.id.answer_img);
            LJImageLoader.with(context).url(answerItem.headurl).rectRoundCorner(Util.dp2px(context,12)).into(answerHead);
            ((TextView)baseViewHolder.getView(R.id.answer_user)).setText(answerItem.username);
            ((TextView)baseViewHolder.getView(R.id.answer_time)).setText(TimeUtil.getDisplayTime(SafeParseUtils.parseLong(answerItem.createtime)));
            ((TextView)baseViewHolder.getView(R.id.answer_content)).setText(answerItem.content);
            final TextView praiseCountTV = baseViewHolder.getView(R.id.praise);
            // Concatenating with "" turns the int into a String. Passing the int directly to
            // setText would look it up as a string resource id.
            praiseCountTV.setText("" + answerItem.praisecount);
            praiseCountTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The answer Id is sent as a string. Each tap sends a new request, with no
                    // guard against repeats.
                    RetrofitFactory.createRetrofitService(ApiService.class).praiseAnswer("" +
                            answerItem.Id).enqueue(new LinkCallbackAdapter<BaseResultDataInfo<Void>>() {
                        @Override
                        public void onResponse(BaseResultDataInfo<Void> dataInfo, Throwable e,
                                               LinkCall linkCall) {
                            super.onResponse(dataInfo, e, linkCall);
                            // The count rises only on a successful result. It is written back into
                            // the item, so later binds of this item show the new value without a
                            // reload. Each successful tap adds one.
                            if (null != dataInfo && dataInfo.isSuccess()) {
                                answerItem.praisecount = answerItem.praisecount + 1;
                                praiseCountTV.setText("" + answerItem.praisecount);
                            }
                        }
                    });
                }
            });
            final TextView trampleCountTV = baseViewHolder.getView(R.id.trample);
            trampleCountTV.setText("" + answerItem.tramplecount);
            trampleCountTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This mirrors the praise action against the trample endpoint, with the same
                    // success-only increment stored in the item.
                    RetrofitFactory.createRetrofitService(ApiService.class).trampleAnswer("" + answerItem.Id).enqueue(new LinkCallbackAdapter<BaseResultDataInfo<Void>>() {
                        @Override
                        public void onResponse(BaseResultDataInfo<Void> dataInfo, Throwable e, LinkCall linkCall) {
                            super.onResponse(dataInfo, e, linkCall);
                            if (null != dataInfo && dataInfo.isSuccess()) {
                                answerItem.tramplecount = answerItem.tramplecount + 1;
                                trampleCountTV.setText("" + answerItem.tramplecount);
                            }
                        }
                    });
                }
            });
        } else {
            answerView.setVisibility(View.GONE);
        }
        TextView tvAllAnswer = baseViewHolder.getView(R.id.all_answer_enter);
        final View answerNullView = baseViewHolder.getView(R.id.all_answer_empty);
        // With no answers the count text is hidden with INVISIBLE, so it keeps its space, and the
        // empty placeholder is shown in its place.
        if (CollectionUtils.isEmpty(questionItem.answer)) {
            tvAllAnswer.setVisibility(View.INVISIBLE);
            answerNullView.setVisibility(View.VISIBLE);
        } else {
            // The answer count is inserted as a string into the answer_all format. For example,
            // three answers substitute "3".
            tvAllAnswer.setText(String.format(context.getResources().getString(R.string.answer_all),"" + questionItem.answer.size()));
            tvAllAnswer.setVisibility(View.VISIBLE);
            answerNullView.setVisibility(View.INVISIBLE);
        }
        answerNullView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A successful answer reloads the whole list through the shared presenter rather
                // than updating this row.
                mEditHelper.showAddAnswerDialog(context, questionItem.Id, new EditHelper.EditListener() {
                    @Override
                    public void onSuccess() {
                        mPresenter.refreshData();
                    }
                });
            }
        });
        TextView answerEnter = baseViewHolder.getView(R.id.answer_btn);
        // The answer button opens the same add-answer dialog as the empty placeholder, for the
        // same question Id.
        answerEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEditHelper.showAddAnswerDialog(context, questionItem.Id, new EditHelper.EditListener() {
                    @Override
                    public void onSuccess() {
                        mPresenter.refreshData();
                    }
                });
            }
        });
        // Tapping the row opens the question detail, passing the question Id under KEY_QUESTION_ID.
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // This is an explicit Intent built with the row's context, which is also used to
                // start the detail screen.
                intent.setClass(context, QuestionDetailActivity.class);
                intent.putExtra(KeyConfig.KEY_QUESTION_ID,questionItem.Id);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int layout() {
        return R.layout.main_question_item;
    }
}
