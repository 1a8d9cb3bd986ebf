/*
 * Builds the hot-topic list from data read through the view interface on every call, with an
 * optional header row at the top, footer row at the bottom, and empty-state row when the list has
 * no entries. getItemViewType decides each position's kind, and toDataIndex shifts positions past
 * the header to list indices. Count and types are worked out afresh from the current list size, so
 * the list must be refreshed through the adapter after it changes. Entries with type 1 become
 * image cards that open a link, and the rest become cards with a title, a count and a nested topic
 * list drawn by TopicHotItemAdapter.
 */
package com.ralmevia.queen.topic.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.queen.R;
import com.ralmevia.queen.base.route.UrlRouter;
import com.ralmevia.queen.topic.TopicContract;
import com.ralmevia.queen.topic.entity.hot.TopicHotListEntity;
import com.ralmevia.queen.util.ImageLoadUtil;

public class TopicHotAdapter extends RecyclerView.Adapter {

    /**
     * View type ids returned by getItemViewType and checked in onCreateViewHolder; any id other
     * than header, empty, footer and image creates a normal card.
     */
    private int TYPE_NORMAL = 0;

    private int TYPE_HEADER = 1;

    private int TYPE_FOOTER = 2;

    private int TYPE_EMPTY = 3;

    private int TYPE_IMAGE = 5;

    /**
     * Header, footer and empty views are optional. Each counts as a row only while it is non-null,
     * and its holder wraps that view itself instead of inflating a new one.
     */
    private View headerView;

    private View footerView;

    private Context context;

    /**
     * Source of the list, read on every count, type and bind call instead of being cached.
     */
    private TopicContract.HotListView dataSource;

    private View emptyView;

    public TopicHotAdapter(Context context, TopicContract.HotListView dataSource) {
        this.context = context;
        this.dataSource = dataSource;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeadViewHolder(headerView);
        } else if (viewType == TYPE_EMPTY) {
            return new HeadViewHolder(emptyView);
        } else if (viewType == TYPE_FOOTER) {
            return new HeadViewHolder(footerView);
        } else if (viewType == TYPE_IMAGE) {
            View imageView = LayoutInflater.from(context).inflate(R.layout.topic_hot_image_item, parent, false);
            return new ImageViewHolder(imageView);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.topic_hot_normal_item, parent, false);
            return new ViewHolder(view);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header, footer and empty rows bring their own views and need no binding.
        int viewType = getItemViewType(position);

        if (viewType == TYPE_HEADER
                || viewType == TYPE_FOOTER
                || viewType == TYPE_EMPTY) {
            return;
        }

        // With a header, adapter position 1 maps to list index 0.
        int dataPosition = toDataIndex(position);

        // Binding happens only when the list exists. The holder class, fixed by the view type,
        // decides which bind runs.
        if (dataSource.getHotListData().getHotList() != null) {
            if (holder instanceof ViewHolder) {
                ((ViewHolder) holder).bind(dataSource.getHotListData().getHotList().get(dataPosition));
            } else if (holder instanceof ImageViewHolder) {
                ((ImageViewHolder) holder).bind(dataSource.getHotListData().getHotList().get(dataPosition));
            }   
        }
    }

    @Override
    public int getItemCount() {
        // Example: 3 entries with header and footer give 5 rows; 0 entries with an empty view,
        // header and footer give 3 rows (header, empty, footer); 0 entries without an empty view
        // give just the header and footer.
        int count = dataSource.getHotListData().getHotList().size();

        if (null != emptyView) {
            if (count == 0) {
                count++;
            }
        }

        if (headerView != null) {
            count++;
        }
        if (footerView != null) {
            count++;
        }
        return count;
    }

    private int toDataIndex(int viewTypePos) {
        return headerView != null ? viewTypePos - 1 : viewTypePos;
    }

    @Override
    public int getItemViewType(int position) {
        // Order matters: header and footer are checked before the empty and data cases. With an
        // empty list and all three views, position 0 is the header, 1 the empty row and 2 the
        // footer. The footer test calls getItemCount, so when a footer is set the last position is
        // always the footer.
        if (headerView != null && position == 0) {
            return TYPE_HEADER;
        } else if (footerView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        } else if (null != emptyView && dataSource.getHotListData().getHotList().size() == 0) {
            return TYPE_EMPTY;
        } else {
            // Reaching this line means the list has entries or there is no empty view, so the
            // position maps to a real entry; a null entry counts as normal.
            TopicHotListEntity entity = dataSource.getHotListData().getHotList().get(toDataIndex(position));
            if (entity != null && entity.type == 1) {
                return TYPE_IMAGE;
            }

            return TYPE_NORMAL;
        }
    }

    public class HeadViewHolder extends RecyclerView.ViewHolder {
        HeadViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CardView container;
        private RecyclerView topicList;
        private TopicHotItemAdapter itemAdapter;
        private RelativeLayout imageLayout;
        private SimpleDraweeView image;
        private SimpleDraweeView label;
        private TextView imageTitle;
        private TextView imageTopicNum;
        private RelativeLayout noImageLayout;
        private TextView noImageTitle;
        private TextView noImageTopicNum;

        TopicHotListEntity entity;

        ViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(com.ralmevia.chatui.R.id.container);
            imageLayout = itemView.findViewById(R.id.image_layout);
            image = itemView.findViewById(R.id.image);
            imageTitle = itemView.findViewById(R.id.image_title);
            imageTopicNum = itemView.findViewById(R.id.image_topic_num);
            noImageLayout = itemView.findViewById(R.id.no_image_layout);
            noImageTitle = itemView.findViewById(R.id.no_image_title);
            noImageTopicNum = itemView.findViewById(R.id.no_image_topic_num);
            label = itemView.findViewById(R.id.label);

            topicList = itemView.findViewById(R.id.topic_list);
            // Turns a finger lift inside the nested list into a click on the card container, so
            // tapping the list acts like tapping the card. Returning false lets the nested list
            // still handle the touch.
            topicList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        container.performClick();
                    }
                    return false;
                }
            });

            // Each card gets its own item adapter once, and later binds only pass it new data
            // through setItems.
            topicList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            itemAdapter = new TopicHotItemAdapter(context);
            topicList.setAdapter(itemAdapter);
        }

        public void bind(TopicHotListEntity entity) {
            // Stored before the null check, so a null entry clears the reference but leaves the
            // views as the last bind set them.
            this.entity = entity;

            if (entity == null) {
                return;
            }

            // Without activity_config, the label and both layouts keep their earlier state and
            // only the nested list is updated.
            if (entity.activity_config != null) {
                if (!TextUtils.isEmpty(entity.activity_config.flag_image)) {
                    label.setVisibility(View.VISIBLE);
                    ImageLoadUtil.loadOriginalPicDefault(entity.activity_config.flag_image, label);
                } else {
                    label.setVisibility(View.GONE);
                }

                // No thumbnail selects the text-only layout; otherwise the image layout is used.
                // Both show the topic label and topic_sum followed by a fixed suffix, so 12 shows
                // as 12 then the suffix.
                if (TextUtils.isEmpty(entity.activity_config.thumbnail)) {
                    imageLayout.setVisibility(View.GONE);
                    noImageLayout.setVisibility(View.VISIBLE);
                    noImageTitle.setText(entity.activity_config.topic_label);
                    noImageTopicNum.setText(entity.topic_sum + "个问答");
                } else {
                    imageLayout.setVisibility(View.VISIBLE);
                    noImageLayout.setVisibility(View.GONE);
                    ImageLoadUtil.loadOriginalPicDefault(entity.activity_config.thumbnail, image);
                    imageTitle.setText(entity.activity_config.topic_label);
                    imageTopicNum.setText(entity.topic_sum + "个问答");
                }
            }

            // Passes the topics list by reference; null gives an empty nested list.
            itemAdapter.setItems(entity.topics);
        }
    }

    /**
     * Asks for a full refresh because adding or removing the empty view changes both the count and
     * the types when the list is empty.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        notifyDataSetChanged();
    }

    public View getEmptyView() {
		return emptyView;
	}

    /**
     * Card for entries of type 1: it shows img_url and opens img_link_url through the URL router
     * when tapped.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private CardView container;
        private SimpleDraweeView image;

        TopicHotListEntity entity;

        ImageViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(com.ralmevia.chatui.R.id.container);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // entity is null before the first bind or after binding a null entry, and then
                    // the tap does nothing.
                    if (entity != null) {
                        UrlRouter.openUrl(context, entity.img_link_url);
                    }
                }
            });

            image = itemView.findViewById(R.id.image_view);
        }

        public void bind(TopicHotListEntity entity) {
            this.entity = entity;

            if (entity == null) {
                return;
            }

            ImageLoadUtil.loadOriginalPicDefault(this.entity.img_url, image);
        }
    }
}
