/*
 * Declares the callback that is invoked when shared model state changes.
 */
package com.lannotor.pillpopper.model;

public interface StateUpdateListener {
    void onStateUpdated();
}
