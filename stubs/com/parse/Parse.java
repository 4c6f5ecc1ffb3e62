/*
 * Stand-in for the Parse SDK's entry point. Parse's hosted backend is gone, so its objects live in
 * an in-process store (see ParseObject) and there is no server to set up.
 */
package com.parse;

import android.content.Context;

public class Parse {

    public static void initialize(Context context, String applicationId, String clientKey) {
    }
}
