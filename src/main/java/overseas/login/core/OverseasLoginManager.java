/*
 * Holds process-wide Facebook login state: one CallbackManager, the current Flutter-facing
 * LoginListener, and a flag for a profile fetch in flight. A login either reuses an unexpired
 * cached access token or opens the SDK login. Both paths end in a Graph "me" request whose result
 * is posted to the activity's UI thread and handed to the listener. Each outcome reaches the
 * listener at most once, because every path that calls it then clears it. initCallbacks must run
 * before a login so that activity results have a CallbackManager to reach.
 */
package overseas.login.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

/**
 * 海外登录 管理类
 */
public class OverseasLoginManager {
    /**
     * Set on an SDK login success. Cleared when the profile request reports success to a listener,
     * or when it fails. While it is set, cancelPendingLogin leaves the listener alone.
     */
    public boolean loginInProgress = false;
    /**
     * Uses double-checked locking: volatile ensures that a thread seeing a non-null instance also
     * sees it fully built.
     */
    public volatile static OverseasLoginManager instance;

    public CallbackManager callbackManager;

    public LoginListener listener;

    public static OverseasLoginManager getInstance() {
        if (instance == null) {
            synchronized (OverseasLoginManager.class) {
                if (instance == null) {
                    instance = new OverseasLoginManager();
                }
            }
        }
        return instance;
    }

    public void initCallbacks(final Activity activity) {
        // Each call replaces the CallbackManager, so only results passed in after the latest call
        // reach the callback registered here. The captured activity is the one later used for the
        // profile request.
        callbackManager = CallbackManager.Factory.create();
        // 注册facebook登录回调
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        loginInProgress = true;
                        // Marking progress before the network request stops a resume during the
                        // request from reporting a cancel.
                        fetchProfile(activity, loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        if (listener != null) {
                            listener.onCancel();
                            listener = null;
                        }
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        if (listener != null) {
                            listener.onError(exception);
                            listener = null;
                        }
                    }
                });
    }

    public void cancelPendingLogin() {
        // 登录尚未返回结果时，视为取消
        if (listener != null && !loginInProgress) {
            listener.onCancel();
            listener = null;
        }
    }

    /**
     * 登录
     */
    public void login(Activity activity) {
        try {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
            if (isLoggedIn) {
                fetchProfile(activity, accessToken);
            } else {
                // Without a valid token the SDK opens its login UI and asks for public_profile and
                // email. The result comes back through onActivityResult.
                LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
            }
        } catch (Exception e) {
            // Errors from either path are printed and swallowed. The listener stays set until a
            // later callback or cancelPendingLogin clears it.
            e.printStackTrace();
        }
    }

    public final void fetchProfile(final Activity activity, final AccessToken accessToken) {
        // The request callback is posted to the activity's UI thread, so the listener is called
        // there.
        GraphRequest request = GraphRequest.newMeRequest(accessToken, (object, response) -> activity.runOnUiThread(() -> {
            try {
                String nickName = "";
                if (!TextUtils.isEmpty(object.getString("name"))) {
                    nickName = object.getString("name");
                }
                // If anything above throws, the listener gets the error instead.
                if (listener != null) {
                    loginInProgress = false;
                    listener.onSuccess(accessToken.getToken(), accessToken.getUserId(), nickName);
                    listener = null;
                }
            } catch (Exception e) {
                // A Graph error in the response is preferred over the exception's own message. For
                // example, a response with no "name" and no Graph error makes getString throw, and
                // the listener gets that exception's message.
                String message = response.getError() != null ? response.getError().getErrorMessage() : e.getMessage();
                System.out.println("Facebook Error: " + message);
                e.printStackTrace();
                loginInProgress = false;
                if (listener != null) {
                    listener.onError(new FacebookException(message));
                    listener = null;
                }
            }
        }));
        Bundle parameters = new Bundle();
        // Only id and name are requested. nickName comes from name, and an empty name leaves
        // nickName as "".
        parameters.putString("fields", "id, name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * 退出facebook账号
     */
    public void logOut() {
        try {
            LoginManager.getInstance().logOut();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 注册事件：在 activity/fragment/拥有activity的view中的onActivityResult 方法中调用
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results that arrive before initCallbacks has run are ignored.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    public interface LoginListener {

        void onSuccess(String token, String userId, String nickName);

        void onCancel();

        void onError(FacebookException e);
    }
}
