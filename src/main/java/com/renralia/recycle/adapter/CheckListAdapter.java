/*
 * Binds a list of check items to RecyclerView rows, one per item in list order. The list is held
 * by reference, so the caller changes item states in place and calls refresh to rebind every row.
 */
package com.renralia.recycle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renralia.recycle.R;
import com.renralia.recycle.modelreflect.CheckItem;
import com.renralia.recycle.view.CheckItemView;

import java.util.List;

/**
 * The rows of the automatic check: each item's name, its result text and its status icon.
 */
public class CheckListAdapter extends RecyclerView.Adapter<CheckListAdapter.Holder> {
	private final Context context;
	private final List<CheckItem> items;

	public CheckListAdapter(Context context, List<CheckItem> items) {
		this.context = context;
		this.items = items;
	}

	/** Shows the items' current state. */
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(context).inflate(R.layout.item_check_list_recycle, parent, false));
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		CheckItem item = items.get(position);
		// The name comes from the item's string resource id.
		holder.name.setText(item.getResourceId());
		int status = item.getStatus();
		// A running check shows the checking text and one not yet started shows nothing; any other
		// status shows the item's own result text.
		holder.result.setText(status == CheckItem.STATUS_CHECKING ? context.getString(R.string.checking)
				: status == CheckItem.STATUS_INIT ? "" : item.getResultText());
		// The status view gets the raw status and draws its icon from it.
		holder.status.setStatus(status);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	static class Holder extends RecyclerView.ViewHolder {
		final TextView name;
		final TextView result;
		final CheckItemView status;

		Holder(View view) {
			super(view);
			name = (TextView) view.findViewById(R.id.tv_check_name);
			result = (TextView) view.findViewById(R.id.tv_check_result_text);
			status = (CheckItemView) view.findViewById(R.id.civ_check_status);
		}
	}
}
