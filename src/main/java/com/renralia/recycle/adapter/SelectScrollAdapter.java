/*
 * Turns the first group of an evaluation form into one flat list of ScrollItem rows and tracks
 * which row is checked in each option. The checked state lives in the ScrollItems, seeded from
 * each option's selected index. Taps go through toggle, which updates the rows, rebinds them all,
 * then calls reportProgress and the selection listener. reportProgress counts the answered options
 * and finds the first row of the first unanswered one. The options and items lists are built
 * together in the constructor, and lookups scan them by option id.
 */
package com.renralia.recycle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.libapi.recycle.bean.EvaluateOption;
import com.libapi.recycle.bean.EvaluationOption;
import com.libapi.recycle.bean.OptionItem;
import com.renralia.recycle.R;
import com.renralia.recycle.model.ScrollItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The answers of the visible options of the form's first group as one list of rows, each option's
 * title above its first answer, the earlier choices checked. A tap checks a row and unchecks the
 * others of its option (a second tap on a row of an optional option, type "3", unchecks it). The
 * progress is the number of options answered; after an answer the list is asked to scroll to the next
 * option without one.
 */
public class SelectScrollAdapter extends RecyclerView.Adapter<SelectScrollAdapter.Holder> {

    public interface OnProgressChangedListener {
        void onProgressChanged(int cur, int total, int checkIndex, boolean needScroll);
    }

    public interface OnPreviewListener {
        void onPreview(ScrollItem item);
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }

    private final Context context;
    private final List<EvaluationOption> options = new ArrayList<>();
    private final List<ScrollItem> items = new ArrayList<>();
    private OnProgressChangedListener progressListener;
    private OnPreviewListener previewListener;
    private OnSelectionChangedListener selectionListener;

    public SelectScrollAdapter(Context context, EvaluateOption selector) {
        this.context = context;
        // With no groups both lists stay empty, giving no rows and progress 0 of 0.
        if (selector.getGroups() != null && selector.getGroups().size() > 0) {
            for (EvaluationOption option : selector.getGroups().get(0).getOptions()) {
                if (option.isHidden()) {
                    continue;
                }
                options.add(option);
                // The rows of one option are added one after another, and the title logic in
                // binding relies on this grouping.
                for (int i = 0; i < option.getItems().size(); i++) {
                    OptionItem item = option.getItems().get(i);
                    // A row starts checked when it is the answer already chosen in its option.
                    items.add(new ScrollItem(option.getId(), item.getId(), option.getTitle(), item.getText(), item.getImageUrl(),
                            item.getDescription(), option.getSelectedIndex() == i));
                }
            }
        }
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        progressListener = listener;
    }

    public void setOnPreviewListener(OnPreviewListener listener) {
        previewListener = listener;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        selectionListener = listener;
    }

    /**
     * Returns the live list, so the caller sees the current checked states.
     */
    public List<ScrollItem> getItems() {
        return items;
    }

    /** Reports the progress as it stands, without scrolling. */
    public void refreshProgress() {
        reportProgress(false);
        // The selection listener is told only when every required option is answered.
        if (selectionListener != null && isComplete()) {
            selectionListener.onSelectionChanged();
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_select_scroll_recycle, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final ScrollItem item = items.get(position);
        // A row starts a new option when it is the first row or the row before it belongs to
        // another option, and only such rows show the option title; rows of options 7, 7, 9 show
        // it on rows 0 and 2.
        boolean first = position == 0 || items.get(position - 1).getOptionId() != item.getOptionId();
        holder.title.setVisibility(first ? View.VISIBLE : View.GONE);
        holder.title.setText(item.getOptionTitle());
        holder.text.setText(item.getText());
        holder.check.setChecked(item.isChecked());
        // The preview button shows only for a non-null, non-empty image URL.
        boolean hasImage = item.getImageUrl() != null && item.getImageUrl().length() > 0;
        holder.preview.setVisibility(hasImage ? View.VISIBLE : View.GONE);
        holder.preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (previewListener != null) {
                    previewListener.onPreview(item);
                }
            }
        });
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(item);
            }
        });
    }

    private void toggle(ScrollItem item) {
        // This is worked out before the loop below clears the option's rows, because it needs the
        // row's earlier checked state: only a checked row of a type "3" option gets unchecked.
        boolean uncheck = item.isChecked() && "3".equals(optionOf(item).getType());
        for (ScrollItem other : items) {
            if (other.getOptionId() == item.getOptionId()) {
                // Clearing every row of the option keeps at most one row checked per option.
                other.setChecked(false);
            }
        }
        // Tapping a checked row of any other type leaves it checked, while tapping a checked row
        // of a type "3" option leaves the whole option unchecked.
        item.setChecked(!uncheck);
        notifyDataSetChanged();
        // A scroll is asked for only after a row was checked, not after an uncheck.
        reportProgress(!uncheck);
        if (selectionListener != null && isComplete()) {
            selectionListener.onSelectionChanged();
        }
    }

    /**
     * Rows built by the constructor always find their option, because rows are created only for
     * options added to options.
     */
    private EvaluationOption optionOf(ScrollItem item) {
        for (EvaluationOption option : options) {
            if (option.getId() == item.getOptionId()) {
                return option;
            }
        }
        return null;
    }

    /**
     * An option counts as answered when any of its rows is checked.
     */
    private boolean isAnswered(EvaluationOption option) {
        for (ScrollItem item : items) {
            if (item.getOptionId() == option.getId() && item.isChecked()) {
                return true;
            }
        }
        return false;
    }

    /** True when every option that needs an answer (not type "3") has one. */
    private boolean isComplete() {
        for (EvaluationOption option : options) {
            if (!"3".equals(option.getType()) && !isAnswered(option)) {
                return false;
            }
        }
        return true;
    }

    private void reportProgress(boolean scroll) {
        int answered = 0;
        int next = -1;
        for (EvaluationOption option : options) {
            if (isAnswered(option)) {
                // Optional options are counted too once answered.
                answered++;
            } else if (next < 0) {
                // An option with no rows has no row to find, so next stays -1 and the next
                // unanswered option is tried.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getOptionId() == option.getId()) {
                        next = i;
                        break;
                    }
                }
            }
        }
        if (progressListener != null) {
            // With every option answered next is -1, so the row index sent is 0 and no scroll is
            // requested.
            progressListener.onProgressChanged(answered, options.size(), Math.max(next, 0), scroll && next >= 0);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final View row;
        final TextView text;
        final CheckBox check;
        final View preview;

        Holder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_scroll_option);
            row = view.findViewById(R.id.ll_scroll_item);
            text = (TextView) view.findViewById(R.id.tv_scroll_item);
            check = (CheckBox) view.findViewById(R.id.cb_scroll_item);
            preview = view.findViewById(R.id.iv_scroll_preview);
        }
    }
}
