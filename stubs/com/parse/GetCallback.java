/*
 * Stand-in for the Parse SDK's GetCallback: the object found, or the exception that says why not.
 */
package com.parse;

public interface GetCallback<T extends ParseObject> {
    void done(T object, ParseException e);
}
