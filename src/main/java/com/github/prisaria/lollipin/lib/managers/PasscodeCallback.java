/*
 * Reports the outcome of a passcode check, with attempt counts.
 */
package com.github.prisaria.lollipin.lib.managers;

public interface PasscodeCallback {
    void onPasscodeEventCompletion(boolean success, int numberOfTries, int maxNumberOfTries);
}
