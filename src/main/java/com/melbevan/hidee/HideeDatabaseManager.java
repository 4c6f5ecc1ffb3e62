/*
 * Keeps one process-wide handle to an encrypted SQLCipher database holding a key-value table and a
 * message table. initInstance builds the single instance, then initializeSQLCipher loads the
 * native libraries, opens the file, creates the schema if needed and copies every key-value row
 * into an in-memory map. getValueForKey reads only from that map, while putValueForKey writes the
 * row first and changes the map only after the write succeeds, so the map stays a mirror of the
 * table. saveMessage appends rows to the message table directly.
 */
package com.melbevan.hidee;

import android.content.ContentValues;
import android.content.Context;
import android.provider.Settings;

import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;
import com.melbevan.hidee.Utils.HideeUtils;
import com.melbevan.hidee.Utils.ObfuscatedString;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

public class HideeDatabaseManager {

	// hidee persistent storage/database - using SQLCipher encrypted sqlite db
	SQLiteDatabase database;

    private ObfuscatedString obfuscatedString;

	//schema creating/upgradation code
	static final String CREATE_TABLE_DATA_STORE = "CREATE TABLE if not exists DataStore (entryId integer PRIMARY KEY AUTOINCREMENT, key text UNIQUE, value text default '')";
    /**
     * Both statements use "if not exists", so replaying them against a file that already has the
     * tables does no harm.
     */
    static final String CREATE_TABLE_MESSAGES="CREATE TABLE if not exists Message ( id integer PRIMARY KEY AUTOINCREMENT, messageId text default '', fbid text default '',message text default '',timestamp real)";
	/**
	 * Stamped into the database by upgradeDatabase; raising it also needs a matching case in
	 * getSchemaUpgradeSqlsFromVersion, or older files get no statements.
	 */
	static final int CURRENT_DB_VERSION = 1;

	// logger
	private static final Logger logger = LoggerManager.getLogger();

	Context context;

	/**
	 * Cache of every DataStore row, key to value; null until populateDataStoreMap runs, and
	 * putValueForKey needs it filled.
	 */
	private Map<String, String> dataStoreMap;
	
	private static HideeDatabaseManager instance;

    /**
     * Does nothing once an instance exists, so later calls with a different context are ignored.
     */
    public static void initInstance(Context context) {
        if(instance == null) {
			logger.i("initializing database instance");

            instance = new HideeDatabaseManager(context);
            instance.initializeSQLCipher();
        }
    }

	/**
	 * Works before initInstance only if HideeApplication.onCreate has already stored its context;
	 * it also reopens a database closed through closeDatabase, so callers can keep using
	 * getInstance afterwards.
	 */
	public static HideeDatabaseManager getInstance() {
        if(instance == null) {
            initInstance(HideeApplication.getContext());
        }

        if(!instance.database.isOpen()) {
            instance.openDatabase();
        }

        return instance;
    }


	private HideeDatabaseManager() {
		
	}

    private HideeDatabaseManager(Context context) {
        this.context = context;
        obfuscatedString = new ObfuscatedString();
    }

    /**
     * loadLibs must run before any other SQLCipher call, and the schema must exist before
     * populateDataStoreMap queries DataStore.
     */
    public void initializeSQLCipher() {

        SQLiteDatabase.loadLibs(context);

        openDatabase();

        upgradeDatabase(database);

        populateDataStoreMap();
    }

    public void openDatabase() {
        File databaseFile = getDatabasePath("hidee.db");
        // The passphrase computed here must come out the same on every open, since the file is
        // encrypted with it when first created and cannot be read with any other.
        String deviceId = Integer.toString(Settings.Secure.ANDROID_ID.hashCode() - 1391);
        if(deviceId.length() < 1) {

            deviceId = "YOUR_DATABASE_KEY";

        }

        database = SQLiteDatabase.openOrCreateDatabase(databaseFile, deviceId, null);

    }

    public void closeDatabase() {
        this.database.close();
    }

	
	/**
	 * Resolves the file inside the app's private files directory.
	 */
	private File getDatabasePath(String databaseFileName){
		File dbPath = new File(context.getFilesDir(), databaseFileName);
		return dbPath;
	}
	
	private void upgradeDatabase(SQLiteDatabase db) {
		int ver = db.getVersion();
        // A new file reports version 0, so the first open runs the create statements and stamps
        // version 1; later opens skip this block.
        if (ver != CURRENT_DB_VERSION) {
            List<String> schemaUpgrades = getSchemaUpgradeSqlsFromVersion(ver);
            for (int i = 0; i < schemaUpgrades.size(); i++) {
                String upgrade = schemaUpgrades.get(i);
                db.execSQL(upgrade);
            }

            db.setVersion(CURRENT_DB_VERSION);
        }
    }
	
	private List<String> getSchemaUpgradeSqlsFromVersion(int currentVersion) {
        List<String> upgrades = new ArrayList<String>();
        // Adding one maps version -1 or 0 onto the two cases; a fresh file at version 0 gives case
        // 1 and both tables are created. Any other version falls to default and gets no
        // statements, though upgradeDatabase still stamps it current.
        switch (currentVersion + 1) {
            case 0:
            case 1:
                upgrades.add(CREATE_TABLE_DATA_STORE);
                upgrades.add(CREATE_TABLE_MESSAGES);
                break;
            default:
                break;
        }
        return upgrades;
    }
	
	// hidee generic persistent storage uses the following functions:
	public String getValueForKey(String key) {
		
		// Returns an empty string when the cache is not built or the key is null, but a key that
		// is simply absent yields null from the map.
		if(dataStoreMap == null  || key == null)
		{
			return "";
		}
		
		return dataStoreMap.get(key);
	}
	
	public boolean putValueForKey(String key, String value) {
		
		// A null or empty key is refused without touching the table or the map.
		if(null == key || key.length() < 1)
		{
			return false;
		}
		
		boolean insertDone = false;
		
		// First lets check in the local Map 
		if(dataStoreMap.get(key) == null)
		{
			
			// The map, not the table, decides between insert and update, so it must hold every
			// stored key; the key column is UNIQUE and a second insert of the same key would not
			// succeed.
			ContentValues values = new ContentValues();
			values.put(KeyStoreReaderContract.KeyStoreItem.COLUMN_NAME_KEY, key);
			values.put(KeyStoreReaderContract.KeyStoreItem.COLUMN_NAME_VALUE, value);
			
			long entryId = database.insert(KeyStoreReaderContract.KeyStoreItem.TABLE_NAME,null, values);

			// insert returns -1 on failure and row ids start at 1, so any positive id means the
			// row was written.
			if(entryId > 0)
			{
				insertDone = true;
			}
			
		}
		else
		{
			// Just update the Value
			ContentValues values = new ContentValues();
			values.put(KeyStoreReaderContract.KeyStoreItem.COLUMN_NAME_VALUE, value);
			
			String where = KeyStoreReaderContract.KeyStoreItem.COLUMN_NAME_KEY + " = ?";
			String[] args = { key };

			// count is the number of rows changed; with the UNIQUE key it is 0 or 1.
			int count = database.update(KeyStoreReaderContract.KeyStoreItem.TABLE_NAME, values, where, args);
			
			if(count > 0)
			{
				insertDone = true;
			}
					
		}
		
		if(insertDone)
		{
			// A null value is cached as an empty string, so getValueForKey later returns that
			// instead of null.
			if(value == null)
			{
				value = "";
			}
			
			dataStoreMap.put(key, value);
		}
		
		return insertDone;
	}
	
	private void populateDataStoreMap() {
		
		String[] projection = {
				KeyStoreReaderContract.KeyStoreItem.COLUMN_NAME_ID,
		    	KeyStoreReaderContract.KeyStoreItem.COLUMN_NAME_KEY,
			    KeyStoreReaderContract.KeyStoreItem.COLUMN_NAME_VALUE,
			    };
		
		String sortOrder = KeyStoreReaderContract.KeyStoreItem.COLUMN_NAME_KEY + " ASC";
		
		Cursor c  = database.query(
			    KeyStoreReaderContract.KeyStoreItem.TABLE_NAME,  // The table to query
			    projection,                               // The columns to return
			    null,                                // The columns for the WHERE clause
			    null,                            // The values for the WHERE clause
			    null,                                     // don't group the rows
			    null,                                     // don't filter by row groups
			    sortOrder                                 // The sort order
			    );
		
		dataStoreMap = new HashMap<String, String> ();
		
		// moveToFirst is false on an empty table, leaving the map empty but non-null.
		if (c.moveToFirst()) {
		    do {
		       
		        String key = c.getString(c.getColumnIndex(KeyStoreReaderContract.KeyStoreItem.COLUMN_NAME_KEY));
		        String value =  HideeUtils.valForStr(c.getString(c.getColumnIndex(KeyStoreReaderContract.KeyStoreItem.COLUMN_NAME_VALUE)));
		       
		        dataStoreMap.put(key, value);
		       
		    } while (c.moveToNext());
		}
		
		c.close();
		
	}
	
	// stores a message in the message table
    public boolean saveMessage(HiMessage message)
    {

		boolean retStatus = true;

		ContentValues values = new ContentValues();
		// MSG_TABLE_NAME is lower-case while the table was created as Message; SQLite matches
		// table names without regard to case.
		values.put(KeyStoreReaderContract.KeyStoreItem.MSG_ID, message.messageId);
		values.put(KeyStoreReaderContract.KeyStoreItem.FB_ID, message.fbId);
		values.put(KeyStoreReaderContract.KeyStoreItem.MESSAGE, message.message);
		// message.timeStamp must be non-null; the column receives its Date.toString text.
		values.put(KeyStoreReaderContract.KeyStoreItem.TIME_STAMP, message.timeStamp.toString());

		if(!database.isOpen()){
			logger.i("not open");
		}

		// Insert the new row, returning the primary key value of the new row
		long newRowId = database.insert(KeyStoreReaderContract.KeyStoreItem.MSG_TABLE_NAME,null,values);

		// Only an insert result of -1 turns the status false.
		if(newRowId == -1)
		{

			retStatus = false;
		}

		return retStatus;
    }

}
