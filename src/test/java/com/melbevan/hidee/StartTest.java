/*
 * Checks that a first launch of MainActivity stores version "1.0", loads the bold font, shows the
 * main views and asks for the login screen.
 */
package com.melbevan.hidee;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends HideeTestSupport {

    @Test
    public void startSetsUpTheAppAndAsksForTheLoginScreen() {
        MainActivity activity = launch();

        assertEquals("1.0", value("version"));
        assertNotNull(HideeApplication.canaroExtraBold);
        assertTrue(activity.findViewById(R.id.toolbar).isShown());
        assertTrue(activity.findViewById(R.id.content_hamburger).isShown());
        assertTrue(activity.findViewById(R.id.editText).isShown());
        assertTrue(activity.findViewById(R.id.messenger_send_button).isShown());
        // The login screen is started for a result, with REQUEST_CODE_FB_LOGIN and the
        // "com.parse.ui.LOGIN" action.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(REQUEST_CODE_FB_LOGIN, login.requestCode);
        assertEquals("com.parse.ui.LOGIN", login.intent.getAction());
    }
}
