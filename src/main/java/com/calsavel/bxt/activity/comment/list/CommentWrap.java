/*
 * Binds one comment row: avatar, text, author and time, a praise counter and a reply counter.
 * Praising sends a request and, only on success, raises the count locally without reloading the
 * list. Tapping the reply count opens one shared ReplyListDialog bound to that row's comment. A
 * successful reply reloads the list through the presenter, so setPresenter must be called before
 * any reply tap.
 */
package com.calsavel.bxt.activity.comment.list;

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
import com.ke.libcore.support.net.bean.comment.CommentItem;
import com.ke.libcore.support.net.factory.RetrofitFactory;
import com.ke.libcore.support.net.service.ApiService;
import com.cydetec.imageloader2.loader.LJImageLoader;
import com.calsavel.bxt.R;
import com.calsavel.bxt.activity.comment.reply.ReplyListDialog;
import com.calsavel.bxt.activity.edit.EditHelper;

public class CommentWrap extends RecyBaseViewObtion<CommentItem, BaseViewHolder> {
    private CommentPresenter mPresenter;
    /**
     * Created on the first reply tap and then reused for every row.
     */
    private ReplyListDialog mReplyDialog;

    public void setPresenter(CommentPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void bindViewHolder(BaseViewHolder holder, CommentItem data, int position) {
        ImageView imageView = holder.getView(R.id.comment_img);
        LJImageLoader.with(context)
                .url(data.headurl)
                .rectRoundCorner(Util.dp2px(context, 12))
                .into(imageView);
        TextView content = holder.getView(R.id.comment_content);
        content.setText(data.content);

        TextView userTime = holder.getView(R.id.comment_user_time);
        // Builds "<username> <comment label>  <display time>", parsing createtime as a long before
        // it is formatted.
        String userTimeText = new StringBuffer().append(data.username+" ")
                .append(context.getResources().getString(R.string.comment)+"  ")
                .append(TimeUtil.getDisplayTime(SafeParseUtils.parseLong(data.createtime))).toString();
        userTime.setText(userTimeText);

        TextView praiseCount = holder.getView(R.id.comment_praise);
        praiseCount.setText(data.praisecount+"");
        praiseCount.setOnClickListener(v -> {
            RetrofitFactory.createRetrofitService(ApiService.class).praiseComment(data.Id+"")
                    .enqueue(new LinkCallbackAdapter<BaseResultDataInfo<Void>>(){

                        @Override
                        public void onResponse(BaseResultDataInfo<Void> result, Throwable exp, LinkCall call) {
                            super.onResponse(result, exp, call);
                            if (result != null && result.isSuccess()) {
                                // The count changes only in the row's data and its view. A null or
                                // unsuccessful result leaves both unchanged.
                                data.praisecount += 1;
                                praiseCount.setText(data.praisecount+"");
                            }
                        }
                    });

        });

        TextView commentCount = holder.getView(R.id.comment_reply);
        // The reply count is the size of the embedded reply list, or 0 when that list is null.
        commentCount.setText((data.reply != null ? data.reply.size() : 0)+"");
        commentCount.setOnClickListener(v -> {
            if (mReplyDialog == null) {
                mReplyDialog= new ReplyListDialog(context);
            }
            // The dialog is rebound on every tap because one instance is shared by all rows and
            // must show the tapped comment.
            mReplyDialog.bindData(data, new EditHelper.EditListener() {
                @Override
                public void onSuccess() {
                    mPresenter.refreshData();
                }
            });
            mReplyDialog.show();
        });
    }

    @Override
    public int layout() {
        return R.layout.comment_item;
    }
}
