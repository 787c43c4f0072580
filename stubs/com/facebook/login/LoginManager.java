// Stand-in for the Facebook SDK: the login manager. It opens the login screen for a result; the host
// hands that screen's answer back as the activity result: RESULT_OK with a token, a user id and a
// name signs the user in, RESULT_CANCELED cancels, anything else fails.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 0xFB01;
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_NAME = "name";
    /** Epoch milliseconds; absent: the token does not expire. */
    public static final String EXTRA_EXPIRES_AT = "expires_at";

    private static final LoginManager instance = new LoginManager();

    /** The one instance. */
    public static LoginManager getInstance() {
        return instance;
    }

    /** Registers the login callback on the callback manager. */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.register(LOGIN_REQUEST_CODE, (resultCode, data) -> onLoginAnswer(resultCode, data, callback));
    }

    /** Opens the login screen for the permissions. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // The real manager starts Facebook's login activity or app; here the intent holds only a
        // custom action and the permissions, and the answer must come back through
        // onActivityResult.
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    /** Logs out: there is no current token afterwards. */
    public void logOut() {
        // Clears only the token here; the real logOut also clears the current profile.
        AccessToken.setCurrentAccessToken(null);
    }

    private void onLoginAnswer(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra(EXTRA_ACCESS_TOKEN) != null) {
            AccessToken token = new AccessToken(data.getStringExtra(EXTRA_ACCESS_TOKEN), data.getStringExtra(EXTRA_USER_ID),
                    data.getStringExtra(EXTRA_NAME), data.getLongExtra(EXTRA_EXPIRES_AT, 0));
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        } else {
            callback.onError(new FacebookException("Login failed: the answer holds no access token"));
        }
    }
}
