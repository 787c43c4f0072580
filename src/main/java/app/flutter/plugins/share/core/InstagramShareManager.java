/*
 * Starts Instagram shares with plain startActivity, pinned to the Instagram package, and tracks
 * one pending flag in a shared instance. share sets the flag before leaving the app. When the host
 * activity resumes, handleResume clears the flag and reports success to the callback, whatever the
 * user did in Instagram. File shares can target the feed or story action chosen by targetAction,
 * and they carry the file both as data and as EXTRA_STREAM.
 */
package app.flutter.plugins.share.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Shares to Instagram through Android intents. Instagram gives no result, so a share counts as done
 * when the activity resumes after it.
 */
public class InstagramShareManager {
    public static final String INSTAGRAM_PACKAGE = "com.instagram.android";
    public static final String ACTION_ADD_TO_FEED = "com.instagram.share.ADD_TO_FEED";
    public static final String ACTION_ADD_TO_STORY = "com.instagram.share.ADD_TO_STORY";

    private static InstagramShareManager instance;

    private InstagramShareCallback callback;
    private boolean pending;

    public static synchronized InstagramShareManager getInstance() {
        if (instance == null) {
            instance = new InstagramShareManager();
        }
        return instance;
    }

    public void setCallback(InstagramShareCallback callback) {
        this.callback = callback;
    }

    public void shareLink(Activity activity, String link) {
        share(activity, new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link));
    }

    public void shareImage(Activity activity, String path) {
        share(activity, fileIntent(Intent.ACTION_SEND, "image/*", path));
    }

    public void shareVideo(Activity activity, String path) {
        share(activity, fileIntent(Intent.ACTION_SEND, "video/*", path));
    }

    /** shareTo 1 is the feed, 2 the story. */
    public void shareImageTo(Activity activity, String path, int shareTo) {
        share(activity, fileIntent(targetAction(shareTo), "image/*", path));
    }

    public void shareVideoTo(Activity activity, String path, int shareTo) {
        share(activity, fileIntent(targetAction(shareTo), "video/*", path));
    }

    /** The first resume after a share reports it done. */
    public void handleResume() {
        // Resumes with no share outstanding, such as ordinary returns to the app, report nothing.
        if (!pending) {
            return;
        }
        pending = false;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private static String targetAction(int shareTo) {
        // For example, 1 gives ADD_TO_FEED and 2 gives ADD_TO_STORY; any other value, such as 0,
        // falls back to ACTION_SEND.
        return shareTo == 1 ? ACTION_ADD_TO_FEED : shareTo == 2 ? ACTION_ADD_TO_STORY : Intent.ACTION_SEND;
    }

    private static Intent fileIntent(String action, String mimeType, String path) {
        Uri uri = Uri.fromFile(new File(path));
        // setDataAndType sets both at once, because setData alone clears the type and setType
        // alone clears the data.
        return new Intent(action).setDataAndType(uri, mimeType).putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    private void share(Activity activity, Intent intent) {
        pending = true;
        activity.startActivity(intent.setPackage(INSTAGRAM_PACKAGE));
    }

    public interface InstagramShareCallback {
        void onSuccess();
    }
}
