// Stand-in for the outside Facebook SDK link content (ShareLinkContent): a link to post, made by its Builder.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent
{
    public static final class Builder
    {
        private Uri contentUrl;

        public Builder setContentUrl(Uri contentUrl)
        {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build()
        {
            return new ShareLinkContent(contentUrl);
        }
    }

    private ShareLinkContent(Uri contentUrl)
    {
        super(contentUrl);
    }
}
