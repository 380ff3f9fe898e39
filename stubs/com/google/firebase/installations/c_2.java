// Stand-in for the outside Firebase Installations SDK (FirebaseInstallations, obfuscated installations.c_2): an installation id made on first use; j() deletes it.
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.Base64;

public class c_2
{
    private static c_2 instance;

    private final SecureRandom random = new SecureRandom();
    private String id;

    private c_2()
    {
    }

    public static synchronized c_2 s()
    {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }

    /**
     * The id of this installation, 22 URL-safe characters; a new one after j().
     */
    public synchronized Task<String> getId()
    {
        if (id == null) {
            byte[] bytes = new byte[16];
            random.nextBytes(bytes);
            id = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        }
        return Tasks.forResult(id);
    }

    public synchronized Task<Void> j()
    {
        id = null;
        return Tasks.forResult(null);
    }
}
