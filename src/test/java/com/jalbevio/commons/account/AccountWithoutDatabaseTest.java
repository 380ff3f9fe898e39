package com.jalbevio.commons.account;

import static com.elvenex.picwords.GameHarness.run;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.elvenex.picwords.screens.game.PlayTestSupport;
import com.jalbevio.commons.server.firebase.firestore.FirestoreDatabase;

import org.junit.Test;

/**
 * The desktop start has no Firestore variant: the account works as when the database is not there.
 */
public class AccountWithoutDatabaseTest
{
    @Test
    public void playOnTheDesktopGoesOnWithoutTheAccountServer()
    {
        PlayTestSupport.menu();
        assertNull(run(() -> FirestoreDatabase.getInstance("default")));

        // Play asks for sign-in while the install is not registered; the level starts anyway.
        PlayTestSupport.play(1, 350);
        run(() -> {
            AccountManager accounts = AccountManager.getInstance();
            accounts.pause();
            accounts.resume();
            accounts.saveData(true);
        });
        assertFalse(run(() -> AccountManager.getInstance().isRegistered()));
        PlayTestSupport.menu();
    }
}
