/*
 * Drives the comment screens end to end against the backend through real taps and network round
 * trips. Each test builds pages from a bare host activity, waits on the main looper for server
 * replies, then checks visible texts, counts and toasts. Helpers fetch catalogue items and post
 * comments through the app's ApiService, so the data seen on screen comes from the server. The
 * 21-comment setups overflow a first page of 20 so the tests can check paging and header handling.
 * The signed-out test relies on the logout done before each test.
 */
package com.calsavel.bxt;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calsavel.bxt.activity.comment.list.CommentListActivity;
import com.calsavel.bxt.activity.essay.EssayDetailActivity;
import com.calsavel.bxt.activity.login.LoginActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ke.libcore.core.ui.refreshrecycle.refresh.PullRefreshRecycleView;
import com.ke.libcore.support.net.bean.base.BaseResultDataInfo;
import com.ke.libcore.support.net.bean.main.product.ProductItem;
import com.ke.libcore.support.net.bean.main.product.ProductList;
import com.ke.libcore.support.net.bean.main.study.EssayItem;
import com.ke.libcore.support.net.bean.main.study.EssayList;
import com.ke.libcore.support.net.factory.RetrofitFactory;
import com.ke.libcore.support.net.service.ApiService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CommentTest extends AppTestBase {

    @Test
    public void essayCommentsAddPraiseAndReply() throws IOException {
        // The test signs in first so that posting, praising and replying are accepted.
        String me = signIn("cm").name;
        EssayItem essay = essay(2);
        EssayDetailActivity.actionStart(host(), essay.name, essay.scheme, essay);
        // startNext builds the detail page from the intent that actionStart recorded.
        Activity detail = startNext();
        // The right title button on the detail page leads to its comment list.
        detail.findViewById(R.id.right).performClick();
        CommentListActivity list = startNext();
        assertTrue(texts(list.findViewById(R.id.mid)).contains("评论列表"));

        // empty text is refused and the dialog stays; then the comment is posted and the list reloads
        list.findViewById(R.id.right).performClick();
        // The edit dialog is the newest dialog, so getLatestDialog returns it.
        Dialog edit = ShadowDialog.getLatestDialog();
        // Publishing with no text is rejected before any request, so the dialog must stay open.
        edit.findViewById(R.id.publish).performClick();
        assertEquals("请输入评论内容", toast());
        assertTrue(edit.isShowing());
        ((EditText) edit.findViewById(R.id.edit)).setText("好文 " + me);
        edit.findViewById(R.id.publish).performClick();
        RecyclerView rows = recycler(list);
        // Row 0 holds the essay header, so the new comment is expected at row 1 once the reloaded
        // list arrives.
        waitUntil(() -> rows.getChildCount() > 1 && texts(rows.getChildAt(1)).contains("好文 " + me));
        assertFalse(edit.isShowing());
        assertTrue(texts(rows.getChildAt(0)).contains(essay.name));

        // praise the comment
        View praise = rows.getChildAt(1).findViewById(R.id.comment_praise);
        // The praise count only changes after the server answers, hence the wait for "1".
        praise.performClick();
        waitUntil(() -> "1".equals(((TextView) praise).getText().toString()));

        // replies: open the dialog, add a reply, praise and trample it
        rows.getChildAt(1).findViewById(R.id.comment_reply).performClick();
        Dialog replies = ShadowDialog.getLatestDialog();
        assertTrue(replies.isShowing());
        replies.findViewById(R.id.reply_btn).performClick();
        // The reply editor opens above the replies dialog, so it is now the latest dialog.
        Dialog replyEdit = ShadowDialog.getLatestDialog();
        ((EditText) replyEdit.findViewById(R.id.edit)).setText("同意 " + me);
        replyEdit.findViewById(R.id.publish).performClick();
        TextView count = replies.findViewById(R.id.reply_count);
        // The count line in the replies dialog updates after the reply is saved.
        waitUntil(() -> "全部回复(1)".equals(count.getText().toString()));
        assertFalse(replyEdit.isShowing());
        // The reply list sits inside the dialog's own pull-refresh view.
        RecyclerView replyRows = ((PullRefreshRecycleView) replies.findViewById(R.id.refreshview)).mRecycleView;
        waitUntil(() -> replyRows.getChildCount() == 1 && texts(replyRows.getChildAt(0)).contains("同意 " + me));
        TextView replyPraise = replyRows.getChildAt(0).findViewById(R.id.praise);
        TextView replyTrample = replyRows.getChildAt(0).findViewById(R.id.trample);
        replyPraise.performClick();
        waitUntil(() -> "1".equals(replyPraise.getText().toString()));
        replyTrample.performClick();
        // Praise and trample are counted separately, so each shows "1" after one tap.
        waitUntil(() -> "1".equals(replyTrample.getText().toString()));
        // the comment list was reloaded too: its row counts the reply
        waitUntil(() -> "1".equals(((TextView) rows.getChildAt(1).findViewById(R.id.comment_reply)).getText().toString()));
        replies.findViewById(R.id.close).performClick();
        assertFalse(replies.isShowing());
    }

    @Test
    public void productCommentsLoadTheNextPageAfterTheHeaderRow() throws IOException {
        signIn("cp");
        ProductItem product = product(6);
        // With 21 comments, the first page of 20 leaves exactly one for the next page.
        for (int i = 0; i < 21; i++) {
            addComment("评论" + i, "", product.Id);
        }
        CommentListActivity.actionStart(host(), null, product, false);
        RecyclerView rows = recycler(startNext());
        // 22 items are 1 product row, 20 comments and 1 footer.
        waitUntil(() -> rows.getAdapter().getItemCount() == 22); // product row + 20 comments + footer
        // Bringing the footer into view triggers the next-page load.
        rows.scrollToPosition(21);
        waitUntil(() -> rows.getAdapter().getItemCount() > 22); // the footer came into view: the next page
        BaseQuickAdapter adapter = (BaseQuickAdapter) rows.getAdapter();
        // After the second page arrives, the product header must still appear exactly once.
        int headers = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            headers += adapter.getItem(i) instanceof ProductItem ? 1 : 0;
        }
        assertEquals(1, headers);
        rows.scrollToPosition(adapter.getItemCount() - 1);
        // 评论0, the first comment added, is expected only after scrolling to the last item, on the
        // loaded second page.
        assertTrue(texts(rows).contains("评论0"));
    }

    @Test
    public void essayAndProductHeadersDoNotCountAsComments() throws IOException {
        signIn("cb");
        EssayItem essay = essay(5);
        ProductItem product = product(3);
        for (int i = 0; i < 21; i++) {
            // Each comment is tied to both the essay and the product, so both headers show above
            // it.
            addComment("双评" + i, essay.Id, product.Id);
        }
        CommentListActivity.actionStart(host(), essay, product, false);
        RecyclerView rows = recycler(startNext());
        // 23 items are 2 header rows, 20 comments and the footer.
        waitUntil(() -> rows.getAdapter().getItemCount() == 23); // 2 header rows + 20 comments + footer
        rows.scrollToPosition(22);
        // Position 22 held the footer; a non-null item there means the 21st comment has been
        // added.
        waitUntil(() -> ((BaseQuickAdapter) rows.getAdapter()).getItem(22) != null); // the 21st comment
        // The test scrolls again because the list grew, which brings the new last row into view
        // before reading texts.
        rows.scrollToPosition(22);
        assertTrue(texts(rows).contains("双评0"));
    }

    @Test
    public void myCommentsListOnlyTheUsersOwn() throws IOException {
        signIn("co");
        // The first user's comment serves as someone else's comment for the second user.
        addComment("别人的评论", "3", "");
        // Calling signIn again creates a different user, because the counter changes the name.
        String me = signIn("co").name;
        addComment("我的评论 " + me, "3", "");
        CommentListActivity.actionStart(host(), null, null, true);
        CommentListActivity mine = startNext();
        assertTrue(texts(mine.findViewById(R.id.mid)).contains("我的评论"));
        // In my-comments mode the right button gets no listener, so no comment can be added there.
        assertFalse(mine.findViewById(R.id.right).hasOnClickListeners());
        RecyclerView rows = recycler(mine);
        waitUntil(() -> rows.getChildCount() > 0);
        assertTrue(texts(rows.getChildAt(0)).contains("我的评论 " + me));
        // texts(rows) covers only visible rows; the other user's comment must be absent from them.
        assertFalse(texts(rows).contains("别人的评论"));
    }

    @Test
    public void signedOutAnswersOpenTheLoginScreen() throws IOException {
        // my comments need a user
        CommentListActivity.actionStart(host(), null, null, true);
        startNext();
        // The app opens the login screen after the server's reply, so the test waits for its
        // intent.
        waitUntil(() -> LoginActivity.class.getName().equals(nextStartedClass()));
        // so does adding a comment: the server's message shows, the login screen opens, the text stays
        CommentListActivity.actionStart(host(), essay(4), null, false);
        CommentListActivity list = startNext();
        list.findViewById(R.id.right).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edit)).setText("未登录");
        edit.findViewById(R.id.publish).performClick();
        waitUntil(() -> LoginActivity.class.getName().equals(nextStartedClass()));
        assertEquals("尚未登录", toast());
        // The dialog stays open and keeps the typed text, so the user can publish again after
        // logging in.
        assertTrue(edit.isShowing());
        assertEquals("未登录", ((EditText) edit.findViewById(R.id.edit)).getText().toString());
    }

    private static RecyclerView recycler(Activity activity) {
        // The RecyclerView is reached through PullRefreshRecycleView's mRecycleView field.
        return ((PullRefreshRecycleView) activity.findViewById(R.id.refreshview)).mRecycleView;
    }

    /** The screen the app starts a page from. */
    private static Activity host() {
        // A bare activity is used only as the context that starts pages; the started intents are
        // recorded and later built by startNext.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Posts a comment as the signed-in user, through the app's own service. */
    private static void addComment(String content, String essayId, String productId) {
        // The value 0 means pending, 1 success and -1 failure; the callback runs on the main
        // looper, so waitUntil's idling is what lets it fire.
        AtomicInteger done = new AtomicInteger();
        RetrofitFactory.createRetrofitService(ApiService.class).addcomment(content, essayId, productId)
                .enqueue((body, error, call) -> done.set(body != null && body.isSuccess() ? 1 : -1));
        waitUntil(() -> done.get() != 0);
        // A failed add stops the test here, before the screen checks depend on it.
        assertEquals(1, done.get());
    }

    /** The catalogue's n-th essay / product, as the lists get them from the server. */
    private static EssayItem essay(int n) throws IOException {
        // A page size of 100 fetches the whole catalogue in one call; n is zero-based, and an
        // index past the list throws.
        BaseResultDataInfo<EssayList> r = new Gson().fromJson(post("app/essay/essaylist", "offset=0&pagesize=100"),
                new TypeToken<BaseResultDataInfo<EssayList>>() {}.getType());
        return r.data.list.get(n);
    }

    private static ProductItem product(int n) throws IOException {
        BaseResultDataInfo<ProductList> r = new Gson().fromJson(post("app/product/productlist", "offset=0&pagesize=100"),
                new TypeToken<BaseResultDataInfo<ProductList>>() {}.getType());
        return r.data.list.get(n);
    }
}
