/*
 * Checks Facebook sign-in through MainActivity. A successful sign-in leaves a linked Parse user,
 * stored profile values, an entry holding the user's own key, and a "Sign Up" tracking log. A
 * canceled login shows a toast and asks again. tracked reads the Robolectric log, and toastShown
 * reads the views added to the window manager.
 */
package com.melbevan.hidee;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.parse.ParseFacebookUtils;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends HideeTestSupport {

    @Test
    public void signingInStoresTheUserAndMakesTheirKey() throws Exception {
        launchSignedIn("1001", "Ada Lovelace");

        ParseUser user = ParseUser.getCurrentUser();
        assertTrue(ParseFacebookUtils.isLinked(user));
        assertEquals("1001", value("fbid"));
        // The stored first name is the first word of "Ada Lovelace".
        assertEquals("Ada", value("fname"));
        assertEquals("1001", user.getString("fbid"));
        assertEquals("Ada", user.getString("firstName"));
        assertNotNull(user.getString("timezone"));
        assertNotNull(user.getString("locale"));
        String key = value("key");
        assertTrue(key.length() > 0);
        // The "K_" + fbid entry is JSON that holds the user's own key, equal to the stored "key",
        // together with the first name.
        JSONObject own = new JSONObject(value("K_1001"));
        assertEquals(key, own.getString("key"));
        assertEquals("Ada", own.getString("fname"));
        assertTrue(tracked("Sign Up"));

        // a later start finds the user signed in and doesn't ask again
        assertNull(shadowOf(launch()).getNextStartedActivityForResult());
    }

    @Test
    public void aCanceledLoginSaysSoAndAsksAgain() {
        MainActivity activity = launch();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();

        // Delivers RESULT_CANCELED with no data to the activity's result handler, as if the login
        // screen had been closed. idle() then runs whatever was posted.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        idle();

        assertTrue(toastShown("Facebook login failed !"));
        // A new login request with the same request code follows the failure.
        assertEquals(REQUEST_CODE_FB_LOGIN, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertNull(ParseUser.getCurrentUser());
        assertFalse(tracked("Sign Up"));
    }

    private static boolean tracked(String category) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            // The trailing comma makes "Sign Up" match only that whole category, not one such as
            // "Sign Upgrade" that merely starts with it.
            if (item.msg.contains("category=" + category + ",")) {
                return true;
            }
        }
        return false;
    }

    private static boolean toastShown(String text) {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        // Each toast is a view in the window manager, and views without the message id give null
        // and are skipped. contentEquals compares the text as a CharSequence, so styled text
        // matches too.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            TextView message = (TextView) view.findViewById(com.github.johnpersano.supertoasts.R.id.message_textview);
            if (message != null && text.contentEquals(message.getText())) {
                return true;
            }
        }
        return false;
    }
}
