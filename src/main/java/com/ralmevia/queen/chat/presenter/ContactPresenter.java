/*
 * Drives the chat contact list for a listener view. It loads contacts through ContactModel, pushes
 * the list and the badge count from PushBadgeManager to the view, and reloads when a topic push or
 * chat message arrives. The lifecycle methods follow Android lifecycle events. ON_RESUME registers
 * on EventBus and with JsonEventDispatcher, then loads. ON_PAUSE drops the push listeners.
 * ON_DESTROY cancels the subscriptions and unregisters everything.
 */
package com.ralmevia.queen.chat.presenter;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.OnLifecycleEvent;
import android.util.Log;

import com.ralmevia.chatdata.entity.IChatContact;
import com.ralmevia.queen.chat.ChatContactContract;
import com.ralmevia.queen.chat.PushMessageHandler;
import com.ralmevia.queen.chat.entity.PushTipEntity;
import com.ralmevia.queen.chat.event.ContactAllRefreshEvent;
import com.ralmevia.queen.chat.event.MsgComeEvent;
import com.ralmevia.queen.chat.model.ContactModel;
import com.ralmevia.queen.event.JsonEventDispatcher;
import com.ralmevia.queen.match_pair.MatchObserver;
import com.ralmevia.queen.push.PushBadgeManager;
import com.ralmevia.queen.topic.entity.TopicPushEntity;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ContactPresenter implements ChatContactContract.IContactPresenter {

    private static final String TAG = "ContactPresenter";
    /**
     * Held weakly so the presenter does not keep the listener alive. Read it only through getView,
     * which returns null when no listener is set or it has been collected.
     */
    private WeakReference<ChatContactContract.ChatContactListener> view;
    private ChatContactContract.ChatContactModel contactModel = new ContactModel();
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private TopicPushListener topicPushListener = new TopicPushListener();
    private ChatMessageListener chatMessageListener = new ChatMessageListener();
    private Subscription contactsSubscription;

    @Override
    public void setListener(ChatContactContract.ChatContactListener listener) {
        this.view = new WeakReference<>(listener);
    }

    @Override
    public void loadContacts() {
        // Cancels a query still in flight so only the newest load reports back. The new
        // subscription also goes into the composite so release can cancel it.
        if (contactsSubscription != null) {
            contactsSubscription.unsubscribe();
        }
        contactsSubscription = contactModel.queryContactsByFilter(new ContactsLoadCallback())
                .subscribe(new DefaultSubscriber("ContactPresenter getContacts"));
        subscriptions.add(contactsSubscription);
    }

    @Override
    public void openContact(int position) {
        // The clicked position is stored as the model's sort type before the view is told, and the
        // badge is refreshed afterwards.
        contactModel.setSortType(position);
        if (getView() != null) {
            getView().onContactClick(position);
        }
        refreshBadgeCount();
    }

    @Override
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void release() {
        subscriptions.clear();
        JsonEventDispatcher.getInstance().unregister(topicPushListener);
        JsonEventDispatcher.getInstance().unregister(chatMessageListener);
        EventBus.getDefault().unregister(this);
    }

    @Override
    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    public void onResume() {
        Log.i(TAG, "onResume: ");
        // EventBus throws if the same subscriber registers twice. The EventBus registration lasts
        // until destroy while resume can repeat, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadContacts();
        JsonEventDispatcher.getInstance().register(topicPushListener);
        JsonEventDispatcher.getInstance().register(chatMessageListener);
    }

    @Override
    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // Only the push listeners stop on pause; EventBus events keep arriving until release.
        JsonEventDispatcher.getInstance().unregister(topicPushListener);
        JsonEventDispatcher.getInstance().unregister(chatMessageListener);
    }

    private ChatContactContract.ChatContactListener getView() {
        return view != null ? view.get() : null;
    }

    private class ContactsLoadCallback implements ContactModel.ContactsCallback {
        @Override
        public void onContactsLoaded(List<IChatContact> contacts) {
            // A null result is ignored. The view gets the list only when the model also holds a
            // cached list, but the badge count is refreshed either way.
            if (contacts == null) {
                return;
            }
            if (contactModel.getCachedContacts() != null && getView() != null) {
                getView().onContactsUpdated(contacts);
            }
            refreshBadgeCount();
        }
    }

    @Override
    public void refreshBadgeCount() {
        int chatCount = PushBadgeManager.getInstance().getBadgeCount();
        if (getView() != null) {
            // The current badge total from PushBadgeManager reaches the view through
            // onContactRemoved.
            getView().onContactRemoved(chatCount);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ContactAllRefreshEvent contactAllRefreshEvent) {
        if (contactAllRefreshEvent != null) {
            // Any non-null refresh event makes the model remove the contact with id -1L, and
            // EventBus delivers it on the main thread.
            contactModel.removeContactById(-1L);
        }
    }

    public class TopicPushListener extends MatchObserver {
        @Override
        public void replyTopicPush(TopicPushEntity topicPushEntity) {
            // Each push restarts the contact load and then tells the view that a load has begun.
            loadContacts();
            if (getView() != null) {
                getView().onLoadStart();
            }
        }
    }

    public class ChatMessageListener extends PushMessageHandler {
        @Override
        public void onMessageCome(MsgComeEvent msgComeEvent) {
            loadContacts();
            if (getView() != null) {
                getView().onLoadStart();
            }
        }

        @Override
        public void onTipPush(PushTipEntity pushTipEntity) {
        }
    }
}
