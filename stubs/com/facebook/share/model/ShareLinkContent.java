// Stand-in for the outside Facebook SDK link content (ShareLinkContent): a link to post, made by its builder a_2.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent
{
    /**
     * The builder: h sets the link, n builds.
     */
    public static final class a_2
    {
        private Uri contentUrl;

        public a_2 h(Uri contentUrl)
        {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent n()
        {
            return new ShareLinkContent(contentUrl);
        }
    }

    private ShareLinkContent(Uri contentUrl)
    {
        super(contentUrl);
    }
}
