/*
 * Binds one essay row: it loads the cover image from its URL, shows the title and shows the read
 * count, clearing the count when it is empty. StudyFragment registers it as view type 0 of the
 * essay adapter, and layout gives the row layout it fills.
 */
package com.calsavel.bxt.activity.main.study;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ke.libcore.MyApplication;
import com.ke.libcore.core.ui.interactive.adapter.RecyBaseViewObtion;
import com.ke.libcore.support.net.bean.main.study.EssayItem;
import com.cydetec.imageloader2.loader.LJImageLoader;
import com.calsavel.bxt.R;

public class EssayWrap extends RecyBaseViewObtion<EssayItem, BaseViewHolder> {
    @Override
    public void bindViewHolder(BaseViewHolder holder, EssayItem data, int position) {
        ImageView img = holder.getView(R.id.img);
        LJImageLoader.with(MyApplication.getApplication()).url(data.coverurl).into(img);

        TextView name = holder.getView(R.id.name);
        name.setText(data.name);

        TextView readCount = holder.getView(R.id.read_count);
        // An empty read count clears the text, so a recycled row does not keep an earlier item's.
        if (!TextUtils.isEmpty(data.readcount)) {
            readCount.setText(data.readcount);
        } else {
            readCount.setText("");
        }
    }

    @Override
    public int layout() {
        // This layout must contain the img, name and read_count ids that bindViewHolder looks up.
        return R.layout.main_study_essay;
    }
}
