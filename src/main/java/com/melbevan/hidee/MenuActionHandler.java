/*
 * Carries out the actions behind the main screen's menu on behalf of a MainActivity held only
 * through a weak reference. Every action first closes the activity's animatedMenuObj, then starts
 * another screen or an outside app through an Intent. The activity must still be alive when a
 * handler runs, because each call uses targetActivity.get() directly.
 */
package com.melbevan.hidee;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import butterknife.OnClick;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;

import java.lang.ref.WeakReference;

public class MenuActionHandler {


   /**
    * Weak, so the handler does not keep a finished activity in memory.
    */
   private WeakReference<MainActivity> targetActivity;

    /**
     * Stores the given reference; the handler holds no other state.
     */
    public static MenuActionHandler menuActionHandler(WeakReference<MainActivity> activity) {
        MenuActionHandler handler = new MenuActionHandler();
        handler.targetActivity = activity;

        return handler;
    }

    @OnClick(R.id.rate_group)
    public void onRateAction() {
        targetActivity.get().animatedMenuObj.close();
        // The market scheme opens the store app; when no activity can handle it,
        // ActivityNotFoundException switches to the web page of the same listing.
        try {
            targetActivity.get().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.melbevan.hidee")));
        } catch (ActivityNotFoundException e) {
            targetActivity.get().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.melbevan.hidee")));
        }
    }

    /**
     * Not bound to any menu view; sends plain text through the system chooser so the user picks
     * the app.
     */
    public void onShareAppAction() {
        targetActivity.get().animatedMenuObj.close();
        String shareBody = "Download Hidee and send private messages encrypted as funny Emojis!! - https://play.google.com/store/apps/details?id=com.melbevan.hidee";

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Hidee");

        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);

        targetActivity.get().startActivity(Intent.createChooser(sharingIntent, "Share"));
    }

    @OnClick(R.id.feedback_group)
    public void onSendFeedbackAction() {
        targetActivity.get().animatedMenuObj.close();
        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        String[] recipients = {"contact@company.example"};

        emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback - Hidee Android");

        // The chooser lists apps accepting this MIME type; recipients and subject are prefilled
        // and the body is left empty.
        emailIntent.setType("text/html");

        targetActivity.get().startActivity(Intent.createChooser(emailIntent, "Send mail"));
    }

    @OnClick(R.id.invite_group)
    public void onInviteFriendsAction() {

        targetActivity.get().animatedMenuObj.close();

        String appLinkUrl, previewImageUrl;

        appLinkUrl = "https://fb.me/YOUR_APP_LINK_ID";
        previewImageUrl = "https://app.example/applinkimg.JPG";

            // When the invite dialog cannot be shown, the method returns with no feedback to the
            // user.
            if (AppInviteDialog.canShow()) {
                AppInviteContent content = new AppInviteContent.Builder()
                        .setApplinkUrl(appLinkUrl)
                        .setPreviewImageUrl(previewImageUrl)
                        .build();
                AppInviteDialog.show(targetActivity.get(), content);
            }

    }

    @OnClick(R.id.settings_group)
    public void onShowPasscodeSettingsAction() {
        targetActivity.get().animatedMenuObj.close();
        // An explicit component intent, so the application context is enough to name the class;
        // starting it from the activity keeps it in the activity's task.
        Intent settingsIntent = new Intent(targetActivity.get().getApplicationContext(), SettingsActivity.class);
        targetActivity.get().startActivity(settingsIntent);
    }

    @OnClick(R.id.help_group)
    public void onHelpAction() {
        targetActivity.get().animatedMenuObj.close();
        Intent helpIntent = new Intent(targetActivity.get().getApplicationContext(), HelpActivity.class);
        targetActivity.get().startActivity(helpIntent);
    }

}
