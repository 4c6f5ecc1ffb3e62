/*
 * Turns passwords into AES keys with PBKDF2 over HMAC-SHA256 at 10000 iterations, then encrypts
 * and decrypts strings with AES in CBC mode and carries the ciphertext as URL_SAFE Base64.
 * encryptKey and decryptKey always derive from one built-in password and the default salt, and
 * generateAndSaveEncryptionKey stores a random seven-character key through encryptKey.
 * encryptMessage and decryptMessage take the caller's key and salt, so both ends must pass the
 * same key bytes and the same salt for decryption to succeed.
 */
package com.melbevan.hidee.Utils;

import android.util.Base64;

import com.google.android.gms.analytics.HitBuilders;
import com.melbevan.hidee.HideeApplication;
import com.melbevan.hidee.HideeDatabaseManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.spongycastle.crypto.PBEParametersGenerator;
import org.spongycastle.crypto.digests.SHA256Digest;
import org.spongycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.spongycastle.crypto.params.KeyParameter;

public class HideeEncryptionUtils {
	static char[] CHARSET_AZ_az_09 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
			.toCharArray();
	/**
	 * 
	 * generates a encryption key with provided salt and password
	 * 
	 * @param password
	 * @param keyLen
	 * @return
	 */
	public static byte[] generateEncryptionKeyFromPassword(String password, int keyLen, String inSalt){
		// keyLen is in bits, so 256 yields a 32-byte key and AES-256 in the helpers below. A null
		// password throws from toCharArray, and a null or empty salt falls back to the built-in
		// default.
		ObfuscatedString obfuscatedString = new ObfuscatedString();
		PKCS5S2ParametersGenerator gen = new PKCS5S2ParametersGenerator(new SHA256Digest());
		if(inSalt == null || inSalt.length() < 1){
			String salt = obfuscatedString.s().h().a().l().y().a().space().s().o().f().t().e().c().h().finalString();
			inSalt = salt;
		}
		// The salt goes through getBytes with the platform default charset. Changing the 10000
		// iterations, the salt or the digest changes every derived key, so stored ciphertext would
		// no longer decrypt.
		gen.init(PBEParametersGenerator.PKCS5PasswordToUTF8Bytes(password.toCharArray()), inSalt.getBytes(), 10000);
		KeyParameter key = (KeyParameter)gen.generateDerivedMacParameters(keyLen);
		return key.getKey();
	}

	public static String encryptKey(String str)
	{
		ObfuscatedString obfuscatedString = new ObfuscatedString();
		// A fixed password and a null salt make every call yield the same key, which is what lets
		// decryptKey reverse encryptKey.
		byte[] encryptionKey = generateEncryptionKeyFromPassword(obfuscatedString.o().m().n().a().m().a().s().h().i().v().a().y().a().finalString(), 256, null);

		byte[] encryptedData = AES256Encrypt(str,encryptionKey);
		// NO_WRAP keeps the output on one line. The message methods encode without it, so their
		// long output contains line breaks.
		return Base64.encodeToString(encryptedData, Base64.URL_SAFE|Base64.NO_WRAP).trim();
	}
	
	public static String decryptKey(String base64Str)
	{
		ObfuscatedString obfuscatedString = new ObfuscatedString();
		byte[] encryptionKey = generateEncryptionKeyFromPassword(obfuscatedString.o().m().n().a().m().a().s().h().i().v().a().y().a().finalString(), 256, null);

		byte[] encryptedBytes = Base64.decode(base64Str, Base64.URL_SAFE);
		byte[] decryptedBytes = AES256Decrypt(encryptedBytes,encryptionKey);
		// The bytes are decoded with the platform default charset and then trimmed, so whitespace
		// at the edges of the original is lost. A failed decryption yields an empty string.
		return new String(decryptedBytes).trim();
	}
	
	/**
	 * encrypts a string using provided key and salt
	 * 
	 * @param str
	 * @param key
	 * @param salt
	 * @return
	 */
	public static String encryptMessage(String str, String key, String salt)
	{
		byte[] encryptionKey = generateEncryptionKeyFromPassword(key, 256, salt);

		byte[] encryptedData = AES256Encrypt(str,encryptionKey);
		// trim removes only the encoder's final line break; breaks inside longer ciphertext
		// remain.
		return Base64.encodeToString(encryptedData, Base64.URL_SAFE).trim();
	}

	public static String encryptMessage(String str, byte[] encryptionKey, String salt)
	{
		// The key bytes reach PBKDF2 unchanged. They match the String overload only when they
		// equal that string's UTF-8 encoding.
		byte[] encryptedData = AES256Encrypt(str,generateEncryptionKeyFromPassword(encryptionKey, 256, salt));
		return Base64.encodeToString(encryptedData, Base64.URL_SAFE).trim();
	}

	public static byte[] generateEncryptionKeyFromPassword(byte[] password, int keyLen, String inSalt){
		ObfuscatedString obfuscatedString = new ObfuscatedString();
		PKCS5S2ParametersGenerator gen = new PKCS5S2ParametersGenerator(new SHA256Digest());
		if(inSalt == null || inSalt.length() < 1){
			String salt = obfuscatedString.s().h().a().l().y().a().space().s().o().f().t().e().c().h().finalString();
			inSalt = salt;
		}
		gen.init(password, inSalt.getBytes(), 10000);
		KeyParameter key = (KeyParameter)gen.generateDerivedMacParameters(keyLen);
		return key.getKey();
	}

	/**
	 * decrypts a base64 encoded string using provided key and salt
	 * 
	 * @param str
	 * @param key
	 * @param salt
	 * @return
	 */
	public static String decryptMessage(String str, String key, String salt)
	{
		// Trimming here means whitespace around the key is ignored when decrypting.
		byte[] encryptionKey = generateEncryptionKeyFromPassword(key.trim(), 256, salt);

		byte[] encryptedBytes = Base64.decode(str, Base64.URL_SAFE);
		byte[] decryptedBytes = AES256Decrypt(encryptedBytes,encryptionKey);
		return new String(decryptedBytes).trim();
	}

	public static String decryptMessage(String str, byte[] key, String salt)
	{
		byte[] encryptionKey = generateEncryptionKeyFromPassword(key, 256, salt);

		byte[] encryptedBytes = Base64.decode(str, Base64.URL_SAFE);
		byte[] decryptedBytes = AES256Decrypt(encryptedBytes,encryptionKey);
		return new String(decryptedBytes).trim();
	}
	
	/**
	 * encrypts using AES256 cbc, IV is 16 bytes of zeros
	 * 
	 * @param str
	 * @param key
	 * @return
	 */
	private static byte[] AES256Encrypt(String str, byte[] key)
	{
		// This is returned unchanged when any caught exception occurs, so a failure shows up as a
		// zero-length result.
		byte[] encrypted = new byte[0];
		try
		{
			SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
			byte[] iv = new byte[16];
			Arrays.fill(iv, (byte)0x00);//zero IV
			IvParameterSpec ivParams = new IvParameterSpec(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParams);
			int blockSize = 16;
			int inputOffset = 0;
			ByteArrayOutputStream outputArray = new ByteArrayOutputStream();
			// Feeds 16-byte chunks while at least one byte would remain, so doFinal gets 1 to 16
			// bytes, or none for empty input. For a 40-byte string, update runs at offsets 0 and
			// 16, and the offset reaches 32. doFinal then takes the last 8 bytes.
			while(inputOffset + blockSize < str.getBytes().length){
				byte[] output = cipher.update(str.getBytes(), inputOffset, blockSize);
				inputOffset = inputOffset + blockSize;
				// Cipher.update returns null when a chunk completes no output block; that case is
				// only reported to the analytics tracker.
				if(output != null){
					outputArray.write(output);
				}
				else{
					HideeApplication.tracker.send(new HitBuilders.EventBuilder()
					.setCategory("AES256Encrypt")
					.setAction("output is null ")
					.setLabel("")
					.build());
				}
			}
			// Adds PKCS7 padding, so the output is a whole number of 16-byte blocks. The 40-byte
			// example gives 48 bytes, and a length that is already a multiple of 16 gains a full
			// extra block.
			byte[] output = cipher.doFinal(str.getBytes(),inputOffset,str.getBytes().length-inputOffset);
			outputArray.write(output);
			encrypted = outputArray.toByteArray();
		}
		catch (NoSuchAlgorithmException | NoSuchPaddingException e)
		{
		} catch (InvalidKeyException | IllegalBlockSizeException | BadPaddingException | InvalidAlgorithmParameterException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}
		return encrypted;
	}
	
	/**
	 * decrypts using AES256 cbc mode and zero IV
	 * 
	 * @param encryptedBytes
	 * @param key
	 * @return
	 */
	private static byte[] AES256Decrypt(byte[] encryptedBytes, byte[] key)
	{
		// Stays empty on any caught exception. A wrong key or salt typically surfaces as
		// BadPaddingException, and a length that is not a multiple of 16 surfaces as
		// IllegalBlockSizeException.
		byte[] decrypted = new byte[0];
		try
		{
			SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
			byte[] iv = new byte[16];
			Arrays.fill(iv, (byte)0x00);//zero IV
			IvParameterSpec ivParams = new IvParameterSpec(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParams);
			int blockSize = cipher.getBlockSize();
			int inputOffset = 0;
			ByteArrayOutputStream outputArray = new ByteArrayOutputStream();
			// Uses the same chunking as encryption; doFinal receives the last 1 to 16 bytes and
			// checks and strips the padding.
			while(inputOffset + blockSize < encryptedBytes.length){
				byte[] output = cipher.update(encryptedBytes, inputOffset, blockSize);
				inputOffset = inputOffset + blockSize;
				if(output != null){
					outputArray.write(output);
				}
				else{
					HideeApplication.tracker.send(new HitBuilders.EventBuilder()
					.setCategory("AES256Decrypt")
					.setAction("output is null ")
					.setLabel("")
					.build());
				}
			}
			byte[] output = cipher.doFinal(encryptedBytes,inputOffset,encryptedBytes.length-inputOffset);
			outputArray.write(output);
			decrypted = outputArray.toByteArray();
		}
		catch (NoSuchAlgorithmException | NoSuchPaddingException e)
		{
		} catch (InvalidKeyException | IllegalBlockSizeException | BadPaddingException | InvalidAlgorithmParameterException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}
		return decrypted;
	}

	/**
	 * Draws len characters with SecureRandom. A len of 0 gives an empty string, and a negative len
	 * throws NegativeArraySizeException.
	 */
	public static String randomString(int len) {
		Random random = new SecureRandom();
		char[] result = new char[len];
		for (int i = 0; i < result.length; i++) {
			int randomCharIndex = random.nextInt(CHARSET_AZ_az_09.length);
			result[i] = CHARSET_AZ_az_09[randomCharIndex];
		}
		return new String(result);
	}
	
	public static void generateAndSaveEncryptionKey() {
		// The stored "key" value is ciphertext from encryptKey, which decryptKey turns back into
		// these seven characters.
		String generatedKey = randomString(7);
		HideeDatabaseManager.getInstance().putValueForKey("key", encryptKey(generatedKey));
	}
	
	public static String generateRandomMsgId(){
		String msgId = UUID.randomUUID().toString();
		return msgId;
	}
}
