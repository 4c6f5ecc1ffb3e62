/*
 * Stand-in for Parse's Facebook sign-in (the sign-in service can't be reached here). The login
 * screen answers with the Facebook user's "id" and "name" as extras; a RESULT_OK answer makes that
 * user's access token current and signs in a Parse user linked to it.
 */
package com.parse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.AccessToken;

public final class ParseFacebookUtils {

    public static final String EXTRA_ID = "id";
    public static final String EXTRA_NAME = "name";

    public static void initialize(Context context) {
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra(EXTRA_ID) == null) {
            return false;
        }
        String facebookId = data.getStringExtra(EXTRA_ID);
        AccessToken.setCurrentAccessToken(new AccessToken(facebookId, data.getStringExtra(EXTRA_NAME)));
        ParseUser user = new ParseUser();
        user.facebookId = facebookId;
        user.saveInBackground();
        ParseUser.setCurrentUser(user);
        return true;
    }

    public static boolean isLinked(ParseUser user) {
        return user.facebookId != null;
    }
}
