/*
 * Tests the Q&A tab and the my and followed question lists: asking and answering through edit
 * dialogs, praise and trample counts, refusals of empty or signed-out text, and what each list
 * shows. Questions made outside the screens go through the app's own Retrofit ApiService as the
 * signed-in user, and the server's list is read back with post. Rows are found by their shown
 * title among the attached rows of a pull-refresh list. Each lookup is therefore retried inside
 * waitUntil until the server's reply has been rendered.
 */
package com.calsavel.bxt;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calsavel.bxt.activity.follow.FollowQaListActivity;
import com.calsavel.bxt.activity.login.LoginActivity;
import com.calsavel.bxt.activity.main.MainActivity;
import com.calsavel.bxt.activity.main.my.MyFragment;
import com.calsavel.bxt.activity.main.qa.QAFragment;
import com.calsavel.bxt.activity.qa.detail.QuestionDetailActivity;
import com.calsavel.bxt.activity.qa.list.MyQaListActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ke.libcore.core.ui.refreshrecycle.refresh.PullRefreshRecycleView;
import com.ke.libcore.support.login.LoginManager;
import com.ke.libcore.support.net.factory.RetrofitFactory;
import com.ke.libcore.support.net.service.ApiService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Q&A tab and the my / followed question lists. */
public class QaTest extends AppTestBase {

    /** Adds a question as the signed-in user through the app's API; returns its id. */
    static String newQuestion(String title) throws IOException {
        // The one-element array gives the callback somewhere to store its first argument; the wait
        // ends once that is non-null.
        Object[] done = new Object[1];
        RetrofitFactory.createRetrofitService(ApiService.class).addQuestion(title, "0").enqueue((r, e, c) -> done[0] = r);
        waitUntil(() -> done[0] != null);
        // Reads only the first entry of the server's question list and checks that its title
        // matches, confirming it is the question just added before its Id is returned.
        JsonObject q = new Gson().fromJson(post("app/qa/questionlist", "offset=0&pagesize=1"), JsonObject.class)
                .getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(title, q.get("title").getAsString());
        return q.get("Id").getAsString();
    }

    /** Types the text into the latest edit dialog and publishes it. */
    static Dialog publish(String text) {
        // Takes the most recently shown dialog, so it must be called right after the action that
        // opens the edit dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText(text);
        dialog.findViewById(R.id.publish).performClick();
        return dialog;
    }

    /** The list row whose view {@code id} shows {@code text}, or null. */
    static View row(View root, int id, String text) {
        // Scans only the RecyclerView's attached child views, so a row that is not attached also
        // gives null.
        RecyclerView list = ((PullRefreshRecycleView) root.findViewById(R.id.refreshview)).mRecycleView;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null && text.equals(t.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View tab(MainActivity main, int tabId, Class<?> fragment) {
        // Selects the tab first, then returns the view of the first fragment of the given class;
        // throws AssertionError when there is none.
        main.findViewById(tabId).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + fragment);
    }

    private static View qaTab() {
        return tab(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.qa, QAFragment.class);
    }

    @Test
    public void addQuestionAnswerItPraiseTrampleAndOpenDetail() throws IOException {
        signIn("qa");
        View tab = qaTab();
        // nanoTime keeps the title unique, so questions from earlier runs cannot match.
        String title = "怎么学习" + System.nanoTime();
        tab.findViewById(R.id.right).performClick();
        Dialog ask = publish(title);
        waitUntil(() -> !ask.isShowing() && row(tab, R.id.question_title, title) != null);
        // A new question has no answer, so its answer area is hidden.
        assertEquals(View.GONE, row(tab, R.id.question_title, title).findViewById(R.id.answer_wrapper).getVisibility());

        row(tab, R.id.question_title, title).findViewById(R.id.answer_btn).performClick();
        Dialog answer = publish("多读书");
        // The row is looked up again after each change, because the list re-renders when the reply
        // arrives.
        waitUntil(() -> !answer.isShowing() && "多读书".equals(text(row(tab, R.id.question_title, title), R.id.answer_content)));
        View row = row(tab, R.id.question_title, title);
        assertEquals(View.VISIBLE, row.findViewById(R.id.answer_wrapper).getVisibility());
        // The all-answers entry counts the one answer.
        assertEquals("查看全部1个回答", text(row, R.id.all_answer_enter));

        row.findViewById(R.id.praise).performClick();
        waitUntil(() -> "1".equals(text(row, R.id.praise)));
        // Trampling after praising raises trample to 1 while praise stays at 1.
        row.findViewById(R.id.trample).performClick();
        waitUntil(() -> "1".equals(text(row, R.id.trample)));
        assertEquals("1", text(row, R.id.praise));

        row.performClick();
        assertEquals(QuestionDetailActivity.class.getName(), nextStartedClass());
        Activity detail = startNext();
        waitUntil(() -> texts(detail.getWindow().getDecorView()).contains(title));
    }

    @Test
    public void signedOutEmptyTextIsRefusedAndPublishingOpensLogin() throws IOException {
        // The question is added by a signed-in user before logout, so the signed-out tab has a row
        // to answer.
        signIn("asker");
        String title = "无人回答" + System.nanoTime();
        newQuestion(title);
        LoginManager.getInstance().postExecLogout();
        View tab = qaTab();

        tab.findViewById(R.id.right).performClick();
        // An empty question is refused by toast at once; non-empty text while signed out opens
        // login and keeps the dialog up.
        Dialog ask = publish("");
        assertEquals("请输入问题", toast());
        publish("未登录的问题");
        waitUntil(() -> LoginActivity.class.getName().equals(nextStartedClass()));
        assertTrue(ask.isShowing());
        // Consumes the login intent, so the later check sees the one started by the answer
        // attempt.
        shadowOf(app()).getNextStartedActivity();
        ask.findViewById(R.id.cancel).performClick();

        waitUntil(() -> row(tab, R.id.question_title, title) != null);
        // The question has no answers, so its empty-answers entry opens the answer dialog, where
        // the same empty and signed-out refusals apply.
        row(tab, R.id.question_title, title).findViewById(R.id.all_answer_empty).performClick();
        Dialog answer = publish("");
        assertEquals("回答不能为空", toast());
        publish("未登录的回答");
        waitUntil(() -> LoginActivity.class.getName().equals(nextStartedClass()));
        assertTrue(answer.isShowing());
    }

    @Test
    public void myAndFollowedListsFromMyTabEachAddAQuestion() throws IOException {
        // Another user asks the question, then the current user follows it through the API, giving
        // the followed list one known entry.
        signIn("other");
        String others = "别人的问题" + System.nanoTime();
        String othersId = newQuestion(others);
        signIn("me");
        Object[] followed = new Object[1];
        RetrofitFactory.createRetrofitService(ApiService.class).followquestion(othersId, "1").enqueue((r, e, c) -> followed[0] = r);
        waitUntil(() -> followed[0] != null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View my = tab(main, R.id.my, MyFragment.class);
        my.findViewById(R.id.qa_wrapper).performClick();
        assertEquals(MyQaListActivity.class.getName(), nextStartedClass());
        // Each list screen is built with startNext and searched through its decor view.
        View mine = startNext().getWindow().getDecorView();
        String own = "我的问题" + System.nanoTime();
        mine.findViewById(R.id.right).performClick();
        Dialog ask = publish(own);
        waitUntil(() -> !ask.isShowing() && row(mine, R.id.question_title, own) != null);
        // The my list holds the new own question but not the other user's.
        assertNull(row(mine, R.id.question_title, others));

        my.findViewById(R.id.follow_wrapper).performClick();
        assertEquals(FollowQaListActivity.class.getName(), nextStartedClass());
        View follow = startNext().getWindow().getDecorView();
        waitUntil(() -> row(follow, R.id.question_title, others) != null);
        // The followed list holds the other user's question but not the own one, and asking from
        // this list still publishes and closes the dialog.
        assertNull(row(follow, R.id.question_title, own));
        follow.findViewById(R.id.right).performClick();
        Dialog ask2 = publish("关注页提的问题");
        waitUntil(() -> !ask2.isShowing());
    }
}
