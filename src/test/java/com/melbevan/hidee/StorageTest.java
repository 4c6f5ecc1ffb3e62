/*
 * Exercises HideeDatabaseManager's key-value table across closing and across a new instance. It
 * also checks that null or empty keys are refused and that one message row is saved.
 */
package com.melbevan.hidee;

import android.database.Cursor;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StorageTest extends HideeTestSupport {

    @Test
    public void valuesAreInsertedUpdatedAndKeptAcrossAReopen() throws Exception {
        HideeDatabaseManager storage = HideeDatabaseManager.getInstance();
        assertNull(storage.getValueForKey("colour"));
        assertTrue(storage.putValueForKey("colour", "red"));
        assertTrue(storage.putValueForKey("colour", "blue"));
        // A null value is accepted and reads back as "", while a key that was never stored reads
        // as null.
        assertTrue(storage.putValueForKey("empty", null));
        assertEquals("blue", storage.getValueForKey("colour"));
        assertEquals("", storage.getValueForKey("empty"));

        // Reads and writes through getInstance still succeed after closeDatabase.
        storage.closeDatabase();
        assertEquals("blue", HideeDatabaseManager.getInstance().getValueForKey("colour"));
        assertTrue(HideeDatabaseManager.getInstance().putValueForKey("size", "9"));

        // a new instance, as after a restart, reads the table back
        HideeDatabaseManager.getInstance().closeDatabase();
        // Clearing the private static instance by reflection makes getInstance build a new
        // manager. Its reads show that the rows, including "version", were kept.
        Field instance = HideeDatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        assertEquals("blue", HideeDatabaseManager.getInstance().getValueForKey("colour"));
        assertEquals("9", HideeDatabaseManager.getInstance().getValueForKey("size"));
        assertEquals("1.0", HideeDatabaseManager.getInstance().getValueForKey("version"));
    }

    @Test
    public void aNullOrEmptyKeyIsRefused() {
        HideeDatabaseManager storage = HideeDatabaseManager.getInstance();

        assertFalse(storage.putValueForKey(null, "x"));
        assertFalse(storage.putValueForKey("", "x"));
        // A null key reads as "", unlike the unknown key at the start of the first test, which
        // reads as null.
        assertEquals("", storage.getValueForKey(null));
    }

    @Test
    public void messagesAreSaved() {
        HiMessage message = new HiMessage();
        message.messageId = "m-1";
        message.fbId = "1001";
        message.message = "hello";
        message.timeStamp = new Date(0);

        assertTrue(HideeDatabaseManager.getInstance().saveMessage(message));

        Cursor rows = HideeDatabaseManager.getInstance().database.query("Message",
                new String[]{"messageId", "fbid", "message", "timestamp"}, null, null, null, null, null);
        assertTrue(rows.moveToFirst());
        assertEquals("m-1", rows.getString(0));
        assertEquals("1001", rows.getString(1));
        assertEquals("hello", rows.getString(2));
        // The timestamp column holds Date.toString() text, not milliseconds. The next line checks
        // that only one row was written.
        assertEquals(new Date(0).toString(), rows.getString(3));
        assertFalse(rows.moveToNext());
    }
}
