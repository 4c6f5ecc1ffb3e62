/*
 * Stand-in for Fabric, which starts crash reporting kits. The crash reporting service can't be
 * reached here, so there is nothing to start.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
