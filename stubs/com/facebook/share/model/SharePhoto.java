// Stand-in for the outside Facebook SDK photo (SharePhoto): one image to post with its caption, made by its builder a_2.
package com.facebook.share.model;

import android.net.Uri;

public final class SharePhoto
{
    /**
     * The builder: m sets the image, l the caption, n whether the user made it, d builds.
     */
    public static final class a_2
    {
        private Uri imageUrl;
        private String caption;
        private boolean userGenerated;

        public a_2 m(Uri imageUrl)
        {
            this.imageUrl = imageUrl;
            return this;
        }

        public a_2 l(String caption)
        {
            this.caption = caption;
            return this;
        }

        public a_2 n(boolean userGenerated)
        {
            this.userGenerated = userGenerated;
            return this;
        }

        public SharePhoto d()
        {
            return new SharePhoto(imageUrl, caption, userGenerated);
        }
    }

    private final Uri imageUrl;
    private final String caption;
    private final boolean userGenerated;

    private SharePhoto(Uri imageUrl, String caption, boolean userGenerated)
    {
        this.imageUrl = imageUrl;
        this.caption = caption;
        this.userGenerated = userGenerated;
    }

    public Uri getImageUrl()
    {
        return imageUrl;
    }
}
