/*
 * Shows the comments for an essay and/or a product, or only the current user's comments, in a
 * load-more list. The caller passes the items through actionStart, which stores them as JSON
 * extras, and onCreate parses them back before it builds the title bar and the list. The adapter
 * maps item type 0 to EssayWrap, 1 to ProductWrap and 2 to CommentWrap, and CommentPresenter fills
 * it with items that carry those types. Adding a comment from the title bar, or a reply from a
 * row, reloads the list through the presenter's refreshData.
 */
package com.calsavel.bxt.activity.comment.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.ke.libcore.core.config.KeyConfig;
import com.ke.libcore.core.ui.interactive.adapter.BaseItemDto;
import com.ke.libcore.core.ui.interactive.adapter.RecyCommonAdapterType;
import com.ke.libcore.core.ui.refreshrecycle.refresh.PullRefreshRecycleView;
import com.ke.libcore.core.util.JsonUtil;
import com.ke.libcore.support.base.BaseActivity;
import com.ke.libcore.support.net.bean.main.product.ProductItem;
import com.ke.libcore.support.net.bean.main.study.EssayItem;
import com.calsavel.bxt.R;
import com.calsavel.bxt.activity.edit.EditHelper;

import java.util.ArrayList;

public class CommentListActivity extends BaseActivity {
    private CommentPresenter mPresenter;
    private EssayItem mEssayItem;
    private ProductItem mProductItem;
    private boolean mFilterMy;
    private EditHelper mEditHelper = new EditHelper();

    /**
     * The items travel as JSON strings, not objects, so initIntent must read them back with the
     * same keys and classes.
     */
    public static void actionStart(Context context, EssayItem essayItem, ProductItem productItem, boolean filterMy) {
        Intent intent = new Intent(context, CommentListActivity.class);
        intent.putExtra(KeyConfig.KEY_ESSAY_ITEM, JsonUtil.toJsonStr(essayItem));
        intent.putExtra(KeyConfig.KEY_PRODUCT_ITEM, JsonUtil.toJsonStr(productItem));
        intent.putExtra(KeyConfig.KEY_COMMENT_FILTER_MY, filterMy);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_list_activity);
        // initIntent must run first because initView reads mFilterMy, mEssayItem and mProductItem
        // to set the title and build the request.
        initIntent();
        initView();
    }

    private void initIntent() {
        Intent intent = getIntent();
        mEssayItem = JsonUtil.getData(intent.getStringExtra(KeyConfig.KEY_ESSAY_ITEM), EssayItem.class);
        mProductItem = JsonUtil.getData(intent.getStringExtra(KeyConfig.KEY_PRODUCT_ITEM), ProductItem.class);
        mFilterMy = intent.getBooleanExtra(KeyConfig.KEY_COMMENT_FILTER_MY, false);
    }

    private void initView() {
        findViewById(R.id.left).setOnClickListener(v -> finish());
        TextView mid = findViewById(R.id.mid);
        if (mFilterMy) {
            mid.setText(R.string.my_comment);
        } else {
            mid.setText(R.string.comment_list);
        }

        TextView right = findViewById(R.id.right);
        // The add button exists only in the all-comments mode. In my-comments mode the right view
        // gets no icon and no click handler.
        if (!mFilterMy) {
            Drawable drawable = getResources().getDrawable(R.drawable.main_qa_add);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            right.setCompoundDrawables(null, null, drawable, null);
            right.setOnClickListener(v -> {
                // Each id is an empty string when its item is absent, the same default
                // CommentPresenter uses when it builds the list request.
                String essayId = "";
                String productId = "";
                if (mEssayItem != null) {
                    essayId = mEssayItem.Id;
                }
                if (mProductItem != null) {
                    productId = mProductItem.Id;
                }
                mEditHelper.showAddCommentDialog(CommentListActivity.this, essayId, productId, new EditHelper.EditListener() {
                    @Override
                    public void onSuccess() {
                        mPresenter.refreshData();
                    }
                });
            });
        }
        PullRefreshRecycleView refreshView = findViewById(R.id.refreshview);

        RecyCommonAdapterType commonAdapter = new RecyCommonAdapterType(new ArrayList<>());
        commonAdapter.addViewObtains(0, new EssayWrap());
        commonAdapter.addViewObtains(1, new ProductWrap());
        CommentWrap commentWrap = new CommentWrap();
        commonAdapter.addViewObtains(2, commentWrap);
        // Pull-to-refresh is off and load-more is on, so later pages come only from scrolling.
        // Full reloads happen only through refreshData after an edit succeeds.
        refreshView.setEnableLoadMore(true);
        refreshView.setEnableRefresh(false);
        refreshView.setAdapter(commonAdapter);
        mPresenter = new CommentPresenter(refreshView);
        // The request data is set before the first refreshData, so the first page already uses the
        // right filter and ids.
        mPresenter.setRequestData(mEssayItem, mProductItem, mFilterMy);
        mPresenter.refreshData();
        // CommentWrap uses the presenter only after a reply succeeds. Setting it after the first
        // request is enough because no row can be tapped before onCreate returns.
        commentWrap.setPresenter(mPresenter);
    }
}
