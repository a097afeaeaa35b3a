/*
 * Backs an ExpandableListView whose groups are payment methods and whose children are the input
 * fields of a group. The selected group index is state held here, set and read by the screen, and
 * getGroupView marks that group with a visible tick view and another background. Each child row
 * writes every edit straight back into its PayWayField, so the screen reads entered values from
 * getGroups rather than from the views.
 */
package com.renralia.phone_recycle.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.bean.PayWayField;
import com.renralia.phone_recycle.bean.PayWayGroup;

import java.util.List;

/**
 * The payway groups (Alipay, bank card) of the older payway screens, the selected one marked; each
 * group's rows are inputs that write what is typed into their field. A row of mode 1 takes digits. The
 * screens expand and collapse the list's groups themselves.
 */
public class PayWayAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<PayWayGroup> groups;
    /**
     * Index into groups; it starts at 0, so the first group shows as selected until
     * setSelectedGroup is called, and a value outside the list marks no group.
     */
    private int selectedGroup;

    /**
     * Keeps the caller's list itself, so values written by the rows are seen by the caller.
     */
    public PayWayAdapter(Context context, List<PayWayGroup> groups, ExpandableListView listView) {
        this.context = context;
        this.groups = groups;
    }

    public int getSelectedGroup() {
        return selectedGroup;
    }

    public void setSelectedGroup(int selectedGroup) {
        // Only stores the index; group views change on their next redraw, e.g. after
        // notifyDataSetChanged.
        this.selectedGroup = selectedGroup;
    }

    /**
     * Returns the live list, carrying whatever has been typed into the fields so far.
     */
    public List<PayWayGroup> getGroups() {
        return groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getFields().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getFields().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, e.g. the first field of every group has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflates a new view on every call and ignores convertView, so the marking always comes
        // from the current selectedGroup.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_payway_group, parent, false);
        boolean selected = groupPosition == selectedGroup;
        ((TextView) view.findViewById(R.id.tv_title)).setText(groups.get(groupPosition).getTitle());
        // INVISIBLE rather than GONE keeps the tick's space, so titles sit alike in selected and
        // unselected groups.
        view.findViewById(R.id.tv_selected).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        view.setBackgroundResource(selected ? R.color.payway_selected_bg : R.color.payway_bg);
        return view;
    }

    /** A new row each time: the row's watcher belongs to its one field. */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_payway_field, parent, false);
        final PayWayField field = groups.get(groupPosition).getFields().get(childPosition);
        ((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(field.getIcon());
        ((TextView) view.findViewById(R.id.tv_title)).setText(field.getTitle());
        EditText value = (EditText) view.findViewById(R.id.et_value);
        // Any mode other than 1, including 0, gives a plain text keyboard.
        value.setInputType(field.getMode() == 1 ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
        value.setHint(field.getHint());
        // The stored value is filled in before the watcher is added, so filling it causes no write
        // back into the field.
        value.setText(field.getValue());
        value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the whole text after each edit, so the field always matches the box;
                // clearing the box stores an empty string.
                field.setValue(s.toString());
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report selectable so the list treats their rows as clickable.
        return true;
    }
}
