/*
 * Draws the short list of topics nested inside a hot-topic card, one row per entry showing the
 * poster's avatar, the post content and its formatted creation time. The enclosing card passes its
 * entry's topics through setItems, which replaces the reference and redraws every row.
 */
package com.ralmevia.queen.topic.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.chatui.utils.TimeFormatter;
import com.ralmevia.queen.R;
import com.ralmevia.queen.topic.entity.TopicRecEntity;
import com.ralmevia.queen.util.ImageLoadUtil;

import java.util.List;

/**
 * Description: 热门问题Item对应的adapter
 */
public class TopicHotItemAdapter extends RecyclerView.Adapter {

    /**
     * Null until setItems runs; a null list gives zero rows.
     */
    private List<TopicRecEntity> items;

    private Context context;

    /**
     * One formatter per adapter, shared by all its rows.
     */
    private TimeFormatter timeFormatter = new TimeFormatter();

    public TopicHotItemAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.topic_hot_item_layout, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.bind(items.get(pos));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<TopicRecEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView avatar;
        private TextView title;
        private TextView time;

        ViewHolder(View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.avatar);
            title = itemView.findViewById(R.id.topic_title);
            time = itemView.findViewById(R.id.topic_time);
        }

        public void bind(TopicRecEntity entity) {
            // Each part is filled only when its info object is present, and a null entry leaves
            // the row as it was last bound.
            if (entity == null) {
                return;
            }

            if (entity.user_info != null) {
                ImageLoadUtil.loadThumbnail(entity.user_info.portrait, avatar, 0);
            }

            if (entity.topic_info != null) {
                title.setText(entity.topic_info.content);
                // create_time is multiplied by 1000 before formatting, so 1000 becomes 1000000.
                // The L suffix makes the product a long, so an int value cannot overflow.
                time.setText(timeFormatter.format(entity.topic_info.create_time * 1000L));
            }
        }
    }
}
