/*
 * Feeds a two-column RecyclerView grid of pick cards, each sized to half of the container's width
 * and height. A caller must pass the container size through setContainerSize before setItems or
 * setItemsWithAnimation, because either one returns without touching the list while a dimension is
 * zero. Both setters first report the shown uids through the tracker, skipping a report that
 * matches the last one, then replace the list and notify the view. Binding pads each cell by
 * column and wires the card body and its pick button to one listener, which receives the entity
 * and an action code.
 */
package com.ralmevia.queen.pick_card.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.queen.R;
import com.ralmevia.queen.pick_card.entity.PickCardDetailEntity;
import com.ralmevia.queen.tracker_report.TrackerReporter;
import com.ralmevia.queen.util.DensityUtils;
import com.ralmevia.queen.util.ImageLoadUtil;
import com.ralmevia.track.codegen.TrackBjPokerCard;
import com.quavatro.ingkee.base.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PickCardsAdapter extends RecyclerView.Adapter {

    private static final String TAG = "PickCardsAdapter";
    /**
     * Created in the constructor and afterwards only cleared and refilled, never reassigned.
     */
    private List<PickCardDetailEntity> items;
    private PickItemClickListener clickListener;
    /**
     * Half of the container width and height, recomputed on every set call; holders read these
     * values when they are created, so holders made before the first set read zero.
     */
    private int itemWidth;
    private int itemHeight;

    public void setOnPickItemClickListener(PickItemClickListener l) {
        clickListener = l;
    }

    private int containerWidth;
    private int containerHeight;

    public void setContainerSize(int w, int h) {
        containerWidth = w;
        containerHeight = h;
    }

    /**
     * Comma-joined uids of the last reported list. It starts empty, so an empty or null list sends
     * nothing until a non-empty set has been reported.
     */
    private String lastUids = "";

    public void setItems(List<PickCardDetailEntity> list) {
        trackObjectUids(list);
        // The uids are already tracked when this early return leaves the old list and sizes in
        // place.
        if (containerWidth == 0 || containerHeight == 0) return;
        // Integer division: a 721 by 1001 container gives 360 by 500 cells.
        itemWidth = containerWidth / 2;
        itemHeight = containerHeight / 2;
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    // Reports the shown uids only when they differ from the last reported set
    private void trackObjectUids(List<PickCardDetailEntity> list) {
        String currUids = "";
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i) != null && list.get(i).user_info != null) {
                // Two cards with uids 11 and 22 build "11,22"; cards lacking user info add
                // nothing.
                currUids = currUids + (i == 0 ? "" : ",") + String.valueOf(list.get(i).user_info.uid);
            }
        }
        // Setting the same uids in the same order again sends no new event; a different order
        // counts as a change.
        if (TextUtils.equals(lastUids, currUids)) return;
        lastUids = currUids;
        TrackBjPokerCard shownCardsEvent = new TrackBjPokerCard();
        shownCardsEvent.obj_uid = lastUids;
        TrackerReporter.report(shownCardsEvent);
    }

    public void setItemsWithAnimation(List<PickCardDetailEntity> list, boolean anim) {
        trackObjectUids(list);
        if (containerWidth == 0 || containerHeight == 0) return;
        itemWidth = containerWidth / 2;
        itemHeight = containerHeight / 2;
        if (anim) {
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
            notifyDataSetChanged();
        } else {
            // The old count is taken before clearing so the removal notice covers every previous
            // row; the new rows are then announced as inserted from position 0.
            int remove = items.size();
            items.clear();
            notifyItemRangeRemoved(0, remove);
            if (list != null) {
                items.addAll(list);
            }
            notifyItemRangeInserted(0, items.size());
        }
    }

    public PickCardsAdapter() {
        items = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        bindPickCard((PickCardHolder) holder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createPickCardHolder(viewGroup, i);
    }

    @NonNull
    public PickCardHolder createPickCardHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pick_card_layout,
                viewGroup, false);
        PickCardHolder viewHolder = new PickCardHolder(itemView);
        return viewHolder;
    }

    public void bindPickCard(@NonNull final PickCardHolder holder, int i) {
        // The holder's current position is used instead of i. It may be NO_POSITION (-1), which
        // still gets padding here but is skipped by the bounds check below.
        final int adapterPosition = holder.getAdapterPosition();

        Log.i(TAG, "PickCardHolder  adapterPosition: " + adapterPosition);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.marginView.getLayoutParams();
        lp.width = itemWidth;
        lp.height = itemHeight;

        int sidePadding = DensityUtils.dp2px(AppUtils.getAppContext(), 5.0F);
        int bottomPadding = DensityUtils.dp2px(AppUtils.getAppContext(), 10.0F);
        // Left column pads on the right, right column on the left
        if (adapterPosition % 2 != 1) {
            holder.marginView.setPadding(0, 0, sidePadding, bottomPadding);
        } else {
            holder.marginView.setPadding(sidePadding, 0, 0, bottomPadding);
        }

        if (adapterPosition >= 0 && adapterPosition < items.size() && items.get(adapterPosition) != null) {
            final PickCardDetailEntity data = items.get(adapterPosition);

            UserInfoEntity userInfo = data.user_info;
            // A card without user info keeps whatever name and avatar the recycled view held, and
            // has no click listeners.
            if (userInfo == null) {
                holder.marginView.setOnClickListener(null);
                holder.pickButton.setOnClickListener(null);
                return;
            }

            // An empty nick leaves the previous text, which a recycled view may carry over from
            // another card.
            if (!TextUtils.isEmpty(userInfo.nick)) {
                holder.nameView.setText(userInfo.nick);
            }
            ImageLoadUtil.loadPortraitPic(userInfo.portrait, holder.avatarView);

            // Both listeners capture the position and entity from this bind, so a click reports
            // them as they were when the cell was bound.
            holder.marginView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(view, adapterPosition, data, PickItemClickListener.ACTION_ROOT_CLICK);
                    }
                }
            });
            holder.pickButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onItemClick(view, adapterPosition, data, PickItemClickListener.ACTION_PICK_CLICK);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (items != null) return items.size();
        return 0;
    }

    /**
     * Sizes its root to the adapter's itemWidth and itemHeight at the moment it is created; bind
     * then resizes the inner margin view on every pass.
     */
    public class PickCardHolder extends RecyclerView.ViewHolder {
        FrameLayout rootView;
        FrameLayout marginView;
        SimpleDraweeView avatarView;
        TextView nameView;
        View pickButton;
        TextView likedMeView;

        PickCardHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root);
            marginView = itemView.findViewById(R.id.root_margin);
            avatarView = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.name);
            pickButton = itemView.findViewById(R.id.pick_btn);
            likedMeView = itemView.findViewById(R.id.liked_me);

            ViewGroup.LayoutParams lp = rootView.getLayoutParams();
            lp.width = itemWidth;
            lp.height = itemHeight;
            rootView.setLayoutParams(lp);
        }
    }

    /**
     * act is ACTION_ROOT_CLICK for a tap on the card body and ACTION_PICK_CLICK for the pick
     * button.
     */
    public interface PickItemClickListener {
        int ACTION_ROOT_CLICK = 0;
        int ACTION_PICK_CLICK = 1;
        int ACTION_EXTRA = 2;

        void onItemClick(View item, int pos, PickCardDetailEntity entity, int act);
    }
}
