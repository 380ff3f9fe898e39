/*
 * Runs under Robolectric and checks that AndroidFirestoreConverters._value gives back an Integer,
 * Long and Boolean equal to the value passed in.
 */
package com.jalbevio.commons.server.firebase.firestore;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidFirestoreConvertersTest
{
    /**
     * What a query's whereEqualTo or a write hands to Firestore.
     */
    @Test
    public void boxedNumbersAndBooleansPassUnchanged()
    {
        AndroidFirestoreDatabase db = new AndroidFirestoreDatabase("default");
        assertEquals(5, AndroidFirestoreConverters._value(db, 5));
        // The value is beyond the int range, and a Long only equals a Long, so narrowing or
        // rewrapping would fail this check.
        assertEquals(1700000000123L, AndroidFirestoreConverters._value(db, 1700000000123L));
        assertEquals(true, AndroidFirestoreConverters._value(db, true));
    }
}
