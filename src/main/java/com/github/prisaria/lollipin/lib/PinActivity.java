package com.github.prisaria.lollipin.lib;

import android.app.Activity;

/**
 * Base activity of the screens that the app lock guards. The app shows the lock itself (see
 * com.melbevan.hidee.Passcode.PasscodeService), so this adds no lock of its own.
 */
public class PinActivity extends Activity {
}
