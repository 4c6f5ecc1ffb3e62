/*
 * Inflates the help layout and does nothing more; it keeps no state and handles no input.
 */
package com.melbevan.hidee;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows how Hidee is used.
 */
public class HelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
    }
}
