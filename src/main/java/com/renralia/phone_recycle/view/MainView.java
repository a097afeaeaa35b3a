package com.renralia.phone_recycle.view;

/**
 * The main screen with its four tabs.
 */
public interface MainView {
}
