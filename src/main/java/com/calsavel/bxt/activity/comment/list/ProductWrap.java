/*
 * Binds the product header row that sits above the comments: its cover, name, features joined into
 * one line, reference price, and a total-comment badge driven by mTotalComment.
 */
package com.calsavel.bxt.activity.comment.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ke.libcore.MyApplication;
import com.ke.libcore.core.ui.interactive.adapter.RecyBaseViewObtion;
import com.ke.libcore.core.util.UIUtils;
import com.ke.libcore.support.net.bean.main.product.ProductItem;
import com.cydetec.imageloader2.loader.LJImageLoader;
import com.calsavel.bxt.R;

public class ProductWrap extends RecyBaseViewObtion<ProductItem, BaseViewHolder> {
    /**
     * Any value above 0 shows the badge with this number. A value of 0 or below hides it.
     */
    public int mTotalComment;


    @Override
    public void bindViewHolder(BaseViewHolder holder, ProductItem data, int position) {
        ImageView imageView = holder.getView(R.id.img);
        LJImageLoader.with(MyApplication.getApplication())
                .url(data.coverurl)
                .into(imageView);
        TextView name = holder.getView(R.id.name);
        name.setText(data.name);


        TextView desc = holder.getView(R.id.desc);
        // Features are joined with ';' and no trailing separator, so ["a","b","c"] becomes
        // "a;b;c". A null or empty list gives an empty description.
        StringBuffer buffer = new StringBuffer();
        if (data.feature != null) {
            for (int i = 0; i < data.feature.size(); i++) {
                buffer.append(data.feature.get(i));
                if (i != data.feature.size() - 1) {
                    buffer.append(";");
                }
            }
        }
        desc.setText(buffer.toString());

        TextView price = holder.getView(R.id.price);
        // The price text is the ref_price string, then ¥, then the raw price value. A price of 99
        // therefore ends in "¥99".
        price.setText(UIUtils.getString(R.string.ref_price)+"¥"+data.price);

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
        return R.layout.comment_product_item;
    }
}
