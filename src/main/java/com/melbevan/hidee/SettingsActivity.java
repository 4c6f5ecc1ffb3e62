package com.melbevan.hidee;

import android.app.Activity;
import android.os.Bundle;

import com.melbevan.hidee.Passcode.PasscodePreferenceFragment;

/**
 * Shows the passcode settings. The fragment inflates its preferences only when it has arguments.
 */
public class SettingsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            PasscodePreferenceFragment fragment = new PasscodePreferenceFragment();
            fragment.setArguments(new Bundle());
            getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
