package com.renralia.phone_recycle.view;

/**
 * The personal centre tab.
 */
public interface PersonalCenterView {
}
