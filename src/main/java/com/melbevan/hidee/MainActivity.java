/*
 * Runs the main screen. The typed text is encrypted with a key that
 * generateEncryptionKeyFromPassword builds from a GMT time string and the Facebook id, then drawn
 * into an image and shared to Messenger, with encrypted metadata that lets the receiver rebuild
 * the key. On create it binds views, sets up the guillotine menu, registers the Parse installation
 * and starts a Facebook login through Parse whenever the user is not linked. Incoming intents are
 * routed by action: VIEW intents carrying a key link fetch a KeyLink row and store the sender's
 * key, while PICK intents from Messenger decrypt their metadata and either store a key or decrypt
 * and save a message. Foreground callbacks decide whether to show the passcode screen. They use
 * firstTimeForeground, isSendingMsg and HideeApplication.isProcessingMsgIntent to skip it once
 * after a login, a send or an incoming intent.
 */
package com.melbevan.hidee;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import bolts.AppLinks;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.messenger.MessengerThreadParams;
import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.github.johnpersano.supertoasts.SuperToast;
import com.github.johnpersano.supertoasts.util.Style;
import com.github.prisaria.lollipin.lib.PinActivity;
import com.gitonway.lee.niftynotification.lib.Effects;
import com.gitonway.lee.niftynotification.lib.NiftyNotificationView;
import com.google.android.gms.analytics.HitBuilders;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;
import com.melbevan.hidee.Passcode.Foreground;
import com.melbevan.hidee.Passcode.PasscodeService;
import com.melbevan.hidee.Utils.HideeEncryptionUtils;
import com.melbevan.hidee.Utils.HideeNotificationUtils;
import com.melbevan.hidee.Utils.HideeUtils;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.ui.ParseLoginBuilder;
import com.yalantis.guillotine.animation.GuillotineAnimation;
import com.yalantis.guillotine.interfaces.GuillotineListener;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate registers this activity with Foreground and onDestroy unbinds it, so the foreground and
 * background callbacks arrive only while the activity exists.
 */
public class MainActivity extends PinActivity implements Foreground.Listener {

    private static final Logger logger = LoggerManager.getLogger();
    /**
     * onActivityResult uses this request code to tell the ParseLoginBuilder result apart from
     * other results.
     */
    private static final int REQUEST_CODE_FB_LOGIN = 999;
    /**
     * This is passed to the guillotine builder as the start delay of the menu animation.
     */
    private static final long RIPPLE_DURATION = 250L;
    public GuillotineAnimation animatedMenuObj;
    public MenuActionHandler menuActionHandler;
    /**
     * When true, isUserLoggedIn returns true at once and loginViaFBIfNeeded skips its fbid check.
     */
    public boolean isDebug = false;
    /**
     * Blocks a second login activity while one is pending. It is set when the login starts and
     * cleared only in onActivityResult for REQUEST_CODE_FB_LOGIN.
     */
    public boolean isLoggingIn = false;
    /**
     * The guillotine listener keeps this in step with the menu. onResume reads it to close an open
     * menu instead of showing the keyboard.
     */
    public boolean isMenuVisible = false;
    public boolean isMainActivityVisible = false;
    /**
     * The binding is kept so onDestroy can remove this activity from Foreground.
     */
    private Foreground.Binding listenerBinding;
    @InjectView(R.id.textView)
    TextView decryptedTextView;
    @InjectView(R.id.messenger_send_button)
    FrameLayout fbSendButton;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.content_hamburger)
    View contentHamburger;
    @InjectView(R.id.root)
    FrameLayout root;
    @InjectView(R.id.editText)
    EditText editText;
    Button sendKeyButton;
    /**
     * initializeUserKey derives this lazily. It stays null while the time or the Facebook id is
     * missing, and sendMessage retries the derivation.
     */
    private byte[] userKey;
    /**
     * This is the GMT time string the key was derived from. sendMessage sends it as "time" so
     * handleMsgEvent on the receiving side can derive the same key.
     */
    private String localTime;
    private String fbID;
    /**
     * True once an ACTION_PICK intent arrives from Messenger. sendMessage then replies with
     * finishShareToMessenger, and onBecameBackground finishes the activity.
     */
    private boolean mPicking;
    private ParseUser currentUser;
    private Branch branch;
    /**
     * sendMessage sets this after opening Messenger, so the next return to the foreground skips
     * the passcode once.
     */
    private boolean isSendingMsg = false;
    /**
     * This is set when a login activity is started, so the foreground event after that login is
     * ignored.
     */
    boolean firstTimeForeground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        listenerBinding = Foreground.get(getApplication()).addListener(this);
        //init db manager
        HideeDatabaseManager.getInstance();

        // This must run first. It sets the content view and binds the fields that the later steps
        // and the intent handlers use.
        initializeUI();
        // This sets currentUser, which isUserLoggedIn reads on the next lines.
        initializeParse();

        Intent currentIntent = this.getIntent();

        // The key needs the Facebook id, so it is derived only for a logged-in user.
        if (isUserLoggedIn()) {
            initializeUserKey();
        }

        // Only the launch intent is handled here; later intents come through onNewIntent.
        if (currentIntent != null) {
            this.handleIntent(currentIntent);
        }

    }

    /**
     * Derives userKey once per activity. The current time is formatted in GMT in the pattern
     * yyyy-MM-dd'T'HH:mm:ss.SSS'Z', and that string plus the Facebook id is passed to
     * generateEncryptionKeyFromPassword with 256 as the size argument. The time string is also
     * kept in localTime for outgoing metadata.
     */
    private void initializeUserKey() {

        if (userKey == null) {
            Date now = Calendar.getInstance().getTime();
            DateFormat date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            // The pattern writes a literal Z, so the formatter must use GMT for that suffix to
            // match the time it prints.
            date.setTimeZone(TimeZone.getTimeZone("GMT"));
            localTime = date.format(now);

            // getFBID reads the id cached in the database and falls back to the Parse user's
            // "fbid".
            fbID = getMainActivityForRunnable().getFBID();
            // If either value is missing, userKey stays null and a later call tries again.
            if (localTime != null && fbID != null) {
                userKey = HideeEncryptionUtils.generateEncryptionKeyFromPassword(localTime, 256, fbID);
            }

        }
    }


    /**
     * This runs on every return to the screen. It rechecks the login, which may launch the login
     * activity. It then either closes an open menu, whose close callback shows the keyboard, or
     * shows the keyboard directly.
     */
    @Override
    protected void onResume() {
        super.onResume();

        AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");
        loginViaFBIfNeeded();
        isMainActivityVisible = true;

        if (isMenuVisible) {
            animatedMenuObj.close();
        } else {
            this.showKeyboard();
        }



    }

    @Override
    protected void onPause() {
        super.onPause();
        isMainActivityVisible = false;
        AppEventsLogger.deactivateApp(this, "YOUR_FACEBOOK_APP_ID");
    }

    /**
     * Unbinding stops Foreground from calling back into a destroyed activity. The database is then
     * closed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        listenerBinding.unbind();

        if (HideeDatabaseManager.getInstance() != null) {
            HideeDatabaseManager.getInstance().closeDatabase();
        }

    }

    /**
     * The Facebook login result is handled in detail. Any other request code except 0, 2 and 4
     * just reruns the login check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FB_LOGIN) {
            // isLoggingIn is cleared before anything calls loginViaFBIfNeeded. Otherwise the retry
            // on failure below would return early.
            isLoggingIn = false;
            // Parse completes the Facebook login from the result data.
            ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);
            //handle login failure
            if (resultCode == RESULT_OK) {

                // currentUser is reloaded because the login just set it. makeMeRequest then fills
                // in the fbid and name asynchronously.
                currentUser = ParseUser.getCurrentUser();
                makeMeRequest();
                //handle user canceling login
                if (isUserLoggedIn()) {

                    HideeApplication.tracker.send(new HitBuilders.EventBuilder().
                            setCategory("Sign Up").
                            setAction("").
                            setLabel("").
                            build());

                    // If the passcode screen comes up, the keyboard is hidden so it does not sit
                    // over that screen.
                    boolean didShowPasscode = PasscodeService.getInstance().showPasscodeScreenIfNeeded(this.getActivity());
                    if (didShowPasscode) {
                        hideKeyboard();
                    }

                    // If makeMeRequest has not finished yet, getFBID may still return null. The
                    // key then stays null until sendMessage retries.
                    initializeUserKey();

                } else {
                    HideeApplication.tracker.send(new HitBuilders.EventBuilder().
                            setCategory("Sign In Failed").
                            setAction(String.valueOf(resultCode)).
                            setLabel(null).
                            build());

                }
            } else {

                HideeApplication.tracker.send(new HitBuilders.EventBuilder().
                        setCategory("Sign In Failed").
                        setAction(String.valueOf(resultCode)).
                        setLabel(null).
                        build());

                // After the toast the login starts again, so an unlinked user is sent back to
                // login.
                SuperToast.create(this, "Facebook login failed !", SuperToast.Duration.LONG, Style.getStyle(Style.RED, SuperToast.Animations.FLYIN)).show();
                //login failed again
                loginViaFBIfNeeded();
            }
        } else if (requestCode != 0
                && requestCode != 2
                && requestCode != 4) {
            loginViaFBIfNeeded();
        }
    }


    /**
     * The injector binds this to the menu_help view, and it opens HelpActivity.
     */
    @OnClick(R.id.menu_help)
    public void help() {
        Intent helpIntent = new Intent(getApplicationContext(), HelpActivity.class);
        startActivity(helpIntent);

    }


    /**
     * Returns the activity itself for use inside anonymous callbacks, where this would refer to
     * the callback.
     */
    private Activity getActivity() {
        return this;
    }


    /**
     * Sets the layout and binds this activity's fields. It then inflates the guillotine menu and
     * binds that menu's views to a MenuActionHandler, which receives the activity wrapped in a
     * WeakReference.
     */
    private void initializeUI() {

        setContentView(R.layout.activity_main);
        ButterKnife.inject(this);
        // The menu is inflated with no parent and added to root by hand below.
        View guillotineMenu = LayoutInflater.from(this).inflate(R.layout.guillotine, null);

        menuActionHandler = MenuActionHandler.menuActionHandler(new WeakReference<MainActivity>(this));
        ButterKnife.inject(menuActionHandler, guillotineMenu);

        decryptedTextView.setTextColor(Color.WHITE);

        root.addView(guillotineMenu);


        // The builder takes three views: the menu, the hamburger inside the menu, and the toolbar
        // hamburger that opens it.
        GuillotineAnimation.GuillotineBuilder builder = new GuillotineAnimation.GuillotineBuilder(guillotineMenu,
                guillotineMenu.findViewById(R.id.guillotine_hamburger), contentHamburger);

        // The listener keeps isMenuVisible in step and moves the keyboard. It hides the keyboard
        // as the menu starts to open and shows it after the menu closes.
        builder.setStartDelay(RIPPLE_DURATION).setActionBarViewForAnimation(toolbar).setGuillotineListener(new GuillotineListener() {
            @Override
            public void onGuillotineWillOpen() {
                isMenuVisible = true;
                hideKeyboard();

            }

            @Override
            public void onGuillotineOpened() {

            }

            @Override
            public void onGuillotineClosed() {
                isMenuVisible = false;
                MainActivity.this.showKeyboard();
            }

        }).setClosedOnStart(true);


        // setClosedOnStart(true) makes the menu start closed. The built object is kept so onResume
        // can close the menu.
        this.animatedMenuObj = builder.build();
    }


    /**
     * Waits 500 ms, then focuses editText and asks the input method to show it. new Handler()
     * binds to the calling thread's looper, so callers must be on a thread that has one, such as
     * the main thread.
     */
    public void showKeyboard() {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {


                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) HideeApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                if (imm != null) {
                    imm.showSoftInput(editText, 0);
                }
            }
        }, 500);

    }


    /**
     * Unlike showKeyboard this acts immediately, using editText's window token.
     */
    public void hideKeyboard() {
        View view = this.editText;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Loads the cached Parse user and runs the login check. It then stores the OS version, locale
     * and language on the Parse installation and saves it in the background.
     */
    private void initializeParse() {

        //check to see if user exists

        currentUser = ParseUser.getCurrentUser();
        // With no cached user this starts the login activity right away.
        this.loginViaFBIfNeeded();

        ParseInstallation currentInstallation = ParseInstallation.getCurrentInstallation();
        currentInstallation.put("osVersion", Build.VERSION.RELEASE);
        Locale currentLocale = getResources().getConfiguration().locale;
        currentInstallation.put("locale", currentLocale.toString());
        currentInstallation.put("language", Locale.getDefault().getLanguage());
        currentInstallation.saveInBackground();

    }

    /**
     * Returns true when a Parse user exists and is linked to Facebook. As a side effect, a
     * logged-in user with no "key" stored gets a makeMeRequest, which generates and saves one.
     * Because onCreate, onResume and onBecameForeground all call this, each of them can start a
     * Graph request.
     */
    private boolean isUserLoggedIn() {

        // Debug mode returns before the makeMeRequest side effect.
        if (isDebug) {
            return true;
        }

        boolean loggedIn = false;
        if (currentUser != null && ParseFacebookUtils.isLinked(currentUser)) {
            loggedIn = true;

            String encryptedKey = HideeDatabaseManager.getInstance().getValueForKey("key");

            if (encryptedKey == null || encryptedKey.length() < 1) {
                makeMeRequest();
            }

        }
        return loggedIn;
    }


    /**
     * Either starts the ParseLoginBuilder activity, or, for a logged-in user whose Parse record
     * lacks "fbid", refreshes the profile through makeMeRequest.
     */
    private void loginViaFBIfNeeded() {

        if (isLoggingIn) {
            return;
        }

        if (!isUserLoggedIn()) {
            isLoggingIn = true;
            // This makes onBecameForeground skip the passcode when the app returns from the login
            // screen.
            firstTimeForeground = true;

            logger.i("current users is null so or not linked to fb,presenting fb login");
            ParseLoginBuilder builder = new ParseLoginBuilder(MainActivity.this);
            startActivityForResult(builder.build(), REQUEST_CODE_FB_LOGIN);

        } else {

            if (isDebug) {
                return;
            }

            logger.i("user is already logged in");
            // makeMeRequest writes "fbid" to the Parse user, so this refresh stops once the id has
            // been saved.
            String parseStoredFBId = currentUser.getString("fbid");
            if (parseStoredFBId == null || parseStoredFBId.length() < 1) {


                //update information again
                logger.i("user fbid is not present");
                makeMeRequest();

            }


        }

    }

    /**
     * Returns this, for inner classes that need the activity.
     */
    public MainActivity getMainActivityForRunnable() {
        return this;
    }


    /**
     * Shows a sticky processing notice, then does the whole send in a task posted 500 ms later on
     * this thread. Every exit from that task hides the notice.
     */
    @OnClick(R.id.messenger_send_button)
    void sendMessage() {

        final NiftyNotificationView notif = HideeNotificationUtils.getStickyMsg(getString(R.string.PROCESSING), this, "#FFFFE180");
        notif.showSticky();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {

                String mimeType = "image/png";

                EditText editText = findViewById(R.id.editText);
                String inputText = editText.getText().toString();


                // userKey can still be null here when the Facebook id was missing at start-up.
                if (userKey == null) {
                    initializeUserKey();
                }


                // Empty input sends nothing; the notice is hidden first.
                if (inputText == null || inputText.length() == 0) {
                    notif.hide();
                    return;
                }

                //random message id
                String salt = HideeEncryptionUtils.generateRandomMsgId();

                //encryption
                String encryptedText = HideeEncryptionUtils.encryptMessage(inputText, userKey, salt);
                // The encrypted text is Base64-encoded from its default-charset bytes, mapped by
                // getEmojiString and drawn into a bitmap. handleMsgEvent decrypts the copy carried
                // in the metadata, not the image.
                String base64String = Base64.encodeToString(encryptedText.getBytes(), Base64.DEFAULT);
                base64String = HideeUtils.getEmojiString(base64String.trim());
                Bitmap bmp = HideeUtils.getImageFromText(base64String);
                // A null URI means the image could not be saved. An error is shown and nothing is
                // shared.
                Uri imageURI = HideeUtils.saveToInternalStorage("fbimg", bmp, getApplicationContext());
                if (imageURI == null) {
                    notif.hide();
                    HideeNotificationUtils.showErrorMessage(getMainActivityForRunnable(), getString(R.string.GENERIC_ERR_MSG));
                    return;
                }

                //add sender details and message id to the metadata
                JSONObject params = new JSONObject();
                try {

                    // With "time" and "fbid" the receiver can run the same derivation as
                    // initializeUserKey. "messageId" carries the salt that decryptMessage needs.
                    params = params.
                            put("encryptedText", encryptedText).
                            put("ver", "2.0").
                            put("platform", "android").
                            put("type", "msg").
                            put("time", localTime).
                            put("fname", currentUser.getString("firstName"))
                            .put("fbid", fbID)
                            .put("messageId", salt);

                } catch (Exception e) {

                }

                String metadata = params.toString();
                // Three random characters go in front before encrypting. Receivers drop the first
                // three characters after decrypting, so a decrypted "abc{...}" becomes "{...}".
                String augmentedMetaData = HideeEncryptionUtils.randomString(3) + metadata;
                String encryptedData = HideeEncryptionUtils.encryptKey(augmentedMetaData);

                //log data
                HideeApplication.tracker.send(new HitBuilders.EventBuilder().
                        setCategory("Send Message").
                        setAction("").
                        setLabel("").
                        build());

                ShareToMessengerParams shareToMessengerParams =
                        ShareToMessengerParams.newBuilder(imageURI, mimeType)
                                .setMetaData(encryptedData)
                                .build();

                // In pick mode the reply goes back to the Messenger thread that started this
                // activity. Otherwise Messenger is opened with request code 1, and isSendingMsg is
                // set so returning skips the passcode.
                if (!mPicking) {
                    MessengerUtils.shareToMessenger(
                            getMainActivityForRunnable(),
                            1,
                            shareToMessengerParams);
                    //keep track of message sends from main app
                    isSendingMsg = true;
                } else {
                    MessengerUtils.finishShareToMessenger(getMainActivityForRunnable(), shareToMessengerParams);
                }


                notif.hide();


            }
        }, 500);


    }


    /**
     * Packs the stored key into "key" metadata and encrypts it the same way as messages. It then
     * creates a Branch short URL, saves a KeyLink Parse object holding the encrypted data and that
     * URL, and shares a text link carrying the object's id.
     */
    public void shareKey() {

        //install id to track
        ParseInstallation currentInstallation = ParseInstallation.getCurrentInstallation();
        // A null object id means the installation has not reached the server yet, so an error is
        // shown.
        if (currentInstallation.getObjectId() == null) {
            HideeNotificationUtils.showErrorMessage(this, this.getString(R.string.GENERIC_ERR_MSG));
            return;
        }

        if (!HideeUtils.isNetworkAvailable()) {
            HideeNotificationUtils.showErrorMessage(this, this.getString(R.string.NETWORK_ERROR_ELSE_MSG));

            return;
        }


        // Branch object
        Branch branch = Branch.getInstance(this.getApplicationContext());


        JSONObject params = new JSONObject();
        {

            try {

                Date now = Calendar.getInstance().getTime();
                DateFormat date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                // This uses UTC, which has the same offset as the GMT used in initializeUserKey.
                date.setTimeZone(TimeZone.getTimeZone("UTC"));
                String localTime = date.format(now);


                // Type "key" routes this to handleIntentForKey in handlePickIntent. keyVal is this
                // device's stored "key" value.
                params = params.
                        put("keyVal", HideeDatabaseManager.getInstance().getValueForKey("key")).
                        put("ver", "1.0").
                        put("platform", "android").
                        put("type", "key");


                params = params.
                        put("time", localTime)
                        .put("fname", currentUser.getString("firstName"))
                        .put("fbid", getFBID())
                        .put("messageId", HideeEncryptionUtils.generateRandomMsgId());


            } catch (JSONException e) {

                HideeNotificationUtils.showErrorMessage(this, this.getString(R.string.GENERIC_ERR_MSG));
                return;
            }

        }

        final String metadata = params.toString();
        // The same three-character prefix scheme as sendMessage, which processKeyData strips.
        final String augmentedMetaData = HideeEncryptionUtils.randomString(3) + metadata;
        final String encryptedData = HideeEncryptionUtils.encryptKey(augmentedMetaData);

        JSONObject branchParams = new JSONObject();
        {

            try {

                branchParams = branchParams.
                        put("metadata", encryptedData);


            } catch (JSONException e) {

                HideeNotificationUtils.showErrorMessage(this, this.getString(R.string.GENERIC_ERR_MSG));
                return;
            }

        }


        final NiftyNotificationView notifView = NiftyNotificationView.build(this,
                this.getString(R.string.FETCHING_SHARE_LINK),
                Effects.standard,
                R.id.mLyout,
                HideeNotificationUtils.getConfigurationForWarningMessage());
        notifView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {


            }
        });

        notifView.show();


        // The keyboard is hidden while the link is fetched and shown again only on the
        // save-failure path.
        this.hideKeyboard();

        // There are two async steps, the Branch link and then the Parse save. A failure at either
        // one shows the generic error message.
        branch.getShortUrl(branchParams, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                if (error == null) {
                    //post to parse

                    final ParseObject keylink = ParseObject.create("KeyLink");
                    keylink.put("keyData", encryptedData);
                    keylink.put("branchURL", url);
                    keylink.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(com.parse.ParseException e) {
                            if (e == null) {

                                notifView.hide();

                                // The shared text carries the KeyLink object id after "data=",
                                // which handleKeyUrl splits on to fetch the row. The Branch URL is
                                // stored on the object but not put in the text.
                                String shareString = "https://links.example/key?data=" + keylink.getObjectId();
                                String fullString = String.format(getString(R.string.SHARE_KEY_MSG), shareString);


                                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                sharingIntent.putExtra(Intent.EXTRA_TEXT, fullString);
                                startActivity(Intent.createChooser(sharingIntent, "Share"));


                                HideeApplication.tracker.send(new HitBuilders.EventBuilder().
                                        setCategory("Share Key").
                                        setAction("").
                                        setLabel("").
                                        build());


                            } else {

                                MainActivity.this.showKeyboard();
                                HideeNotificationUtils.showErrorMessage(MainActivity.this.getActivity(), getActivity().getString(R.string.GENERIC_ERR_MSG));

                            }

                        }
                    });




                } else {
                    Log.i("STK", error.getMessage());
                    HideeNotificationUtils.showErrorMessage(MainActivity.this.getActivity(), getActivity().getString(R.string.GENERIC_ERR_MSG));

                }
            }
        });

    }


    /**
     * Sets isProcessingMsgIntent so the next foreground event skips the passcode. The URL is split
     * on "data=", so "...key?data=AbC123" gives the id "AbC123". A URL without that marker does
     * nothing more.
     */
    public void handleKeyUrl(final String url) {

        HideeApplication.isProcessingMsgIntent = true;

        if (url.contains("key")) {

            String[] splitStrings = url.split("data=");
            if (splitStrings.length > 1) {

                final String keyLinkId = splitStrings[1];
                ParseQuery query = ParseQuery.getQuery("KeyLink");
                // The fetch is asynchronous. The success message is shown whenever the fetch
                // succeeds, whatever processKeyData returns.
                query.getInBackground(keyLinkId, new GetCallback<ParseObject>() {
                    public void done(ParseObject object, ParseException e) {
                        if (e == null) {

                            String keydata = object.getString("keyData");
                            MainActivity.this.processKeyData(keydata);

                            HideeApplication.tracker.send(new HitBuilders.EventBuilder().
                                    setCategory("Key Recieved").
                                    setAction("").
                                    setLabel("").
                                    build());


                            HideeNotificationUtils.showInfoMessage(MainActivity.this.getActivity(), getActivity().getString(R.string.KEY_RECEIVED_SUCCESS));

                        } else {
                            HideeNotificationUtils.showErrorMessage(MainActivity.this.getActivity(), getActivity().getString(R.string.GENERIC_ERR_MSG));

                        }
                    }
                });

            }
        }
    }

    /**
     * Decrypts the data, drops the three-character prefix and parses the JSON. It then stores
     * {key, fname} under "K_" plus the fbid, so fbid "42" becomes "K_42", only if no entry exists
     * yet; the first key received for a sender is kept. It returns false when the decrypted text
     * is shorter than 3 characters or the JSON is bad. Exactly 3 characters leaves an empty
     * string, which fails to parse and also returns false.
     */
    private boolean processKeyData(String data) {

        String decryptedData = HideeEncryptionUtils.decryptKey(data);
        if (decryptedData.length() < 3) {
            return false;
        }

        String actualMetaData = decryptedData.substring(3);


        try {

            JSONObject obj = new JSONObject(actualMetaData);
            String fbId = obj.getString("fbid");
            String fname = obj.getString("fname");
            String key = obj.getString("keyVal");

            JSONObject userData = new JSONObject();
            userData.put("key", key);
            userData.put("fname", fname);

            String userdataString = userData.toString();
            String existingKeyString = HideeDatabaseManager.getInstance().getValueForKey("K_" + fbId);
            if (existingKeyString != null && existingKeyString.length() >= 1) {
                Log.i("exists", "");
            } else {
                HideeDatabaseManager.getInstance().putValueForKey("K_" + fbId, userdataString);
            }


        } catch (Throwable t) {
            Log.e("My App", "Could not parse malformed JSON");
            return false;
        }

        return true;
    }


    /**
     * VIEW intents whose data matches the key link go to handleKeyUrl. PICK intents turn on pick
     * mode and go to handlePickIntent. Other actions are ignored.
     */
    private void handleIntent(Intent currentIntent) {

        AppLinks.getTargetUrlFromInboundIntent(this, currentIntent);
        if (currentIntent != null && Intent.ACTION_VIEW.equals(currentIntent.getAction())) {

            String url = currentIntent.getDataString();
            if (url.contains("links.example/key")) {
                this.handleKeyUrl(url);
            }

        } else if (currentIntent != null && Intent.ACTION_PICK.equals(currentIntent.getAction())) {

            mPicking = true;
            this.handlePickIntent(currentIntent);
        }

    }

    /**
     * Reads the Messenger metadata, decrypts it and strips the prefix, which needs more than 3
     * characters. It then dispatches on "type" to the key, message or photo branch. Exceptions are
     * only logged, and null metadata shows a red error.
     */
    private void handlePickIntent(Intent intent) {

        MessengerThreadParams mThreadParams = MessengerUtils.getMessengerThreadParamsForIntent(
                intent);
        String metadata = mThreadParams.metadata;

        try {


            if (metadata != null) {

                String decryptedData = HideeEncryptionUtils.decryptKey(metadata);

                if (decryptedData != null && decryptedData.length() > 3) {

                    decryptedData = decryptedData.substring(3);

                    JSONObject metadataObj = new JSONObject(decryptedData);

                    String type = metadataObj.optString("type", "");

                    if ("key".equalsIgnoreCase(type)) {

                        this.handleIntentForKey(metadataObj);

                    } else if ("msg".equalsIgnoreCase(type)) {

                        this.handleMsgEvent(metadataObj);

                    } else if ("img".equalsIgnoreCase(type)) {

                        decryptedTextView.setText("Photo not supported currently.");
                    }
                }

            } else {
                logger.e("metadata is null");
                decryptedTextView.setTextColor(Color.RED);
                decryptedTextView.setText("There was an error.");

            }

        } catch (Exception e) {
            logger.i("caught an exception : exception 2", e);
        }
    }


    /**
     * Stores the sender's key under "K_" plus the fbid, replacing any existing entry, unlike
     * processKeyData. Spaces in keyVal become '+' first. The sender's name is shown only if it is
     * longer than one character. A missing keyVal throws to handlePickIntent's catch.
     */
    private void handleIntentForKey(JSONObject metaDataObj) throws JSONException {

        logger.i("recieved a key type event");
        HideeApplication.isProcessingMsgIntent = true;

        String firstName = metaDataObj.optString("fname", "");
        String fbid = metaDataObj.optString("fbid", "");

        String keyVal = metaDataObj.getString("keyVal").replace(" ", "+");
        JSONObject userKeyData = new JSONObject();
        userKeyData.put("key", keyVal);
        userKeyData.put("fname", firstName);

        HideeDatabaseManager.getInstance().putValueForKey("K_".concat(fbid), userKeyData.toString());


        String keyMsg = "Received key from user set successfully";
        if (firstName != null && firstName.length() > 1) {
            keyMsg = "Received key from ".concat(firstName).concat(" set successfully");
        }

        decryptedTextView.setText(keyMsg);
    }

    /**
     * Rebuilds the sender's key from the metadata's "time" and "fbid" and decrypts the text with
     * messageId as the salt. It saves a HiMessage stamped with the current date and shows the
     * text, prefixed with the sender's name when that is longer than one character. A missing
     * messageId or encryptedText throws before the try and is caught in handlePickIntent.
     */
    private void handleMsgEvent(JSONObject metadataObj) throws JSONException {

        //set this to prevent prompt for passcode
        HideeApplication.isProcessingMsgIntent = true;

        String firstName = metadataObj.optString("fname", "");
        String fbid = metadataObj.optString("fbid", "");
        String localTime = metadataObj.optString("time", "");
        String messageId = metadataObj.getString("messageId");
        byte[] userKey = HideeEncryptionUtils.generateEncryptionKeyFromPassword(localTime, 256, fbid);

        logger.i("recieved a message type event");

        String encryptedMessage = metadataObj.getString("encryptedText").replace(" ", "+");
        try {

            HiMessage message = new HiMessage();
            message.messageId = messageId;
            message.fbId = fbid;

            String decryptedText = HideeEncryptionUtils.decryptMessage(encryptedMessage, userKey, messageId);
            message.message = decryptedText;
            message.timeStamp = new Date();
            HideeDatabaseManager.getInstance().saveMessage(message);

            if (firstName != null && firstName.length() > 1) {
                decryptedText = firstName.concat(" wrote: ").concat(decryptedText);
            }

            this.decryptedTextView.setText(decryptedText);

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(HideeApplication.getContext());

            // The counter rises with each successful decryption. The rating toast appears only
            // when the new count equals 2, that is, on the second one. commit writes
            // synchronously.
            int numOfDecryption= preferences.getInt("numOfDecryption", 0);
            numOfDecryption++;

            if(numOfDecryption==2) {
                HideeNotificationUtils.showRatingToast(this);
            }
            preferences.edit().putInt("numOfDecryption",numOfDecryption).commit();

        } catch (Exception ex) {
            logger.i("caught an exception : exception 1", ex);
            decryptedTextView.setTextColor(Color.RED);
            decryptedTextView.setText("There was an error.");


        }


    }


    /**
     * Sends an asynchronous Graph "me" request. On a result it stores the fbid in the database and
     * on the Parse user and generates a key if none exists. It sets firstName to the first
     * whitespace-separated word of the name ("First Second" gives "First") and records timezone,
     * OS, locale and language. It saves the user in the background and caches fname and this
     * user's own key under "K_" plus the fbid. JSON errors are swallowed.
     */
    private void makeMeRequest() {

        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject jsonObject,
                            GraphResponse graphResponse) {
                        if (jsonObject != null) {


                            try {

                                String fbid = jsonObject.getString("id");
                                HideeDatabaseManager.getInstance().putValueForKey("fbid", fbid);
                                currentUser.put("fbid", fbid);

                                // A key is generated only when none is stored, so an existing key
                                // survives a new login. The key is then read again below for the
                                // K_ entry.
                                String currentKey = HideeDatabaseManager.getInstance().getValueForKey("key");
                                if (currentKey == null || currentKey.length() < 1) {
                                    HideeEncryptionUtils.generateAndSaveEncryptionKey();
                                }

                                String fullName = jsonObject.optString("name", "");
                                String[] splited = fullName.split("\\s+");
                                if (splited != null && splited.length > 0) {
                                    currentUser.put("firstName", splited[0]);
                                }

                                Calendar cal = Calendar.getInstance();
                                TimeZone tz = cal.getTimeZone();

                                currentUser.put("timezone", tz.getDisplayName());
                                currentUser.put("osVersion", Build.VERSION.RELEASE);

                                Locale currentLocale = getResources().getConfiguration().locale;
                                currentUser.put("locale", currentLocale.toString());
                                currentUser.put("language", Locale.getDefault().getLanguage());

                                currentUser.saveInBackground();

                                //get current user key and save it in the db
                                String keyVal = HideeDatabaseManager.getInstance().getValueForKey("key");
                                JSONObject userKeyData = new JSONObject();
                                userKeyData.put("key", keyVal);
                                userKeyData.put("fname", currentUser.getString("firstName"));


                                //fname
                                String fName = currentUser.getString("firstName");
                                HideeDatabaseManager.getInstance().putValueForKey("fname", fName);

                                //save user key
                                HideeDatabaseManager.getInstance().putValueForKey("K_".concat(fbid), userKeyData.toString());


                            } catch (JSONException e) {
                            }

                        } else if (graphResponse.getError() != null) {
                            switch (graphResponse.getError().getCategory()) {
                                default:
                                    break;
                            }
                        }


                    }

                }

        );
        request.executeAsync();

    }


    /**
     * Reads the database first. If that is empty it falls back to the Parse user's "fbid" and
     * caches a non-empty value in the database. It returns null or empty when neither source has
     * the id.
     */
    private String getFBID() {

        String fbId = HideeDatabaseManager.getInstance().getValueForKey("fbid");
        if (fbId == null || fbId.length() == 0) {
            fbId = currentUser.getString("fbid");
            if (fbId != null && fbId.length() > 0) {
                HideeDatabaseManager.getInstance().putValueForKey("fbid", fbId);
            }
        }

        return fbId;

    }

    /**
     * The same database-first, Parse-fallback and cache pattern as getFBID, for the "fname" value.
     */
    private String getFBName() {

        String fbName = HideeDatabaseManager.getInstance().getValueForKey("fname");
        if (fbName == null || fbName.length() == 0) {
            fbName = currentUser.getString("fname");

            if (fbName != null && fbName.length() > 0) {
                HideeDatabaseManager.getInstance().putValueForKey("fname", fbName);
            }
        }

        return fbName;

    }


    /**
     * Each start opens a Branch session with the current intent's data, and onStop closes it, so
     * sessions match the visible lifetime.
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Branch init
        branch = Branch.getInstance(getApplicationContext());
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {


            }
        }, this.getIntent().getData(), this);
    }


    @Override
    protected void onStop() {
        super.onStop();

        branch.closeSession();
    }

    /**
     * setIntent makes later getIntent calls, such as the one in onStart, see this new intent
     * rather than the launch intent.
     */
    @Override
    public void onNewIntent(Intent intent) {


        this.setIntent(intent);
        if (intent != null) {
            this.handleIntent(intent);
        }


    }


    /**
     * Parses plain, unencrypted metadata whose quotes arrive escaped, so {\"type\":\"key\"}
     * becomes {"type":"key"}. Only type "key" is stored, replacing any K_ entry for that fbid. All
     * errors are swallowed.
     */
    private void parseKeyData(String metadata) {

        try {

            if (metadata != null && metadata.length() > 0) {

                String unescaped = metadata.replace("\\\"", "\"");
                JSONObject metadataObj = new JSONObject(unescaped);
                String fbid = metadataObj.optString("fbid", "");
                String type = metadataObj.optString("type", "");
                String firstName = metadataObj.optString("fname", "");


                if ("key".equalsIgnoreCase(type)) {
                    logger.i("recieved a key type event");
                    String keyVal = metadataObj.getString("keyVal").replace(" ", "+");
                    JSONObject userKeyData = new JSONObject();
                    userKeyData.put("key", keyVal);
                    userKeyData.put("fname", firstName);

                    HideeDatabaseManager.getInstance().putValueForKey("K_".concat(fbid), userKeyData.toString());


                    String keyMsg = "Received key from user set successfully";
                    if (firstName != null && firstName.length() > 1) {
                        keyMsg = "Received key from ".concat(firstName).concat(" set successfully");
                    }

                    decryptedTextView.setText(keyMsg);
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Checks run in this order. The first foreground after a login is skipped. Only a logged-in
     * user goes further, and a return from sending skips once. A pending incoming intent skips
     * once and clears its flag. Otherwise PasscodeService decides whether to show the passcode
     * screen, and the keyboard is hidden if it does.
     */
    @Override
    public void onBecameForeground() {

        Log.i(Foreground.TAG, getClass().getName() + " became foreground");


        if(firstTimeForeground) {
            firstTimeForeground = false;
        } else {
            if(isUserLoggedIn()) {
                if(isSendingMsg) {
                    isSendingMsg = false;
                } else {
                    boolean  showPasscode = true;
                    if(HideeApplication.isProcessingMsgIntent) {
                        HideeApplication.isProcessingMsgIntent = false;
                    } else if(showPasscode) {
                        boolean willShowPasscodeScreen = PasscodeService.getInstance().showPasscodeScreenIfNeeded(this);
                        if (willShowPasscodeScreen) {
                            hideKeyboard();
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onBecameBackground() {
        Log.i(Foreground.TAG, getClass().getName() + " went background");

        if (mPicking) {
            finish();
        }
    }
}
