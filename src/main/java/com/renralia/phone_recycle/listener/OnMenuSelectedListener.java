package com.renralia.phone_recycle.listener;

import android.view.View;

/**
 * Told when an entry of a DropDownMenu column is chosen: by a tap or by DropDownMenu.setSelection.
 */
public interface OnMenuSelectedListener {
    void onMenuSelected(View view, int position, int column);
}
