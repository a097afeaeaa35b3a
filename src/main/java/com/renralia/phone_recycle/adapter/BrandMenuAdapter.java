/*
 * List adapter for a brand menu. Each row shows a brand name; the row at selectedPosition gets a
 * white background and orange text, and the others get grey with dark text. setData and
 * setSelectedPosition only store values, so the caller must call notifyDataSetChanged afterwards
 * for the list to redraw.
 */
package com.renralia.phone_recycle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.libapi.recycle.modelreflact.TypeBrandModel;
import com.renralia.phone_recycle.R;

import java.util.List;

/**
 * The brands of the selected device class, the selected one highlighted.
 */
public class BrandMenuAdapter extends BaseAdapter {
    private final Context context;
    private List<TypeBrandModel.BrandlistBean> brands;
    /**
     * Starts at 0, so the first brand shows as selected before any call; a position past the end
     * of the list highlights no row.
     */
    private int selectedPosition = 0;

    public BrandMenuAdapter(Context context, List<TypeBrandModel.BrandlistBean> brands) {
        this.context = context;
        this.brands = brands;
    }

    public void setData(List<TypeBrandModel.BrandlistBean> brands) {
        this.brands = brands;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the menu can be created before the brands arrive;
        // getItem is then never asked for a position.
        return brands == null ? 0 : brands.size();
    }

    @Override
    public TypeBrandModel.BrandlistBean getItem(int position) {
        return brands.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused by the list, so both colours are set on every bind; otherwise a recycled
        // row would keep the previous row's highlight.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_brand_menu, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_brand_name);
        name.setText(getItem(position).getBrandname());
        boolean selected = position == selectedPosition;
        convertView.setBackgroundColor(selected ? Color.WHITE : Color.parseColor("#F2F2F2"));
        name.setTextColor(selected ? Color.parseColor("#FF8A00") : Color.parseColor("#333333"));
        return convertView;
    }
}
