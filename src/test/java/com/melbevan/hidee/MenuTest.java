/*
 * Tests the hamburger menu and the help screen on a signed-in MainActivity. Opening the menu hides
 * the soft keyboard and closing it brings the keyboard back. Each item is reached through choose,
 * which opens the menu, taps the item, checks that the menu closed and returns the Intent that was
 * started. The rate item falls back to the store's web page when no activity handles the market
 * link.
 */
package com.melbevan.hidee;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.facebook.share.widget.AppInviteDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuTest extends HideeTestSupport {

    private static boolean keyboardShown(MainActivity activity) {
        // Runs half a second of main-looper time so that any delayed keyboard show or hide has
        // happened before the input method manager is asked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
    }

    /** Opens the menu, taps the item with that id, and answers the Intent it started. */
    private static Intent choose(MainActivity activity, int itemId) {
        View menu = activity.findViewById(R.id.guillotine_hamburger);
        activity.findViewById(R.id.content_hamburger).performClick();
        // The menu is checked open before the tap and closed after it, so every chosen item also
        // proves that the menu closes itself.
        assertTrue(menu.isShown());
        activity.findViewById(itemId).performClick();
        idle();
        assertFalse(menu.isShown());
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String component(Intent intent) {
        // Only explicit Intents, which name a component, are passed here.
        return intent.getComponent().getClassName();
    }

    @Test
    public void theMenuOpensClosesAndLeadsToEachItem() {
        MainActivity activity = launchSignedIn("1001", "Ada Lovelace");
        // Removes the login screen started by sign-in, so later reads of the started-activity
        // queue see only menu Intents.
        shadowOf(activity).clearNextStartedActivities();
        View menu = activity.findViewById(R.id.guillotine_hamburger);
        assertFalse(menu.isShown());
        // After sign-in the keyboard is up; the menu hides it and tapping the open menu view
        // brings it back.
        assertTrue(keyboardShown(activity));

        activity.findViewById(R.id.content_hamburger).performClick();
        assertTrue(menu.isShown());
        assertFalse(keyboardShown(activity));
        menu.performClick();
        assertFalse(menu.isShown());
        assertTrue(keyboardShown(activity));

        Intent rate = choose(activity, R.id.rate_group);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.melbevan.hidee", rate.getDataString());

        // Feedback is sent through a chooser, so the mail Intent is the chooser's EXTRA_INTENT.
        Intent feedback = ((Intent) choose(activity, R.id.feedback_group).getParcelableExtra(Intent.EXTRA_INTENT));
        assertEquals("contact@company.example", feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Feedback - Hidee Android", feedback.getStringExtra(Intent.EXTRA_SUBJECT));

        Intent invite = choose(activity, R.id.invite_group);
        // The invite Intent carries the app link and preview image as AppInviteDialog extras.
        assertEquals("https://fb.me/YOUR_APP_LINK_ID", invite.getStringExtra(AppInviteDialog.EXTRA_APPLINK_URL));
        assertEquals("https://app.example/applinkimg.JPG", invite.getStringExtra(AppInviteDialog.EXTRA_PREVIEW_IMAGE_URL));

        assertEquals(SettingsActivity.class.getName(), component(choose(activity, R.id.settings_group)));
        assertEquals(HelpActivity.class.getName(), component(choose(activity, R.id.help_group)));

        // This help button is outside the menu, so it is tapped directly rather than through
        // choose.
        activity.findViewById(R.id.menu_help).performClick();
        idle();
        assertEquals(HelpActivity.class.getName(), component(shadowOf(activity).getNextStartedActivity()));

        // The share action is called on the handler directly; its Intent is also wrapped in a
        // chooser.
        activity.menuActionHandler.onShareAppAction();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Download Hidee"));

        // with no app store, Rate opens the store's web page
        String web = "https://play.google.com/store/apps/details?id=com.melbevan.hidee";
        // A fake browser is registered for the web URL only. With checkActivities on, starting an
        // Intent that no activity resolves fails, so the market Intent fails and the rate item
        // falls back to the web page.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals(web, choose(activity, R.id.rate_group).getDataString());
    }

    @Test
    public void helpShowsHowHideeIsUsed() {
        // Built on its own, without MainActivity, since the help screen needs nothing from it.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();

        // Checks only that the help text mentions sending, Messenger and the passcode.
        String text = ((TextView) help.findViewById(R.id.helpText)).getText().toString();
        assertTrue(text.contains("Send"));
        assertTrue(text.contains("Messenger"));
        assertTrue(text.contains("passcode"));
    }
}
