/*
 * Stand-in for NiftyNotification's banner (no registry here serves the library): a text banner
 * in the given container, shown for the configured duration or, sticky, until hidden.
 */
package com.gitonway.lee.niftynotification.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class NiftyNotificationView {

    private final ViewGroup container;
    private final TextView banner;
    private final long displayDuration;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    private NiftyNotificationView(Activity activity, CharSequence text, int containerId, Configuration configuration) {
        container = activity.findViewById(containerId);
        displayDuration = configuration.displayDuration;
        banner = new TextView(activity);
        banner.setText(text);
        banner.setBackgroundColor(configuration.backgroundColor);
        banner.setTextColor(configuration.textColor);
        banner.setPadding(configuration.textPadding, configuration.textPadding,
                configuration.textPadding, configuration.textPadding);
        banner.setMaxLines(configuration.textLines);
        banner.setGravity(configuration.textGravity);
        banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, configuration.viewHeight));
    }

    /**
     * The effect argument is not used, so the banner appears with no animation, unlike
     * NiftyNotification, which plays the chosen effect.
     */
    public static NiftyNotificationView build(Activity activity, CharSequence text, Effects effect,
                                              int containerId, Configuration configuration) {
        return new NiftyNotificationView(activity, text, containerId, configuration);
    }

    public NiftyNotificationView setOnClickListener(View.OnClickListener listener) {
        banner.setOnClickListener(listener);
        return this;
    }

    public void show() {
        showSticky();
        handler.postDelayed(hideRunnable, displayDuration);
    }

    public void showSticky() {
        handler.removeCallbacks(hideRunnable);
        if (banner.getParent() == null) {
            container.addView(banner);
        }
    }

    public void hide() {
        handler.removeCallbacks(hideRunnable);
        container.removeView(banner);
    }
}
