/*
 * Runs once per process, before any activity, and sets up the app's shared services in a fixed
 * order: crash reporting, the font, analytics, the encrypted database, Parse with the Facebook
 * SDK, and finally a version entry in the database. The font, the analytics tracker and the
 * application context end up in static fields, so other classes reach them without needing a
 * Context of their own.
 */
package com.melbevan.hidee;

import android.content.Context;
import android.graphics.Typeface;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;
import com.melbevan.hidee.Utils.ObfuscatedString;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.SaveCallback;

import io.branch.referral.BranchApp;
import io.fabric.sdk.android.Fabric;

public class HideeApplication extends BranchApp {

    private static final String CANARO_EXTRA_BOLD_PATH = "fonts/canaro_extra_bold.otf";
    private static final Logger logger = LoggerManager.getLogger();
    public static Typeface canaroExtraBold ;
    public static boolean isProcessingMsgIntent = false;
    // Google Analytics
    public static GoogleAnalytics analytics;
    public static Tracker tracker;
    /**
     * Set in onCreate; getContext returns null until then.
     */
    private static Context mContext;
    private ObfuscatedString obfuscatedString;

    @Override
    public void onCreate() {

        obfuscatedString = new ObfuscatedString();

        super.onCreate();

        Fabric.with(this, new Crashlytics());

        // Stored before the database is set up, because HideeDatabaseManager.getInstance falls
        // back to getContext when no instance exists yet.
        mContext  = getApplicationContext();

        logger.i("entered on Create of Hidee Application");

        initTypeface();
        initializeGA();

        // initialize the SQL Cipher DB instance
        HideeDatabaseManager.initInstance(this);

        initializeParseAndFB();

        // Must come after the database setup above, since it writes through HideeDatabaseManager;
        // the same key is rewritten on every launch.
        saveAppVersion();

    }

    private void saveAppVersion() {
        HideeDatabaseManager.getInstance().putValueForKey("version", "1.0");
    }

    private void initializeGA()
    {
        analytics = GoogleAnalytics.getInstance(this);
        // The period is in seconds, so queued hits go out every 30 minutes (1800 / 60).
        analytics.setLocalDispatchPeriod(1800);
        tracker = analytics.newTracker("UA-XXXXXXXX-X");

        // Uncaught exceptions are sent to the tracker, and each activity start is logged as a
        // screen view without further code.
        tracker.enableExceptionReporting(true);
        tracker.enableAutoActivityTracking(true);

    }

    private void initializeParseAndFB() {

        // The Facebook SDK is initialised ahead of ParseFacebookUtils.initialize below, which
        // builds on it.
        FacebookSdk.sdkInitialize(getApplicationContext());

        String parseApplicationId = "YOUR_PARSE_APPLICATION_ID";

        String parseClientKey = "YOUR_PARSE_CLIENT_KEY";

        Parse.initialize(this,
                parseApplicationId,
                parseClientKey);

        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        // saveEventually queues the save and sends it once the network allows, so startup does not
        // wait on it.
        installation.saveEventually();

        // Set up the Parse push service

        ParseFacebookUtils.initialize(this);
        // The completion callback does nothing with the result it receives.
        ParsePush.subscribeInBackground("",
                new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                    }
                });
    }

    public static Context getContext(){
        return mContext;
    }

    /**
     * Loads the font from the assets folder once and keeps it in a static field for reuse.
     */
    private void initTypeface() {
        canaroExtraBold = Typeface.createFromAsset(getAssets(), CANARO_EXTRA_BOLD_PATH);
    }

}
