/*
 * Stand-in for NiftyNotification's effects (no registry here serves the library): banners
 * appear without animation.
 */
package com.gitonway.lee.niftynotification.lib;

public enum Effects {
    standard
}
