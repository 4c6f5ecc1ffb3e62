/*
 * Stand-in for the Guillotine menu library's listener (no registry here serves the library).
 */
package com.yalantis.guillotine.interfaces;

public interface GuillotineListener {
    void onGuillotineWillOpen();

    void onGuillotineOpened();

    void onGuillotineClosed();
}
