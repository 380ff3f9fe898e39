/*
 * Robolectric tests for ItemSharer on Android. Each test builds a fresh activity, registers it
 * with AndroidConfig as the launch activity, then shares one fixed item and collects every
 * reported ShareResult in a list. SMS shares are checked through the intent that the activity was
 * asked to start for a result, and their results are delivered by calling
 * AndroidConfig.onActivityResult in the same way the system would.
 */
package org.robovm.pods.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robovm.pods.android.AndroidConfig;

@RunWith(RobolectricTestRunner.class)
public class AndroidItemSharerTest
{
    private final ShareItem item = new ShareItem().setMessage("Play with me").setUrl("https://picwords.example/en");
    private final List<ShareResult> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp()
    {
        // setup() takes the activity through create, start and resume, so it is able to start
        // other activities for a result.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidConfig.setLaunchActivity(activity);
    }

    @Test
    public void facebookShareGoesThroughTheShareDialog()
    {
        // No waiting is needed: the ShareDialog stub posts at once and reports Done through the
        // callback manager on the calling thread.
        new ItemSharer().share(item, SocialNetwork.Facebook, results::add);
        assertEquals(List.of(ShareResult.Done), results);
    }

    @Test
    public void smsShareStartsAnIntentAndReportsItsResultOnce()
    {
        new ItemSharer().share(item, SocialNetwork.SMS, results::add);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SENDTO, started.intent.getAction());
        assertEquals("smsto:", started.intent.getDataString());
        // The SMS body is the message and the URL joined by a newline.
        assertEquals("Play with me\nhttps://picwords.example/en", started.intent.getStringExtra("sms_body"));
        assertEquals(AndroidItemSharer.SOCIAL_SHARE_REQUEST_CODE, started.requestCode);

        // A second result under the same request code, here a cancel, must add nothing: only the
        // first result reaches the callback.
        AndroidConfig.onActivityResult(started.requestCode, Activity.RESULT_OK, null);
        AndroidConfig.onActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(List.of(ShareResult.Done), results);
    }

    @Test
    public void smsShareOfAnImageKeepsItsSmsTarget() throws Exception
    {
        // The private imageUrl field is set by reflection to give the item an image path.
        Field imageUrl = ShareItem.class.getDeclaredField("imageUrl");
        imageUrl.setAccessible(true);
        imageUrl.set(item, "/cache/images/level.png");
        new ItemSharer().share(item, SocialNetwork.SMS, results::add);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("smsto:", intent.getDataString());
        // The path is appended to the package name plus ".fileprovider", which relies on the
        // FileProvider stub using the file's absolute path as the Uri path.
        assertEquals("content://" + activity.getPackageName() + ".fileprovider/cache/images/level.png",
                intent.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void otherShareWithNoAppToTakeItIsCancelled()
    {
        // With no installed app able to take the share intent, the sharer reports Cancelled and
        // starts no activity.
        new ItemSharer().share(item, SocialNetwork.Other, results::add);
        assertEquals(List.of(ShareResult.Cancelled), results);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
