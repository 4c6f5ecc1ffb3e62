/*
 * Stand-in for the Messenger platform's MessengerUtils (the Messenger app isn't on this host):
 * a share hands Messenger an ACTION_SEND Intent with the picture and its metadata, and Messenger
 * opens Hidee with ACTION_PICK and the metadata of the message picked.
 */
package com.facebook.messenger;

import android.app.Activity;
import android.content.Intent;

public class MessengerUtils {

    public static final String EXTRA_METADATA = "com.facebook.messenger.METADATA";

    public static void shareToMessenger(Activity activity, int requestCode, ShareToMessengerParams params) {
        activity.startActivityForResult(toIntent(params), requestCode);
    }

    public static void finishShareToMessenger(Activity activity, ShareToMessengerParams params) {
        activity.setResult(Activity.RESULT_OK, toIntent(params));
        activity.finish();
    }

    public static MessengerThreadParams getMessengerThreadParamsForIntent(Intent intent) {
        return new MessengerThreadParams(intent.getStringExtra(EXTRA_METADATA));
    }

    private static Intent toIntent(ShareToMessengerParams params) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(params.mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, params.uri);
        intent.putExtra(EXTRA_METADATA, params.metaData);
        return intent;
    }
}
