/*
 * Starts Facebook shares as ACTION_SEND intents pinned to the Facebook package, and keeps the
 * pending share's type in one shared instance. Every share goes through share, which records the
 * type before starting the activity for REQUEST_CODE. onActivityResult clears that type and maps
 * the result code to the callback. handleResume covers an activity that comes back with no result.
 * Only one share is tracked, so starting another before the first answers replaces its type. Link
 * shares use the activity stored by init, so init must come first.
 */
package app.flutter.plugins.share.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * Shares to the Facebook app through Android intents. Each share is started for a result with this
 * manager's request code; the result, or the activity resuming without one, goes to the callback.
 */
public class FacebookShareManager {
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    public static final int REQUEST_CODE = 0x5A01;

    private static FacebookShareManager instance;

    private FacebookShareCallback callback;
    /** Used by the shares that are handed no activity. */
    private Activity activity;
    /** The type of the share that waits for its answer; null when none does. */
    private String pendingType;

    /**
     * Created lazily on first use; synchronized so two threads cannot make two instances.
     */
    public static synchronized FacebookShareManager getInstance() {
        if (instance == null) {
            instance = new FacebookShareManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(FacebookShareCallback callback) {
        this.callback = callback;
    }

    public void shareLink(String link) {
        shareLinkWithQuoteAndTag(link, null, null);
    }

    public void shareLinkWithQuote(String link, String quote) {
        shareLinkWithQuoteAndTag(link, quote, null);
    }

    public void shareLinkWithTag(String link, String tag) {
        shareLinkWithQuoteAndTag(link, null, tag);
    }

    /** The quote, the link and the tag, each that is given, go out as one text on its own lines. */
    public void shareLinkWithQuoteAndTag(String link, String quote, String tag) {
        StringBuilder text = new StringBuilder();
        // The order is fixed as quote, link, tag, and a newline goes before every part but the
        // first. Quote "Q", link "L" and tag "#t" give the three lines Q, L, #t; an empty or null
        // quote leaves just the link.
        for (String part : new String[]{quote, link, tag}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        share(activity, "link", new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text.toString()));
    }

    public void shareText(Activity activity, String text) {
        share(activity, "text", new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text));
    }

    public void shareImage(Activity activity, String path) {
        share(activity, "image", fileIntent("image/*", path));
    }

    public void shareVideo(Activity activity, String path) {
        share(activity, "video", fileIntent("video/*", path));
    }

    /** Only the result of this manager's own request code is taken. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // Cleared first: onError may start the share again.
        String type = pendingType;
        pendingType = null;
        if (callback == null) {
            return;
        }
        // Any other code, such as RESULT_FIRST_USER, counts as an error and passes on the type
        // that was pending.
        if (resultCode == Activity.RESULT_OK) {
            callback.onSuccess();
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else {
            callback.onError(type);
        }
    }

    /** A share still waiting when the activity resumes got no result: it counts as cancelled. */
    public void handleResume() {
        // A delivered result has already cleared pendingType, and Android hands onActivityResult
        // to the activity before its onResume, so each share is reported once.
        if (pendingType == null) {
            return;
        }
        pendingType = null;
        if (callback != null) {
            callback.onCancel();
        }
    }

    /**
     * The path goes in EXTRA_STREAM as a file URI, with read permission granted to the receiving
     * app.
     */
    private static Intent fileIntent(String mimeType, String path) {
        return new Intent(Intent.ACTION_SEND).setType(mimeType)
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    private void share(Activity activity, String type, Intent intent) {
        pendingType = type;
        activity.startActivityForResult(intent.setPackage(FACEBOOK_PACKAGE), REQUEST_CODE);
    }

    public interface FacebookShareCallback {
        void onSuccess();

        void onCancel();

        void onError(String type);
    }
}
