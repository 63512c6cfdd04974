/*
 * Binds the essay header row that sits above the comments: its cover, name and read count, plus a
 * total-comment badge driven by mTotalComment.
 */
package com.calsavel.bxt.activity.comment.list;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ke.libcore.MyApplication;
import com.ke.libcore.core.ui.interactive.adapter.RecyBaseViewObtion;
import com.ke.libcore.support.net.bean.main.study.EssayItem;
import com.cydetec.imageloader2.loader.LJImageLoader;
import com.calsavel.bxt.R;

public class EssayWrap extends RecyBaseViewObtion<EssayItem, BaseViewHolder> {
    /**
     * Any value above 0 shows the badge with this number. A value of 0 or below hides it.
     */
    public int mTotalComment;
    @Override
    public void bindViewHolder(BaseViewHolder holder, EssayItem data, int position) {
        ImageView imageView = holder.getView(R.id.img);
        // The image loader is given the application context, not the row's context.
        LJImageLoader.with(MyApplication.getApplication())
                .url(data.coverurl)
                .into(imageView);
        TextView title = holder.getView(R.id.name);
        title.setText(data.name);


        TextView summary = holder.getView(R.id.read_count);
        // An empty readcount leaves the view's current text untouched.
        if (!TextUtils.isEmpty(data.readcount)) {
            summary.setText(data.readcount);
        }


        View totalCommentWrap = holder.getView(R.id.total_comment_wrap);
        if (mTotalComment > 0) {
            totalCommentWrap.setVisibility(View.VISIBLE);
            TextView count = holder.getView(R.id.comment_count);
            count.setText(mTotalComment+"");
        } else {
            totalCommentWrap.setVisibility(View.GONE);
        }

    }

    @Override
    public int layout() {
        return R.layout.comment_essay_item;
    }
}
