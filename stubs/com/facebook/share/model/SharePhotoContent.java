// Stand-in for the outside Facebook SDK photo content (SharePhotoContent): photos to post with a link, made by its Builder.
package com.facebook.share.model;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Photo share content; its builder skips null photos, and build copies the list so later additions
 * don't reach built content.
 */
public final class SharePhotoContent extends ShareContent
{
    public static final class Builder
    {
        private final List<SharePhoto> photos = new ArrayList<>();
        private Uri contentUrl;

        public Builder addPhoto(SharePhoto photo)
        {
            if (photo != null)
            {
                photos.add(photo);
            }
            return this;
        }

        public Builder setContentUrl(Uri contentUrl)
        {
            this.contentUrl = contentUrl;
            return this;
        }

        public SharePhotoContent build()
        {
            return new SharePhotoContent(contentUrl, photos);
        }
    }

    private final List<SharePhoto> photos;

    private SharePhotoContent(Uri contentUrl, List<SharePhoto> photos)
    {
        super(contentUrl);
        this.photos = Collections.unmodifiableList(new ArrayList<>(photos));
    }

    public List<SharePhoto> getPhotos()
    {
        return photos;
    }
}
