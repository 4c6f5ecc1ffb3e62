/*
 * Stand-in for the Facebook SDK's app invite dialog: starts an Intent that carries the invite's
 * app link and preview image.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {

    public static final String ACTION_APP_INVITE = "com.facebook.share.APP_INVITE";
    public static final String EXTRA_APPLINK_URL = "applink_url";
    public static final String EXTRA_PREVIEW_IMAGE_URL = "preview_image_url";

    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        Intent intent = new Intent(ACTION_APP_INVITE);
        intent.putExtra(EXTRA_APPLINK_URL, content.getApplinkUrl());
        intent.putExtra(EXTRA_PREVIEW_IMAGE_URL, content.getPreviewImageUrl());
        activity.startActivity(intent);
    }
}
