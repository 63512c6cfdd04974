/*
 * Opens an essay (row 1 of the study list) and a product (row 2 of the product tab) from
 * MainActivity and checks each detail page. assertPage checks the title bar and the URL the
 * WebView loaded. commentsOf taps the comment button, checks that CommentListActivity is started,
 * decodes the item from its JSON extra and closes the page with back.
 */
package com.calsavel.bxt;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.calsavel.bxt.activity.comment.list.CommentListActivity;
import com.calsavel.bxt.activity.essay.EssayDetailActivity;
import com.calsavel.bxt.activity.main.MainActivity;
import com.calsavel.bxt.activity.product.ProductDetailActivity;
import com.ke.libcore.core.config.KeyConfig;
import com.ke.libcore.core.util.JsonUtil;
import com.ke.libcore.core.ui.refreshrecycle.refresh.PullRefreshRecycleView;
import com.ke.libcore.support.net.bean.main.product.ProductItem;
import com.ke.libcore.support.net.bean.main.study.EssayItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.calsavel.bxt.StudyTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The essay / product page (ComWebActivity) and its comment button. */
public class WebPageTest extends AppTestBase {

    @Test
    public void essayPageShowsTitleLoadsSchemeAndOpensItsComments() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullRefreshRecycleView list = main.findViewById(R.id.essay);
        waitUntil(() -> rows(list) == 20);
        // The item is read from the adapter before the click, so the title, URL and Id are
        // compared with what the list row holds.
        EssayItem essay = (EssayItem) list.getAdapter().getItem(1);
        list.mRecycleView.findViewHolderForAdapterPosition(1).itemView.performClick();
        EssayDetailActivity page = startNext();
        assertPage(page, essay.name, essay.scheme);
        assertEquals(essay.Id, commentsOf(page, KeyConfig.KEY_ESSAY_ITEM, EssayItem.class).Id);
    }

    @Test
    public void productPageShowsTitleLoadsSchemeAndOpensItsComments() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullRefreshRecycleView list = ProductTest.productTab(main).findViewById(R.id.product);
        // The product tab's list holds 4 rows.
        waitUntil(() -> rows(list) == 4);
        ProductItem product = (ProductItem) list.getAdapter().getItem(2);
        list.mRecycleView.findViewHolderForAdapterPosition(2).itemView.performClick();
        ProductDetailActivity page = startNext();
        assertPage(page, product.name, product.scheme);
        assertEquals(product.Id, commentsOf(page, KeyConfig.KEY_PRODUCT_ITEM, ProductItem.class).Id);
    }

    private static void assertPage(Activity page, String title, String url) {
        assertEquals(title, ((TextView) page.findViewById(R.id.mid)).getText().toString());
        assertEquals("评论", ((TextView) page.findViewById(R.id.right)).getText().toString());
        // The shadow WebView keeps the last URL given to loadUrl; the backend builds scheme as
        // base URL plus the page path.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.lib_web_view)).getLastLoadedUrl());
    }

    /** Taps the comment button: the comment list opens for the item in the extra; back closes the page. */
    private static <T> T commentsOf(Activity page, String extra, Class<T> type) {
        page.findViewById(R.id.right).performClick();
        // getNextStartedActivity removes the intent from the queue, so later checks do not see it
        // again.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(CommentListActivity.class.getName(), intent.getComponent().getClassName());
        page.findViewById(R.id.left).performClick();
        assertTrue(page.isFinishing());
        // The extra holds the item as JSON; comparing its Id with the clicked row shows the same
        // item was handed on.
        return JsonUtil.getData(intent.getStringExtra(extra), type);
    }
}
