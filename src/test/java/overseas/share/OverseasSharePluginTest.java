/*
 * Checks the share channel end to end: facebookShare and instagramShare start the right intents,
 * and each call answers with a map whose shareResult is success, cancel or error. In these calls
 * shareType 1 shares a link, 2 an image, and 4 a link with an optional quote and tag. shareTo
 * picks Instagram's feed or story action. Facebook answers follow the activity result, while
 * Instagram answers follow the next resume.
 */
package overseas.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.flutter.plugins.share.core.FacebookShareManager;
import app.flutter.plugins.share.core.InstagramShareManager;
import host.PluginHost;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static host.PluginHost.args;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OverseasSharePluginTest {
    private static final String SHARE = "com.wecut/overseas_share_helper";
    private static final String PHOTO = "/sdcard/DCIM/photo.jpg";

    private PluginHost host;
    private ShadowActivity screen;

    @Before
    public void attach() {
        host = new PluginHost();
        screen = shadowOf(host.activity);
    }

    @Test
    public void facebookLinkShareRepliesTheAppsAnswer() {
        // The reply comes only after the result is delivered with FacebookShareManager's request
        // code.
        PluginHost.Reply shared = host.call(SHARE, "facebookShare", args("shareContent", "https://a.example/1", "shareType", 1));
        ShadowActivity.IntentForResult started = screen.getNextStartedActivityForResult();
        assertEquals(FacebookShareManager.REQUEST_CODE, started.requestCode);
        assertEquals(FacebookShareManager.FACEBOOK_PACKAGE, started.intent.getPackage());
        assertEquals("https://a.example/1", started.intent.getStringExtra(Intent.EXTRA_TEXT));
        host.engine.onActivityResult(FacebookShareManager.REQUEST_CODE, Activity.RESULT_OK, null);
        assertEquals(args("shareResult", "success"), shared.value);

        PluginHost.Reply cancelled = host.call(SHARE, "facebookShare", args("shareContent", "https://a.example/2", "shareType", 1));
        host.engine.onActivityResult(FacebookShareManager.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertEquals(args("shareResult", "cancel"), cancelled.value);
    }

    @Test
    public void facebookLinkWithQuoteAndTagSharesWhatWasGiven() {
        // The quote, link and tag land on separate lines in that order, and an empty quote is left
        // out.
        assertEquals("Q\nL\n#t", sharedText(args("shareContent", "L", "shareType", 4, "quote", "Q", "tag", "#t")));
        assertEquals("Q\nL", sharedText(args("shareContent", "L", "shareType", 4, "quote", "Q")));
        assertEquals("L\n#t", sharedText(args("shareContent", "L", "shareType", 4, "tag", "#t")));
        assertEquals("L", sharedText(args("shareContent", "L", "shareType", 4, "quote", "")));
    }

    @Test
    public void facebookImageShareStartsOnceAgainOnAnErrorThenRepliesIt() {
        PluginHost.Reply image = host.call(SHARE, "facebookShare", args("shareContent", PHOTO, "shareType", 2));
        // Image shares send the file as a file URI in EXTRA_STREAM.
        assertEquals(Uri.fromFile(new File(PHOTO)), screen.getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_STREAM));

        // RESULT_FIRST_USER is neither OK nor cancelled, so the manager reports an error to its
        // callback.
        host.engine.onActivityResult(FacebookShareManager.REQUEST_CODE, Activity.RESULT_FIRST_USER, null);

        // The first error on an image share starts the same share again instead of answering, so
        // the reply is still empty.
        Intent again = screen.getNextStartedActivityForResult().intent;
        assertEquals("image/*", again.getType());
        assertEquals(Uri.fromFile(new File(PHOTO)), again.getParcelableExtra(Intent.EXTRA_STREAM));
        assertNull(image.kind);

        // A second error is passed on: nothing new starts, and the reply is error.
        host.engine.onActivityResult(FacebookShareManager.REQUEST_CODE, Activity.RESULT_FIRST_USER, null);
        assertNull(screen.getNextStartedActivityForResult());
        assertEquals(args("shareResult", "error"), image.value);

        PluginHost.Reply link = host.call(SHARE, "facebookShare", args("shareContent", "https://a.example/3", "shareType", 1));
        // Link shares are not retried; the first error is answered straight away.
        host.engine.onActivityResult(FacebookShareManager.REQUEST_CODE, Activity.RESULT_FIRST_USER, null);
        assertEquals(args("shareResult", "error"), link.value);
    }

    @Test
    public void facebookShareAfterARotationGetsItsResult() {
        host.rotate();

        // After moving to the recreated activity, the plugin must still receive results through
        // the engine.
        PluginHost.Reply shared = host.call(SHARE, "facebookShare", args("shareContent", "https://a.example/4", "shareType", 1));

        host.engine.onActivityResult(FacebookShareManager.REQUEST_CODE, Activity.RESULT_OK, null);
        assertEquals(args("shareResult", "success"), shared.value);
    }

    @Test
    public void instagramShareIsDoneWhenTheActivityResumes() {
        PluginHost.Reply story = host.call(SHARE, "instagramShare", args("shareContent", PHOTO, "shareType", 2, "shareTo", 2));
        // Instagram is started with plain startActivity, so it shows in the started-activity list,
        // not in the for-result one.
        Intent started = screen.getNextStartedActivity();
        assertEquals(InstagramShareManager.ACTION_ADD_TO_STORY, started.getAction());
        assertEquals(InstagramShareManager.INSTAGRAM_PACKAGE, started.getPackage());
        assertEquals(Uri.fromFile(new File(PHOTO)), started.getData());
        assertNull(story.kind);
        // Returning to the activity is what completes the share.
        host.controller.pause().resume();
        assertEquals(args("shareResult", "success"), story.value);

        host.call(SHARE, "instagramShare", args("shareContent", PHOTO, "shareType", 2, "shareTo", 0));
        // shareTo 0 matches neither target, so the generic send action is used.
        assertEquals(Intent.ACTION_SEND, screen.getNextStartedActivity().getAction());
    }

    @Test
    public void emptyContentSharesNothing() {
        PluginHost.Reply reply = host.call(SHARE, "facebookShare", args("shareContent", "", "shareType", 1));

        assertNull(screen.getNextStartedActivityForResult());
        // Empty content is refused with an error reply before any intent is started.
        assertEquals("error", reply.kind);
    }

    private String sharedText(Object arguments) {
        host.call(SHARE, "facebookShare", arguments);
        String text = screen.getNextStartedActivityForResult().intent.getStringExtra(Intent.EXTRA_TEXT);
        // Each share is finished with RESULT_OK, so no share is left pending before the next call.
        host.engine.onActivityResult(FacebookShareManager.REQUEST_CODE, Activity.RESULT_OK, null);
        return text;
    }
}
