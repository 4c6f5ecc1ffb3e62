/*
 * Tests the key-sharing link end to end. Sharing a key starts a chooser whose text holds a link;
 * the part after "data=" is the id of a KeyLink Parse object that carries the sender's encrypted
 * metadata. Opening a link, at launch or through onNewIntent, stores the sender's key under "K_"
 * plus their fbid and shows a banner. It also covers the offline case, a second key from the same
 * sender and an unknown id.
 */
package com.melbevan.hidee;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.melbevan.hidee.Utils.HideeEncryptionUtils;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KeyLinkTest extends HideeTestSupport {

    private static final String LINK = "https://links.example/key?data=";

    @Test
    public void sharingMyKeyMakesALinkThatOpensIt() throws Exception {
        MainActivity activity = launchSignedIn("1001", "Ada Lovelace");
        // The signed-in user's own key, read from the app database; the test later expects the
        // same value back from the link.
        String key = value("key");
        // Drops the login screen started during sign-in, so the next started activity is the
        // chooser.
        shadowOf(activity).clearNextStartedActivities();

        activity.shareKey();
        idle();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The link is cut from the share text where the prefix begins; the next assert then checks
        // that the whole text is SHARE_KEY_MSG formatted with exactly that link.
        String link = text.substring(text.indexOf(LINK));
        assertEquals(activity.getString(R.string.SHARE_KEY_MSG, link), text);

        ParseObject keyLink = fetchKeyLink(link.substring(LINK.length()));
        assertTrue(keyLink.getString("branchURL").startsWith("https://"));
        // The first three characters of the decrypted text are skipped before parsing as JSON;
        // saveKeyLink builds the same shape by prefixing three characters.
        JSONObject shared = new JSONObject(HideeEncryptionUtils.decryptKey(keyLink.getString("keyData")).substring(3));
        assertEquals(key, shared.getString("keyVal"));
        assertEquals("1001", shared.getString("fbid"));
        // Only the first word of the signed-in name is sent.
        assertEquals("Ada", shared.getString("fname"));
        assertEquals("key", shared.getString("type"));

        // Opening one's own link still stores the key, here under "K_1001", as JSON with a "key"
        // field.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        idle();
        assertEquals(activity.getString(R.string.KEY_RECEIVED_SUCCESS), banner(activity));
        assertEquals(key, new JSONObject(value("K_1001")).getString("key"));
    }

    @Test
    public void withoutANetworkNoLinkIsMade() {
        MainActivity activity = launchSignedIn("1001", "Ada Lovelace");
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the app sees being offline: an error banner appears and no
        // chooser is started.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(activity).clearNextStartedActivities();

        activity.shareKey();
        idle();

        assertEquals(activity.getString(R.string.NETWORK_ERROR_ELSE_MSG), banner(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void openingAKeyLinkStoresTheSendersKeyOnce() throws Exception {
        // Two links from the same sender carry different keys; only the first one opened may be
        // stored.
        String first = saveKeyLink("3003", "Cleo", "k3");
        String second = saveKeyLink("3003", "Cleo", "other");

        MainActivity activity = startMain(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + first))).get();
        assertEquals(activity.getString(R.string.KEY_RECEIVED_SUCCESS), banner(activity));
        assertEquals("{\"key\":\"k3\",\"fname\":\"Cleo\"}", value("K_3003"));

        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + second)));
        idle();
        // The value is still "k3", so a second key from a known sender does not overwrite the
        // first.
        assertEquals("{\"key\":\"k3\",\"fname\":\"Cleo\"}", value("K_3003"));

        // An id that no KeyLink has leads to the generic error banner.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "unknown")));
        idle();
        assertEquals(activity.getString(R.string.GENERIC_ERR_MSG), banner(activity));
    }

    private static String saveKeyLink(String fbid, String fname, String key) throws Exception {
        JSONObject metadata = new JSONObject().put("fbid", fbid).put("fname", fname).put("keyVal", key).put("type", "key");
        ParseObject keyLink = ParseObject.create("KeyLink");
        keyLink.put("keyData", HideeEncryptionUtils.encryptKey("abc" + metadata));
        keyLink.saveInBackground();
        return keyLink.getObjectId();
    }

    private static ParseObject fetchKeyLink(String id) {
        // A one-element array lets the anonymous callback hand back its result; idling the main
        // looper runs the callback before returning, and the result is null when nothing was
        // found.
        final ParseObject[] found = new ParseObject[1];
        ParseQuery.getQuery("KeyLink").getInBackground(id, new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                found[0] = object;
            }
        });
        idle();
        return found[0];
    }
}
