/*
 * Tests the study tab of MainActivity against the backend catalogue: the category bar, the essay
 * list paged 20 rows at a time, read reporting, pull refresh, category switching, failed loads and
 * cached pages, plus the disk cache behind them. The helpers read rows straight from the adapter,
 * move the base URL to a dead port and back, and fetch read counts from the server. Every list
 * test waits for a 20-row first page before acting, so the initial load has finished.
 */
package com.calsavel.bxt;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsavel.bxt.activity.essay.EssayDetailActivity;
import com.calsavel.bxt.activity.main.MainActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ke.libcore.core.config.UrlConfig;
import com.ke.libcore.core.store.redis.client.RedisClient;
import com.ke.libcore.core.store.redis.client.RedisSubject;
import com.ke.libcore.core.ui.refreshrecycle.refresh.PullRefreshRecycleView;
import com.ke.libcore.support.net.bean.base.BaseResultDataInfo;
import com.ke.libcore.support.net.bean.main.study.EssayItem;
import com.ke.libcore.support.net.bean.main.study.EssayList;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The study tab's category bar and paged essay list. */
public class StudyTest extends AppTestBase {
    /**
     * The text shared by the failed-load footer and the error view; stateView and the footer
     * checks match it exactly.
     */
    private static final String FAILED = "加载失败，点击重试";

    @Test
    public void listsEssaysOfFirstCategoryPagesToTotalReportsReadAndRefreshes() throws IOException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullRefreshRecycleView list = main.findViewById(R.id.essay);
        View bar = main.findViewById(R.id.category);
        // The first category's first page holds 20 rows, and the bar shows the two categories.
        waitUntil(() -> rows(list) == 20 && texts(bar).size() == 2);
        assertEquals(Arrays.asList("基础知识", "进阶提升"), texts(bar));
        assertTrue(categoryName(bar, 0).isSelected());
        EssayItem first = item(list, 0);
        assertEquals("认识保险", first.name);
        // The first three texts in the recycler come from row 0 in layout order: the name, the
        // read label and the read count.
        assertEquals(Arrays.asList(first.name, "阅读 ", first.readcount), texts(list.mRecycleView).subList(0, 3));

        // Baseline from the server; tapping row 0 opens EssayDetailActivity and should raise the
        // count to reads + 1.
        int reads = readCount(first.Id);
        list.mRecycleView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(EssayDetailActivity.class.getName(), nextStartedClass());
        waitUntil(() -> readCount(first.Id) == reads + 1);

        // Scrolling to the last adapter position loads the next page: 20 rows become 22. A second
        // scroll with nothing left must show the end-of-list footer.
        scrollToEnd(list);
        waitUntil(() -> rows(list) == 22);
        scrollToEnd(list);
        assertTrue(texts(list.mRecycleView).contains("没有更多了"));

        // A pull ends in the ptr library's onRefreshBegin callback (its release animation needs a
        // moving clock): the list starts again from the first page, with fresh data.
        list.onRefreshBegin(null);
        // Row 0's count must show reads + 1, so the refreshed first page came from the server and
        // not from what was shown before.
        waitUntil(() -> rows(list) == 20 && item(list, 0).readcount.equals(String.valueOf(reads + 1)));
    }

    @Test
    public void switchingCategoryReloadsThatCategory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullRefreshRecycleView list = main.findViewById(R.id.essay);
        View bar = main.findViewById(R.id.category);
        waitUntil(() -> rows(list) == 20 && texts(bar).size() == 2);
        ((View) categoryName(bar, 1).getParent()).performClick();
        waitUntil(() -> rows(list) == 3);
        assertEquals("重疾险怎么挑", item(list, 0).name);
        assertTrue(categoryName(bar, 1).isSelected());
        assertFalse(categoryName(bar, 0).isSelected());
    }

    @Test
    public void failedLoadMoreIsRolledBackAndRetriedFromTheFooter() throws IOException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullRefreshRecycleView list = main.findViewById(R.id.essay);
        waitUntil(() -> rows(list) == 20);
        // The base URL now points at a dead port, so the load-more triggered by the scroll fails
        // and no partial rows may be added.
        serverUnreachable();
        scrollToEnd(list);
        waitUntil(() -> texts(list.mRecycleView).contains(FAILED));
        assertEquals(20, rows(list));

        serverBack();
        // The failed page was given back, so the retry asks for the second page again.
        list.mRecycleView.findViewHolderForAdapterPosition(20).itemView.performClick();
        waitUntil(() -> rows(list) == 22);
        // Row 21, the last of 22, is the second page's second essay, so the retried request asked
        // for offset 20 again.
        assertEquals("社保与商业保险", item(list, 21).name);
    }

    @Test
    public void failedFirstPageShowsErrorViewWhoseTapRetries() throws IOException {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> texts(first.findViewById(R.id.category)).size() == 2); // categories known
        serverUnreachable();
        // A new activity started while the server is unreachable: its first page fails, so the
        // error view shows and the list is INVISIBLE.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PullRefreshRecycleView list = main.findViewById(R.id.essay);
        View error = stateView(list, FAILED);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, list.getVisibility());

        serverBack();
        // A tap on the error view retries against the restored server: 20 rows, the list visible
        // and the error view GONE.
        error.performClick();
        waitUntil(() -> rows(list) == 20 && list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void cachedFirstPageShowsBeforeTheServerAnswers() throws IOException {
        // Reading essay 2 first means a page cached before this test has a lower count than the
        // one read back here.
        post("app/essay/onreadessay", "essayid=2");
        String count = String.valueOf(readCount("2"));
        PullRefreshRecycleView first = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.essay);
        // the server's page: any page cached before the read above has a lower count
        waitUntil(() -> rows(first) == 20 && item(first, 1).readcount.equals(count));
        // A second read puts the server one ahead of the page the first activity saw, so the two
        // sources can be told apart.
        post("app/essay/onreadessay", "essayid=2");

        PullRefreshRecycleView list;
        synchronized (sServer) { // the server answers no API call while its lock is held
            list = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.essay);
            // With the server held, the 20 rows and essay 2's older count can only come from the
            // cache; after release the server page with count + 1 replaces them.
            waitUntil(() -> rows(list) == 20);
            assertEquals("2", item(list, 1).Id);
            assertEquals(count, item(list, 1).readcount);
            assertTrue(texts(list.mRecycleView).contains(item(list, 1).name));
        }
        waitUntil(() -> item(list, 1).readcount.equals(String.valueOf(Integer.parseInt(count) + 1)));
    }

    @Test
    public void diskCacheKeepsEveryQuickPutAndNoRemovedValueComesBack() {
        RedisSubject cache = RedisClient.getInstance().acquireRedisSubject(app(), "quick");
        File dir = new File(app().getCacheDir(), "cache-redis/quick");
        // Twenty quick puts, each of which must reach disk as a file named key + ".0".
        for (int i = 0; i < 20; i++) {
            cache.putStr("k" + i, "v" + i);
        }
        waitUntil(() -> {
            for (int i = 0; i < 20; i++) {
                if (!new File(dir, "k" + i + ".0").exists()) {
                    return false;
                }
            }
            return true;
        });

        cache.putStr("big", new String(new char[4000000]).replace('\0', 'x')); // keeps the disk worker busy
        // While the large write is pending, gone is put and removed. done is queued last, so once
        // done.0 exists the worker has passed the remove, and the memory layer must not return
        // gone.
        cache.putObj("gone", Arrays.asList("a", "b"));
        cache.remove("gone");
        cache.putStr("done", "1");
        waitUntil(() -> new File(dir, "done.0").exists());
        assertNull(cache.getStrByMemory("gone"));
    }

    static int rows(PullRefreshRecycleView list) {
        int n = 0;
        // Counts rows by calling getItem until it returns null, so this relies on getItem giving
        // null past the data; the footer row is not counted.
        while (list.getAdapter().getItem(n) != null) {
            n++;
        }
        return n;
    }

    static void scrollToEnd(PullRefreshRecycleView list) {
        RecyclerView recycler = list.mRecycleView;
        // Scrolls to the last adapter position, which is the footer row when one is shown
        // (position 20 in the failed-load test).
        recycler.scrollToPosition(recycler.getAdapter().getItemCount() - 1);
        waitUntil(() -> true);
    }

    static View categoryName(View bar, int index) {
        // The bar's first child holds one cell per category; each cell's name view carries the
        // selected state that the tests check.
        return ((ViewGroup) ((ViewGroup) bar).getChildAt(0)).getChildAt(index).findViewById(R.id.name);
    }

    /** The state view (empty / error / loading) that the presenter put beside the list. */
    static View stateView(View list, String text) {
        // Looks only among the list's siblings and compares whole texts; throws AssertionError
        // when no sibling matches.
        ViewGroup parent = (ViewGroup) list.getParent();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return child;
            }
        }
        throw new AssertionError("no state view " + text);
    }

    /** Points the app at a port where nothing listens. */
    static void serverUnreachable() throws IOException {
        // Port 0 gives a free loopback port, which is closed when the try block ends, so
        // connections to it are refused while the base URL points there.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            UrlConfig.setBaseUrl("http://127.0.0.1:" + socket.getLocalPort() + "/");
        }
    }

    static void serverBack() {
        // Points the app back at the shared backend's port.
        UrlConfig.setBaseUrl("http://127.0.0.1:" + sServer.getPort() + "/");
    }

    private static EssayItem item(PullRefreshRecycleView list, int position) {
        return (EssayItem) list.getAdapter().getItem(position);
    }

    private static int readCount(String id) throws IOException {
        // One request at offset 0 with page size 30 and no category, so every essay up to the 30th
        // is searched; a missing id throws AssertionError.
        BaseResultDataInfo<EssayList> page = new Gson().fromJson(post("app/essay/essaylist", "offset=0&pagesize=30"),
                new TypeToken<BaseResultDataInfo<EssayList>>() {}.getType());
        for (EssayItem essay : page.data.list) {
            if (essay.Id.equals(id)) {
                return Integer.parseInt(essay.readcount);
            }
        }
        throw new AssertionError("no essay " + id);
    }
}
