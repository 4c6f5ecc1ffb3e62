/*
 * Builds NiftyNotificationView styles and shows banner messages over an activity, always passing
 * R.id.mLyout as the container id. The four preset configurations share animation duration, icon
 * background, text lines and centred text. They differ in colors, display duration, padding and
 * height. The show methods pair a preset with a message and display it at once, while getStickyMsg
 * hands back a built banner for the caller to show.
 */
package com.melbevan.hidee.Utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;

import com.gitonway.lee.niftynotification.lib.Configuration;
import com.gitonway.lee.niftynotification.lib.Effects;
import com.gitonway.lee.niftynotification.lib.NiftyNotificationView;
import com.melbevan.hidee.R;

public class HideeNotificationUtils {
    /**
     * This is the warning preset; its display duration, padding and height match the info preset,
     * and only the colors differ.
     */
    public static Configuration getConfigurationForWarningMessage() {
        Configuration cfg = new Configuration.Builder()
                .setAnimDuration(400)
                .setDispalyDuration(1500)
                .setBackgroundColor("#FFFFE180")
                .setTextColor("#FF000000")
                .setIconBackgroundColor("#FFFFFFFF")
                .setTextPadding(18)
                .setViewHeight(140)
                .setTextLines(4)
                .setTextGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL)
                .build();
        return cfg;
    }

    /**
     * This is the error preset, with a shorter display duration than the warning and info presets
     * (1000 against 1500) and smaller padding and height.
     */
    public static Configuration getConfigurationForErrorMessage() {
        Configuration cfg = new Configuration.Builder()
                .setAnimDuration(400)
                .setDispalyDuration(1000)
                .setBackgroundColor("#FFFF4C4C")
                .setTextColor("#FFFFFFFF")
                .setIconBackgroundColor("#FFFFFFFF")
                .setTextPadding(12)
                .setViewHeight(120)
                .setTextLines(4)
                .setTextGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL)
                .build();
        return cfg;
    }

    public static Configuration getConfigurationForInfoMessage() {
        Configuration cfg = new Configuration.Builder()
                .setAnimDuration(400)
                .setDispalyDuration(1500)
                .setBackgroundColor("#FF24B273")
                .setTextColor("#FFFFFFFF")
                .setIconBackgroundColor("#FFFFFFFF")
                .setTextPadding(18)
                .setViewHeight(140)
                .setTextLines(4)
                .setTextGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL)
                .build();
        return cfg;
    }

    /**
     * The caller supplies the background in the same eight-digit hex form the presets use. Text
     * color and sizing are fixed here and more compact than in the presets, with padding 10 and
     * height 90.
     */
    public static Configuration getConfiguration(String backgroundColor) {
        Configuration cfg = new Configuration.Builder()
                .setAnimDuration(400)
                .setDispalyDuration(1500)
                .setBackgroundColor(backgroundColor)
                .setTextColor("#FF444444")
                .setIconBackgroundColor("#FFFFFFFF")
                .setTextPadding(10)
                .setViewHeight(90)
                .setTextLines(4)
                .setTextGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL)
                .build();
        return cfg;
    }

    public static void showErrorMessage(Activity activity, String message) {
        // Builds the banner inside the activity's R.id.mLyout container using the error preset;
        // the click listener has an empty body.
        NiftyNotificationView notifView = NiftyNotificationView.build(activity,
                message, Effects.standard, R.id.mLyout, getConfigurationForErrorMessage())
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        notifView.show();
    }

    public static void showInfoMessage(Activity activity, String message) {
        // Follows the same flow as showErrorMessage, with the info preset.
        NiftyNotificationView notifView = NiftyNotificationView.build(activity,
                message, Effects.standard, R.id.mLyout, getConfigurationForInfoMessage())
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        notifView.show();
    }

    public static void showRatingToast(final Activity activity) {
        // This configuration is specific to the rating banner. It has a display duration of 10000,
        // far longer than any preset, and only one text line.
        Configuration cfg = new Configuration.Builder()
                .setAnimDuration(400)
                .setDispalyDuration(10000)
                .setBackgroundColor("#FF00CBFF")
                .setTextColor("#FFFFFFFF")
                .setIconBackgroundColor("#FF00CBFF")
                .setTextPadding(18)
                .setViewHeight(150)
                .setTextLines(1)
                .setTextGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL)
                .build();
        // Joins the two string resources with two spaces and appends a smiley.
        String message = activity.getString(R.string.RATE_TITLE) +"  "+activity.getString(R.string.RATE_SUBTITLE)+":)";
        NiftyNotificationView notifView = NiftyNotificationView.build(activity,
                message, Effects.standard, R.id.mLyout, cfg)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping opens a market URI for this package. startActivity throws
                        // ActivityNotFoundException if no installed app handles that scheme, and
                        // nothing here catches it.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.melbevan.hidee")));
                    }
                });
        notifView.show();
    }

    public static NiftyNotificationView getStickyMsg(String message,Activity activity,String backgroundColor) {
        // No display duration is set, so whatever the library uses by default applies. The view is
        // also returned without calling show, so the caller decides when it appears.
        Configuration cfg = new Configuration.Builder()
                .setAnimDuration(500)
                .setBackgroundColor(backgroundColor)
                .setTextColor("#FF000000")
                .setIconBackgroundColor("#FF00CBFF")
                .setTextPadding(22)
                .setViewHeight(150)
                .setTextLines(1)
                .setTextGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL)
                .build();

        NiftyNotificationView notifView = NiftyNotificationView.build(activity,
                message, Effects.standard, R.id.mLyout, cfg);
        return notifView;
    }

}
