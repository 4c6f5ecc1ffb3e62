/*
 * Stand-in for the Parse SDK's ParseObject, over an in-process store instead of Parse's hosted
 * backend: an object keeps its fields, and saving it stores a copy under its objectId (a new one
 * on the first save). Callbacks run on the main thread, as Parse's do.
 */
package com.parse;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ParseObject {

    private static final Map<String, ParseObject> store = new HashMap<String, ParseObject>();

    private final String className;
    private final Map<String, Object> fields = new HashMap<String, Object>();
    private String objectId;

    ParseObject(String className) {
        this.className = className;
    }

    public static ParseObject create(String className) {
        return new ParseObject(className);
    }

    public void put(String key, Object value) {
        fields.put(key, value);
    }

    public String getString(String key) {
        Object value = fields.get(key);
        return value instanceof String ? (String) value : null;
    }

    public String getObjectId() {
        return objectId;
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

    public void saveInBackground(final SaveCallback callback) {
        save();
        if (callback != null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.done(null);
                }
            });
        }
    }

    public void saveEventually() {
        save();
    }

    private void save() {
        if (objectId == null) {
            objectId = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        }
        ParseObject copy = new ParseObject(className);
        copy.fields.putAll(fields);
        copy.objectId = objectId;
        store.put(objectId, copy);
    }

    /** A copy of the stored object of that class and id, or null. */
    static ParseObject fetch(String className, String objectId) {
        ParseObject stored = store.get(objectId);
        if (stored == null || !stored.className.equals(className)) {
            return null;
        }
        ParseObject copy = new ParseObject(className);
        copy.fields.putAll(stored.fields);
        copy.objectId = objectId;
        return copy;
    }

    static void runOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
