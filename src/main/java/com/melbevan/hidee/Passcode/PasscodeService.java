/*
 * Singleton that ties the app's passcode setting to the lollipin LockManager. A string flag under
 * the "passcode" key in default shared preferences records the user's choice, while the
 * LockManager's app-lock state decides whether the lock is active; the two are set at different
 * moments, so they can differ for a while. Each flow launches NuPasscodeActivity and replaces the
 * locker's single callback with one that clears isShowingPasscodeScreen on success and forwards to
 * the caller's callback.
 */
package com.melbevan.hidee.Passcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.github.prisaria.lollipin.lib.managers.LockManager;
import com.github.prisaria.lollipin.lib.managers.PasscodeCallback;
import com.melbevan.hidee.HideeApplication;
import com.melbevan.hidee.R;

public class PasscodeService {


    /**
     * Guard against launching a second passcode screen from showPasscodeScreenIfNeeded; set there
     * and cleared only when a flow reports success, so a failed attempt leaves it true.
     */
    boolean isShowingPasscodeScreen = false;
    private PasscodeService(Context context) {

        // Runs once, on the first getInstance call, so the app lock is restored from the stored
        // flag at that point.
        if (shouldEnablePin()) {
            LockManager<NuPasscodeActivity> lockManager = LockManager.getInstance();
            lockManager.enableAppLock(context, NuPasscodeActivity.class);
            lockManager.getAppLock().setLogoId(R.drawable.passcode_logo);
            LockManager.getmAppLocker().setShouldShowForgot(false);
        }

    }

    private static PasscodeService _instance = null;

    /**
     * Created lazily with the application context, so callers need no context of their own.
     */
    public static PasscodeService getInstance() {
        if (_instance == null) {
            _instance = new PasscodeService(HideeApplication.getContext());
        }
        return _instance;
    }


    public void enableLockManager() {

        LockManager<NuPasscodeActivity> lockManager = LockManager.getInstance();
        lockManager.enableAppLock(HideeApplication.getContext(), NuPasscodeActivity.class);
        lockManager.getAppLock().setLogoId(R.drawable.passcode_logo);
        LockManager.getmAppLocker().setShouldShowForgot(false);


    }

    public void disableLockManager() {
        LockManager<NuPasscodeActivity> lockManager = LockManager.getInstance();
        lockManager.disableAppLock();
    }

    /**
     * The lock is enabled before the passcode screen opens, and disabled again while it reports
     * failure. The stored flag becomes "true" only when the callback reports success.
     */
    public void enablePasscode(Activity activity) {
        enableLockManager();
        setPasscode(activity, false, new PasscodeCallback() {
            @Override
            public void onPasscodeEventCompletion(boolean status, int numberOfTries, int maxNumberOfTries) {
                if (status) {
                    // changeStatusOfPin(true) only writes the flag and does not touch the lock
                    // manager, so the lock is enabled here first.
                    enableLockManager();
                    PasscodeService.getInstance().changeStatusOfPin(true);
                } else {
                    disableLockManager();
                }
            }
        });
    }

    public void disablePasscode(Activity activity) {
        validatePasscode(activity, false, new PasscodeCallback() {
            @Override
            public void onPasscodeEventCompletion(boolean status, int numberOfTries, int maxNumberOfTries) {
                // On failure nothing changes: the lock and the stored flag both stay on.
                if (status) {
                    disableLockManager();
                    PasscodeService.getInstance().changeStatusOfPin(false);
                }
            }
        });
    }


    /**
     * Returns true only when a set or validate screen was launched; opening the setup-option
     * activity, or doing nothing, returns false.
     */
    public boolean showPasscodeScreenIfNeeded(Activity activity) {
        boolean didShowPasscode = false;
        // isSetupPasscodeScreenShownToUser returns true in every case, so the decision rests on
        // the else-if branch.
        if (!isSetupPasscodeScreenShownToUser()) {
            Intent intent = new Intent(activity.getApplicationContext(), PasscodeSetupOptionActivity.class);
            activity.startActivity(intent);
        } else if (shouldEnablePin() && !isShowingPasscodeScreen) {
            isShowingPasscodeScreen = true;
            // With the flag on but no passcode stored, the user is asked to create one instead of
            // entering it; the null callbacks mean only the guard reset runs on completion.
            if (!doesPinExist()) {
                setPasscode(activity, false, null);
                didShowPasscode = true;

            } else {
                validatePasscode(activity, false, null);
                didShowPasscode = true;

            }
        }
        return didShowPasscode;
    }


    public boolean doesPinExist() {
        return LockManager.getmAppLocker().isPasscodeSet();
    }


    public void deletePasscode() {

    }

    public void savePasscode(String passcode) {

    }

    public void fetchPasscode() {


    }


    public void setPasscode(Activity activity, boolean isCancelled, final PasscodeCallback callback) {


        // The "type" extra differs per flow: 0 here, 4 for validation and 2 for change.
        final Intent intent = new Intent(activity, NuPasscodeActivity.class);
        intent.putExtra("type", 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivityForResult(intent, 0);

        // The locker holds one callback at a time, so the previous flow's callback is removed
        // before this one is set.
        LockManager.getmAppLocker().removeCallback();
        LockManager.getmAppLocker().setCallback(new PasscodeCallback() {
            @Override
            public void onPasscodeEventCompletion(boolean result, int numberOfTries, int maxNumberOfTries) {
                if(result)
                    isShowingPasscodeScreen=false;

                if (callback != null)
                    callback.onPasscodeEventCompletion(result, numberOfTries, maxNumberOfTries);
            }
        });
    }

    public void validatePasscode(Activity activity, boolean isCancelled, final PasscodeCallback callback) {
        final Intent intent = new Intent(activity, NuPasscodeActivity.class);
        intent.putExtra("type", 4);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Unlike setPasscode, this starts the screen without requesting a result.
        activity.startActivity(intent);
        LockManager.getmAppLocker().removeCallback();
        LockManager.getmAppLocker().setCallback(new PasscodeCallback() {
            @Override
            public void onPasscodeEventCompletion(boolean result, int numberOfTries, int maxNumberOfTries) {
                if(result)
                    isShowingPasscodeScreen=false;

                if (callback != null)
                    callback.onPasscodeEventCompletion(result, numberOfTries, maxNumberOfTries);
            }
        });

    }

    public void changePasscode(Activity activity, boolean isCancelled, final PasscodeCallback callback) {
        final Intent intent = new Intent(activity, NuPasscodeActivity.class);
        intent.putExtra("type", 2);
        // This flow starts the screen without the no-animation flag used by the other two.
        activity.startActivity(intent);
        LockManager.getmAppLocker().removeCallback();
        LockManager.getmAppLocker().setCallback(new PasscodeCallback() {
            @Override
            public void onPasscodeEventCompletion(boolean result, int numberOfTries, int maxNumberOfTries) {
                if(result)
                    isShowingPasscodeScreen=false;

                if (callback != null)
                    callback.onPasscodeEventCompletion(result, numberOfTries, maxNumberOfTries);

            }
        });

    }

    private boolean shouldEnablePin() {
        boolean isEnableByUser = false;
        String enableStatus = PreferenceManager.getDefaultSharedPreferences(HideeApplication.getContext()).getString("passcode", null);
        // Only the exact string "true" enables the pin; a missing entry or any other value, such
        // as "false", leaves it off.
        if (enableStatus != null && enableStatus.equals("true")) {
            isEnableByUser = true;
        }
        return isEnableByUser;
    }


    public boolean isPinEnabled() {
        // Reads the live lock state, which enablePasscode turns on before a passcode is confirmed,
        // so it can be true while the stored flag is not yet "true".
        boolean isEnabledInapp=LockManager.getInstance().isAppLockEnabled();
        return isEnabledInapp;
    }

    public void changeStatusOfPin(boolean isOn) {

        String enableStatus = "true";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(HideeApplication.getContext());

        // Turning off also disables an active lock; turning on leaves the lock manager alone.
        if(!isOn) {
            enableStatus = "false";
            if(isPinEnabled()){
                disableLockManager();

            }

        }

            // commit writes synchronously, so a later shouldEnablePin or constructor run sees the
            // new value immediately.
            prefs.edit().putString("passcode",enableStatus).commit();


    }

    public boolean isSetupPasscodeScreenShownToUser() {
        boolean isShown=true;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(HideeApplication.getContext());
        String enableStatus = prefs.getString("passcode", null);
        // First run: seeds the flag with "false" so shouldEnablePin reads a definite value.
        if (enableStatus == null) {
            prefs.edit().putString("passcode", "false").commit();
        }
        return isShown;
    }


    public boolean isPinAuthInProgress(){
        return isShowingPasscodeScreen;
    }

}
