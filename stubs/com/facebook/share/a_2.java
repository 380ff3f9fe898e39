// Stand-in for the outside Facebook SDK share result (Sharer.Result): the id of the post a share made.
package com.facebook.share;

public final class a_2
{
    private final String postId;

    public a_2(String postId)
    {
        this.postId = postId;
    }

    public String getPostId()
    {
        return postId;
    }
}
