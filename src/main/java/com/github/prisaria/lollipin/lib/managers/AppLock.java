package com.github.prisaria.lollipin.lib.managers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The locker: keeps the passcode in SharedPreferences, so that it survives a restart, and holds
 * the passcode screen's logo and the callback that hears its outcome.
 */
public class AppLock {

    private static final String PREFERENCES_NAME = "lollipin";
    private static final String PASSCODE_KEY = "passcode";

    private Context context;
    private int logoId;
    private PasscodeCallback callback;

    void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLogoId(int logoId) {
        this.logoId = logoId;
    }

    public int getLogoId() {
        return logoId;
    }

    /** The passcode screen offers no "forgot" link, so there is nothing to hide. */
    public void setShouldShowForgot(boolean shouldShowForgot) {
    }

    public boolean isPasscodeSet() {
        return context != null && preferences().contains(PASSCODE_KEY);
    }

    public void setPasscode(Context context, String passcode) {
        setContext(context);
        preferences().edit().putString(PASSCODE_KEY, passcode).commit();
    }

    public boolean checkPasscode(Context context, String passcode) {
        setContext(context);
        return passcode.equals(preferences().getString(PASSCODE_KEY, null));
    }

    public void setCallback(PasscodeCallback callback) {
        this.callback = callback;
    }

    public void removeCallback() {
        this.callback = null;
    }

    public PasscodeCallback getCallback() {
        return callback;
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
