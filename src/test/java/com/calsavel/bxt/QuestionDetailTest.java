/*
 * Checks the question detail screen against the backend: a question and its first answer are
 * created through the app's ApiService, then QuestionDetailActivity is opened on that id. onServer
 * reads the server's own copy of the question and open returns the screen's root view. The first
 * test covers the read report, follow and unfollow, answering, praise and trample. The second
 * checks that a follow tap after logout changes neither the button nor the server.
 */
package com.calsavel.bxt;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.calsavel.bxt.activity.qa.detail.QuestionDetailActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ke.libcore.core.config.KeyConfig;
import com.ke.libcore.support.login.LoginManager;
import com.ke.libcore.support.net.factory.RetrofitFactory;
import com.ke.libcore.support.net.service.ApiService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;

import static com.calsavel.bxt.QaTest.publish;
import static com.calsavel.bxt.QaTest.row;
import static com.calsavel.bxt.QaTest.text;
import static org.junit.Assert.assertEquals;

/** The question detail. */
public class QuestionDetailTest extends AppTestBase {

    /**
     * Posts questionid to app/qa/questiondetail and returns the reply's data object, so read and
     * follow counts are checked where the server keeps them rather than on screen.
     */
    private static JsonObject onServer(String id) throws IOException {
        return new Gson().fromJson(post("app/qa/questiondetail", "questionid=" + id), JsonObject.class).getAsJsonObject("data");
    }

    private static View open(String id) {
        Intent intent = new Intent(app(), QuestionDetailActivity.class).putExtra(KeyConfig.KEY_QUESTION_ID, id);
        return Robolectric.buildActivity(QuestionDetailActivity.class, intent).setup().get().getWindow().getDecorView();
    }

    @Test
    public void showsQuestionAndAnswersReportsReadFollowsAnswersAndRates() throws IOException {
        signIn("detail");
        // The nanoTime suffix makes the title unique, so row() matches this run's question and not
        // one with the same title made earlier on the same server.
        String title = "详情问题" + System.nanoTime();
        String id = QaTest.newQuestion(title);
        Object[] done = new Object[1];
        RetrofitFactory.createRetrofitService(ApiService.class).addAnswer(id, "第一个回答").enqueue((r, e, c) -> done[0] = r);
        waitUntil(() -> done[0] != null);

        View root = open(id);
        waitUntil(() -> row(root, R.id.question_title, title) != null && row(root, R.id.answer_content, "第一个回答") != null);
        // Opening the detail should report one read; a new question starts at 0, so the server
        // count must reach exactly 1.
        waitUntil(() -> onServer(id).get("readcount").getAsInt() == 1);
        View question = row(root, R.id.question_title, title);
        assertEquals("1", text(question, R.id.answer_count));

        assertEquals("关注问题", text(question, R.id.follow_btn));
        // Each click waits for the label to flip before followcount is read, so the server has
        // handled the call: 0 becomes 1 on follow and 0 again on unfollow.
        question.findViewById(R.id.follow_btn).performClick();
        waitUntil(() -> "取消关注".equals(text(question, R.id.follow_btn)));
        assertEquals(1, onServer(id).get("followcount").getAsInt());
        question.findViewById(R.id.follow_btn).performClick();
        waitUntil(() -> "关注问题".equals(text(question, R.id.follow_btn)));
        assertEquals(0, onServer(id).get("followcount").getAsInt());

        question.findViewById(R.id.answer_btn).performClick();
        Dialog answer = publish("第二个回答");
        // All three must hold together: the publish dialog is closed, the new answer row is shown
        // and the question header's count has gone from 1 to 2.
        waitUntil(() -> !answer.isShowing() && row(root, R.id.answer_content, "第二个回答") != null
                && "2".equals(text(row(root, R.id.question_title, title), R.id.answer_count)));

        View second = row(root, R.id.answer_content, "第二个回答");
        second.findViewById(R.id.praise).performClick();
        waitUntil(() -> "1".equals(text(second, R.id.praise)));
        second.findViewById(R.id.trample).performClick();
        waitUntil(() -> "1".equals(text(second, R.id.trample)));
    }

    @Test
    public void signedOutFollowIsRefusedAndKeepsTheButton() throws Exception {
        signIn("lurker");
        String title = "未登录关注" + System.nanoTime();
        String id = QaTest.newQuestion(title);
        LoginManager.getInstance().postExecLogout();
        View root = open(id);
        waitUntil(() -> row(root, R.id.question_title, title) != null);
        View question = row(root, R.id.question_title, title);
        question.findViewById(R.id.follow_btn).performClick();
        // A refused follow leaves nothing on screen to wait for, so the test waits for network
        // idleness and then checks that the label and the server count are unchanged.
        waitUntil(AppTestBase::networkIdle);
        waitUntil(AppTestBase::networkIdle);
        assertEquals("关注问题", text(question, R.id.follow_btn));
        assertEquals(0, onServer(id).get("followcount").getAsInt());
    }
}
