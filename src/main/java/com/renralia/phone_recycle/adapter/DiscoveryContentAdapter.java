/*
 * RecyclerView adapter for the article feed. Each row shows a picture loaded through xUtils and a
 * title, and a tap opens the article's url through WebPageLauncher with the title. setData
 * replaces the list and addData appends to it. Neither method notifies the RecyclerView, so the
 * caller must do so.
 */
package com.renralia.phone_recycle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.libapi.recycle.modelreflact.DiscoveryContentModel;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.web.WebPageLauncher;

import org.xutils.x;

import java.util.List;

/**
 * The discovery articles: picture and title; a tap opens the article.
 */
public class DiscoveryContentAdapter extends RecyclerView.Adapter<DiscoveryContentAdapter.Holder> {
    private final Context context;
    private List<DiscoveryContentModel> contents;

    public DiscoveryContentAdapter(Context context, List<DiscoveryContentModel> contents) {
        this.context = context;
        this.contents = contents;
    }

    public void setData(List<DiscoveryContentModel> contents) {
        this.contents = contents;
    }

    /**
     * Appends into the current list object, so that list must be mutable and non-null. A list
     * passed to setData is changed too, which also affects whoever passed it in.
     */
    public void addData(List<DiscoveryContentModel> more) {
        contents.addAll(more);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.adapter_discovery_content, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final DiscoveryContentModel content = contents.get(position);
        holder.title.setText(content.getTitle());
        // Called on each bind, so a recycled row is given the current article's picture.
        x.image().bind(holder.picture, content.getPicture());
        // The click listener is replaced on each bind and captures this position's article, so a
        // tap opens the article the row currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebPageLauncher.open(context, content.getTitle(), content.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView title;

        Holder(View itemView) {
            super(itemView);
            picture = (ImageView) itemView.findViewById(R.id.iv_discovery_picture);
            title = (TextView) itemView.findViewById(R.id.tv_discovery_title);
        }
    }
}
