/*
 * RecyclerView adapter for the discovery tab's top entries. It uses the same data type and tap
 * behaviour as the article feed, but shows an icon instead of a picture. The list is final and is
 * never replaced or extended here, so the caller changes it in place and then notifies the
 * adapter.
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
 * The entries at the top of the discovery tab: icon and title; a tap opens the entry's page.
 */
public class DiscoveryHeaderAdapter extends RecyclerView.Adapter<DiscoveryHeaderAdapter.Holder> {
    private final Context context;
    private final List<DiscoveryContentModel> headers;
    /**
     * Lets the same adapter drive different header layouts, as long as each layout has the
     * iv_header_icon and tv_header_title views the Holder looks up.
     */
    private final int layoutRes;

    public DiscoveryHeaderAdapter(Context context, List<DiscoveryContentModel> headers, int layoutRes) {
        this.context = context;
        this.headers = headers;
        this.layoutRes = layoutRes;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final DiscoveryContentModel header = headers.get(position);
        holder.title.setText(header.getTitle());
        x.image().bind(holder.icon, header.getPicture());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the entry's url with its title as the page title. The listener captures
                // this bind's entry, so recycled rows open the right page.
                WebPageLauncher.open(context, header.getTitle(), header.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return headers.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        Holder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_header_icon);
            title = (TextView) itemView.findViewById(R.id.tv_header_title);
        }
    }
}
