/*
 * Checks the main screen's product tab. It waits for the two categories and the first category's
 * four products, reads each row's name, features and price, and scrolls to the end-of-list footer.
 * It then switches category and opens a product. The row and scroll helpers come from StudyTest,
 * and productTab finds the tab's view through the fragment manager.
 */
package com.calsavel.bxt;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.calsavel.bxt.activity.main.MainActivity;
import com.calsavel.bxt.activity.main.product.ProductFragment;
import com.calsavel.bxt.activity.product.ProductDetailActivity;
import com.ke.libcore.core.ui.refreshrecycle.refresh.PullRefreshRecycleView;
import com.ke.libcore.support.net.bean.main.product.ProductItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static com.calsavel.bxt.StudyTest.categoryName;
import static com.calsavel.bxt.StudyTest.rows;
import static com.calsavel.bxt.StudyTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product tab's category bar and product list. */
public class ProductTest extends AppTestBase {

    @Test
    public void listsProductsWithFeaturesAndPriceSwitchesCategoryAndOpensProduct() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the bottom bar's product tab (the product fragment has a "product" view too)
        ((ViewGroup) main.findViewById(R.id.study).getParent()).findViewById(R.id.product).performClick();
        View tab = productTab(main);
        PullRefreshRecycleView list = tab.findViewById(R.id.product);
        View bar = tab.findViewById(R.id.category);
        // The category bar and the first page both load from the server, so the test waits for
        // both counts.
        waitUntil(() -> rows(list) == 4 && texts(bar).size() == 2);
        assertEquals(Arrays.asList("家电数码", "日用百货"), texts(bar));
        assertTrue(categoryName(bar, 0).isSelected());
        // A row shows the name, the features joined by semicolons, and the reference price with
        // two decimals.
        assertEquals(Arrays.asList("智能电饭煲", "预约定时;不粘内胆", "参考价：¥299.00"), texts(list.mRecycleView).subList(0, 3));
        assertTrue(texts(list.mRecycleView).contains("吸力强;续航长;轻巧"));
        scrollToEnd(list);
        assertTrue(texts(list.mRecycleView).contains("没有更多了")); // the total (4) is reached

        ((View) categoryName(bar, 1).getParent()).performClick();
        // Clicking the second category's item, the name's parent view, reloads the list, which
        // then holds three products.
        waitUntil(() -> rows(list) == 3);
        // The first adapter item is kept so that its scheme can be matched against the detail
        // intent.
        ProductItem sponge = (ProductItem) list.getAdapter().getItem(0);
        assertEquals("清洁海绵", sponge.name);
        list.mRecycleView.scrollToPosition(0);
        waitUntil(() -> true);
        assertEquals(Arrays.asList("清洁海绵", "摩擦力强;去污力强", "参考价：¥12.30"), texts(list.mRecycleView).subList(0, 3));

        // peekNextStartedActivity reads the same intent again without consuming it, after
        // nextStartedClass has checked its class.
        list.mRecycleView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(ProductDetailActivity.class.getName(), nextStartedClass());
        assertEquals(sponge.scheme, shadowOf(app()).peekNextStartedActivity().getStringExtra("key_url"));
    }

    static View productTab(MainActivity main) {
        // Searches every fragment the support manager holds, not only the shown one; throws
        // AssertionError when no product fragment exists.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ProductFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no product tab");
    }
}
