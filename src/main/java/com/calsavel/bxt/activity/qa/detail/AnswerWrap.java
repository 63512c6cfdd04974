/*
 * Binds one answer row in the question detail list: avatar with 12dp rounded corners, author,
 * text, a relative time followed by the answer label, and like and dislike counts. Tapping either
 * count sends a request for that answer. Only when the server reports success does it add one to
 * the count on the AnswerItem itself and redraw the text, so a later rebind of the same item shows
 * the raised number.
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
import com.ke.libcore.support.net.bean.main.qa.AnswerItem;
import com.ke.libcore.support.net.factory.RetrofitFactory;
import com.ke.libcore.support.net.service.ApiService;
import com.cydetec.imageloader2.loader.LJImageLoader;
import com.calsavel.bxt.R;

public class AnswerWrap extends RecyBaseViewObtion<AnswerItem, BaseViewHolder> {
    @Override
    public int layout() {
        return R.layout.qa_answer_item;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, final AnswerItem data, int position) {
        ImageView iv = holder.getView(R.id.answer_img);
        LJImageLoader.with(context).url(data.headurl).rectRoundCorner(Util.dp2px(context, 12)).into(iv);

        TextView answerUser = holder.getView(R.id.answer_user);
        answerUser.setText(data.username);

        TextView answerContent = holder.getView(R.id.answer_content);
        answerContent.setText(data.content);

        TextView answerTime = holder.getView(R.id.answer_time);
        // createtime arrives as a string and is parsed to a long before TimeUtil turns it into
        // display text.
        String time = TimeUtil.getDisplayTime(SafeParseUtils.parseLong(data.createtime));
        answerTime.setText(time + " " + context.getResources().getString(R.string.answer));

        final TextView praise = holder.getView(R.id.praise);
        // Appending an empty string turns the count into text for setText.
        praise.setText(data.praisecount + "");
        praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends its own request with the answer Id as a string, and every
                // successful reply adds one; the count is raised locally rather than read back
                // from the server.
                RetrofitFactory.createRetrofitService(ApiService.class).praiseAnswer(data.Id + "").enqueue(
                        new LinkCallbackAdapter<BaseResultDataInfo<Void>>() {
                            @Override
                            public void onResponse(BaseResultDataInfo<Void> result, Throwable error, LinkCall linkCall) {
                                // The base adapter's handling runs first; a null result, or one
                                // not marked success, leaves the count and text unchanged.
                                super.onResponse(result, error, linkCall);
                                if (result != null && result.isSuccess()) {
                                    // Changing the bound item keeps the new count when the row is
                                    // rebound after scrolling. Example: praisecount 4 plus one
                                    // success gives 5.
                                    data.praisecount = data.praisecount + 1;
                                    praise.setText(data.praisecount + "");
                                }
                            }
                        }
                );
            }
        });

        final TextView trample = holder.getView(R.id.trample);
        trample.setText(data.tramplecount + "");
        trample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as praise, but against trampleAnswer and tramplecount.
                RetrofitFactory.createRetrofitService(ApiService.class).trampleAnswer(data.Id + "").enqueue(
                        new LinkCallbackAdapter<BaseResultDataInfo<Void>>() {
                            @Override
                            public void onResponse(BaseResultDataInfo<Void> result, Throwable error, LinkCall linkCall) {
                                super.onResponse(result, error, linkCall);
                                if (result != null && result.isSuccess()) {
                                    data.tramplecount = data.tramplecount + 1;
                                    trample.setText(data.tramplecount + "");
                                }
                            }
                        }
                );
            }
        });
    }
}
