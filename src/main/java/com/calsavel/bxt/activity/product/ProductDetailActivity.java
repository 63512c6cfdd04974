/*
 * Web page screen for one product that adds a comment action to the title bar. actionStart packs
 * the title, URL and product into the Intent, with the product as a JSON string. onCreate parses
 * that string back into mProductItem, and tapping the right title view opens the comment list for
 * that product.
 */
package com.calsavel.bxt.activity.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ke.libcore.core.config.KeyConfig;
import com.ke.libcore.core.util.JsonUtil;
import com.ke.libcore.support.net.bean.main.product.ProductItem;
import com.ke.libcore.support.web.ComWebActivity;
import com.calsavel.bxt.R;
import com.calsavel.bxt.activity.comment.list.CommentListActivity;

public class ProductDetailActivity extends ComWebActivity {

    /**
     * Rebuilt from the product_item extra in onCreate and handed to the comment list when the
     * title view is tapped.
     */
    private ProductItem mProductItem;

    public static void actionStart(Context context, String title, String url, ProductItem productItem) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("key_title", title);
        intent.putExtra("key_url", url);
        intent.putExtra(KeyConfig.KEY_PRODUCT_ITEM, JsonUtil.toJsonStr(productItem));

        context.startActivity(intent);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mTitleRight) {
                CommentListActivity.actionStart(ProductDetailActivity.this, null, mProductItem, false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the inherited mTitleRight view is only touched once the
        // base screen is built.
        mTitleRight.setText(R.string.comment);
        mTitleRight.setOnClickListener(mOnClickListener);
        mProductItem = JsonUtil.getData(getIntent().getStringExtra(KeyConfig.KEY_PRODUCT_ITEM), ProductItem.class);
    }
}
