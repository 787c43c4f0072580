// Stand-in for the Facebook SDK: the login manager. It opens the login screen for a result; the host
// hands that screen's answer back as the activity result: RESULT_OK with a token, a user id and a
// name signs the user in, RESULT_CANCELED cancels, anything else fails.
package c.d.j0;

import android.app.Activity;
import android.content.Intent;

import c.d.a_2;
import c.d.e_2;
import c.d.g_2;
import c.d.j_2;

import java.util.ArrayList;
import java.util.Collection;

public class n {
    public static final int LOGIN_REQUEST_CODE = 0xFB01;
    public static final String ACTION_LOGIN = "c.d.j0.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_NAME = "name";
    /** Epoch milliseconds; absent: the token does not expire. */
    public static final String EXTRA_EXPIRES_AT = "expires_at";

    private static final n instance = new n();

    /** The one instance. */
    public static n ʼ() {
        return instance;
    }

    /** Registers the login callback on the callback manager. */
    public void ʻ(e_2 callbackManager, final g_2<p> callback) {
        callbackManager.register(LOGIN_REQUEST_CODE, (resultCode, data) -> onLoginAnswer(resultCode, data, callback));
    }

    /** Opens the login screen for the permissions. */
    public void ʼ(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    /** Logs out: there is no current token afterwards. */
    public void ʻ() {
        a_2.setCurrent(null);
    }

    private void onLoginAnswer(int resultCode, Intent data, g_2<p> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.ʻ();
        } else if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra(EXTRA_ACCESS_TOKEN) != null) {
            a_2 token = new a_2(data.getStringExtra(EXTRA_ACCESS_TOKEN), data.getStringExtra(EXTRA_USER_ID),
                    data.getStringExtra(EXTRA_NAME), data.getLongExtra(EXTRA_EXPIRES_AT, 0));
            a_2.setCurrent(token);
            callback.onSuccess(new p(token));
        } else {
            callback.ʻ(new j_2("Login failed: the answer holds no access token"));
        }
    }
}
