/*
 * Binds one ReplyItem to a reply row: the avatar, the text, a line with the author and time, and
 * the praise and trample counts. A click on either count sends a request for that reply's id. Only
 * a successful response adds one to the item's count and shows the new value. The count is kept on
 * the ReplyItem itself, so the row and its data stay in step.
 */
package com.calsavel.bxt.activity.comment.reply;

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
import com.ke.libcore.support.net.bean.comment.ReplyItem;
import com.ke.libcore.support.net.factory.RetrofitFactory;
import com.ke.libcore.support.net.service.ApiService;
import com.cydetec.imageloader2.loader.LJImageLoader;
import com.calsavel.bxt.R;

public class ReplyWrap extends RecyBaseViewObtion<ReplyItem, BaseViewHolder> {
    @Override
    public void bindViewHolder(final BaseViewHolder helper, final ReplyItem data, int position) {
        ImageView imageView = helper.getView(R.id.img);
        // The avatar corners are rounded by 12dp, converted to pixels for this context.
        LJImageLoader.with(context).url(data.headurl).rectRoundCorner(Util.dp2px(context, 12)).into(imageView);
        TextView content = helper.getView(R.id.content);
        content.setText(data.content);
        TextView userTime = helper.getView(R.id.user_time);
        // Builds the username, one space, the comment string, two spaces, and then the display
        // form of createtime parsed as a long.
        String userTimeText = new StringBuffer().append(data.username).append(" ").
                append(context.getResources().getString(R.string.comment)
                ).append("  ").append(TimeUtil.getDisplayTime(SafeParseUtils.parseLong(data.createtime)))
                .toString();
        userTime.setText(userTimeText);
        final TextView praise = helper.getView(R.id.praise);
        praise.setText("" + data.praisecount);
        // The listener is set again on every bind and replaces the previous one, so a recycled row
        // acts on the item it now shows.
        praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends its own request for this reply's id.
                RetrofitFactory.createRetrofitService(ApiService.class).praisereply(data.Id).enqueue(new LinkCallbackAdapter<BaseResultDataInfo<Void>>() {
                    @Override
                    public void onResponse(BaseResultDataInfo<Void> response, Throwable throwable, LinkCall call) {
                        super.onResponse(response, throwable, call);
                        if (response == null || !response.isSuccess()) {
                            return;
                        }
                        // Raises the count on the bound ReplyItem as well as in the TextView, so a
                        // later bind of the same item shows the new count. A null or failed
                        // response leaves both unchanged.
                        data.praisecount = data.praisecount + 1;
                        praise.setText("" + data.praisecount);
                    }
                });
            }
        });
        final TextView trample = helper.getView(R.id.trample);
        trample.setText("" + data.tramplecount);
        trample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RetrofitFactory.createRetrofitService(ApiService.class).tramplereply(data.Id).enqueue(new LinkCallbackAdapter<BaseResultDataInfo<Void>>() {
                    @Override
                    public void onResponse(BaseResultDataInfo<Void> response, Throwable throwable, LinkCall call) {
                        super.onResponse(response, throwable, call);
                        if (response == null || !response.isSuccess()) {
                            return;
                        }
                        // Works the same way as praise: the trample count rises by one only after
                        // a successful response.
                        data.tramplecount = data.tramplecount + 1;
                        trample.setText("" + data.tramplecount);
                    }
                });
            }
        });
    }

    @Override
    public int layout() {
        return R.layout.comment_reply_item;
    }
}
