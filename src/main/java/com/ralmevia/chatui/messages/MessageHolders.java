/*
 * Maps each message to a RecyclerView view type and builds the holder for that type. getViewType
 * picks the first registered content type whose checker accepts the message, falling back to text,
 * and negates the result for outgoing messages. getHolder reverses that mapping, inflates the
 * layout and builds the holder by reflection. The holders read the selection flag and image loader
 * that the adapter sets on them, then fill the avatar, send status, bubble and text views that
 * their layout contains.
 */
package com.ralmevia.chatui.messages;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmevia.chatui.R;
import com.ralmevia.chatui.commons.ImageLoader;
import com.ralmevia.chatui.commons.payload.IMessage;
import com.ralmevia.chatui.view.MessageStatusView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder registry of the message list: one incoming and one outgoing holder class with its layout
 * per content type; messages no content type claims are shown as text.
 */
public class MessageHolders {

    /**
     * 128 is larger than any byte, so it never equals a registered type in 1..127.
     */
    private static final int VIEW_TYPE_TEXT = 128;

    /**
     * Kept in registration order, which decides which checker wins when several accept a message.
     */
    private final List<ContentType> contentTypes = new ArrayList<>();

    /**
     * Tells whether a message is of the given registered content type.
     */
    public interface ContentChecker<MESSAGE extends IMessage> {
        /**
         * The checker gets back the type it was registered with, so one checker can serve several
         * types.
         */
        boolean hasContentFor(MESSAGE message, byte type);
    }

    /**
     * Registers a content type (1..127); the first registered type whose checker accepts a message
     * is used for it.
     */
    public <MESSAGE extends IMessage> MessageHolders registerContentType(
            byte type,
            Class<? extends BaseMessageViewHolder> incomingHolder, @LayoutRes int incomingLayout,
            Class<? extends BaseMessageViewHolder> outcomingHolder, @LayoutRes int outcomingLayout,
            ContentChecker<MESSAGE> contentChecker) {
        // Duplicates are not rejected; getHolder resolves a type to its first entry, so a later
        // entry with the same type adds only its checker. Returning this allows chained calls.
        contentTypes.add(new ContentType(type, incomingHolder, incomingLayout, outcomingHolder, outcomingLayout, contentChecker));
        return this;
    }

    @SuppressWarnings("unchecked")
    int getViewType(IMessage message, String senderId) {
        // A message with no user counts as incoming; senderId must be non-null because equals is
        // called on it.
        boolean outcoming = message.getMsgUiUser() != null && senderId.equals(message.getMsgUiUser().getUserId());
        int viewType = VIEW_TYPE_TEXT;
        for (ContentType contentType : contentTypes) {
            if (contentType.checker.hasContentFor(message, contentType.type)) {
                viewType = contentType.type;
                break;
            }
        }
        // The sign carries the direction: registered type 5 gives 5 incoming and -5 outgoing, and
        // unmatched text gives 128 or -128.
        return outcoming ? -viewType : viewType;
    }

    /**
     * viewType must come from getViewType: a positive value selects the incoming holder and a
     * negative value the outgoing one.
     */
    BaseMessageViewHolder getHolder(ViewGroup parent, int viewType) {
        Class<? extends BaseMessageViewHolder> holderClass;
        int layout;
        if (viewType == VIEW_TYPE_TEXT) {
            holderClass = IncomingTextMessageViewHolder.class;
            layout = R.layout.chatui_item_incoming_text_message;
        } else if (viewType == -VIEW_TYPE_TEXT) {
            holderClass = OutcomingTextMessageViewHolder.class;
            layout = R.layout.chatui_item_outcoming_text_message;
        } else {
            // A value whose absolute value matches no registered type leaves contentType null, and
            // the next lines then throw.
            ContentType contentType = null;
            for (ContentType c : contentTypes) {
                if (c.type == Math.abs(viewType)) {
                    contentType = c;
                    break;
                }
            }
            holderClass = viewType > 0 ? contentType.incomingHolder : contentType.outcomingHolder;
            layout = viewType > 0 ? contentType.incomingLayout : contentType.outcomingLayout;
        }
        // attachToRoot is false because RecyclerView adds the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        try {
            // Each holder class needs a constructor that takes exactly one View; any reflection
            // failure is rethrown unchecked.
            return holderClass.getDeclaredConstructor(View.class).newInstance(view);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static class ContentType {
        final byte type;
        final Class<? extends BaseMessageViewHolder> incomingHolder;
        final int incomingLayout;
        final Class<? extends BaseMessageViewHolder> outcomingHolder;
        final int outcomingLayout;
        /**
         * Raw type, so getViewType can pass any IMessage; the unchecked warning is suppressed
         * there.
         */
        final ContentChecker checker;

        ContentType(byte type, Class<? extends BaseMessageViewHolder> incomingHolder, int incomingLayout,
                    Class<? extends BaseMessageViewHolder> outcomingHolder, int outcomingLayout, ContentChecker checker) {
            this.type = type;
            this.incomingHolder = incomingHolder;
            this.incomingLayout = incomingLayout;
            this.outcomingHolder = outcomingHolder;
            this.outcomingLayout = outcomingLayout;
            this.checker = checker;
        }
    }

    /**
     * Base of every message holder; the adapter sets the selection state and the image loader
     * before each bind.
     */
    public abstract static class BaseMessageViewHolder extends RecyclerView.ViewHolder {

        /**
         * Package-private so the adapter can set it before each onBind; holders only read it.
         */
        boolean selected;
        /**
         * Null until the adapter's first bind sets it.
         */
        protected ImageLoader imageLoader;

        public BaseMessageViewHolder(View itemView) {
            super(itemView);
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * data is the adapter's item for this position; the base subclasses cast it to IMessage.
         */
        public abstract void onBind(int position, Object data);
    }

    /**
     * Incoming message: loads the author's avatar into messageUserAvatar when the layout has one.
     */
    public static class BaseIncomingMessageViewHolder extends BaseMessageViewHolder {

        protected ImageView userAvatar;

        public BaseIncomingMessageViewHolder(View itemView) {
            super(itemView);
            // Null when the layout has no messageUserAvatar, which onBind checks.
            userAvatar = (ImageView) itemView.findViewById(R.id.messageUserAvatar);
        }

        public void onBind(int position, IMessage message) {
            if (userAvatar != null && message != null && message.getMsgUiUser() != null) {
                // imageLoader is set by the adapter before this runs; binding outside the adapter
                // leaves it null.
                imageLoader.loadImage(userAvatar, message.getMsgUiUser().getAvatarUrl());
            }
        }

        @Override
        public void onBind(int position, Object data) {
            // Casts and dispatches to the typed overload, which subclasses override.
            onBind(position, (IMessage) data);
        }
    }

    /**
     * Outgoing message: shows the send state in status_view when the layout has one.
     */
    public static class BaseOutcomingMessageViewHolder extends BaseMessageViewHolder {

        protected MessageStatusView messageStatus;

        public BaseOutcomingMessageViewHolder(View itemView) {
            super(itemView);
            // Null when the layout has no status_view.
            messageStatus = (MessageStatusView) itemView.findViewById(R.id.status_view);
        }

        public void onBind(int position, IMessage message) {
            if (messageStatus != null) {
                // The message is passed through as is; bindMessage treats null as no status and
                // hides both indicators.
                messageStatus.bindMessage(message);
            }
        }

        @Override
        public void onBind(int position, Object data) {
            onBind(position, (IMessage) data);
        }
    }

    /**
     * Built-in incoming text message.
     */
    public static class IncomingTextMessageViewHolder extends BaseIncomingMessageViewHolder {

        protected ViewGroup bubble;
        protected TextView text;

        public IncomingTextMessageViewHolder(View itemView) {
            super(itemView);
            // Both views are optional; onBind skips whichever one the layout lacks.
            bubble = (ViewGroup) itemView.findViewById(R.id.bubble);
            text = (TextView) itemView.findViewById(R.id.messageText);
        }

        @Override
        public void onBind(int position, IMessage message) {
            // The superclass runs first so the avatar is loaded before the bubble and text are
            // updated.
            super.onBind(position, message);
            if (bubble != null) {
                // Mirrors the adapter's selection into the bubble's selected state, for
                // state-based backgrounds.
                bubble.setSelected(isSelected());
            }
            if (text != null) {
                // Unlike the avatar check in the superclass, this dereferences the message without
                // a null test.
                text.setText(message.getMsgUiText());
            }
        }
    }

    /**
     * Built-in outgoing text message.
     */
    public static class OutcomingTextMessageViewHolder extends BaseOutcomingMessageViewHolder {

        protected ViewGroup bubble;
        protected TextView text;

        public OutcomingTextMessageViewHolder(View itemView) {
            super(itemView);
            bubble = (ViewGroup) itemView.findViewById(R.id.bubble);
            text = (TextView) itemView.findViewById(R.id.messageText);
        }

        @Override
        public void onBind(int position, IMessage message) {
            // The superclass runs first so the send-status view is refreshed before the bubble and
            // text.
            super.onBind(position, message);
            if (bubble != null) {
                bubble.setSelected(isSelected());
            }
            if (text != null) {
                text.setText(message.getMsgUiText());
            }
        }
    }
}
