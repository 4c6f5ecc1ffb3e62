/*
 * Drives the passcode lock through Robolectric from the settings list, from the main activity
 * coming back from the background, and from the setup-choice screen. passcodeScreen checks each
 * start of a passcode screen: it takes the next intent the launching activity started, asserts the
 * target and the "type" extra, and builds that screen from the same intent. The tests expect type
 * 0 for setting a passcode, 2 for changing it, and 4 whenever an existing passcode must be
 * entered. Results are read from the "passcode" preference and from whether a screen is finishing.
 */
package com.melbevan.hidee;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.widget.EditText;
import android.widget.ListView;

import com.facebook.messenger.MessengerUtils;
import com.melbevan.hidee.Passcode.NuPasscodeActivity;
import com.melbevan.hidee.Passcode.PasscodeSetupOptionActivity;
import com.melbevan.hidee.Utils.HideeEncryptionUtils;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PasscodeTest extends HideeTestSupport {

    /**
     * Reads the "passcode" entry of the default shared preferences. It is null until something
     * stores it, and the tests compare it to the strings "true" and "false", not to booleans.
     */
    private static String flag() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("passcode", null);
    }

    /** The passcode screen that activity started, shown. */
    private static NuPasscodeActivity passcodeScreen(Activity from, int type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call checks
        // one start. With nothing queued it gives null, and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(NuPasscodeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getIntExtra("type", -1));
        return Robolectric.buildActivity(NuPasscodeActivity.class, intent).setup().get();
    }

    /**
     * Each string is one entry followed by a press of OK, so enter(set, "1234", "4321") is a first
     * entry plus a confirmation that does not match.
     */
    private static void enter(NuPasscodeActivity screen, String... passcodes) {
        for (String passcode : passcodes) {
            ((EditText) screen.findViewById(R.id.passcodeField)).setText(passcode);
            screen.findViewById(R.id.passcodeOk).performClick();
        }
    }

    private static SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Taps the settings' item at that position: 0 the lock's switch, 1 change passcode. */
    private static void tap(SettingsActivity settings, int position) {
        ((ListView) settings.findViewById(android.R.id.list)).performItemClick(null, position, 0);
    }

    /**
     * The same passcode goes in twice, as entry and confirmation, which is what the first test
     * shows a type 0 screen needs before it finishes.
     */
    private static void turnOn(String passcode) {
        SettingsActivity settings = settings();
        tap(settings, 0);
        enter(passcodeScreen(settings, 0), passcode, passcode);
    }

    /** Hidee goes to the background and comes back. */
    private static void leaveAndReturn(ActivityController<MainActivity> main) {
        // Advancing the main looper by one second while the activity is stopped lets time pass in
        // the background before it restarts and resumes.
        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.restart().start().resume();
        idle();
    }

    private static boolean switchOn(SettingsActivity settings) {
        // The preferences sit in a fragment placed in android.R.id.content, and the switch is
        // found by the key held in the ENABLE_PASSCODE string.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        return ((SwitchPreference) fragment.findPreference(settings.getString(R.string.ENABLE_PASSCODE))).isChecked();
    }

    @Test
    public void settingsTurnTheLockOnChangeItAndTurnItOff() {
        SettingsActivity settings = settings();
        tap(settings, 0);
        passcodeScreen(settings, 0).onBackPressed();
        settings = settings();
        assertFalse(switchOn(settings));

        tap(settings, 0);
        NuPasscodeActivity set = passcodeScreen(settings, 0);
        enter(set, "1234", "4321");
        // A confirmation that differs from the first entry keeps the set screen open; the matching
        // pair that follows closes it and stores "true".
        assertFalse(set.isFinishing());
        enter(set, "1234", "1234");
        assertTrue(set.isFinishing());
        assertEquals("true", flag());

        settings = settings();
        assertTrue(switchOn(settings));
        tap(settings, 1);
        NuPasscodeActivity change = passcodeScreen(settings, 2);
        // 9999 is not the current passcode, so the change screen stays open. The next three
        // entries are the current passcode and then the new one twice.
        enter(change, "9999");
        assertFalse(change.isFinishing());
        enter(change, "1234", "5678", "5678");
        assertTrue(change.isFinishing());

        tap(settings, 0);
        NuPasscodeActivity off = passcodeScreen(settings, 4);
        // Tapping the switch while it is on asks for the passcode (type 4) instead of turning it
        // off at once. 1234 was replaced by 5678, so it is refused and the flag stays "true".
        enter(off, "1234");
        assertFalse(off.isFinishing());
        assertEquals("true", flag());
        enter(off, "5678");
        assertTrue(off.isFinishing());
        assertEquals("false", flag());
    }

    @Test
    public void theLockShowsOnReturnAndOnlyTheRightPasscodeOpensIt() throws Exception {
        ActivityController<MainActivity> main = startMain(new Intent(Intent.ACTION_MAIN));
        signIn(main.get(), "1001", "Ada Lovelace");
        turnOn("2468");
        // Drops the starts queued while signing in and turning the lock on, so that passcodeScreen
        // sees only what the return starts.
        shadowOf(main.get()).clearNextStartedActivities();

        leaveAndReturn(main);
        NuPasscodeActivity lock = passcodeScreen(main.get(), 4);
        enter(lock, "1111");
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
        enter(lock, "2468");
        assertTrue(lock.isFinishing());

        // not on the return right after sending a message
        ((EditText) main.get().findViewById(R.id.editText)).setText("hi");
        main.get().findViewById(R.id.messenger_send_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shadowOf(main.get()).clearNextStartedActivities();
        leaveAndReturn(main);
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        // not when Messenger opens Hidee with a key
        main.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The metadata is "abc" followed by a key JSON, sealed with encryptKey, which is the same
        // shape UtilsTest round-trips.
        JSONObject key = new JSONObject().put("type", "key").put("fbid", "3003").put("fname", "Cleo").put("keyVal", "k");
        ActivityController<MainActivity> picked = startMain(new Intent(Intent.ACTION_PICK)
                .putExtra(MessengerUtils.EXTRA_METADATA, HideeEncryptionUtils.encryptKey("abc" + key)));
        assertNull(shadowOf(picked.get()).getNextStartedActivity());

        // a restart keeps the passcode
        picked.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After clearPasscodeSingletons from the shared test support, a new launch still asks for
        // the passcode (type 4), and 2468 still opens it.
        clearPasscodeSingletons();
        NuPasscodeActivity restarted = passcodeScreen(launch(), 4);
        enter(restarted, "2468");
        assertTrue(restarted.isFinishing());
    }

    @Test
    public void theSetupChoiceStoresTheAnswer() {
        PasscodeSetupOptionActivity later = Robolectric.buildActivity(PasscodeSetupOptionActivity.class).setup().get();
        later.findViewById(R.id.setLater).performClick();
        assertEquals("false", flag());
        assertTrue(later.isFinishing());

        PasscodeSetupOptionActivity setUp = Robolectric.buildActivity(PasscodeSetupOptionActivity.class).setup().get();
        setUp.findViewById(R.id.setUpPasscode).performClick();
        assertEquals("true", flag());
        NuPasscodeActivity set = passcodeScreen(setUp, 0);
        enter(set, "1357");
        // The choice screen itself stays open after the first entry and finishes only after the
        // matching confirmation. "true" was already stored when the button was pressed.
        assertFalse(setUp.isFinishing());
        enter(set, "1357");
        assertTrue(setUp.isFinishing());
        assertTrue(com.github.prisaria.lollipin.lib.managers.LockManager.getmAppLocker().checkPasscode(setUp, "1357"));
    }
}
