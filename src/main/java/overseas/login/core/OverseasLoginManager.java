package overseas.login.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import c.d.a_2;
import c.d.e_2;
import c.d.g_2;
import c.d.j0.n;
import c.d.j0.p;
import c.d.j_2;
import c.d.q;

import java.util.Arrays;

/**
 * 海外登录 管理类
 */
public class OverseasLoginManager {
    public boolean loginInProgress = false;
    /**
     * Double-checked locking; volatile makes the fully built instance visible to other threads.
     */
    public volatile static OverseasLoginManager instance;

    public e_2 callbackManager;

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
        // Replaces any earlier callback manager, so onActivityResult only feeds the most recently
        // registered one.
        callbackManager = e_2.a_2.ʻ();
        // 注册facebook登录回调
        n.ʼ().ʻ(callbackManager, new g_2<p>() {
                    @Override
                    public void onSuccess(p loginResult) {
                        // Marks the profile fetch as running so that cancelPendingLogin does not
                        // report a cancel in the meantime.
                        loginInProgress = true;
                        fetchProfile(activity, loginResult.ʻ());
                    }

                    @Override
                    public void ʻ() {
                        // Every outcome clears the listener after calling it, so one login call
                        // gets at most one reply.
                        if (listener != null) {
                            listener.onCancel();
                            listener = null;
                        }
                    }

                    @Override
                    public void ʻ(j_2 exception) {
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
            a_2 accessToken = a_2.ٴ();
            boolean isLoggedIn = accessToken != null && !accessToken.ˏ();
            if (isLoggedIn) {
                fetchProfile(activity, accessToken);
            } else {
                // The outcome comes back through onActivityResult and the callbacks set in
                // initCallbacks.
                n.ʼ().ʼ(activity, Arrays.asList("public_profile", "email"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void fetchProfile(final Activity activity, final a_2 accessToken) {
        // The reply is posted to the UI thread, where Flutter channel results are expected.
        q request = q.ʻ(accessToken, (object, response) -> activity.runOnUiThread(() -> {
            try {
                String nickName = "";
                if (!TextUtils.isEmpty(object.getString("name"))) {
                    nickName = object.getString("name");
                }
                // If anything above throws, the listener gets the error instead.
                if (listener != null) {
                    loginInProgress = false;
                    listener.onSuccess2(accessToken.ˋ(), accessToken.ˎ(), nickName);
                    listener = null;
                }
            } catch (Exception e) {
                String message = response.ʻ() != null ? response.ʻ().ʽ() : e.getMessage();
                System.out.println("Facebook Error: " + message);
                e.printStackTrace();
                loginInProgress = false;
                if (listener != null) {
                    listener.onError(new j_2(message));
                    listener = null;
                }
            }
        }));
        Bundle parameters = new Bundle();
        // Only id and name are requested.
        parameters.putString("fields", "id, name");
        request.ʻ(parameters);
        request.ʽ();
    }

    /**
     * 退出facebook账号
     */
    public void logOut() {
        try {
            n.ʼ().ʻ();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 注册事件：在 activity/fragment/拥有activity的view中的onActivityResult 方法中调用
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * A new listener replaces the old one without calling it.
     */
    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    public interface LoginListener {

        void onSuccess2(String token, String userId, String nickName);

        void onCancel();

        void onError(j_2 e);
    }
}
