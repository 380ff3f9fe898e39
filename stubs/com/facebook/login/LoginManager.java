// Stand-in for the outside Facebook SDK login: a login answers as the signed-in local user.
package com.facebook.login;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LoginManager
{
    private static LoginManager instance;

    private String userId;
    private String userName;

    public interface Callback
    {
        void onSuccess(Set<String> declinedPermissions);

        void onCancel();

        void onError(Exception error);
    }

    private LoginManager()
    {
    }

    public static synchronized LoginManager getInstance()
    {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public boolean isLoggedIn()
    {
        return userId != null;
    }

    public String getUserId()
    {
        return userId;
    }

    public String getUserName()
    {
        return userName;
    }

    /**
     * Signs in the local user (named after the system user) and grants every permission asked,
     * so the declined set is empty. Answers on the calling thread.
     */
    public void logIn(Collection<String> permissions, Callback callback)
    {
        userName = System.getProperty("user.name", "Player");
        userId = "local-" + userName;
        callback.onSuccess(new HashSet<>());
    }

    public void logOut()
    {
        userId = null;
        userName = null;
    }
}
