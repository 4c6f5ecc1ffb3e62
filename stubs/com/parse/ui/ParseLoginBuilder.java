/*
 * Stand-in for the Parse login UI's builder. On a phone, its Intent opens Parse's login screen
 * with Facebook, which answers RESULT_OK with the Facebook user's "id" and "name" extras (see
 * com.parse.ParseFacebookUtils); that screen is a sign-in service and isn't rebuilt here.
 */
package com.parse.ui;

import android.content.Context;
import android.content.Intent;

public class ParseLoginBuilder {

    public static final String ACTION_LOGIN = "com.parse.ui.LOGIN";

    private final Context context;

    public ParseLoginBuilder(Context context) {
        this.context = context;
    }

    public Intent build() {
        return new Intent(ACTION_LOGIN).setPackage(context.getPackageName());
    }
}
