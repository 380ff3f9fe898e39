/*
 * Shares a post on Android through Facebook, Twitter, WhatsApp, SMS or a system chooser, and
 * reports the outcome through a single pending callback field. share moves its work to the UI
 * thread, stores the caller's callback and then either shows the Facebook share dialog or starts
 * an activity for result. Results come back through a lifecycle listener registered in the
 * constructor. That listener offers each result to the Facebook callback manager first and maps
 * other results that carry the share request code to Cancelled or Done. Each path clears the
 * pending callback after invoking it, so a second share started before the first finishes
 * overwrites the first one's callback.
 */
package org.robovm.pods.social;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;

import org.robovm.pods.ActivityLifecycleListener;
import org.robovm.pods.Callback;
import org.robovm.pods.Log;
import org.robovm.pods.Platform;
import org.robovm.pods.android.ActivityConfigurable;
import org.robovm.pods.android.AndroidConfig;

public class AndroidSocialService implements ActivityConfigurable, SocialService {
    /**
     * Request code for every activity that share starts. The lifecycle listener only reports
     * results that carry this code.
     */
    private static final int SOCIAL_SHARE_REQUEST_CODE = 12342351;
    /**
     * Given to the Facebook dialog so that its results carry a code distinct from
     * SOCIAL_SHARE_REQUEST_CODE.
     */
    private static final int CUSTOM_FACEBOOK_REQUEST_CODE = 43215;

    private Activity activity;
    private SocialNetwork network;

    /**
     * Created only for Facebook and null otherwise; the lifecycle listener checks for null before
     * delegating to it.
     */
    CallbackManager facebookCallbackManager;
    private ShareDialog facebookShareDialog;

    /**
     * Callback of the share in progress. It is set just before launching and reset to null once
     * invoked, so a late or repeated result finds nothing to report.
     */
    Callback<ShareResult> shareCallback;


    public AndroidSocialService(SocialNetwork network) {
        this.network = network;
        // The Facebook dialog below is built from the activity set here, so a later setActivity
        // call does not change which activity the dialog uses.
        setActivity(AndroidConfig.getActivity(this));
        AndroidConfig.registerActivityLifecycleListener(new ActivityLifecycleListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                //Check standard Social share request codes
                if((facebookCallbackManager == null
                        || !facebookCallbackManager.onActivityResult(requestCode, resultCode, data))
                        && requestCode == SOCIAL_SHARE_REQUEST_CODE) {
                    // Reached only when the Facebook manager is absent or does not consume the
                    // result, and the code is SOCIAL_SHARE_REQUEST_CODE. Every result code other
                    // than RESULT_CANCELED, such as RESULT_OK, maps to Done.
                    boolean cancelled = (resultCode == Activity.RESULT_CANCELED);
                    if (shareCallback != null) {
                        shareCallback.invoke(
                                (cancelled) ? ShareResult.Cancelled : ShareResult.Done);
                        shareCallback = null;
                    }
                }
            }
        });
        if (network == SocialNetwork.Facebook) {
            facebookCallbackManager = CallbackManager.Factory.create();
            facebookShareDialog = new ShareDialog(activity);

            //Give the share dialog its own request code through reflection
            try {
                // The setter is not public, so it is reached by reflection on FacebookDialogBase.
                // If the lookup or the call fails, the stack trace is printed and the dialog keeps
                // its default request code.
                Method requestSetterMethod =
                        FacebookDialogBase.class.getDeclaredMethod("setRequestCode", Integer.TYPE);
                requestSetterMethod.setAccessible(true);
                requestSetterMethod.invoke(facebookShareDialog, CUSTOM_FACEBOOK_REQUEST_CODE);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Registering with the callback manager lets the lifecycle listener's onActivityResult
            // route the dialog's result into these three methods.
            facebookShareDialog.registerCallback(facebookCallbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    if (shareCallback != null) {
                        shareCallback.invoke(ShareResult.Done);
                        shareCallback = null;
                    }
                }

                @Override
                public void onCancel() {
                    if (shareCallback != null) {
                        shareCallback.invoke(ShareResult.Cancelled);
                        shareCallback = null;
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    // The error is logged here before Failed is reported, while the intent-based
                    // paths report Failed without logging.
                    Log.err("Facebook share failed: " + error);
                    if (shareCallback != null) {
                        shareCallback.invoke(ShareResult.Failed);
                        shareCallback = null;
                    }
                }
            });

        }
    }

    /**
     * Appends the url of the first link, if there is one, to the message.
     * @param shareItem The social item from which the message and link are taken
     */
    private String getMessageWithLink(ShareItem shareItem) {
        // A null or empty link list returns the message unchanged; otherwise the first link's url
        // is appended after a space, so message "Hi" with url "u" gives "Hi u".
        if ((shareItem.getLinks() == null) || (shareItem.getLinks().size() == 0)) {
            return shareItem.getMessage();
        } else {
            return shareItem.getMessage() + " " + shareItem.getLinks().get(0).getUrl();
        }
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void share(final ShareItem item, Callback<ShareResult> resultCallback) {
        // Dialogs and activity launches all happen on the UI thread. The callback is invoked
        // either synchronously there when launching fails, or later from the lifecycle listener.
        Platform.getPlatform().runOnUIThread(() -> {
            switch (network) {
                case Facebook: {
                    // If the dialog cannot present link content, Failed is reported at once and
                    // shareCallback is left as it was.
                    if (ShareDialog.canShow(ShareLinkContent.class)) {
                        shareCallback = resultCallback;

                        ShareLinkContent.Builder contentBuilder = new ShareLinkContent.Builder();
                        // Only the first link is shared, and only its non-null fields are copied
                        // into the content.
                        if (item.getLinks().size() > 0) {
                            ShareLink link = item.getLinks().get(0);
                            if (link.getUrl() != null)
                                contentBuilder.setContentUrl(Uri.parse(link.getUrl()));
                            if (link.getDescription() != null)
                                contentBuilder.setContentDescription(link.getDescription());
                            if (link.getTitle() != null)
                                contentBuilder.setContentTitle(link.getTitle());
                            if (link.getImageURL() != null)
                                contentBuilder.setImageUrl(Uri.parse(link.getImageURL()));
                        }

                        // The outcome arrives later through the Facebook callback registered in
                        // the constructor.
                        facebookShareDialog.show(contentBuilder.build());
                    } else {
                        //Facebook share dialog can't be shown
                        resultCallback.invoke(ShareResult.Failed);
                    }
                }
                break;

                case Twitter: {
                    // The composer's result comes back through the lifecycle listener under
                    // SOCIAL_SHARE_REQUEST_CODE, so it can only be Done or Cancelled.
                    shareCallback = resultCallback;
                    TweetComposer.Builder tweetComposer = new TweetComposer.Builder(activity);
                    if (item.getMessage() != null)
                        tweetComposer.text(item.getMessage());
                    if (item.getLinks() != null && item.getLinks().size() > 0) {
                        ShareLink link = item.getLinks().get(0);
                        if (link.getUrl() != null) {
                            try {
                                // A malformed URL is printed and skipped, and the tweet is still
                                // composed with its text.
                                tweetComposer.url(new URL(link.getUrl()));
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    Intent intent = tweetComposer.createIntent();
                    activity.startActivityForResult(intent, SOCIAL_SHARE_REQUEST_CODE);
                }
                break;

                case WhatsApp: {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    // Limiting the intent to this package makes startActivityForResult throw
                    // ActivityNotFoundException when no matching app is installed.
                    sendIntent.setPackage("com.whatsapp");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, getMessageWithLink(item));
                    // The callback is stored before launching so the listener can report the
                    // result; the catch clears it again and reports Failed directly.
                    shareCallback = resultCallback;
                    try {
                        activity.startActivityForResult(sendIntent, SOCIAL_SHARE_REQUEST_CODE);
                    } catch (ActivityNotFoundException e) {
                        // WhatsApp is not installed.
                        shareCallback = null;
                        resultCallback.invoke(ShareResult.Failed);
                    }
                }
                break;

                case SMS: {
                    // The smsto: URI carries no number, and the message with its link goes in the
                    // sms_body extra.
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                    sendIntent.putExtra("sms_body", getMessageWithLink(item));
                    shareCallback = resultCallback;
                    try {
                        activity.startActivityForResult(sendIntent, SOCIAL_SHARE_REQUEST_CODE);
                    } catch (ActivityNotFoundException e) {
                        // No app takes the intent, e.g. no messaging app on a tablet.
                        shareCallback = null;
                        resultCallback.invoke(ShareResult.Failed);
                    }
                }
                break;

                case Other: {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, getMessageWithLink(item));

                    // Resolvability is tested on the plain send intent rather than on the chooser
                    // that wraps it.
                    Intent chooser = Intent.createChooser(sendIntent, "Share");
                    //Only open the chooser if we can use it
                    if (sendIntent.resolveActivity(activity.getPackageManager()) != null) {
                        shareCallback = resultCallback;
                        activity.startActivityForResult(chooser, SOCIAL_SHARE_REQUEST_CODE);
                    } else {
                        // With no app to take the text, the caller gets Cancelled rather than
                        // Failed, and shareCallback is not touched.
                        resultCallback.invoke(ShareResult.Cancelled);
                    }
                }
                break;
            }
        });
    }

}
