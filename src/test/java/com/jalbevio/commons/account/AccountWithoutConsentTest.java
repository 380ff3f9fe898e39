/*
 * With consent withdrawn, FirestoreDatabase gives null for a collection and a document, and a
 * transaction reports "Database not initialized!" to its error callback. Save, load and
 * authenticate then go on without error and keep the user id, and the hint used offline never
 * reaches the server.
 */
package com.jalbevio.commons.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elvenex.picwords.account.AccountData;
import com.jalbevio.commons.server.firebase.firestore.FirestoreDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountWithoutConsentTest
{
    @Test
    public void withoutConsentFirestoreGivesNothingAndTheGameGoesOn()
    {
        AccountManager accounts = AndroidAccountHost.registeredAccounts();
        String userId = AuthenticationData.getInstance().getUserId();
        int hints = AccountData.getInstance().getUsedHints();
        // Stores the answer the consent dialog would store for a refusal: status UNKNOWN with no
        // preference.
        AndroidAccountHost.consent(false);
        try {
            FirestoreDatabase database = FirestoreDatabase.getInstance("default");
            assertNull(database.collection("users"));
            assertNull(database.document("users/" + userId));
            List<Throwable> errors = new ArrayList<>();
            // The transaction body is never reached; the error arrives in the list instead.
            database.runTransaction(transaction -> null, errors::add);
            assertEquals("Database not initialized!", errors.get(0).getMessage());

            AccountData.getInstance().useHint();
            accounts.saveData(true);
            accounts.loadData(true);
            accounts.authenticate();
            assertEquals(userId, AuthenticationData.getInstance().getUserId());
        }
        finally {
            // Restored in finally, because the server read below and later tests need the
            // database.
            AndroidAccountHost.consent(true);
        }
        // After consent returns, the server still holds the old hint count, so nothing was queued
        // for later.
        assertEquals(hints, ((Number) AndroidAccountHost.serverAccount().get("usedHints")).intValue());
    }
}
