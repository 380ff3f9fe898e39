/*
 * Tests how AccountManager keeps local progress and the server's account document in step. Each
 * test starts from an install that is registered and already saved, so a save sends only fields
 * that changed. Pause saves only when the store interval has passed, and a negative interval stops
 * saving. Resume merges the server's copy only when the reload interval has passed, and a server
 * forceUpdate makes load and save take the server's values. The tests steer the interval checks by
 * writing lastStoreTime and lastLoadTime directly.
 */
package com.jalbevio.commons.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.elvenex.picwords.account.AccountData;
import com.elvenex.picwords.progress.PlayerProgress;
import com.jalbevio.commons.ServerConfig;
import com.jalbevio.commons.localization.Language;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountSyncTest
{
    private AccountManager accounts;

    /**
     * Reads a numeric field of the server document as an int, through Number since the stored
     * number type may vary.
     */
    private static int server(String field)
    {
        return ((Number) AndroidAccountHost.serverAccount().get(field)).intValue();
    }

    /**
     * Writes the private ServerConfig.dataStoreInterval by reflection; the value is in seconds.
     */
    private static void setStoreInterval(float seconds) throws ReflectiveOperationException
    {
        Field interval = ServerConfig.class.getDeclaredField("dataStoreInterval");
        interval.setAccessible(true);
        interval.setFloat(ServerConfig.getInstance(), seconds);
    }

    @Before
    public void setUp()
    {
        accounts = AndroidAccountHost.registeredAccounts();
    }

    /**
     * The game's pause reaches the account through Manager.pauseAll.
     */
    @Test
    public void pauseSendsOnlyTheFieldsThatChanged()
    {
        // A field the game never changed; if pause sent the whole document, this value would be
        // overwritten.
        AndroidAccountHost.serverUpdate(Map.of("login", "written elsewhere"));
        AccountData.getInstance().useHint();
        PlayerProgress.getInstance().useCredits(10);
        // A store time of 0 makes the interval look long passed, so pause saves.
        accounts.lastStoreTime = 0;

        accounts.pause();

        assertEquals(AccountData.getInstance().getUsedHints(), server("usedHints"));
        assertEquals(PlayerProgress.getInstance().getAvailableCredits(), server("credits"));
        assertEquals("written elsewhere", AndroidAccountHost.serverAccount().get("login"));
    }

    @Test
    public void saveWaitsForTheStoreIntervalAndANegativeOneStopsIt() throws ReflectiveOperationException
    {
        int hints = server("usedHints");
        AccountData.getInstance().useHint();
        // A store time of now keeps pause from saving, so the extra hint stays local.
        accounts.lastStoreTime = System.currentTimeMillis();
        accounts.pause();
        assertEquals(hints, server("usedHints"));

        // With a negative interval, pause saves nothing even though the last store time is 0.
        setStoreInterval(-1);
        try {
            accounts.lastStoreTime = 0;
            accounts.pause();
            assertEquals(hints, server("usedHints"));
        }
        finally {
            // Restored in finally so a failed assertion does not leave saving switched off for the
            // rest of the test.
            setStoreInterval(60);
        }

        // saveData(true) saves regardless of the interval and sends the hint held back twice
        // above: hints + 1.
        accounts.saveData(true);
        assertEquals(hints + 1, server("usedHints"));
    }

    /**
     * The game's resume reaches the account through Manager.resumeAll.
     */
    @Test
    public void resumeMergesTheServersCopy()
    {
        int level = PlayerProgress.getInstance().getLevelProgress(Language.EN).level();
        int hints = AccountData.getInstance().getUsedHints();
        int credits = PlayerProgress.getInstance().getAvailableCredits();
        int seed = AccountData.getInstance().getRandomSeed() + 1;
        // The server copy is ahead: level +3, hints +5, credits +100 and a different seed.
        AndroidAccountHost.serverUpdate(Map.of("progress", Map.of("EN", level + 3), "usedHints", hints + 5, "credits", credits + 100,
                "randomSeed", seed));
        // A load time of 0 makes the reload interval look passed, so resume loads.
        accounts.lastLoadTime = 0;

        accounts.resume();

        assertEquals(level + 3, PlayerProgress.getInstance().getLevelProgress(Language.EN).level());
        assertEquals(hints + 5, AccountData.getInstance().getUsedHints());
        // Level, hints and seed come from the server, but credits keep the local value; the +100
        // is not taken.
        assertEquals(credits, PlayerProgress.getInstance().getAvailableCredits());
        assertEquals(seed, AccountData.getInstance().getRandomSeed());

        // Within the reload interval a resume loads nothing.
        AndroidAccountHost.serverUpdate(Map.of("usedHints", hints + 9));
        // The resume above set the load time to just now, so this one is within the interval.
        accounts.resume();
        assertEquals(hints + 5, AccountData.getInstance().getUsedHints());
    }

    @Test
    public void aServerForceUpdateIsTakenOnLoadAndOnSave()
    {
        // forceUpdate makes load take the server's 999 credits and then clear the flag on the
        // server.
        AndroidAccountHost.serverUpdate(Map.of("forceUpdate", true, "credits", 999));
        accounts.loadData(true);
        assertEquals(999, PlayerProgress.getInstance().getAvailableCredits());
        assertFalse((Boolean) AndroidAccountHost.serverAccount().get("forceUpdate"));

        AndroidAccountHost.serverUpdate(Map.of("forceUpdate", true, "credits", 777));
        // A local change during a forced update: the save takes the server's 777 credits, still
        // writes the new hint count, and clears the flag.
        AccountData.getInstance().useHint();
        accounts.saveData(true);
        assertEquals(777, PlayerProgress.getInstance().getAvailableCredits());
        assertEquals(AccountData.getInstance().getUsedHints(), server("usedHints"));
        assertFalse((Boolean) AndroidAccountHost.serverAccount().get("forceUpdate"));
    }
}
