package com.renralia.phone_recycle.view;

/**
 * The settings screen: marks the update row when a newer version is out.
 */
public interface SettingsView {
    void refreshHasUpdate(boolean hasNewVersion);
}
