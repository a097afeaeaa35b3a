/*
 * Callback for BottomNavigation; both methods receive a button id, which equals its item index.
 */
package com.common.helper.navigation;

public interface NavigationListener
{
    void onItemClick(int index);
    void onBadgeRemove(int index);
}
