/*
 * Lists share targets as icon-and-label cells, mapping each QueenShareInfo type string to a
 * drawable, a label string and a SHARE_MEDIA value. Binding reads the holder's current position,
 * resolves the platform, and installs a click handler that hands the holder, view, platform and
 * info to the registered listener. The list passed to the constructor is stored as given, so the
 * adapter shows whatever that list holds at bind time.
 */
package com.ralmevia.queen.pick_card.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmevia.queen.R;
import com.ralmevia.queen.share.entity.QueenShareInfo;
import com.quavatro.ingkee.base.utils.AppUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

public class SharePickAdapter extends RecyclerView.Adapter {

    private List<QueenShareInfo> shareInfos;
    private ShareItemClickListener clickListener;

    public SharePickAdapter(List<QueenShareInfo> infos) {
        shareInfos = infos;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int i) {
        bindShareViewHolder((ShareViewHolder) viewHolder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createShareViewHolder(viewGroup, i);
    }

    @NonNull
    public ShareViewHolder createShareViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_share_pick_platform,
                viewGroup, false);
        return new ShareViewHolder(itemView);
    }

    public void bindShareViewHolder(@NonNull final ShareViewHolder holder, int i) {
        final int adapterPosition = holder.getAdapterPosition();

        // Hidden on every bind so a recycled cell does not keep a loading state from its previous
        // row; the listener receives the holder and can reach this view through it.
        holder.loadingView.setVisibility(View.GONE);

        // The bound keeps adapterPosition within the list; NO_POSITION (-1) and the size are
        // skipped.
        if (shareInfos != null && adapterPosition >= 0 && adapterPosition < shareInfos.size()) {
            final QueenShareInfo info = shareInfos.get(adapterPosition);
            // An unrecognised type keeps MORE and leaves the icon and label untouched, so a
            // recycled cell shows its old ones. "image" also maps to MORE, so a listener can tell
            // the two apart only by the info.
            SHARE_MEDIA platform = SHARE_MEDIA.MORE;
            switch (info.type) {
                case "wechat":
                    holder.iconView.setImageResource(R.drawable.share_wechat_icon);
                    holder.nameView.setText(AppUtils.getString(R.string.share_we_chat));
                    platform = SHARE_MEDIA.WEIXIN;
                    break;
                case "wxfriends":
                    holder.iconView.setImageResource(R.drawable.share_wfriend_icon);
                    holder.nameView.setText(AppUtils.getString(R.string.share_we_circle));
                    platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                    break;
                case "qq":
                    holder.iconView.setImageResource(R.drawable.share_qq_icon);
                    holder.nameView.setText(AppUtils.getString(R.string.share_qq));
                    platform = SHARE_MEDIA.QQ;
                    break;
                case "qqzone":
                    holder.iconView.setImageResource(R.drawable.share_qzone_icon);
                    holder.nameView.setText(AppUtils.getString(R.string.share_qq_zone));
                    platform = SHARE_MEDIA.QZONE;
                    break;
                case "image":
                    holder.iconView.setImageResource(R.drawable.share_image_icon);
                    holder.nameView.setText(AppUtils.getString(R.string.share_image));
                    platform = SHARE_MEDIA.MORE;
                    break;
            }

            // A final copy is needed because the anonymous listener can only capture final locals.
            final SHARE_MEDIA platform_ = platform;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onShareItemClick(holder, view, platform_, info);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (shareInfos != null) return shareInfos.size();
        return 0;
    }

    /**
     * The listener is read at click time, so setting it after binding still takes effect for cells
     * already on screen.
     */
    public void setOnShareItemClickListener(ShareItemClickListener l) {
        clickListener = l;
    }

    public class ShareViewHolder extends RecyclerView.ViewHolder {
        public View loadingView;
        /**
         * Holds the same view as the inherited itemView.
         */
        public View itemView;
        public ImageView iconView;
        public TextView nameView;

        public ShareViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            loadingView = itemView.findViewById(R.id.loading);
            iconView = itemView.findViewById(R.id.share_icon);
            nameView = itemView.findViewById(R.id.share_name);
        }
    }

    public interface ShareItemClickListener {
        public void onShareItemClick(ShareViewHolder holder, View view, SHARE_MEDIA platform, QueenShareInfo shareInfo);
    }
}
