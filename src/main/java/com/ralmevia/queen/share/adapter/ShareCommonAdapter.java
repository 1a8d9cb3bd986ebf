/*
 * Shows a grid of share-platform cells from a list of QueenShareInfo and reports taps back with
 * the platform chosen. onCreateViewHolder inflates item_share_platform into a ShareViewHolder.
 * onBindViewHolder reads the entry at the holder's adapter position, maps its type string to an
 * icon, a label and a SHARE_MEDIA value, and installs a click listener. The listener set through
 * setOnShareItemClickListener is read only when a cell is tapped, so it can be set before or after
 * binding.
 */
package com.ralmevia.queen.share.adapter;

import android.content.Context;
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

public class ShareCommonAdapter extends RecyclerView.Adapter {
    /**
     * Read at click time, not at bind time; while it is null, taps on cells do nothing.
     */
    private OnShareItemClickListener itemClickListener;

    public void setOnShareItemClickListener(OnShareItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnShareItemClickListener {
        void onShareItemClick(View clickedView, SHARE_MEDIA media, QueenShareInfo shareInfo);
    }

    private List<QueenShareInfo> shareInfos;

    /**
     * Keeps the caller's list itself rather than a copy; a null list gives zero items, and null
     * entries bind nothing.
     */
    public ShareCommonAdapter(List<QueenShareInfo> shareInfos) {
        this.shareInfos = shareInfos;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createShareViewHolder(parent, viewType);
    }

    @NonNull
    public ShareViewHolder createShareViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context ctx = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(ctx);
        View container = inflater.inflate(R.layout.item_share_platform, parent, false);
        ShareViewHolder holder = new ShareViewHolder(container);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindShareItem((ShareViewHolder) holder, position);
    }

    /**
     * The entry comes from holder.getAdapterPosition(), not from the itemIndex argument.
     */
    public void bindShareItem(@NonNull final ShareViewHolder holder, int itemIndex) {
        final int position = holder.getAdapterPosition();
        // Positions outside the list, including a NO_POSITION value of -1, bind nothing.
        if(shareInfos == null || position < 0 || position >= shareInfos.size()) {
            return;
        }

        final QueenShareInfo info = shareInfos.get(position);
        if(info == null) {
            return;
        }

        // MORE stays as the media when type matches none of the five cases below, and such a cell
        // keeps whatever icon and label it already shows.
        SHARE_MEDIA clickMedia = SHARE_MEDIA.MORE;
        switch (info.type) {
            case "wechat":
                holder.icon.setImageResource(R.drawable.umeng_socialize_wechat);
                holder.label.setText(AppUtils.getString(R.string.share_we_chat));
                clickMedia = SHARE_MEDIA.WEIXIN;
                break;
            case "wxfriends":
                holder.icon.setImageResource(R.drawable.umeng_socialize_wxcircle);
                holder.label.setText(AppUtils.getString(R.string.share_we_circle));
                clickMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case "qq":
                holder.icon.setImageResource(R.drawable.umeng_socialize_qq);
                holder.label.setText(AppUtils.getString(R.string.share_qq));
                clickMedia = SHARE_MEDIA.QQ;
                break;
            case "qqzone":
                holder.icon.setImageResource(R.drawable.umeng_socialize_qzone);
                holder.label.setText(AppUtils.getString(R.string.share_qq_zone));
                clickMedia = SHARE_MEDIA.QZONE;
                break;
            case "weibo":
                holder.icon.setImageResource(R.drawable.umeng_socialize_sina);
                holder.label.setText(AppUtils.getString(R.string.share_sina));
                clickMedia = SHARE_MEDIA.SINA;
                break;
        }

        // Each bind replaces the cell's earlier click listener, so a recycled holder reports its
        // current entry; for example, a cell rebound from "qq" to "weibo" then passes SINA and the
        // weibo info.
        final SHARE_MEDIA finalClickMedia = clickMedia;
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onShareItemClick(v, finalClickMedia, info);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Matches the null guard in bindShareItem: with no list there are no cells.
        return shareInfos != null ? shareInfos.size() : 0;
    }

    /**
     * Inner (non-static) class, so each holder keeps a reference to its adapter; container is the
     * inflated root, which is also the view that gets the click listener.
     */
    public class ShareViewHolder extends RecyclerView.ViewHolder {
        public View container;
        public ImageView icon;
        public TextView label;

        public ShareViewHolder(View itemView) {
            super(itemView);
            container = itemView;
            icon = (ImageView)itemView.findViewById(R.id.share_icon);
            label = (TextView)itemView.findViewById(R.id.share_name);
        }
    }
}
