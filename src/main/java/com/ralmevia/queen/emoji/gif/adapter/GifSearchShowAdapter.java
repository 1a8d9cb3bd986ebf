/*
 * Shows gif search results in rows of fixed height, with each cell's width scaled from the gif's
 * own width and height. setGifs replaces the list, appendGifs adds more results to the end, and
 * both redraw the whole list. Each bound holder resizes its container and loads the gif. It hides
 * its loading view once the final image is set. Taps that pass ClickUtils.isCommonClick go to the
 * listener with the position, the gif and the holder.
 */
package com.ralmevia.queen.emoji.gif.adapter;

import android.graphics.drawable.Animatable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.ralmevia.queen.R;
import com.ralmevia.queen.chat.entity.msg_entity.MsgGif;
import com.ralmevia.queen.util.ImageLoadUtil;
import com.quavatro.ingkee.base.utils.AppUtils;
import com.ralmevia.common.util.ClickUtils;

import java.util.ArrayList;
import java.util.List;

public class GifSearchShowAdapter extends RecyclerView.Adapter {

    private List<MsgGif> gifs = new ArrayList<>();
    /**
     * The gif_search_height dimension is read once, when the adapter is constructed.
     */
    private int itemHeight = AppUtils.getResources().getDimensionPixelSize(R.dimen.gif_search_height);
    private OnGifSearchClickListener listener;

    public void setGifs(List<MsgGif> gifs) {
        this.gifs.clear();
        if (gifs != null) {
            this.gifs.addAll(gifs);
        }
        notifyDataSetChanged();
    }

    public void appendGifs(List<MsgGif> gifs) {
        // A null list adds nothing, but the list is still redrawn.
        if (gifs != null) {
            this.gifs.addAll(gifs);
        }
        notifyDataSetChanged();
    }

    public void setOnGifSearchClickListener(OnGifSearchClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public GifSearchHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new GifSearchHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gif_search_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((GifSearchHolder) holder, position);
    }

    public void bindHolder(@NonNull GifSearchHolder holder, int position) {
        // The adapter position is checked against the list, so a holder reporting -1 or a stale
        // index binds nothing.
        if (holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < gifs.size()) {
            holder.bind(gifs.get(holder.getAdapterPosition()));
        }
    }

    @Override
    public int getItemCount() {
        return gifs.size();
    }

    public class GifSearchHolder extends RecyclerView.ViewHolder {
        private View container;
        private SimpleDraweeView image;
        private View loadingView;

        public void bind(final MsgGif gif) {
            // Scale the width so the gif keeps its aspect ratio at the fixed row height
            int width = gif.width * itemHeight / gif.height;

            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.width = width;
            params.height = itemHeight;

            container.setLayoutParams(params);

            // The listener only affects the loading view. On a failure it only calls super, so the
            // loading view stays visible.
            ImageLoadUtil.loadPicWithListener(gif.fixed_url, image, new BaseControllerListener(){

                @Override
                public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                    onImageSet(id, (ImageInfo) imageInfo, animatable);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                }

                public void onImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) {
                    super.onIntermediateImageFailed(id, throwable);
                }
            });
            // The click listener is replaced on each bind, so it always refers to the gif bound
            // last.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtils.isCommonClick(v)) {

                        if (listener != null) {
                            // The position is read at tap time, not at bind time, so it reflects
                            // any changes made since binding.
                            listener.onGifSearchClick(getAdapterPosition(), gif, GifSearchHolder.this);
                        }
                    }
                }
            });
        }

        public GifSearchHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.gif_img);
            loadingView = itemView.findViewById(R.id.gif_loading_view);
            container = itemView.findViewById(R.id.gif_container);
        }
    }

    public interface OnGifSearchClickListener {
        public void onGifSearchClick(int pos, MsgGif data, GifSearchHolder holder);
    }
}
