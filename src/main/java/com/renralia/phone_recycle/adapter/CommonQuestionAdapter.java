/*
 * Grid adapter for help tiles. Each CommonQuestion supplies an icon resource, a title and a
 * listener, and the adapter binds them into the layout given to the constructor. The list is held
 * as given and never changed here. The layout must contain views with the ids iv_icon and
 * tv_title.
 */
package com.renralia.phone_recycle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.model.CommonQuestion;

import java.util.List;

/**
 * The tiles of the help centre's grid: icon and title; a tap runs the tile's listener.
 */
public class CommonQuestionAdapter extends BaseAdapter {
    private final Context context;
    private final List<CommonQuestion> questions;
    private final int layoutRes;

    public CommonQuestionAdapter(Context context, List<CommonQuestion> questions, int layoutRes) {
        this.context = context;
        this.questions = questions;
        this.layoutRes = layoutRes;
    }

    @Override
    public int getCount() {
        // Needs a non-null list, as there is no null guard here.
        return questions.size();
    }

    @Override
    public CommonQuestion getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        }
        final CommonQuestion question = questions.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(question.getIconRes());
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(question.getTitle());
        // A new listener is set on each bind, so a recycled tile runs the listener of the question
        // it now shows, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The question's listener must be non-null, since it is called directly.
                question.getListener().onClick();
            }
        });
        return convertView;
    }
}
