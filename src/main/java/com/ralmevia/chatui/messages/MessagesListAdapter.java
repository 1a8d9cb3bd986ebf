/*
 * Keeps an ordered list of messages and a selection set, and hands view-type and holder work to
 * MessageHolders. Bind sets a holder's image loader and selected flag before calling its onBind,
 * and binding the first row asks the load-more listener for older history. History is prepended
 * with addToStart, new messages are appended with addToEnd, and update and delete locate a message
 * by its seq id. Click listeners resolve the item from the holder's current position when the
 * click happens.
 */
package com.ralmevia.chatui.messages;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.ralmevia.chatui.commons.ImageLoader;
import com.ralmevia.chatui.commons.payload.IMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adapter of a chat message list, oldest message first and newest at the end. Messages whose user
 * id is the sender id are shown as outgoing.
 */
public class MessagesListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<MessageHolders.BaseMessageViewHolder> {

    /**
     * Compared with each message's user id to decide direction; must be non-null.
     */
    private final String senderId;
    private final MessageHolders holders;
    private final ImageLoader imageLoader;
    private final List<MESSAGE> items = new ArrayList<>();
    /**
     * Membership relies on the message type's equals and hashCode.
     */
    private final Set<MESSAGE> selectedItems = new HashSet<>();
    /**
     * Null until the adapter is attached, and scrolling in addToEnd is skipped in that case.
     */
    private RecyclerView recyclerView;
    private OnMessageClickListener<MESSAGE> onMessageClickListener;
    private OnMessageLongClickListener<MESSAGE> onMessageLongClickListener;
    private OnLoadMoreListener loadMoreListener;

    public MessagesListAdapter(String senderId, MessageHolders holders, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.holders = holders;
        this.imageLoader = imageLoader;
    }

    public interface OnMessageClickListener<MESSAGE extends IMessage> {
        void onMessageClick(RecyclerView.ViewHolder holder, MESSAGE message);
    }

    public interface OnMessageLongClickListener<MESSAGE extends IMessage> {
        void onMessageLongClick(RecyclerView.ViewHolder holder, MESSAGE message);
    }

    /**
     * Called when the oldest message comes into view, to load earlier history.
     */
    public interface OnLoadMoreListener {
        /**
         * Receives the current number of items.
         */
        void onLoadMore(int totalItemsCount);
    }

    public void setOnMessageClickListener(OnMessageClickListener<MESSAGE> listener) {
        onMessageClickListener = listener;
    }

    public void setOnMessageLongClickListener(OnMessageLongClickListener<MESSAGE> listener) {
        onMessageLongClickListener = listener;
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return holders.getViewType(items.get(position), senderId);
    }

    @Override
    public MessageHolders.BaseMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final MessageHolders.BaseMessageViewHolder holder = holders.getHolder(parent, viewType);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time because holders are reused and rows move; during
            // pending layout changes it is NO_POSITION and the click is ignored.
            int position = holder.getAdapterPosition();
            if (onMessageClickListener != null && position != RecyclerView.NO_POSITION) {
                onMessageClickListener.onMessageClick(holder, items.get(position));
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onMessageLongClickListener == null || position == RecyclerView.NO_POSITION) {
                // Returning false leaves the long press unconsumed when there is no listener.
                return false;
            }
            onMessageLongClickListener.onMessageLongClick(holder, items.get(position));
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(MessageHolders.BaseMessageViewHolder holder, int position) {
        MESSAGE message = items.get(position);
        // Both values are set before onBind because the holders read them while binding.
        holder.imageLoader = imageLoader;
        holder.selected = selectedItems.contains(message);
        holder.onBind(position, message);
        // This fires on every bind of row 0, including rebinds after notifyItemChanged, so the
        // same count can be reported more than once.
        if (position == 0 && loadMoreListener != null) {
            loadMoreListener.onLoadMore(items.size());
        }
    }

    /**
     * Adds a message after the newest one, scrolling to it if asked.
     */
    public void addToEnd(MESSAGE message, boolean scroll) {
        items.add(message);
        // The new message is the last item, at index size minus one.
        notifyItemInserted(items.size() - 1);
        if (scroll && recyclerView != null) {
            recyclerView.scrollToPosition(items.size() - 1);
        }
    }

    /**
     * Adds newer messages (ordered oldest first) after the newest one.
     */
    public void addToEnd(List<MESSAGE> messages) {
        int start = items.size();
        items.addAll(messages);
        // An empty list notifies a zero-length range at the end.
        notifyItemRangeInserted(start, messages.size());
    }

    /**
     * Adds earlier history (ordered oldest first) before the oldest message.
     */
    public void addToStart(List<MESSAGE> messages) {
        items.addAll(0, messages);
        // Every existing row shifts by the inserted count: with 20 items and 10 older ones added,
        // old row 0 becomes row 10.
        notifyItemRangeInserted(0, messages.size());
    }

    /**
     * Replaces the message with the same seq id and redraws it.
     */
    public void update(MESSAGE message) {
        // Only the first message with this seq id is replaced; nothing happens when none matches.
        int index = indexOfSeqId(message.getMsgUiSeqId());
        if (index >= 0) {
            items.set(index, message);
            notifyItemChanged(index);
        }
    }

    public MESSAGE getMessageBySeqId(long seqId) {
        int index = indexOfSeqId(seqId);
        return index >= 0 ? items.get(index) : null;
    }

    public void deleteBySeqId(long seqId) {
        int index = indexOfSeqId(seqId);
        if (index >= 0) {
            // The removed message is also dropped from the selection so the set holds no rows that
            // have left the list.
            selectedItems.remove(items.remove(index));
            notifyItemRemoved(index);
        }
    }

    /**
     * Up to count messages that follow the given position.
     */
    public List<MESSAGE> findMessageBehindPosition(int position, int count) {
        // For position 3, count 2 and 10 items, start is 4 and end is 6, giving rows 4 and 5; a
        // negative position starts at 0.
        int start = Math.max(0, position + 1);
        int end = Math.min(items.size(), start + count);
        // A copy is returned, so later list changes do not alter it; if start is not before end,
        // the result is empty.
        return start < end ? new ArrayList<>(items.subList(start, end)) : new ArrayList<>();
    }

    public void setSelected(MESSAGE message, boolean selected) {
        if (selected) {
            selectedItems.add(message);
        } else {
            selectedItems.remove(message);
        }
        // Uses equals; a message that is not in the list still changes the selection but triggers
        // no redraw.
        int index = items.indexOf(message);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    public void clear() {
        items.clear();
        selectedItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Linear scan returning the first match, or -1 when no item has this seq id.
     */
    private int indexOfSeqId(long seqId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getMsgUiSeqId() == seqId) {
                return i;
            }
        }
        return -1;
    }
}
