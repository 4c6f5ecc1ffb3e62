/*
 * Stand-in for the Branch deep-link service's Application base class: it starts nothing, as the
 * Branch stand-in needs no setup.
 */
package io.branch.referral;

import android.app.Application;

public class BranchApp extends Application {
}
