/*
 * Checks that authenticate on an install that is not yet registered registers it under a new user
 * id. It uploads the local credits and the language to the server account and keeps the local
 * credits as they were.
 */
package com.jalbevio.commons.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.elvenex.picwords.progress.PlayerProgress;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountSignInTest
{
    @Test
    public void playRegistersTheInstallWithItsAccountOnTheServer()
    {
        AndroidAccountHost.start();
        AndroidAccountHost.consent(true);
        AccountManager accounts = AccountManager.getInstance();
        // Kept so the test can show that authenticate replaced the user id.
        String before = AuthenticationData.getInstance().getUserId();
        // A distinctive balance, so the server value can only have come from this install.
        PlayerProgress.getInstance().setCredits(420);

        // What Play on the main menu runs while the install is not registered.
        accounts.authenticate();

        assertTrue(accounts.isRegistered());
        assertNotEquals(before, AuthenticationData.getInstance().getUserId());
        Map<String, Object> server = AndroidAccountHost.serverAccount();
        assertEquals(420, ((Number) server.get("credits")).intValue());
        assertEquals("EN", server.get("language"));
        // Registering must not overwrite the local balance with anything from the server.
        assertEquals(420, PlayerProgress.getInstance().getAvailableCredits());
    }
}
