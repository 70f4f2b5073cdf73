/*
 * A process-wide busy flag kept in one shared instance; CachedAdPresenter sets it when an ad shows
 * and clears it on failure or dismiss.
 */
package com.ca.ui;

/**
 * Whether the UI is busy: true while an ad that CachedAdPresenter presents is on screen.
 */
public class UiState {
    private static final UiState instance = new UiState();
    private boolean busy;

    public static UiState getInstance() {
        return instance;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }
}
