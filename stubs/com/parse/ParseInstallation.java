/*
 * Stand-in for the Parse SDK's ParseInstallation: one installation object per process.
 */
package com.parse;

public class ParseInstallation extends ParseObject {

    private static ParseInstallation currentInstallation;

    private ParseInstallation() {
        super("_Installation");
    }

    public static ParseInstallation getCurrentInstallation() {
        if (currentInstallation == null) {
            currentInstallation = new ParseInstallation();
        }
        return currentInstallation;
    }
}
