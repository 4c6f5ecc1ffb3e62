/*
 * Gathers the table and column names that HideeDatabaseManager's queries and ContentValues use, so
 * they match the CREATE statements there.
 */
package com.melbevan.hidee;

import android.provider.BaseColumns;

public final class KeyStoreReaderContract {
    
    public KeyStoreReaderContract() {}
    
    /* Inner class that defines the table contents */
    public static abstract class  KeyStoreItem implements BaseColumns {
        
        public static final String TABLE_NAME = "DataStore";
        /**
         * SQLite matches table names case-insensitively, so this reaches the table created as
         * Message.
         */
        public static final String MSG_TABLE_NAME = "message";
        public static final String COLUMN_NAME_ID = "entryId";
        public static final String COLUMN_NAME_KEY = "key";
        public static final String COLUMN_NAME_VALUE = "value";

        //for message db
        public static final String MSG_ID = "messageId";
        public static final String FB_ID = "fbid";
        public static final String MESSAGE = "message";
        public static final String TIME_STAMP = "timestamp";
    }
}
