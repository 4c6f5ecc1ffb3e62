/*
 * Stand-in for the Android support library's ActionBarActivity (no registry here serves the
 * support library): a plain Activity.
 */
package android.support.v7.app;

import android.app.Activity;

public class ActionBarActivity extends Activity {
}
