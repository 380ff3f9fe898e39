// Stand-in for the outside Facebook SDK photo content (SharePhotoContent): photos to post with a link, made by its builder a_2.
package com.facebook.share.model;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SharePhotoContent extends ShareContent
{
    /**
     * The builder: n adds a photo, h sets the link, p builds.
     */
    public static final class a_2
    {
        private final List<SharePhoto> photos = new ArrayList<>();
        private Uri contentUrl;

        public a_2 n(SharePhoto photo)
        {
            if (photo != null)
            {
                photos.add(photo);
            }
            return this;
        }

        public a_2 h(Uri contentUrl)
        {
            this.contentUrl = contentUrl;
            return this;
        }

        public SharePhotoContent p()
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
