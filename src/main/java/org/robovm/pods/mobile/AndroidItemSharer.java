/*
 * Shares a ShareItem to Facebook, WhatsApp, SMS or a system chooser and reports the outcome
 * through a Callback1. share runs on the UI thread, stores the caller's callback in shareCallback,
 * and opens either the Facebook ShareDialog or an Intent started with SOCIAL_SHARE_REQUEST_CODE.
 * Results come back through the lifecycle listener registered in the constructor. Facebook's
 * CallbackManager gets the first look, and results it leaves with the share request code become
 * Done or Cancelled. Each delivery through shareCallback then clears it, so one stored callback
 * fires at most once. Image files reach other apps as content URIs from a FileProvider.
 */
package org.robovm.pods.mobile;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.lang.reflect.Method;

import org.robovm.pods.Callback1;
import org.robovm.pods.Log;
import org.robovm.pods.Platform;
import org.robovm.pods.android.ActivityConfigurable;
import org.robovm.pods.android.ActivityLifecycleListenerAdapter;
import org.robovm.pods.android.AndroidConfig;

public class AndroidItemSharer implements ItemSharing, ActivityConfigurable {

    /**
     * onActivityResult matches this request code to recognise results from the intents started in
     * share.
     */
    public static int SOCIAL_SHARE_REQUEST_CODE = 12342351;
    /**
     * The constructor gives this code to the Facebook dialog through reflection, so that dialog's
     * results arrive under it rather than under the dialog's own code.
     */
    public static int CUSTOM_FACEBOOK_REQUEST_CODE = 43215;

    private Activity activity;
    /**
     * Holds the callback of the share in progress and is null when none is waiting; a new share
     * overwrites it without invoking the old one.
     */
    private Callback1<ShareResult> shareCallback;
    private final ShareDialog facebookShareDialog;
    private CallbackManager facebookCallbackManager;

    public AndroidItemSharer() {
        // The activity has to be set before the ShareDialog below is built from it.
        setActivity(AndroidConfig.getActivity(this));
        AndroidConfig.registerActivityLifecycleListener(new ActivityLifecycleListenerAdapter() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Retries the creation in case it failed in the constructor; once the manager
                // exists this does nothing.
                setupFacebookCallbackManager();
                boolean forwarded = false;
                if (facebookCallbackManager != null) {
                    forwarded = facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
                }
                // Maps only results the Facebook manager did not consume and that carry the share
                // request code. RESULT_CANCELED becomes Cancelled and any other code becomes Done,
                // so RESULT_OK (-1) from WhatsApp gives Done.
                if (!forwarded && requestCode == SOCIAL_SHARE_REQUEST_CODE) {
                    boolean canceled = resultCode == Activity.RESULT_CANCELED;
                    if (shareCallback != null) {
                        shareCallback.invoke(canceled ? ShareResult.Cancelled : ShareResult.Done);
                        shareCallback = null;
                    }
                }
            }
        });

        // Built from the activity set above; a later setActivity does not rebuild this dialog, so
        // it keeps the first activity.
        facebookShareDialog = new ShareDialog(activity);
        try {
            // set the request code through reflection since the setter is not accessible
            Method setRequestCodeMethod = FacebookDialogBase.class.getDeclaredMethod("setRequestCode", int.class);
            setRequestCodeMethod.setAccessible(true);
            setRequestCodeMethod.invoke(facebookShareDialog, CUSTOM_FACEBOOK_REQUEST_CODE);
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
        // Runs after the dialog exists because the manager's callback is registered on
        // facebookShareDialog.
        setupFacebookCallbackManager();
    }

    private Uri getShareUri(File srcFile) {
        // The authority is the package name plus .fileprovider, so a package x.y gives
        // x.y.fileprovider. The file must lie under a path that provider exposes, or getUriForFile
        // throws IllegalArgumentException.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", srcFile);
    }

    private void setupFacebookCallbackManager() {
        // This is OK to call this repeatedly
        if (facebookCallbackManager == null) {
            try {
                facebookCallbackManager = CallbackManager.Factory.create();
                // Each Facebook outcome maps to one ShareResult and then clears shareCallback, so
                // the same callback is not invoked twice.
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
                        Log.err("Facebook share failed: " + error);
                        if (shareCallback != null) {
                            shareCallback.invoke(ShareResult.Failed);
                            shareCallback = null;
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public File getImageShareFolder() {
        // Images go in an images subfolder of the app cache directory. The result of mkdirs is
        // ignored, so the File is returned as is whether the folder already existed, was created,
        // or could not be made.
        File imagesFolder = new File(activity.getCacheDir(), "images");
        imagesFolder.mkdirs();
        return imagesFolder;
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setOtherFacebookCallback(Callback1<ShareItem> callback) {
    }

    @Override
    public void share(ShareItem item, SocialNetwork network, Callback1<ShareResult> callback) {
        // Callbacks for immediate failures are also invoked from inside this UI-thread task.
        Platform.getPlatform().runOnUIThread(() -> {
            try {
                Uri shareUri;
                // getImageUrl is treated as a local file path and turned into a content URI. A
                // null path means there is no image and leaves shareUri null.
                if (item.getImageUrl() != null) {
                    shareUri = getShareUri(new File(item.getImageUrl()));
                } else {
                    shareUri = null;
                }
                switch (network) {
                    case Facebook:
                        setupFacebookCallbackManager();
                        // A photo share is preferred when there is an image and the dialog can
                        // show photos, otherwise a link share when a URL exists. With neither,
                        // Failed goes straight to the callback without storing it.
                        if ((shareUri != null) && ShareDialog.canShow(SharePhotoContent.class)) {
                            // Stored only when the dialog will actually be shown, so the Facebook
                            // callback or onActivityResult can find it.
                            shareCallback = callback;
                            SharePhoto.Builder photoBuilder = new SharePhoto.Builder();
                            photoBuilder.setImageUrl(shareUri);
                            photoBuilder.setCaption(item.getMessage());
                            photoBuilder.setUserGenerated(false);
                            SharePhotoContent.Builder contentBuilder = new SharePhotoContent.Builder();
                            contentBuilder.addPhoto(photoBuilder.build());

                            if (item.getUrl() != null) {
                                contentBuilder.setContentUrl(Uri.parse(item.getUrl()));
                            }

                            facebookShareDialog.show(contentBuilder.build());
                        } else if ((item.getUrl() != null) && ShareDialog.canShow(ShareLinkContent.class)) {
                            shareCallback = callback;
                            ShareLinkContent.Builder linkBuilder = new ShareLinkContent.Builder();
                            linkBuilder.setContentUrl(Uri.parse(item.getUrl()));
                            facebookShareDialog.show(linkBuilder.build());
                        } else {
                            callback.invoke(ShareResult.Failed);
                        }
                        break;

                    case Twitter:
                        shareCallback = callback;
                        break;

                    case WhatsApp:

                        shareCallback = callback;

                        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        intent.setPackage("com.whatsapp");
                        // The text sent is item.toString(), in whatever form ShareItem produces.
                        intent.putExtra(android.content.Intent.EXTRA_TEXT, item.toString());
                        if (shareUri != null) {
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // The MIME type comes from the content resolver for the FileProvider
                            // URI, which is derived from the file extension, so a .png file gives
                            // image/png.
                            intent.setDataAndType(shareUri, activity.getContentResolver().getType(shareUri));
                            intent.putExtra(android.content.Intent.EXTRA_STREAM, shareUri);
                        } else {
                            intent.setType("text/plain");
                        }

                        // If no app handles this intent, startActivityForResult throws
                        // ActivityNotFoundException, and the catch below reports Cancelled.
                        activity.startActivityForResult(intent, SOCIAL_SHARE_REQUEST_CODE);

                        break;

                    case SMS:

                        shareCallback = callback;
                        // An smsto: URI with no number opens messaging without a recipient, and
                        // the body goes in the sms_body extra.
                        Intent messageIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                        messageIntent.putExtra("sms_body", item.toString());
                        if (shareUri != null) {
                            messageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // Grants the read through the clip, so the smsto: target stays.
                            messageIntent.setClipData(ClipData.newRawUri(null, shareUri));
                            messageIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                        }
                        activity.startActivityForResult(messageIntent, SOCIAL_SHARE_REQUEST_CODE);

                        break;
                    case Other:

                        // Builds a generic send intent and wraps it in a chooser titled Share.
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, item.toString());
                        if (item.getSubject() != null) {
                            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, item.getSubject());
                        }

                        if (shareUri != null) {
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                            shareIntent.setType("image/*");
                        } else {
                            shareIntent.setType("text/plain");
                        }

                        Intent chooserIntent = Intent.createChooser(shareIntent, "Share");
                        // Checks the inner intent rather than the chooser. When no app can take
                        // this content, Cancelled is reported at once and no chooser is shown.
                        if (shareIntent.resolveActivity(activity.getPackageManager()) != null) {
                            shareCallback = callback;
                            activity.startActivityForResult(chooserIntent, SOCIAL_SHARE_REQUEST_CODE);
                        } else {
                            callback.invoke(ShareResult.Cancelled);
                        }
                        break;
                }
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                // Reports through the callback passed in, not through shareCallback.
                callback.invoke(ShareResult.Cancelled);
            }
        });

    }
}
