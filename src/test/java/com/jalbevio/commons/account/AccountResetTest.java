/*
 * Checks that resetting the player's progress writes an empty progress map to the server at once,
 * even right after a save.
 */
package com.jalbevio.commons.account;

import static org.junit.Assert.assertEquals;

import com.elvenex.picwords.progress.PlayerProgress;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountResetTest
{
    @Test
    public void resetProgressIsSavedAtOnce()
    {
        AccountManager accounts = AndroidAccountHost.registeredAccounts();
        PlayerProgress.getInstance().completeLevel();
        accounts.saveData(true);
        assertEquals(Map.of("EN", (double) PlayerProgress.getInstance().getLevelProgress().level()),
                AndroidAccountHost.serverAccount().get("progress"));

        // What the settings dialog's reset runs, right after a save: no interval is waited for.
        accounts.lastStoreTime = System.currentTimeMillis();
        PlayerProgress.getInstance().reset();

        assertEquals(Map.of(), AndroidAccountHost.serverAccount().get("progress"));
    }
}
