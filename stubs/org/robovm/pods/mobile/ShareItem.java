// Stand-in for the outside robopods mobile library: the message, link, subject and image of a share.
package org.robovm.pods.mobile;

public class ShareItem
{
    private String message;
    private String url;
    private String subject;
    private String imageUrl;

    public String getMessage()
    {
        return message;
    }

    public ShareItem setMessage(String message)
    {
        this.message = message;
        return this;
    }

    public String getUrl()
    {
        return url;
    }

    public ShareItem setUrl(String url)
    {
        this.url = url;
        return this;
    }

    public String getSubject()
    {
        return subject;
    }

    /**
     * A local file path.
     */
    public String getImageUrl()
    {
        return imageUrl;
    }

    /**
     * The text that is shared: the message, then the link on its own line.
     */
    @Override
    public String toString()
    {
        if (message == null)
        {
            return url != null ? url : "";
        }
        return url != null ? message + "\n" + url : message;
    }
}
