/*
 * Checks SecurePreferences.transfer: only the entries stored under the old account id move to the
 * new id. Another account's entries and the application's entry (written with false) stay where
 * they are.
 */
package com.jalbevio.commons.account;

import static org.junit.Assert.assertEquals;

import com.jalbevio.commons.storage.SecurePreferences;
import com.jalbevio.commons.storage.StorageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountPreferencesTest
{
    /**
     * The game's preferences, with the entries of two accounts and of the application.
     */
    @Test
    public void transferMovesOnlyTheEntriesOfTheOldAccount()
    {
        AndroidAccountHost.start();
        SecurePreferences preferences = StorageManager.getInstance().getPreferences();
        // Account 17 gets 170 coins first, so the check below can show that transfer left them
        // alone.
        preferences.setAccountId("17");
        preferences.putInteger("coins", 170);
        preferences.setAccountId("7");
        preferences.putInteger("coins", 70);
        preferences.putInteger("level7", 1, false);

        preferences.transfer("7", "9");

        assertEquals(1, (int) preferences.getInteger("level7", 0, false));
        // The current id is still 7, so reading 0 (the default) shows its coins entry has moved
        // away.
        assertEquals(0, (int) preferences.getInteger("coins", 0));
        preferences.setAccountId("9");
        assertEquals(70, (int) preferences.getInteger("coins", 0));
        preferences.setAccountId("17");
        assertEquals(170, (int) preferences.getInteger("coins", 0));
    }
}
