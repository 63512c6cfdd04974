/*
 * Binds the question header row: avatar, title, author with the ask label, time, follow button,
 * follow and read counts, answer count, and an answer button. Following toggles through a request
 * and changes the stored flag and label only when the server reports success. Posting an answer
 * goes through an EditHelper dialog. On success it asks the presenter to reload the whole detail,
 * which rebuilds this row with fresh data.
 */
package com.calsavel.bxt.activity.qa.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ke.libcore.core.ui.interactive.adapter.RecyBaseViewObtion;
import com.ke.libcore.core.util.SafeParseUtils;
import com.ke.libcore.core.util.TimeUtil;
import com.ke.libcore.core.util.Util;
import com.ke.libcore.support.net.adapter.request.LinkCall;
import com.ke.libcore.support.net.adapter.response.LinkCallbackAdapter;
import com.ke.libcore.support.net.bean.base.BaseResultDataInfo;
import com.ke.libcore.support.net.bean.main.qa.QuestionItem;
import com.ke.libcore.support.net.factory.RetrofitFactory;
import com.ke.libcore.support.net.service.ApiService;
import com.cydetec.imageloader2.loader.LJImageLoader;
import com.calsavel.bxt.R;
import com.calsavel.bxt.activity.edit.EditHelper;

public class QuestionWrap extends RecyBaseViewObtion<QuestionItem, BaseViewHolder> {
    /**
     * One helper per wrap, reused for every answer dialog this row opens.
     */
    private EditHelper mEditHelper = new EditHelper();

    /**
     * Set by QuestionDetailActivity; must be set before the answer button is tapped, since
     * onSuccess calls refreshData on it.
     */
    private QuestionDetailPresenter mPresenter;

    public void setPresenter(QuestionDetailPresenter presenter) {
        this.mPresenter = presenter;
    }
    @Override
    public int layout() {
        return R.layout.qa_question_item;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, final QuestionItem data, int position) {
        ImageView iv = holder.getView(R.id.question_img);
        LJImageLoader.with(context).url(data.headurl).rectRoundCorner(Util.dp2px(context, 12)).into(iv);

        TextView tv = holder.getView(R.id.question_title);
        tv.setText(data.title);

        TextView questionUser = holder.getView(R.id.question_user);
        questionUser.setText(data.username + " " + context.getResources().getString(R.string.addquestion));

        TextView questionTime = holder.getView(R.id.question_time);
        questionTime.setText(TimeUtil.getDisplayTime(SafeParseUtils.parseLong(data.createtime)));

        final TextView followBtn = holder.getView(R.id.follow_btn);
        // The label shows the action the next tap will take: unfollow when the question is already
        // followed.
        if(data.isfollow) {
            followBtn.setText(R.string.unfollow_question);
        } else {
            followBtn.setText(R.string.follow_question);
        }
        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends "0" to unfollow when currently followed and "1" to follow otherwise,
                // reading isfollow at tap time so a second tap after a success sends the opposite
                // value.
                final boolean follow = !data.isfollow;
                RetrofitFactory.createRetrofitService(ApiService.class).followquestion(data.Id, follow ? "1" : "0").enqueue(
                        new LinkCallbackAdapter<BaseResultDataInfo<Void>>() {
                            @Override
                            public void onResponse(BaseResultDataInfo<Void> info, Throwable error, LinkCall linkCall) {
                                super.onResponse(info, error, linkCall);
                                if(info!= null && info.isSuccess()) {
                                    // Setting the sent value on the bound item keeps the state
                                    // across rebinds, even when two taps sent the same value;
                                    // followcount is not changed here, so the shown number stays
                                    // the same until the next reload.
                                    data.isfollow = follow;
                                    if(data.isfollow) {
                                        followBtn.setText(R.string.unfollow_question);
                                    } else {
                                        followBtn.setText(R.string.follow_question);
                                    }
                                }
                            }
                        }
                );
            }
        });

        TextView followCountView = holder.getView(R.id.follow_count);
        followCountView.setText(data.followcount + "");

        TextView explorView = holder.getView(R.id.explor_count);
        explorView.setText(data.readcount + "");

        View answerWrap = holder.getView(R.id.total_answer_wrap);
        // The answer count is the size of the answer list in this reply; with a null or empty list
        // the whole count area is hidden. Example: three answers show 3.
        if(data.answer != null && data.answer.size() > 0) {
            answerWrap.setVisibility(View.VISIBLE);
            TextView answerCountTv = holder.getView(R.id.answer_count);
            answerCountTv.setText(data.answer.size() + "");
        } else {
            answerWrap.setVisibility(View.GONE);
        }

        View answerBtn = holder.getView(R.id.answer_btn);
        answerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A successful post reloads the detail so the new answer appears as a row.
                mEditHelper.showAddAnswerDialog(context, data.Id, new EditHelper.EditListener() {
                    @Override
                    public void onSuccess() {
                        mPresenter.refreshData();
                    }
                });
            }
        });
    }
}
