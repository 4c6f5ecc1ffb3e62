/*
 * Tests the message path through Messenger. Sending typed text shows a processing banner, renders
 * a 600 by 800 PNG and starts a share for result, with encrypted metadata that names the sender
 * and does not hold the plain text. Launching the app again with an ACTION_PICK Intent carrying
 * that metadata decrypts it, shows "<first name> wrote: <text>" and saves the message in the
 * database. The second read of the same metadata adds a rating banner, and sending while picking
 * returns the picture to Messenger as a result instead of starting a share. Other cases cover
 * empty text, a picture that cannot be saved, missing or image metadata, a received key and
 * ResultActivity.
 */
package com.melbevan.hidee;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.messenger.MessengerUtils;
import com.melbevan.hidee.Utils.HideeEncryptionUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics give bitmaps real pixels, which the tests read back.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagingTest extends HideeTestSupport {

    /**
     * Builds the Intent that opening a message from Messenger produces; a null metadata argument
     * gives an extra whose value is null.
     */
    private static Intent pick(String metadata) {
        return new Intent(Intent.ACTION_PICK).putExtra(MessengerUtils.EXTRA_METADATA, metadata);
    }

    private static void send(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.editText)).setText(text);
        activity.findViewById(R.id.messenger_send_button).performClick();
        idle();
        // The processing banner must appear right after the tap and be replaced once half a second
        // of looper time has passed.
        assertEquals(activity.getString(R.string.PROCESSING), banner(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotEquals(activity.getString(R.string.PROCESSING), banner(activity));
    }

    private static String shownText(Activity activity) {
        return ((TextView) activity.findViewById(R.id.textView)).getText().toString();
    }

    @Test
    public void aSentMessageIsAPictureThatMessengerHandsBackToBeRead() throws Exception {
        MainActivity sender = launchSignedIn("1001", "Ada Lovelace");
        // Drops the login screen so the next started-for-result entry is the share.
        shadowOf(sender).clearNextStartedActivities();

        send(sender, "meet me at noon");

        ShadowActivity.IntentForResult share = shadowOf(sender).getNextStartedActivityForResult();
        assertEquals(1, share.requestCode);
        assertEquals(Intent.ACTION_SEND, share.intent.getAction());
        assertEquals("image/png", share.intent.getType());
        Uri picture = share.intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture is saved under the fixed name fbimg.png, which anEmptyMessageSendsNothing
        // relies on.
        assertTrue(picture.getPath().endsWith("/fbimg.png"));
        Bitmap bitmap = BitmapFactory.decodeFile(picture.getPath());
        assertEquals(600, bitmap.getWidth());
        assertEquals(800, bitmap.getHeight());
        // A pixel in the lower part of the picture must be strongly red and low in blue.
        int lock = bitmap.getPixel(136, 686);
        assertTrue(Color.red(lock) > 200 && Color.blue(lock) < 100);
        assertTrue(hasWhite(bitmap));

        String metadata = share.intent.getStringExtra(MessengerUtils.EXTRA_METADATA);
        // As with key links, three leading characters of the decrypted text come before the JSON.
        JSONObject sent = new JSONObject(HideeEncryptionUtils.decryptKey(metadata).substring(3));
        assertEquals("msg", sent.getString("type"));
        assertEquals("1001", sent.getString("fbid"));
        assertEquals("Ada", sent.getString("fname"));
        // The plain words must not appear in the encrypted text.
        assertTrue(!sent.getString("encryptedText").contains("noon"));

        // A second MainActivity in the same test still sees the database and passcode singletons,
        // since statics are reset only after each test.
        MainActivity reader = startMain(pick(metadata)).get();
        assertEquals("Ada wrote: meet me at noon", shownText(reader));
        // Reads the Message table directly; the saved id must match the one sent in the metadata.
        Cursor saved = HideeDatabaseManager.getInstance().database.query("Message",
                new String[]{"messageId", "fbid", "message"}, null, null, null, null, null);
        assertTrue(saved.moveToFirst());
        assertEquals(sent.getString("messageId"), saved.getString(0));
        assertEquals("1001", saved.getString(1));
        assertEquals("meet me at noon", saved.getString(2));
        // The first read shows no banner.
        assertNull(banner(reader));

        // the second decryption asks for a rating
        MainActivity again = startMain(pick(metadata)).get();
        // The rating banner joins title and subtitle with two spaces and ends with ":)".
        assertEquals(again.getString(R.string.RATE_TITLE) + "  " + again.getString(R.string.RATE_SUBTITLE) + ":)", banner(again));

        // a reply from the picking screen goes back to Messenger
        send(again, "see you");
        // In picking mode sending finishes the activity with RESULT_OK and metadata in the result,
        // and starts no share.
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertTrue(again.isFinishing());
        assertNotNull(shadowOf(again).getResultIntent().getStringExtra(MessengerUtils.EXTRA_METADATA));
    }

    @Test
    public void anEmptyMessageSendsNothing() {
        MainActivity activity = launchSignedIn("1001", "Ada Lovelace");
        shadowOf(activity).clearNextStartedActivities();

        // Empty text still passes through the processing banner but starts no share.
        send(activity, "");

        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // a picture that can't be saved is not sent
        assertTrue(new File(activity.getFilesDir(), "fbimg.png").mkdirs());
        send(activity, "hi");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(activity.getString(R.string.GENERIC_ERR_MSG), banner(activity));
    }

    @Test
    public void pickedMetadataOtherThanAMessage() throws Exception {
        // Missing metadata shows the error text in red.
        MainActivity noMetadata = startMain(pick(null)).get();
        assertEquals("There was an error.", shownText(noMetadata));
        assertEquals(Color.RED, ((TextView) noMetadata.findViewById(R.id.textView)).getCurrentTextColor());

        // Metadata of type "img" is recognised but turned away.
        String image = HideeEncryptionUtils.encryptKey("abc" + new JSONObject().put("type", "img"));
        assertEquals("Photo not supported currently.", shownText(startMain(pick(image)).get()));
    }

    @Test
    public void aKeyFromMessengerIsStored() throws Exception {
        JSONObject key = new JSONObject().put("type", "key").put("fbid", "3003").put("fname", "Cleo").put("keyVal", "a+b");
        MainActivity activity = startMain(pick(HideeEncryptionUtils.encryptKey("abc" + key))).get();

        assertEquals("Received key from Cleo set successfully", shownText(activity));
        // The key is stored exactly as sent, "+" included, under "K_" plus the sender's fbid.
        assertEquals("{\"key\":\"a+b\",\"fname\":\"Cleo\"}", value("K_3003"));
    }

    @Test
    public void theResultScreenHandsItsPictureToMessenger() {
        // No sign-in is needed; the activity only supplies a context for saving the picture.
        MainActivity main = launch();
        Uri picture = com.melbevan.hidee.Utils.HideeUtils.saveToInternalStorage("result",
                Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888), main);
        Intent intent = new Intent(main, ResultActivity.class).putExtra("imageURI", picture).putExtra("params", "meta");

        ResultActivity sharing = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        assertNotNull(((ImageView) sharing.findViewById(R.id.resultImageView)).getDrawable());
        sharing.findViewById(R.id.messenger_send_button).performClick();
        // Outside picking mode the button starts a share for result with request code 1, passing
        // the same picture and the "params" extra as metadata.
        ShadowActivity.IntentForResult share = shadowOf(sharing).getNextStartedActivityForResult();
        assertEquals(1, share.requestCode);
        assertEquals(picture, share.intent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("meta", share.intent.getStringExtra(MessengerUtils.EXTRA_METADATA));

        // With mPicking set, the same button finishes with RESULT_OK and returns the metadata
        // instead.
        ResultActivity picking = Robolectric.buildActivity(ResultActivity.class,
                new Intent(intent).putExtra("mPicking", true)).setup().get();
        picking.findViewById(R.id.messenger_send_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picking).getResultCode());
        assertTrue(picking.isFinishing());
        assertEquals("meta", shadowOf(picking).getResultIntent().getStringExtra(MessengerUtils.EXTRA_METADATA));
    }

    private static boolean hasWhite(Bitmap bitmap) {
        // Samples every second pixel with x from 90 to 568 and y from 60 to 558, that is 240 by
        // 250 = 60,000 samples, and stops at the first pure white one.
        for (int y = 60; y < 560; y += 2) {
            for (int x = 90; x < 570; x += 2) {
                if (bitmap.getPixel(x, y) == Color.WHITE) {
                    return true;
                }
            }
        }
        return false;
    }
}
