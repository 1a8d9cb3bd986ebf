/*
 * Shows a list of TopicRecEntity items in a RecyclerView, with one inflated topic_rec_item layout
 * per entry. RecyclerView calls onCreateViewHolder and onBindViewHolder, which hand off to
 * createItemHolder and bindItem. bind passes the entity at that position to the row's
 * TopicRecItemView. The adapter keeps the list it was given, not a copy, so changes the caller
 * makes to it show up in getItemCount and in binding.
 */
package com.ralmevia.queen.topic.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralmevia.queen.R;
import com.ralmevia.queen.topic.TopicContract;
import com.ralmevia.queen.topic.entity.TopicRecEntity;
import com.ralmevia.queen.topic.view.TopicRecItemView;

import java.util.List;

public class TopicRecAdapter extends RecyclerView.Adapter {
    public TopicContract.TopicRecListView listener;
    private LayoutInflater inflater;
    private List<TopicRecEntity> entities;
    private Context context;

    public TopicRecAdapter(Context context, List<TopicRecEntity> entities,
            TopicContract.TopicRecListView listener) {
        this.inflater = LayoutInflater.from(context);
        this.entities = entities;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    public ViewHolder createItemHolder(@NonNull ViewGroup parent,
            int position) {
        // attachToRoot is false because RecyclerView adds the row view to parent itself; the same
        // listener is handed to every holder.
        return new ViewHolder(inflater.inflate(R.layout.topic_rec_item, parent,
                false),listener);
    }

    public void bindItem(@NonNull ViewHolder holder, int position) {
        // The list is read at bind time, so position must still be inside it; a list that shrank
        // without RecyclerView being told makes get throw IndexOutOfBoundsException.
        holder.bind(entities.get(position));
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter hands out comes from createItemHolder.
        bindItem((ViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        // RecyclerView passes the view type as the int argument; it is ignored, so every row uses
        // the same layout.
        return createItemHolder(parent, position);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        TopicRecItemView recItemView;
        TopicContract.TopicRecListView listener;

        ViewHolder(View itemView, TopicContract.TopicRecListView listener) {
            super(itemView);
            this.listener = listener;
            // The layout must contain a TopicRecItemView with id topic_rec_view; without it
            // recItemView is null and bind fails.
            recItemView = (TopicRecItemView) itemView.findViewById(R.id.topic_rec_view);
        }

        public void bind(TopicRecEntity data) {
            recItemView.setData(data);
        }
    }
}
