/*
 * Shows the chat contact list with the like-me entry above it. onCreateView attaches this fragment
 * to both presenters and registers ContactPresenter as a lifecycle observer; onResume then asks
 * LikePresenter for the entry on each return to the screen. ContactPresenter delivers lists to
 * onContactsUpdated, which refills the contacts list that the adapter reads and toggles the empty
 * view. A row tap is passed to presenter.openContact with the row's current position, and
 * onContactClick opens the conversation for a position. Counts arriving in onContactRemoved go to
 * the OnMessageChangeListener when one is set.
 */
package com.ralmevia.queen.chat.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ralmevia.chatdata.entity.ChatContact;
import com.ralmevia.chatdata.entity.IChatContact;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.queen.R;
import com.ralmevia.queen.chat.ChatContactContract;
import com.ralmevia.queen.chat.ChatNavigator;
import com.ralmevia.queen.chat.MessageEntityParser;
import com.ralmevia.queen.chat.entity.QueenChatMessage;
import com.ralmevia.queen.chat.entity.msg_entity.MsgText;
import com.ralmevia.queen.chat.presenter.ContactPresenter;
import com.ralmevia.queen.like.LikeContract;
import com.ralmevia.queen.like.LikePresenter;
import com.ralmevia.queen.like.entity.LikeMeEnterEntity;
import com.ralmevia.queen.like.view.ChatLikeMeEnterView;

import java.util.ArrayList;
import java.util.List;

/**
 * The Message tab: the like-me entry from LikePresenter (reloaded on each resume) above the chat contacts
 * from ContactPresenter; a tap opens the conversation, the badge goes to the OnMessageChangeListener.
 */
public class ChatMainFragment extends Fragment implements ChatContactContract.ChatContactListener, LikeContract.ILikeMeEnterView {

    /**
     * Set by the host through setOnMessageChangeListener; receives the count from
     * onContactRemoved.
     */
    public interface OnMessageChangeListener {
        void onMessageChangeListener(int count);
    }

    private final ContactPresenter presenter = new ContactPresenter();
    private final LikePresenter likePresenter = new LikePresenter();
    private ChatLikeMeEnterView likeMeEnter;
    /**
     * Backing list for ContactAdapter; it is changed only in onContactsUpdated and read by
     * position everywhere else.
     */
    private final List<IChatContact> contacts = new ArrayList<>();
    private OnMessageChangeListener listener;
    private ContactAdapter adapter;
    private TextView emptyView;

    public static ChatMainFragment newInstance() {
        return new ChatMainFragment();
    }

    public void setOnMessageChangeListener(OnMessageChangeListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.chat_main_fragment, container, false);
        RecyclerView list = root.findViewById(R.id.contact_list);
        emptyView = root.findViewById(R.id.contact_empty);
        likeMeEnter = root.findViewById(R.id.like_me_enter);
        // Must run before getLikeMeEnter; onCreateView precedes onResume in the fragment
        // lifecycle, so the view is attached before the first load.
        likePresenter.setLikeMeEnterView(this);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ContactAdapter();
        list.setAdapter(adapter);
        presenter.setListener(this);
        // From here the presenter receives this fragment's lifecycle events, so it has to
        // implement a lifecycle observer interface.
        getLifecycle().addObserver(presenter);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        likePresenter.getLikeMeEnter();
    }

    @Override
    public void onLikeMeEnterLoaded(LikeMeEnterEntity entity) {
        // View.post runs refreshData on the UI thread through the view's queue, so this callback
        // may arrive on another thread.
        likeMeEnter.post(() -> likeMeEnter.refreshData(entity));
    }

    /**
     * Left empty: no loading state is shown.
     */
    @Override
    public void onLoadStart() {
    }

    @Override
    public void onContactsUpdated(List<IChatContact> list) {
        // Copies the entries into the adapter's own list rather than keeping the caller's list,
        // then redraws every row.
        contacts.clear();
        contacts.addAll(list);
        adapter.notifyDataSetChanged();
        // findViewById returns null when the layout has no view with that id, so the empty-state
        // toggle is skipped in that case.
        if (emptyView != null) {
            emptyView.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onContactClick(int position) {
        // Rejects RecyclerView.NO_POSITION (-1) and positions left stale by a list update, either
        // of which would make contacts.get throw.
        if (position < 0 || position >= contacts.size()) {
            return;
        }
        IChatContact contact = contacts.get(position);
        // Only ChatContact carries an unread count; any other IChatContact opens with 0.
        int unread = contact instanceof ChatContact ? ((ChatContact) contact).getUnread_count() : 0;
        ChatNavigator.startMessagePage(getContext(), contact, unread, true);
    }

    /** Receives the chat badge count (see ContactPresenter.refreshBadgeCount). */
    @Override
    public void onContactRemoved(int count) {
        if (listener != null) {
            listener.onMessageChangeListener(count);
        }
    }

    /**
     * Parses the contact's last_msg JSON, then its content by type. A MsgText yields its content;
     * otherwise the type picks a bracketed placeholder: 2 image, 6 voice, 9 and 11 emoticon,
     * anything else a generic message. A null last_msg gives "", so the row shows no preview.
     */
    private static String lastText(IChatContact contact) {
        QueenChatMessage last = contact.getLast_msg() == null ? null : JSON.parseObject(contact.getLast_msg(), QueenChatMessage.class);
        if (last == null) {
            return "";
        }
        Object entity = MessageEntityParser.parseMessage(last.getType(), last.getContent());
        if (entity instanceof MsgText) {
            return ((MsgText) entity).content;
        }
        switch (last.getType()) {
            case 2:
                return "[图片]";
            case 6:
                return "[语音]";
            case 9:
            case 11:
                return "[表情]";
            default:
                return "[消息]";
        }
    }

    private class ContactAdapter extends RecyclerView.Adapter<ContactHolder> {
        @NonNull
        @Override
        public ContactHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ContactHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_contact_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ContactHolder holder, int position) {
            IChatContact contact = contacts.get(position);
            // Contact user JSON is parsed again on every bind; with no user data the nick falls
            // back to the numeric peer id.
            UserInfoEntity user = contact.getContact_user() == null ? null : JSON.parseObject(contact.getContact_user(), UserInfoEntity.class);
            holder.nick.setText(user == null ? String.valueOf(contact.getPeer_id()) : user.nick);
            if (user != null && user.portrait != null) {
                holder.avatar.setImageURI(user.portrait);
            }
            holder.last.setText(lastText(contact));
            int unread = contact instanceof ChatContact ? ((ChatContact) contact).getUnread_count() : 0;
            // A count of 0 or less shows an empty badge text rather than "0".
            holder.unread.setText(unread > 0 ? String.valueOf(unread) : "");
            // Reads getAdapterPosition at click time, not the bound position, so the tap follows
            // later inserts and removals; the -1 it gives for a row being removed is what
            // onContactClick's bounds check is written to reject.
            holder.itemView.setOnClickListener(v -> presenter.openContact(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return contacts.size();
        }
    }

    private static class ContactHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView avatar;
        final TextView nick;
        final TextView last;
        final TextView unread;

        ContactHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.contact_avatar);
            nick = itemView.findViewById(R.id.contact_nick);
            last = itemView.findViewById(R.id.contact_last);
            unread = itemView.findViewById(R.id.contact_unread);
        }
    }
}
