/*
 * Stand-in for the Facebook SDK's entry point (the Facebook service can't be reached here): it
 * has nothing to set up.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
