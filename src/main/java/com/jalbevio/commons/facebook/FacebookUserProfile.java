/*
 * A plain holder of a Facebook user's id and name, with getters and no setters.
 */
package com.jalbevio.commons.facebook;

/**
 * The signed-in Facebook user, kept in FacebookSettings.
 */
public class FacebookUserProfile
{
    private String id;
    private String name;

    /**
     * Leaves id and name null.
     */
    public FacebookUserProfile()
    {
    }

    public FacebookUserProfile(String id, String name)
    {
        this.id = id;
        this.name = name;
    }

    public String getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }
}
