/*
 * Shows an essay in the shared web page screen and adds a comment action to its title bar.
 * actionStart packs the title, the URL and the essay into the intent, with the essay turned into a
 * JSON string. onCreate parses the essay back so that the comment button can pass it to the
 * comment list.
 */
package com.calsavel.bxt.activity.essay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ke.libcore.core.config.KeyConfig;
import com.ke.libcore.core.util.JsonUtil;
import com.ke.libcore.support.net.bean.main.study.EssayItem;
import com.ke.libcore.support.web.ComWebActivity;
import com.calsavel.bxt.R;
import com.calsavel.bxt.activity.comment.list.CommentListActivity;

public class EssayDetailActivity extends ComWebActivity {
    private EssayItem mEssayItem;

    public static void actionStart(Context context, String title, String url, EssayItem essayItem) {
        Intent intent = new Intent(context, EssayDetailActivity.class);
        intent.putExtra("key_title", title);
        intent.putExtra("key_url", url);
        intent.putExtra(KeyConfig.KEY_ESSAY_ITEM, JsonUtil.toJsonStr(essayItem));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleRight.setText(R.string.comment);
        mTitleRight.setOnClickListener(mOnClickListener);

        // Reads back the same KEY_ESSAY_ITEM key that actionStart fills; the essay travels as JSON
        // text rather than as an object.
        mEssayItem = JsonUtil.getData(getIntent().getStringExtra(KeyConfig.KEY_ESSAY_ITEM), EssayItem.class);

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mTitleRight) {
                CommentListActivity.actionStart(EssayDetailActivity.this, mEssayItem, null, false);
            }
        }
    };
}
