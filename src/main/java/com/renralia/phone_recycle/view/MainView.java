package com.renralia.phone_recycle.view;

/**
 * The main screen with its four tabs.
 */
public interface MainView {
    /** Shows or hides the red dot of the message tab. */
    void showMessageRedDot(boolean show);
}
