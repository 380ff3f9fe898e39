// Stand-in for the outside Facebook SDK share content base (ShareContent): what a share dialog posts, with the link it points to.
package com.facebook.share.model;

import android.net.Uri;

public abstract class ShareContent
{
    private final Uri contentUrl;

    protected ShareContent(Uri contentUrl)
    {
        this.contentUrl = contentUrl;
    }
}
