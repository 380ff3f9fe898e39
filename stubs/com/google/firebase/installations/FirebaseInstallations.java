// Stand-in for the outside Firebase Installations SDK (FirebaseInstallations): an installation id made on first use; delete() deletes it.
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.Base64;

public class FirebaseInstallations
{
    private static FirebaseInstallations instance;

    private final SecureRandom random = new SecureRandom();
    private String id;

    private FirebaseInstallations()
    {
    }

    public static synchronized FirebaseInstallations getInstance()
    {
        if (instance == null) {
            instance = new FirebaseInstallations();
        }
        return instance;
    }

    /**
     * The id of this installation, 22 URL-safe characters; a new one after delete().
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

    public synchronized Task<Void> delete()
    {
        id = null;
        return Tasks.forResult(null);
    }
}
