/*
 * Checks Facebook login over the login channel. loginFacebook starts the login screen for
 * LOGIN_REQUEST_CODE and answers only when a result comes back through the engine or the activity
 * resumes without one. Each answer is a map whose loginResult is success, cancel or error, and
 * whose loginMessage holds the user map or an error text. The tests cover a good login, a
 * cancelled, empty or expired answer, a login after a rotation and a login that reuses a current
 * token.
 */
package overseas.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import host.PluginHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OverseasLoginPluginTest {
    private static final String LOGIN = "com.wecut/overseas_login_helper";

    private PluginHost host;
    private ShadowActivity screen;

    @Before
    public void attach() {
        // The current token is static; clearing it keeps one test's token from letting another
        // test skip the login screen.
        AccessToken.setCurrentAccessToken(null);
        host = new PluginHost();
        screen = shadowOf(host.activity);
    }

    @Test
    public void loginAnswerGivesTheUserAndLogsOut() {
        PluginHost.Reply reply = host.call(LOGIN, "loginFacebook", null);
        ShadowActivity.IntentForResult opened = screen.getNextStartedActivityForResult();
        assertEquals(LoginManager.LOGIN_REQUEST_CODE, opened.requestCode);
        assertEquals(Arrays.asList("public_profile", "email"), opened.intent.getStringArrayListExtra(LoginManager.EXTRA_PERMISSIONS));
        // There is no answer yet: the plugin waits for the login screen's result.
        assertNull(reply.kind);

        host.engine.onActivityResult(LoginManager.LOGIN_REQUEST_CODE, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "tok-1").putExtra(LoginManager.EXTRA_USER_ID, "42").putExtra(LoginManager.EXTRA_NAME, "Ana"));

        Map<?, ?> result = (Map<?, ?>) reply.value;
        assertEquals("success", result.get("loginResult"));
        Map<?, ?> user = (Map<?, ?>) result.get("loginMessage");
        assertEquals("tok-1", user.get("accessToken"));
        assertEquals("42", user.get("userId"));
        assertEquals("Ana", user.get("nickName"));
        // After a successful login the current token is cleared again, so the user ends up logged
        // out.
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void loginWithoutATokenEndsInCancelOrError() {
        PluginHost.Reply cancelled = host.call(LOGIN, "loginFacebook", null);
        host.engine.onActivityResult(LoginManager.LOGIN_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals("cancel", ((Map<?, ?>) cancelled.value).get("loginResult"));

        PluginHost.Reply failed = host.call(LOGIN, "loginFacebook", null);
        // RESULT_OK without an access token extra is read as a failure, not a success.
        host.engine.onActivityResult(LoginManager.LOGIN_REQUEST_CODE, Activity.RESULT_OK, new Intent());
        assertEquals("error", ((Map<?, ?>) failed.value).get("loginResult"));
        assertEquals("Login failed: the answer holds no access token", ((Map<?, ?>) failed.value).get("loginMessage"));

        PluginHost.Reply walkedAway = host.call(LOGIN, "loginFacebook", null);
        // A resume with no result counts as cancelled.
        host.controller.pause().resume();
        assertEquals("cancel", ((Map<?, ?>) walkedAway.value).get("loginResult"));
    }

    @Test
    public void failedProfileRequestRepliesAnError() {
        PluginHost.Reply failed = host.call(LOGIN, "loginFacebook", null);
        host.engine.onActivityResult(LoginManager.LOGIN_REQUEST_CODE, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "tok-3").putExtra(LoginManager.EXTRA_USER_ID, "9").putExtra(LoginManager.EXTRA_EXPIRES_AT, 1L));
        assertEquals("error", ((Map<?, ?>) failed.value).get("loginResult"));
        assertEquals("The access token has expired", ((Map<?, ?>) failed.value).get("loginMessage"));

        // A failed attempt leaves nothing pending that would hide the next login's cancel.
        PluginHost.Reply walkedAway = host.call(LOGIN, "loginFacebook", null);
        host.controller.pause().resume();
        assertEquals("cancel", ((Map<?, ?>) walkedAway.value).get("loginResult"));
    }

    @Test
    public void loginAfterARotationGetsItsResult() {
        host.rotate();

        // This login starts after the engine was reattached to the new activity, and it still gets
        // the result delivered through the engine.
        PluginHost.Reply reply = host.call(LOGIN, "loginFacebook", null);

        host.engine.onActivityResult(LoginManager.LOGIN_REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals("cancel", ((Map<?, ?>) reply.value).get("loginResult"));
    }

    @Test
    public void currentTokenLogsInWithoutTheLoginScreen() {
        AccessToken.setCurrentAccessToken(new AccessToken("tok-2", "7", "Bo", 0));

        PluginHost.Reply reply = host.call(LOGIN, "loginFacebook", null);

        // With a current token the login screen never opens, and the answer is built from that
        // token at once.
        assertNull(screen.getNextStartedActivityForResult());
        assertEquals("success", ((Map<?, ?>) reply.value).get("loginResult"));
        assertEquals("Bo", ((Map<?, ?>) ((Map<?, ?>) reply.value).get("loginMessage")).get("nickName"));
    }
}
