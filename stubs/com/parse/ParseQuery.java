/*
 * Stand-in for the Parse SDK's ParseQuery: fetches one object by id from the in-process store.
 */
package com.parse;

public class ParseQuery<T extends ParseObject> {

    private final String className;

    private ParseQuery(String className) {
        this.className = className;
    }

    public static <T extends ParseObject> ParseQuery<T> getQuery(String className) {
        return new ParseQuery<T>(className);
    }

    public void getInBackground(final String objectId, final GetCallback<T> callback) {
        // The lookup also runs on the main thread, unlike Parse, which fetches off it.
        ParseObject.runOnMainThread(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                T object = (T) ParseObject.fetch(className, objectId);
                if (object == null) {
                    callback.done(null, new ParseException("no results found for query"));
                } else {
                    callback.done(object, null);
                }
            }
        });
    }
}
