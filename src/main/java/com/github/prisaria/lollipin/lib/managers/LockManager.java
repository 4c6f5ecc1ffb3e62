package com.github.prisaria.lollipin.lib.managers;

import android.app.Activity;
import android.content.Context;

/**
 * Turns the app lock on and off. There is one locker, which can be reached before the lock is
 * enabled.
 */
public class LockManager<T extends Activity> {

    private static LockManager instance;
    private static AppLock mAppLocker;

    private boolean enabled = false;

    @SuppressWarnings("unchecked")
    public static <T extends Activity> LockManager<T> getInstance() {
        if (instance == null) {
            instance = new LockManager<T>();
        }
        return instance;
    }

    public static AppLock getmAppLocker() {
        if (mAppLocker == null) {
            mAppLocker = new AppLock();
        }
        return mAppLocker;
    }

    public AppLock getAppLock() {
        return getmAppLocker();
    }

    /**
     * The lock screen is started by the app, so the activity class is not kept.
     */
    public void enableAppLock(Context context, Class<T> activityClass) {
        getmAppLocker().setContext(context);
        enabled = true;
    }

    public void disableAppLock() {
        enabled = false;
    }

    public boolean isAppLockEnabled() {
        return enabled;
    }
}
