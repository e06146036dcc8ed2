package com.velbevo.etisalat.utils;

/**
 * Implemented by whoever needs to know when an item is shown and when it is taken off the display.
 */
public interface LifecycleCallback {

    /**
     * Called when displayed.
     */
    void onDisplayed();

    /**
     * Called when removed from display.
     */
    void onRemoved();
}
