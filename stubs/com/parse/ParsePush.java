/*
 * Stand-in for the Parse SDK's ParsePush: subscribing records the channel on the current
 * installation and saves it.
 */
package com.parse;

import java.util.Collections;

public class ParsePush {

    public static void subscribeInBackground(String channel, SaveCallback callback) {
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.put("channels", Collections.singletonList(channel));
        installation.saveInBackground(callback);
    }
}
