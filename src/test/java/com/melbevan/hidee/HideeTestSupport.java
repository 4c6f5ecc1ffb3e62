package com.melbevan.hidee;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: starts Hidee as Android does (Robolectric makes the application that the
 * manifest names before each test), and after each test resets the static state that would
 * otherwise carry into the next app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HideeTestSupport {

    static final int REQUEST_CODE_FB_LOGIN = 999;

    @After
    public void resetStatics() throws Exception {
        if (HideeDatabaseManager.getInstance() != null) {
            HideeDatabaseManager.getInstance().closeDatabase();
        }
        clear(HideeDatabaseManager.class, "instance");
        clearPasscodeSingletons();
        clear(com.parse.ParseUser.class, "currentUser");
        clear(com.parse.ParseInstallation.class, "currentInstallation");
        clear(com.facebook.AccessToken.class, "currentAccessToken");
        clear(io.branch.referral.Branch.class, "instance");
        ((Map<?, ?>) field(com.parse.ParseObject.class, "store").get(null)).clear();
        HideeApplication.isProcessingMsgIntent = false;
    }

    /** The passcode singletons, as a restart of the app leaves them. */
    static void clearPasscodeSingletons() throws Exception {
        clear(com.melbevan.hidee.Passcode.PasscodeService.class, "_instance");
        clear(com.github.prisaria.lollipin.lib.managers.LockManager.class, "instance");
        clear(com.github.prisaria.lollipin.lib.managers.LockManager.class, "mAppLocker");
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void clear(Class<?> type, String name) throws Exception {
        field(type, name).set(null, null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ActivityController<MainActivity> startMain(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller;
    }

    static MainActivity launch() {
        return startMain(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).get();
    }

    /** Answers the login screen that activity asked for with the given Facebook user. */
    static void signIn(MainActivity activity, String fbid, String name) {
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent answer = new Intent().putExtra("id", fbid).putExtra("name", name);
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, answer);
        idle();
    }

    static MainActivity launchSignedIn(String fbid, String name) {
        MainActivity activity = launch();
        signIn(activity, fbid, name);
        return activity;
    }

    static String value(String key) {
        return HideeDatabaseManager.getInstance().getValueForKey(key);
    }

    /** The text of the banner shown last in the activity's banner container, or null. */
    static String banner(Activity activity) {
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.mLyout);
        View last = container.getChildCount() == 0 ? null : container.getChildAt(container.getChildCount() - 1);
        return last == null ? null : ((TextView) last).getText().toString();
    }
}
