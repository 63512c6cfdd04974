/*
 * Drives the login, registration and password-reset screens under Robolectric against the server
 * held by AppTestBase. It checks button states driven by the fields, local input checks, server
 * refusals and the stored login. Each test builds its activity fresh and types through the small
 * view helpers. It waits with waitUntil wherever a server reply is involved. account() supplies a
 * user that exists on the server but is signed out, so a login screen starts with no stored user.
 * Started activities are read back in click order, and each read consumes one intent.
 */
package com.calsavel.bxt;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calsavel.bxt.activity.login.LoginActivity;
import com.calsavel.bxt.activity.login.RegisteAccountActivity;
import com.calsavel.bxt.activity.login.ResetPasswordActivity;
import com.ke.libcore.support.login.LoginManager;
import com.ke.libcore.support.net.bean.login.UserBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, register and reset password. */
public class LoginTest extends AppTestBase {

    /**
     * Setting the text fires the field's text listeners as typing would, so button and delete-icon
     * states update at once.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        // Asserting performClick's return value fails the test when the view has no click
        // listener.
        assertTrue(a.findViewById(id).performClick());
    }

    /**
     * Formats the resource with the same arguments the app passes, so expectations follow the
     * resources rather than fixed text.
     */
    private static String s(int id, Object... args) {
        return app().getString(id, args);
    }

    /** An existing account that the app is not signed in as. */
    private static UserBean account(String prefix) throws Exception {
        // The logout right after signIn leaves LoginManager with no user while the account's name
        // and mobile stay usable; its password is abc123, as the later successful logins show.
        UserBean user = signIn(prefix);
        LoginManager.getInstance().postExecLogout();
        return user;
    }

    @Test
    public void loginEnablesOnBothFieldsClearsAndLinksOut() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View login = a.findViewById(R.id.login);
        // Login stays disabled until both fields hold text, and each delete icon stays invisible
        // while its field is empty.
        assertFalse(login.isEnabled());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.user_name_del).getVisibility());
        type(a, R.id.user_name, "a");
        assertFalse(login.isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.user_name_del).getVisibility());
        type(a, R.id.password, "b");
        assertTrue(login.isEnabled());
        // Clearing the password alone disables login again, because both fields are required.
        click(a, R.id.password_del);
        assertEquals("", text(a, R.id.password));
        assertFalse(login.isEnabled());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.password_del).getVisibility());
        click(a, R.id.user_name_del);
        assertEquals("", text(a, R.id.user_name));

        // Each link starts one activity; reading the next started intent consumes it, so the
        // second read sees the second click.
        click(a, R.id.registe);
        assertEquals(RegisteAccountActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        click(a, R.id.forget_password);
        assertEquals(ResetPasswordActivity.class.getName(), nextStartedClass());
    }

    @Test
    public void loginShowsServersRefusalThenStoresUserAndCloses() throws Exception {
        UserBean user = account("login");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.user_name, user.name);
        // A wrong password reaches the server, whose refusal text comes back as the toast; the
        // screen stays open and no user is stored.
        type(a, R.id.password, "wrong99");
        click(a, R.id.login);
        waitUntil(() -> "用户名或密码错误".equals(toast()));
        assertFalse(a.isFinishing());
        assertNull(LoginManager.getInstance().getUserInfo());

        type(a, R.id.password, "abc123");
        click(a, R.id.login);
        // With the right password the activity finishes itself after storing the user and a
        // non-empty token.
        waitUntil(a::isFinishing);
        assertEquals(s(R.string.login_success), toast());
        assertEquals(user.name, LoginManager.getInstance().getUserInfo().name);
        assertFalse(LoginManager.getInstance().getToken().isEmpty());
    }

    @Test
    public void codeButtonCountsDownSixtySeconds() {
        RegisteAccountActivity a = Robolectric.buildActivity(RegisteAccountActivity.class).setup().get();
        View getCode = a.findViewById(R.id.get_vcode);
        // The code button stays disabled until a phone number is entered.
        assertFalse(getCode.isEnabled());
        type(a, R.id.phone, "13711110001");
        assertTrue(getCode.isEnabled());
        click(a, R.id.get_vcode);
        // The countdown starts only after the server accepts the request, so the test waits for
        // the first tick of 59 before moving the main looper's clock.
        waitUntil(() -> s(R.string.retry_get_vcode, 59).equals(text(a, R.id.get_vcode)));
        assertEquals(s(R.string.get_vcode_success), toast());
        assertFalse(getCode.isEnabled());
        // Advancing the main looper by one second moves the label from 59 to 58.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(s(R.string.retry_get_vcode, 58), text(a, R.id.get_vcode));
        // Changing the phone mid-countdown does not re-enable the button; 51 seconds in, about 9
        // remain, so the label still matches the seconds pattern.
        type(a, R.id.phone, "13711110002");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertFalse(getCode.isEnabled());
        assertTrue(text(a, R.id.get_vcode).matches("\\d+秒后重新获取"));
        // 66 seconds in all passes the 60-second countdown, which restores the original label and
        // enables the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(s(R.string.get_vcode), text(a, R.id.get_vcode));
        assertTrue(getCode.isEnabled());
    }

    @Test
    public void registerChecksLocallyBeforeTheServerThenCreatesTheAccount() throws Exception {
        RegisteAccountActivity a = Robolectric.buildActivity(RegisteAccountActivity.class).setup().get();
        String phone = "13722220001";
        type(a, R.id.phone, phone);
        click(a, R.id.get_vcode);
        waitUntil(() -> sServer.lastCode(phone) != null);
        // The remainder keeps the name unique across runs in at most five digits, e.g. a nanoTime
        // ending 123456789 gives reg56789.
        String name = "reg" + System.nanoTime() % 100000;
        // The leading digit makes the name invalid; the toast is asserted straight after the click
        // with no wait, which shows these checks run before any request.
        type(a, R.id.user_name, "9" + name);
        type(a, R.id.vcode, sServer.lastCode(phone));
        type(a, R.id.password, "abc123");
        // The confirmation differs by one character, so the name check fails first and the
        // equality check fails after the name is fixed.
        type(a, R.id.password_confirm, "abc124");
        View registe = a.findViewById(R.id.registe);
        assertTrue(registe.isEnabled());
        click(a, R.id.registe);
        assertEquals(s(R.string.hint_username_error), toast());
        type(a, R.id.user_name, name);
        click(a, R.id.registe);
        assertEquals(s(R.string.hint_pw_unequal), toast());
        // Matching but badly formed passwords fail the format check; none of these three refusals
        // finishes the screen.
        type(a, R.id.password, "ab_12");
        type(a, R.id.password_confirm, "ab_12");
        click(a, R.id.registe);
        assertEquals(s(R.string.hint_pw_error), toast());
        assertFalse(a.isFinishing());

        type(a, R.id.password, "abc123");
        type(a, R.id.password_confirm, "abc123");
        click(a, R.id.registe);
        // succeeds with the first code: none of the refused tries reached the server to use it up
        waitUntil(a::isFinishing);
        assertEquals(s(R.string.registe_success), toast());
        // Logging in directly against the server with the new name and password confirms the
        // account now exists.
        assertTrue(post("app/user/login", "name=" + name + "&password=abc123").contains("\"errno\":0"));
    }

    @Test
    public void resetPasswordFromLoginThenLoginWithTheNewOne() throws Exception {
        UserBean user = account("reset");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The reset screen is opened from the login screen, which stays alive so the new password
        // can be tried there afterwards.
        click(login, R.id.forget_password);
        ResetPasswordActivity a = startNext();
        type(a, R.id.user_name, user.name);
        type(a, R.id.phone, user.mobile);
        click(a, R.id.get_vcode);
        waitUntil(() -> s(R.string.retry_get_vcode, 59).equals(text(a, R.id.get_vcode)));
        // The code x is sent to the server and refused, so the screen stays open.
        type(a, R.id.vcode, "x");
        type(a, R.id.password, "newpw789");
        type(a, R.id.password_confirm, "newpw789");
        click(a, R.id.registe);
        waitUntil(() -> "验证码错误".equals(toast()));
        assertFalse(a.isFinishing());

        // The code the server recorded for the account's mobile then succeeds.
        type(a, R.id.vcode, sServer.lastCode(user.mobile));
        click(a, R.id.registe);
        waitUntil(a::isFinishing);
        assertEquals(s(R.string.hint_reset_password_success), toast());

        // Back on the original login screen, the old password is now refused and the new one signs
        // in as the same user id.
        type(login, R.id.user_name, user.name);
        type(login, R.id.password, "abc123");
        click(login, R.id.login);
        waitUntil(() -> "用户名或密码错误".equals(toast()));
        type(login, R.id.password, "newpw789");
        click(login, R.id.login);
        waitUntil(login::isFinishing);
        assertEquals(user.userid, LoginManager.getInstance().getUserInfo().userid);
    }
}
