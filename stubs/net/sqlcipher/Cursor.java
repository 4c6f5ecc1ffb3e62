/*
 * Stand-in for SQLCipher's Cursor: the platform Cursor (see database.SQLiteDatabase).
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
