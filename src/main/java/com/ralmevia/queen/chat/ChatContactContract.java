package com.ralmevia.queen.chat;

import android.arch.lifecycle.LifecycleObserver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralmevia.chatdata.entity.IChatContact;
import com.ralmevia.chatdata.query.ChatContactQuery;
import com.ralmevia.common.base.BaseEntity;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.queen.chat.contact.ContactFilter.ContactsCallback;
import com.ralmevia.queen.chat.entity.ChatContactEntity;
import com.ralmevia.queen.match_pair.entity.MatchPairListResult;

import java.util.List;

import rx.Observable;

/**
 * Chat 联系人列表相关契约
 * <p>
 * 定义联系人列表的查询、展示 和 操作（删除联系人、屏蔽联系人）相关的接口
 */
public interface ChatContactContract {
    /**
     * 消息联系人列表相关的接口
     * <p>
     * 包括配对、聊天联系人等
     */
    interface IContactPresenter extends LifecycleObserver {
        /**
         * 监听器
         *
         * @param listener 监听器
         */
        void setListener(ChatContactListener listener);

        /**
         * 加载联系人
         */
        void loadContacts();

        /**
         * 打开指定下标的会话
         *
         * @param position 联系人会话下标
         */
        void openContact(int position);

        /**
         * Called when the host page returns to the foreground; pairs with onPause.
         */
        void onResume();

        /**
         * Called when the host page leaves the foreground; pairs with onResume.
         */
        void onPause();

        /**
         * Reloads the contact list on demand, unlike loadContacts which is the initial load.
         */
        void refreshBadgeCount();

        /**
         * Drops the listener and pending work; the presenter is not expected to be reused after
         * this.
         */
        void release();

        /**
         * Gives the presenter the panel of the user's pairs; presenters without pairs ignore it.
         */
        default void setMinePairView(IMinePairView view) {
        }
    }

    /**
     * Panel showing the current user's pairs.
     */
    interface IMinePairView {
        void showPairList(MatchPairListResult pairListResult);

        void setPresenter(IContactPresenter presenter);
    }

    /**
     * Chat联系人相关监听器
     */
    interface ChatContactListener {
        /**
         * Fired before a load begins, ahead of onContactsUpdated for the same load.
         */
        void onLoadStart();

        /**
         * 获取最新的朋友聊天记录
         *
         * @param contacts contact 列表
         */
        void onContactsUpdated(List<IChatContact> contacts);

        /**
         * 点击联系人的回调
         *
         * @param position 联系人下标
         */
        void onContactClick(int position);

        /**
         * 已经成功删除或 block 指定联系人
         *
         * @param id 删除/block 联系人的 Id
         */
        void onContactRemoved(int id);
    }

    /**
     * 聊天联系人列表数据
     */
    interface ChatContactModel {
        /**
         * @param query 查询条件
         */
        @NonNull
        Observable<List<ChatContactEntity>> queryContacts(@Nullable ChatContactQuery query);

        /**
         * 获取所有联系人
         */
        Observable<List<? extends IChatContact>> getContacts();

        /**
         * Emits the contacts that pass the given filter callback, typed as the interface list used
         * by the listener.
         */
        Observable<List<IChatContact>> queryContactsByFilter(ContactsCallback callback);

        /**
         * 设置联系人排序方式
         *
         * @param type 排序方式
         */
        void setSortType(int type);

        /**
         * 根据联系人id删除联系人
         *
         * @param contactid 联系人id
         */
        void removeContactById(long contactid);

        /**
         * Unread total across contacts, as a long, unlike the int count kept per chat page.
         */
        long getUnreadCount();

        /**
         * 获取缓存的联系人列表
         */
        List<IChatContact> getCachedContacts();

    }

    /**
     * 聊天联系人相关网络接口
     * <p>
     * 删除联系人，获取配对列表
     */
    interface ContactApi {


        /**
         * 移除指定 uid 的联系人
         */
        Observable<RspQueenDefault<BaseEntity>> removeContact(int uid);

        /**
         * 屏蔽指定 uid 的联系人
         */
        Observable<RspQueenDefault<BaseEntity>> blockContact(int uid);

        /**
         * 获取配对列表
         */
        Observable<RspQueenDefault<MatchPairListResult>> fetchMatchPairList();


        /**
         * 获取配对列表
         */
        MatchPairListResult getMatchPairList();
    }
}
