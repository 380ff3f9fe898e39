// Stand-in for the outside Facebook SDK share dialog (ShareDialog): a link or photo share is posted at once and comes back done with a post id.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * No screen opens: show posts the content and hands the dialog's result to the registered
 * callback manager under the dialog's request code, as the SDK's share activity would.
 */
public class ShareDialog extends FacebookDialogBase
{
    /**
     * The SDK's own request code for shares (its offset 0xface plus one).
     */
    private static final int DEFAULT_REQUEST_CODE = 0xface + 1;
    private static final String EXTRA_POST_ID = "com.facebook.platform.extra.POST_ID";
    private static final String EXTRA_ERROR = "com.facebook.platform.status.ERROR_DESCRIPTION";
    private static final AtomicInteger postCount = new AtomicInteger();

    private CallbackManager callbackManager;

    public ShareDialog(Activity activity)
    {
        super(DEFAULT_REQUEST_CODE);
    }

    public static boolean canShow(Class<? extends ShareContent> contentType)
    {
        return ShareLinkContent.class.equals(contentType) || SharePhotoContent.class.equals(contentType);
    }

    /**
     * The callback hears the results that come back with the request code the dialog has now.
     */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback)
    {
        this.callbackManager = callbackManager;
        callbackManager.registerCallback(getRequestCode(), (resultCode, data) ->
        {
            if (resultCode == Activity.RESULT_CANCELED)
            {
                callback.onCancel();
            }
            else if (data != null && data.getStringExtra(EXTRA_ERROR) != null)
            {
                callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
            }
            else
            {
                callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra(EXTRA_POST_ID)));
            }
            return true;
        });
    }

    /**
     * With no callback manager registered nobody hears the result, as in the SDK.
     */
    public void show(ShareContent content)
    {
        if (callbackManager == null)
        {
            return;
        }
        Intent data = new Intent();
        String error = findError(content);
        if (error != null)
        {
            data.putExtra(EXTRA_ERROR, error);
        }
        else
        {
            data.putExtra(EXTRA_POST_ID, "local-post-" + postCount.incrementAndGet());
        }
        callbackManager.onActivityResult(getRequestCode(), Activity.RESULT_OK, data);
    }

    private static String findError(ShareContent content)
    {
        if (content == null || !canShow(content.getClass()))
        {
            return "Unsupported share content: " + content;
        }
        if (content instanceof SharePhotoContent)
        {
            SharePhotoContent photoContent = (SharePhotoContent) content;
            if (photoContent.getPhotos().isEmpty())
            {
                return "Photo content has no photo";
            }
            for (SharePhoto photo : photoContent.getPhotos())
            {
                if (photo.getImageUrl() == null)
                {
                    return "Photo has no image";
                }
            }
        }
        return null;
    }
}
