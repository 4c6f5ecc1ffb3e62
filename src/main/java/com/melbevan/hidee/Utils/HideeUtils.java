/*
 * Static helpers for drawing shareable bitmaps, mapping Base64 text to emoji, hex and Base64
 * hashing, network and file access, and device checks. getEmojiString chains getValueForBase64Char
 * and getEmojiStringForIndex. The bitmap builders use generateRandomColor, and getImageFromText
 * also takes its resources and typeface from HideeApplication. Nothing is kept between calls apart
 * from the hexArray table and the logger.
 */
package com.melbevan.hidee.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Base64;
import android.util.Log;

import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;
import com.melbevan.hidee.HideeApplication;
import com.melbevan.hidee.R;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class HideeUtils {
	
	/**
	 * These are lowercase hex digits indexed by a 4-bit value; bytesToHex reads it once per
	 * nibble.
	 */
	protected static final char[] hexArray = "0123456789abcdef".toCharArray();
	
	public static String valForStr(String inStr){ 
        return (inStr == null ? "" : inStr); 
    }
	
	public static Bitmap getImageFromText(String text) {

		// Fixed 600 by 800 canvas, and every position below is in these pixels. Order matters: the
		// random background goes first, then two icons, then the bubble stretched over the whole
		// canvas, then the text on top.
		Bitmap bmp = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		Paint tPaint = new Paint();
		tPaint.setStyle(Paint.Style.STROKE);
		tPaint.setStrokeWidth(5);
		tPaint.setAntiAlias(true);
		tPaint.setColor(HideeUtils.generateRandomColor());
		tPaint.setStyle(Paint.Style.FILL);
		c.drawRect(0, 0, 600,800, tPaint);
		Bitmap bm = BitmapFactory.decodeResource(HideeApplication.getContext().getResources(), R.drawable.mail_lock);

		c.drawBitmap(bm, null,new Rect(40, 590, 232, 782), null);
		bm.recycle();
		Bitmap bmpSpyMode = BitmapFactory.decodeResource(HideeApplication.getContext().getResources(), R.drawable.spy_mod);
		c.drawBitmap(bmpSpyMode, null,new Rect(440, 640, 568, 768), null);
		bmpSpyMode.recycle();
		Bitmap bm2 = BitmapFactory.decodeResource(HideeApplication.getContext().getResources(), R.drawable.chat_bubble);
		c.drawBitmap(bm2, null,new Rect(0, 0, 600,800), null);
		bm2.recycle();
		String s = text;
		// Keeps at most the first 70 characters; a null text throws here.
		if (s.length()>70) {
			s = s.substring(0,70);
		}
		TextPaint mTextPaint=new TextPaint();
		mTextPaint.setTextSize(52);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTypeface(HideeApplication.canaroExtraBold);
        // Wraps at 480 pixels. The translate puts the block's top-left at (90, 60), which leaves
        // 30 pixels to the right edge.
        StaticLayout mTextLayout = new StaticLayout(s, mTextPaint,
                480, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        // Point the text to your starting position
        c.save();

        c.translate( 90,60 );
        mTextLayout.draw(c);
        c.restore();
		tPaint = new Paint();
		tPaint.setStyle(Paint.Style.STROKE);
		tPaint.setStrokeWidth(2);
		tPaint.setAntiAlias(true);
		tPaint.setColor(HideeUtils.generateRandomColor());
		tPaint.setStyle(Paint.Style.FILL);
		// Draws a 2 by 2 square in a second random color last, so it overwrites the top-left
		// corner pixels.
		c.drawRect(0, 0, 2,2, tPaint);
		return bmp;
	}

	public static Bitmap getKeyImageForName(String name,Resources resource) {
		// White 300 by 400 canvas; the share icon is scaled into a 200 by 200 square at (50, 50).
		Bitmap bmp = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		Paint tPaint = new Paint();
		tPaint.setStyle(Paint.Style.STROKE);
		tPaint.setStrokeWidth(5);
		tPaint.setAntiAlias(true);
		tPaint.setColor(Color.WHITE);
		tPaint.setStyle(Paint.Style.FILL);
		c.drawRect(0, 0, 300,400, tPaint);

		Paint bkgrndImgPaint = new Paint();

		Bitmap bm = BitmapFactory.decodeResource(resource, R.drawable.key_icon_share);
		Rect rectangle = new Rect(50, 50, 250,250);

		c.drawBitmap(bm, null,rectangle, bkgrndImgPaint);

		TextPaint mTextPaint=new TextPaint();
		mTextPaint.setTextSize(16);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setColor(Color.BLACK);
		String textToDraw = (name != null) ?"Open this key from Messenger to view private messages from "+name:"Open this key from Messenger to view private messages from me";
		StaticLayout mTextLayout = new StaticLayout(textToDraw, mTextPaint,
				250, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
		// Point the text to your starting position
		c.save();

		// With Paint.Align.CENTER, each line is centred on the layout's x = 0. Moving that origin
		// to x = 150 centres the text on the 300-pixel width, and y = 280 sits 30 pixels below the
		// icon.
		c.translate( 150,280 );
		mTextLayout.draw(c);
		c.restore();




		tPaint = new Paint();
		tPaint.setStyle(Paint.Style.STROKE);
		tPaint.setStrokeWidth(2);
		tPaint.setAntiAlias(true);
		tPaint.setColor(HideeUtils.generateRandomColor());
		tPaint.setStyle(Paint.Style.FILL);
		c.drawRect(0, 0, 2,2, tPaint);
		return bmp;
	}

	public static int generateRandomColor() {
		Random r = new Random();

		int randomRed = r.nextInt(256);
		int randomGreen = r.nextInt(256);
		int randomBlue = r.nextInt(256);

		// mix the random color with a grey base
		int red = 77;
		int green = 77;
		int blue = 77;
		// Averaging with 77 under integer division narrows each channel to 38..166, which keeps
		// out very dark and very bright colors. For example, a random red of 200 gives (77 + 200)
		// / 2 = 138.
		red = (red+randomRed)/2;
		blue = (blue+randomBlue)/2;
		green = (green+randomGreen)/2;
		return Color.rgb(red, green, blue);

	}

	/**
	 * Returns the position of a character in the standard Base64 alphabet. 'A'..'Z' give 0..25,
	 * 'a' minus 'G' gives 26 up to 51, and '0' (48) plus 4 gives 52 up to 61. Then '+' gives 62,
	 * '/' gives 63 and '=' gives 64. Any other ASCII character, including the URL_SAFE '-' and
	 * '_', yields 0.
	 */
	public static int getValueForBase64Char(char base64char){
		boolean isUppercase = Character.isUpperCase(base64char);
		int intVal = 0;
		if(isUppercase){
			intVal = base64char-'A';
		}
		boolean isLowerCase = Character.isLowerCase(base64char);
		if(isLowerCase){
			intVal = base64char-'G';
		}
		boolean isDigit = Character.isDigit(base64char);
		if(isDigit){
			intVal = base64char+4;    // 0-9 will be 52 to 61
		}

		// + considered as 62
		boolean after9 = (base64char == '+');
		if(after9){
			intVal = 62;
		}else{
			after9 = (base64char == '/');
			if(after9){
				intVal = 63;
			}else{
				after9 = (base64char == '=');
				if(after9){
					intVal = 64;
				}
			}
		}
		return intVal;
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager 
		= (ConnectivityManager)HideeApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	public static String getEmojiStringForIndex(int index){
		// Offsets from U+1F600, so values 0..64 map to U+1F600..U+1F640. toChars returns a
		// surrogate pair, so each result is two Java chars long.
		int codepoint = 0x1F600;
		codepoint = codepoint+index;
		String emoji = new String(Character.toChars(codepoint));
		return emoji;
	}

	public static Uri saveToInternalStorage(String filename, Bitmap bitmapImage, Context context){
		File file = null;
		try {
			// This File is only used to form the returned Uri; openFileOutput writes to the same
			// files directory under the same name.
			file = new File(context.getFilesDir(),filename+".png");
			FileOutputStream fos = context.openFileOutput(filename+".png", Context.MODE_WORLD_READABLE);

			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos); 

			fos.flush();
			fos.close();
		} catch (Exception e) {
			logger.i(" exception while saving image to internal storage", e);
			e.printStackTrace();
			return null;
		}


		return Uri.fromFile(file);
	}

	/**
	 * Static initialisation completes before any method here runs, so saveToInternalStorage can
	 * use logger even though it is declared later.
	 */
	final private static Logger logger = LoggerManager.getLogger();

	public static String bytesToHex(byte[] bytes) {
		char[] hexChars = new char[bytes.length * 2];
		for ( int j = 0; j < bytes.length; j++ ) {
			// Masking with 0xFF removes sign extension, so byte -1 becomes 255 and prints "ff".
			// Each byte is written high nibble first, so 0x3C becomes "3c".
			int v = bytes[j] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		return new String(hexChars);
	}

	public static String printKeyHash(Activity context) {
		PackageInfo packageInfo;
		String key = null;
		try {
			//getting application package name, as defined in manifest
			String packageName = context.getApplicationContext().getPackageName();

			//Retriving package info
			packageInfo = context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);

			for (Signature signature : packageInfo.signatures) {
				// "SHA" selects SHA-1, and flag 0 is Base64.DEFAULT, which ends the string with a
				// newline. With several signatures only the last hash is returned. The method
				// returns null when no signature is read or an exception occurs.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				key = new String(Base64.encode(md.digest(), 0));

				Log.e("Key Hash=", key);
			}
		} catch (PackageManager.NameNotFoundException e1) {
			Log.e("Name not found", e1.toString());
		}

		catch (NoSuchAlgorithmException e) {
			Log.e("No such an algorithm", e.toString());
		} catch (Exception e) {
			Log.e("Exception", e.toString());
		}
		return key;
	}
	
	public static String getEmojiString(String base64){
		StringBuilder sb = new StringBuilder();
		// Produces one emoji per input character, so n characters yield 2n chars. For example,
		// "Ab=" maps to 0, 27 and 64, which become U+1F600, U+1F61B and U+1F640.
		for(int count = 0;count < base64.length();count++){
			char c = base64.charAt(count);
			int value = getValueForBase64Char(c);
			String emoji = getEmojiStringForIndex(value);
			sb.append(emoji);
		}

		return sb.toString();
	}

	/**
	 * Emits source text for a call chain on the named object, ending in finalString(). Digits emit
	 * "n" plus the digit, and letters (numeric values 10 to 35) emit themselves, so ("ab 1", "o")
	 * gives "o.a().b().space().n1().finalString()". getNumericValue returns -1 for a space and for
	 * any character without a numeric value, such as '.' or '-', so all of those emit space().
	 */
	public static String getFunctionStatementForString(String base64,String obfuscatedStringObjectName){
		String code = obfuscatedStringObjectName+".";
		for(int count = 0;count < base64.length();count++){
			char c = base64.charAt(count);
			int value = Character.getNumericValue(c);
			if(value >= 0 && value <= 9){
				code = code+"n"+c+"().";
			}else if(value == Character.getNumericValue(' ')){
				code = code+"space().";
			}else{
				code = code+c+"().";
			}
		}
		code=code+"finalString()";
		return code;
	}

	/**
	 * Reads the FLAG_DEBUGGABLE bit, which the build sets from the manifest's debuggable
	 * attribute.
	 */
	public static boolean checkDebuggable(Context context) {
		//get the app's ApplicationInfo object
		ApplicationInfo applicationInfo = context.getApplicationInfo();

		//check if the flag is present on FLAG_DEBUGGABLE
		if ( 0 != ( applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE ) ) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * Calls the hidden android.os.SystemProperties.get through reflection. Because get is static,
	 * the receiver passed to invoke is ignored, and reflection failures propagate to the caller.
	 */
	private static String getSystemProperty(String name) throws Exception {
		Class systemPropertyClazz = Class.forName("android.os.SystemProperties");
		return (String) systemPropertyClazz.getMethod("get", String.class).invoke(systemPropertyClazz, name);    }

	public static boolean checkEmulator() {
		// All three properties are read before the test, so an exception from any read, including
		// a null result, returns false even if another check would have matched. Otherwise any one
		// of the three signs is enough.
		try {
			boolean goldfish = getSystemProperty("ro.hardware").contains("goldfish");
			boolean emu = getSystemProperty("ro.kernel.qemu").length() > 0;
			boolean sdk = getSystemProperty("ro.product.model").equals("sdk");
			if (emu || goldfish || sdk) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}
}
