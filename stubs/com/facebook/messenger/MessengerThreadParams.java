/*
 * Stand-in for the Messenger platform's MessengerThreadParams: the metadata of the message with
 * which Messenger opened the app.
 */
package com.facebook.messenger;

public class MessengerThreadParams {

    public final String metadata;

    MessengerThreadParams(String metadata) {
        this.metadata = metadata;
    }
}
