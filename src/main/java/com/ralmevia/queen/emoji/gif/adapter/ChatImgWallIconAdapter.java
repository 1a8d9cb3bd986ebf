/*
 * Shows a row of wall tab icons with one selected entry. The selection is tracked by
 * selectedPosition and mirrored in each entity's isSelect flag. setIcons copies the given list and
 * forces the first icon to be selected. A tap tells the listener, then selectIcon moves the
 * highlight, redraws the old and new rows and scrolls the new one into view. selectIcon reads the
 * RecyclerView stored by onAttachedToRecyclerView, so the adapter must be attached first.
 */
package com.ralmevia.queen.emoji.gif.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.fresco.FrescoLoader;
import com.ralmevia.queen.R;
import com.ralmevia.queen.emoji.ImgWallIconEntity;
import com.ralmevia.queen.util.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatImgWallIconAdapter extends RecyclerView.Adapter {

    private List<ImgWallIconEntity> icons = new ArrayList<>();
    private RecyclerView recyclerView;
    private OnRcItemClickListener listener;
    /**
     * Starts at 0 and is reset to 0 by applySelection whenever the list is non-empty.
     */
    private int selectedPosition;

    public void setOnRcItemClickListener(OnRcItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return icons.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void selectIcon(int postion) {

        // Choosing the current icon again does nothing, with no redraw or scroll.
        if (postion == selectedPosition) {
            return;
        }

        // The old and the new entries both have isUpdate cleared, whichever of them is shown.
        ImgWallIconEntity lastEntity = icons.get(selectedPosition);
        lastEntity.isSelect = false;
        lastEntity.isUpdate = false;

        ImgWallIconEntity currentEntity = icons.get(postion);
        currentEntity.isSelect = true;
        currentEntity.isUpdate = false;

        // Both rows are rebound so the old one loses its highlight background and the new one
        // gains it.
        notifyItemChanged(selectedPosition);
        notifyItemChanged(postion);

        selectedPosition = postion;
        // The cast requires the RecyclerView to use a LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        // Scroll the new selection into view when it is not fully visible
        int firstItem = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastItem = layoutManager.findLastCompletelyVisibleItemPosition();
        // For example, if items 3 to 7 are fully visible, choosing 9 scrolls to it, while choosing
        // 5 leaves the row still.
        if (postion < firstItem || postion > lastItem) {
            layoutManager.scrollToPosition(postion);
        }
    }

    public void setIcons(List<ImgWallIconEntity> icons) {
        // Keeps its own copy of the list, and a null list leaves it empty. The entity objects
        // themselves are shared, so their flags change for the caller too.
        this.icons.clear();
        if (icons != null) {
            this.icons.addAll(icons);
        }

        applySelection(this.icons);
        notifyDataSetChanged();
    }

    private void applySelection(List<ImgWallIconEntity> list) {
        // Clears isSelect on every entry, then selects index 0. With an empty list,
        // selectedPosition keeps its old value.
        for (int i = 0; i < list.size(); i++) {
            ImgWallIconEntity entity = list.get(i);
            if (entity.isSelect) {
                entity.isSelect = false;
            }

            if (i == 0) {
                entity.isSelect = true;
                entity.isUpdate = false;
                selectedPosition = 0;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((WallIconHolder) holder, position);
    }

    public void bindHolder(@NonNull WallIconHolder holder, int position) {
        // The passed position is replaced by the holder's adapter position. The bounds check skips
        // a holder with no position, which reports -1.
        position = holder.getAdapterPosition();
        if (position >= 0 && position < icons.size()) {
            ImgWallIconEntity iconEntity = icons.get(position);
            if (iconEntity.isSelect) {
                holder.selectFrame.setBackgroundResource(R.drawable.img_wall_icon_bg);
            } else {
                holder.selectFrame.setBackgroundResource(R.drawable.trans_drawable);
            }

            // TextUtils.isEmpty treats both null and "" as no url, so such icons load from their
            // resource id instead.
            if (TextUtils.isEmpty(iconEntity.url)) {
                FrescoLoader.loadResource(holder.iconView, iconEntity.res);
            } else {
                ImageLoadUtil.loadOriginalPicDefault(iconEntity.url, holder.iconView);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public WallIconHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new WallIconHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wall_icon, parent, false));
    }

    public interface OnRcItemClickListener {
        void onIconClick(View view, int position);
    }

    public class WallIconHolder extends RecyclerView.ViewHolder {
        public FrameLayout selectFrame;
        public SimpleDraweeView iconView;

        public WallIconHolder(@NonNull final View itemView) {
            super(itemView);
            // Selection moves only when a listener is set. The listener is told about the tap
            // before the highlight changes.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onIconClick(itemView, getAdapterPosition());
                        selectIcon(getAdapterPosition());
                    }
                }
            });

            selectFrame = itemView.findViewById(R.id.img_select);
            iconView = itemView.findViewById(R.id.icon_view);
        }
    }
}
