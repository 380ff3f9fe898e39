// Stand-in for the outside Facebook SDK photo (SharePhoto): one image to post with its caption, made by its Builder.
package com.facebook.share.model;

import android.net.Uri;

public final class SharePhoto
{
    public static final class Builder
    {
        private Uri imageUrl;
        private String caption;
        private boolean userGenerated;

        public Builder setImageUrl(Uri imageUrl)
        {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setCaption(String caption)
        {
            this.caption = caption;
            return this;
        }

        public Builder setUserGenerated(boolean userGenerated)
        {
            this.userGenerated = userGenerated;
            return this;
        }

        public SharePhoto build()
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

    /**
     * Only the image URL can be read back here; the SDK's SharePhoto also has getters for the
     * caption and the user-generated flag.
     */
    public Uri getImageUrl()
    {
        return imageUrl;
    }
}
