/*
 * Binds notification models to rows showing title, content and time, and forwards a row tap with
 * that row's model to MessagePresenter.openMessage. setData replaces the list with a copy and
 * addData appends to the current one; neither notifies the RecyclerView, so the caller must do so
 * afterwards.
 */
package com.renralia.phone_recycle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.libapi.recycle.modelreflact.NotifyListModel;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.presenter.MessagePresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Rows of the message list: title, text and time; a tap opens the message's order through the presenter.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.Holder> {
    private final Context context;
    private final MessagePresenter presenter;
    /**
     * Not final: setData swaps it for a fresh copy.
     */
    private List<NotifyListModel> messages;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public MessageAdapter(Context context, List<NotifyListModel> messages, MessagePresenter presenter) {
        this.context = context;
        this.messages = messages;
        this.presenter = presenter;
    }

    public void setData(List<NotifyListModel> list) {
        // Copies the input, so later appends by addData never write into the caller's list and the
        // list can grow even if the input cannot.
        messages = new ArrayList<>(list);
    }

    public void addData(List<NotifyListModel> list) {
        // Appends to whatever list is current; before any setData that is the list passed to the
        // constructor, which grows with it.
        messages.addAll(list);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.adapter_message, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final NotifyListModel message = messages.get(position);
        holder.title.setText(message.getTitle());
        holder.content.setText(message.getContent());
        // The time is read as seconds and scaled to milliseconds for Date; the pattern stops at
        // minutes.
        holder.time.setText(dateFormat.format(new Date(message.getTime() * 1000L)));
        // The lambda captures the model of this bind, so a reused holder opens the message it
        // shows now, not an earlier one.
        holder.itemView.setOnClickListener(v -> presenter.openMessage(message));
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView content;
        final TextView time;

        Holder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_title);
            content = view.findViewById(R.id.tv_content);
            time = view.findViewById(R.id.tv_time);
        }
    }
}
