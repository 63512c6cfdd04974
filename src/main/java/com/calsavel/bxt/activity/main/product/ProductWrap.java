/*
 * Binds one ProductItem into a main_product_item row: the cover image (loaded with the application
 * context), the name, the feature list joined by semicolons, and the price prefixed with the
 * ref_price text and a yen sign.
 */
package com.calsavel.bxt.activity.main.product;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ke.libcore.MyApplication;
import com.ke.libcore.core.ui.interactive.adapter.RecyBaseViewObtion;
import com.ke.libcore.core.util.UIUtils;
import com.ke.libcore.support.net.bean.main.product.ProductItem;
import com.cydetec.imageloader2.loader.LJImageLoader;
import com.calsavel.bxt.R;

public class ProductWrap extends RecyBaseViewObtion<ProductItem,BaseViewHolder> {
    @Override
    public void bindViewHolder(BaseViewHolder baseViewHolder, ProductItem productItem, int pos) {
        ImageView imgIV = baseViewHolder.getView(R.id.img);
        // The image is loaded with the application context rather than the row's context.
        LJImageLoader.with(MyApplication.getApplication()).url(productItem.coverurl).into(imgIV);
        ((TextView)baseViewHolder.getView(R.id.name)).setText(productItem.name);
        TextView tvDesc = baseViewHolder.getView(R.id.desc);
        // The separator is appended after every feature except the last. So ["A","B","C"] becomes
        // "A;B;C", and a null feature list leaves the description empty.
        StringBuffer sb = new StringBuffer();
        if (null != productItem.feature) {
            for (int i = 0; i < productItem.feature.size(); i++) {
                sb.append(productItem.feature.get(i));
                if (i != productItem.feature.size() - 1) {
                    sb.append(";");
                }
            }
        }
        tvDesc.setText(sb.toString());
        ((TextView)baseViewHolder.getView(R.id.price)).setText(UIUtils.getString(R.string.ref_price)+ "¥" +productItem.price);
    }

    @Override
    public int layout() {
        return R.layout.main_product_item;
    }
}
