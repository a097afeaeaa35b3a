package com.renralia.phone_recycle.viewcustom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.listener.OnMenuSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of drop-down selectors, one per column of the menu items: each shows its chosen entry (or a
 * prompt) and opens the column's entries on a tap. The menu keeps the lists it is given; callers change
 * them in place and call refreshMenu.
 */
public class DropDownMenu extends LinearLayout {
    private List<List<String>> mMenuItems = new ArrayList<>();
    private final List<TextView> headers = new ArrayList<>();
    private final List<Integer> selected = new ArrayList<>();
    private OnMenuSelectedListener menuSelectedListener;
    private PopupWindow popup;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setmMenuItems(List<List<String>> menuItems) {
        mMenuItems = menuItems;
        removeAllViews();
        headers.clear();
        selected.clear();
        for (int column = 0; column < menuItems.size(); column++) {
            final int col = column;
            TextView header = new TextView(getContext());
            header.setGravity(Gravity.CENTER_VERTICAL);
            header.setPadding(16, 16, 16, 16);
            header.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEntries(col);
                }
            });
            addView(header, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            headers.add(header);
            selected.add(-1);
        }
        refreshMenu();
    }

    public void setMenuSelectedListener(OnMenuSelectedListener listener) {
        menuSelectedListener = listener;
    }

    /** The chosen entry of the column, or null when none is chosen. */
    public String getSelectedText(int column) {
        List<String> entries = mMenuItems.get(column);
        int position = selected.get(column);
        return position >= 0 && position < entries.size() ? entries.get(position) : null;
    }

    /** Chooses the entry at position in the column, as a tap on it does; ignored when the column has no such entry. */
    public void setSelection(int position, int column) {
        if (position < 0 || position >= mMenuItems.get(column).size()) {
            return;
        }
        selected.set(column, position);
        refreshMenu();
        if (menuSelectedListener != null) {
            menuSelectedListener.onMenuSelected(this, position, column);
        }
    }

    /** Shows the entries as they are now in the lists. */
    public void refreshMenu() {
        for (int column = 0; column < headers.size(); column++) {
            String text = getSelectedText(column);
            headers.get(column).setText(text != null ? text : getContext().getString(R.string.drop_down_choose));
            headers.get(column).setTextColor(text != null ? Color.BLACK : Color.GRAY);
        }
    }

    private void showEntries(final int column) {
        ListView list = new ListView(getContext());
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, mMenuItems.get(column)));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popup.dismiss();
                setSelection(position, column);
            }
        });
        popup = new PopupWindow(list, getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.showAsDropDown(this);
    }
}
