/*
 * Stand-in for the Parse SDK's ParseUser. Users sign in only through Facebook (ParseFacebookUtils),
 * which makes the signed-in user the current one.
 */
package com.parse;

public class ParseUser extends ParseObject {

    private static ParseUser currentUser;

    /** The Facebook id this user is linked to. */
    String facebookId;

    ParseUser() {
        super("_User");
    }

    public static ParseUser getCurrentUser() {
        return currentUser;
    }

    static void setCurrentUser(ParseUser user) {
        currentUser = user;
    }
}
