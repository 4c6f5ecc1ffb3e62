/*
 * Checks HideeUtils and HideeEncryptionUtils: the drawn key card, message and key encryption round
 * trips, random key and id formats, the mapping of Base64 characters to emoji, small text helpers,
 * the key hash, and the debuggable and emulator checks. NATIVE graphics mode gives bitmaps real
 * drawn pixels, so the card test can read their colours.
 */
package com.melbevan.hidee;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import com.melbevan.hidee.Utils.HideeEncryptionUtils;
import com.melbevan.hidee.Utils.HideeUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemProperties;

import java.security.MessageDigest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest extends HideeTestSupport {

    /**
     * Counts pixels in rows top through bottom-1 whose red channel is under 80. White and the
     * strongly red key never count, so only dark marks such as text do.
     */
    private static int darkPixels(Bitmap bitmap, int top, int bottom) {
        int count = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (Color.red(bitmap.getPixel(x, y)) < 80) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void theKeyCardShowsTheKeyAndTheNamesLine() {
        Bitmap card = HideeUtils.getKeyImageForName("Ada", RuntimeEnvironment.getApplication().getResources());

        // The card is 300 by 400, with white near the top and a red key around the centre. Rows
        // 280 to 399 hold dark marks, and these marks differ when the name is null.
        assertEquals(300, card.getWidth());
        assertEquals(400, card.getHeight());
        assertEquals(Color.WHITE, card.getPixel(150, 30));
        int key = card.getPixel(150, 150);
        assertTrue(Color.red(key) > 200 && Color.blue(key) < 60);
        assertTrue(darkPixels(card, 280, 400) > 0);
        Bitmap anonymous = HideeUtils.getKeyImageForName(null, RuntimeEnvironment.getApplication().getResources());
        assertNotEquals(darkPixels(card, 280, 400), darkPixels(anonymous, 280, 400));
    }

    @Test
    public void encryptionRoundTrips() {
        byte[] key = HideeEncryptionUtils.generateEncryptionKeyFromPassword("2015-01-01T00:00:00.000Z", 256, "1001");
        String longText = "a message longer than one sixteen-byte block, to cross blocks";
        String sealed = HideeEncryptionUtils.encryptMessage(longText, key, "salt-1");
        assertFalse(sealed.contains("message"));
        assertEquals(longText, HideeEncryptionUtils.decryptMessage(sealed, key, "salt-1"));
        // A different salt decrypts to something other than the original text.
        assertNotEquals(longText, HideeEncryptionUtils.decryptMessage(sealed, key, "salt-2"));

        String withPassword = HideeEncryptionUtils.encryptMessage("short", "password", "salt");
        // The test expects a password with a trailing space to open what "password" sealed.
        assertEquals("short", HideeEncryptionUtils.decryptMessage(withPassword, "password ", "salt"));

        String metadata = "abc{\"type\":\"msg\"}";
        String sealedKey = HideeEncryptionUtils.encryptKey(metadata);
        // The sealed key must contain no '/', '+' or line break.
        assertFalse(sealedKey.contains("/") || sealedKey.contains("+") || sealedKey.contains("\n"));
        assertEquals(metadata, HideeEncryptionUtils.decryptKey(sealedKey));
    }

    @Test
    public void aNewKeyIsStoredEncrypted() {
        HideeEncryptionUtils.generateAndSaveEncryptionKey();

        String key = HideeDatabaseManager.getInstance().getValueForKey("key");
        // The stored "key" is sealed, and once opened it is 7 letters or digits. Message ids
        // follow the version 4 UUID layout in lowercase hex.
        assertTrue(HideeEncryptionUtils.decryptKey(key).matches("[A-Za-z0-9]{7}"));
        assertTrue(HideeEncryptionUtils.randomString(12).matches("[A-Za-z0-9]{12}"));
        assertTrue(HideeEncryptionUtils.generateRandomMsgId().matches("[0-9a-f]{8}-[0-9a-f]{4}-4[0-9a-f]{3}-[0-9a-f]{4}-[0-9a-f]{12}"));
    }

    @Test
    public void eachBase64CharacterHasItsOwnEmoji() {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";
        for (int i = 0; i < alphabet.length(); i++) {
            // Values follow the standard Base64 alphabet order: 'A' is 0, 'a' is 26, '0' is 52,
            // '+' is 62, '/' is 63 and '=' is 64.
            assertEquals(i, HideeUtils.getValueForBase64Char(alphabet.charAt(i)));
        }
        // Each character becomes code point 0x1F600 plus its value, so "Aa=" gives 0x1F600,
        // 0x1F61A and 0x1F640.
        assertEquals(new String(Character.toChars(0x1F600)) + new String(Character.toChars(0x1F600 + 26))
                + new String(Character.toChars(0x1F600 + 64)), HideeUtils.getEmojiString("Aa="));
    }

    @Test
    public void textHelpers() {
        assertEquals("00ff7f", HideeUtils.bytesToHex(new byte[]{0, (byte) 0xff, 0x7f}));
        // Each letter becomes a call of that name, a space becomes space() and the digit 1 becomes
        // n1(). The calls are chained on the given name and end with finalString().
        assertEquals("obj.a().b().space().n1().finalString()", HideeUtils.getFunctionStatementForString("ab 1", "obj"));
        assertEquals("", HideeUtils.valForStr(null));
    }

    @Test
    public void theKeyHashAndTheDeviceChecks() throws Exception {
        MainActivity activity = launch();
        PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
        info.signatures = new Signature[]{new Signature("0a0b0c")};
        shadowOf(activity.getPackageManager()).installPackage(info);
        // The expected hash is the SHA-1 digest of the one installed signature's bytes,
        // Base64-encoded with flag 0 (DEFAULT), which ends in a line break.
        byte[] sha = MessageDigest.getInstance("SHA").digest(new byte[]{10, 11, 12});
        assertEquals(new String(Base64.encode(sha, 0)), HideeUtils.printKeyHash(activity));

        ApplicationInfo application = activity.getApplicationInfo();
        // The flag is changed on the activity's own ApplicationInfo, which checkDebuggable reads.
        application.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(HideeUtils.checkDebuggable(activity));
        application.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        assertFalse(HideeUtils.checkDebuggable(activity));

        ShadowSystemProperties.override("ro.hardware", "phone");
        ShadowSystemProperties.override("ro.kernel.qemu", "");
        ShadowSystemProperties.override("ro.product.model", "Pixel");
        assertFalse(HideeUtils.checkEmulator());
        // Changing only the model to "sdk" turns the result to true.
        ShadowSystemProperties.override("ro.product.model", "sdk");
        assertTrue(HideeUtils.checkEmulator());
    }
}
