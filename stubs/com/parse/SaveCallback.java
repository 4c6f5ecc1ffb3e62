/*
 * Stand-in for the Parse SDK's SaveCallback: e is null when the save succeeded.
 */
package com.parse;

public interface SaveCallback {
    void done(ParseException e);
}
