/*
 * Holds static entry points that open ChatMessageActivity. Each path first loads data with RxJava:
 * the current user, the contact status, the peer profile or a topic detail. It then fills extras
 * such as CONTACT, USER_INFO, CONTACT_STATUS, SHOW_TYPE, PAGE_FROM, TOPIC or UN_READ_CNT and
 * starts the page. When the current user loads as null, a placeholder is built from the login uid.
 * Errors end in a tagged DefaultSubscriber. buildMessageBundle returns the same extras as a Bundle
 * instead of starting a page.
 */
package com.ralmevia.queen.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralmevia.chatdata.ChatDataManager;
import com.ralmevia.chatdata.entity.IChatContact;
import com.ralmevia.common.network.rsp.RspQueenDefault;
import com.ralmevia.common.user.QueenUserManager;
import com.ralmevia.common.user.entity.UserInfoEntity;
import com.ralmevia.queen.chat.activity.ChatMessageActivity;
import com.ralmevia.queen.chat.entity.ChatContactEntity;
import com.ralmevia.queen.chat.entity.MessageContactStatusEntity;
import com.ralmevia.queen.profile.Entity.UserEntity;
import com.ralmevia.queen.profile.ProfileNetmanager;
import com.ralmevia.queen.profile.UserInfoLoader;
import com.ralmevia.queen.topic.TopicNetMannager;
import com.ralmevia.queen.topic.entity.TopicDetailRspEntity;
import com.ralmevia.queen.topic.entity.TopicEntity;
import com.ralmevia.queen.util.JsonUtils;
import com.quavatro.ingkee.base.utils.android.ContextUtils;
import com.quavatro.ingkee.network.http.DefaultSubscriber;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Chat 导航器类，一个全局的 Chat 类入口方法
 */
public class ChatNavigator {
    /**
     * @param context       上下文
     * @param contact       聊天联系人
     * @param unreadCnt     未读消息数
     * @param isFromChatTab 是否来自聊天首页
     */
    public static void startMessagePage(final Context context, final IChatContact contact, final int unreadCnt, final boolean isFromChatTab) {
        // Context validity is checked only here, before the async load. This path then calls
        // context.startActivity directly instead of going through startPage.
        if (!ContextUtils.isValid(context)) {
            return;
        }
        // Switches to the main thread so the Intent is built and the activity started on the UI
        // thread.
        UserInfoLoader.loadUserInfo().observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<UserInfoEntity>() {
            @Override
            public void call(UserInfoEntity user) {
                Intent i = new Intent(context, ChatMessageActivity.class);
                i.putExtra("CONTACT", new ChatContactEntity(contact)); // 此处复制一份 ChatContactEntity
                i.putExtra("UN_READ_CNT", unreadCnt);
                i.putExtra("is_from_chat_main", isFromChatTab);
                // 用户信息有可能为空，此处进行处理
                if (user == null) {
                    // Placeholder user: the login uid, with nick set to its decimal string (uid
                    // 1001 gives nick "1001") and an empty portrait.
                    user = new UserInfoEntity();
                    user.uid = QueenUserManager.ins().getUid();
                    user.nick = String.valueOf(user.uid);
                    user.portrait = "";
                }
                i.putExtra("USER_INFO", user);
                context.startActivity(i);
            }
        }).subscribe(new
                DefaultSubscriber<UserInfoEntity>
                        ("startMessagePage"));
    }


    /**
     * 根据话题 id 启动聊天页，topic_id 为 0 或话题详情无效时按 uid 启动
     */
    public static void startMessageByTopicId(final Context context, final int uid, long topic_id, final int page_from) {
        // A topic id of 0 skips the topic lookup and opens the chat by uid with showType 0.
        if (topic_id == 0) {
            startMessageByUid(context, uid, new ChatPageParam(0, page_from));
            return;
        }
        // This filter has a side effect. For an incomplete response it starts the uid-based page
        // itself and drops the item, so the doOnNext below only sees responses with both
        // topic_info and user_info.
        TopicNetMannager.getTopicDetail(topic_id, uid).filter(new Func1<RspQueenDefault<TopicDetailRspEntity>, Boolean>() {
            @Override
            public Boolean call(RspQueenDefault<TopicDetailRspEntity> rqd) {
                if (rqd.getResultEntity() == null || rqd.getResultEntity().data == null || rqd.getResultEntity().data.topic_info == null || rqd.getResultEntity().data.user_info == null) {
                    startMessageByUid(context, uid, new ChatPageParam(0, page_from));
                    return false;
                }
                return true;
            }
        }).doOnNext(new Action1<RspQueenDefault<TopicDetailRspEntity>>() {
            @Override
            public void call(RspQueenDefault<TopicDetailRspEntity> rqd) {
                startTopicMessage(context, rqd.getResultEntity().data.topic_info, rqd.getResultEntity().data.user_info, page_from);
            }
        }).subscribe(new DefaultSubscriber<RspQueenDefault<TopicDetailRspEntity>>("topicDetailQuery"));
    }

    /**
     * 进入消息页面的Topic
     */
    public static void startTopicMessage(final Context context, @NonNull final TopicEntity topic, @NonNull final UserInfoEntity user, final int page_from) {
        // Status is fetched for the topic's user. An unsuccessful or empty response returns here,
        // and no page opens.
        ChatNetManager.INSTANCE.getContactStatus(user.uid).doOnNext(new Action1<RspQueenDefault<MessageContactStatusEntity>>() {
            @Override
            public void call(final RspQueenDefault<MessageContactStatusEntity> rspQueenDefault) {
                if (!rspQueenDefault.isSuccess || rspQueenDefault.getResultEntity() == null) {
                    return;
                }
                UserInfoLoader.loadUserInfo().observeOn(AndroidSchedulers.mainThread()).doOnNext(new Action1<UserInfoEntity>() {
                    @Override
                    public void call(UserInfoEntity me) {

                        Intent i = new Intent(context, ChatMessageActivity.class);
                        // The check runs before the placeholder substitution, so setCurrentUid is
                        // called only for a loaded user whose contact status is 0.
                        if (me != null && rspQueenDefault.getResultEntity().getStatus() == 0) {
                            ChatDataManager.getInstance().setCurrentUid(me.uid);
                        }

                        // 用户信息有可能为空，此处进行处理
                        if (me == null) {
                            me = new UserInfoEntity();
                            me.uid = QueenUserManager.ins().getUid();
                            me.nick = String.valueOf(me.uid);
                            me.portrait = "";
                        }

                        i.putExtra("USER_INFO", me);
                        i.putExtra("TOPIC", topic);
                        i.putExtra("PAGE_FROM", page_from);
                        // The contact is built from the topic's user: contact_user holds that user
                        // serialized to JSON, and peer_id holds its uid.
                        ChatContactEntity contact = new ChatContactEntity();
                        contact.setContact_user(JsonUtils.toJson(user));
                        contact.setPeer_id(user.uid);
                        i.putExtra("CONTACT", contact);
                        i.putExtra("CONTACT_STATUS", rspQueenDefault.getResultEntity());
                        // Goes through startPage because the context may no longer be valid after
                        // two network round trips.
                        startPage(context, i);
                    }
                }).subscribe(new DefaultSubscriber<UserInfoEntity>
                        ("startMessagePage"));
            }
        }).subscribe(new DefaultSubscriber<RspQueenDefault<MessageContactStatusEntity>>
                ("startMessagePage"));
    }

    /**
     * 根据 uid 启动 ChatMessage 页面进行聊天
     *
     * @param context 上下文
     * @param uid     聊天对象 uid
     */
    public static void startMessageByUid(@NonNull final Context context, final int uid, @NonNull final ChatPageParam chatPageParam) {
        // A uid of 0 or less returns before any request.
        if (uid <= 0) {
            return;
        }
        ChatNetManager.INSTANCE.getContactStatus(uid).doOnNext(new Action1<RspQueenDefault<MessageContactStatusEntity>>() {
            @Override
            public void call(RspQueenDefault<MessageContactStatusEntity> rspQueenDefault) {
                // A failed or empty status response opens nothing. buildMessageBundle instead
                // falls back to a default status.
                if (!rspQueenDefault.isSuccess || rspQueenDefault.getResultEntity() == null) {
                    return;
                }
                startMessageWithStatus(context, uid, rspQueenDefault.getResultEntity(), chatPageParam);
            }
        }).subscribe(new DefaultSubscriber<RspQueenDefault<MessageContactStatusEntity>>("getContactStatus"));
    }

    /**
     * 获取 UserInfo 和聊天对象资料，并使用 context 和 参数启动 ChatMessage
     * 如果获取到 UserInfo ，则使用 UserInfo 数据构建 Intent，否则使用默认的 UserInfoEntity；
     * 只有获取到聊天对象资料时才会启动 ChatMessage
     *
     * @param context       上下文，用于启动 ChatMessage
     * @param uid           聊天对象的 uid
     * @param chatPageParam 聊天页参数，包含 showType 和 pageFrom
     */
    private static void startMessageWithStatus(@NonNull final Context context, final int uid, @Nullable final MessageContactStatusEntity status, @NonNull final ChatPageParam chatPageParam) {
        // Order of work: load the current user on the main thread, turn it into an Intent, then
        // request the peer profile. The page starts only from that profile callback.
        UserInfoLoader.loadUserInfo().observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<UserInfoEntity, Intent>() {
                    @Override
                    public Intent call(UserInfoEntity userInfoEntity) {
                        // buildMessageIntent may call ChatDataManager.setCurrentUid as a side
                        // effect inside this map.
                        return buildMessageIntent(userInfoEntity, context, status, chatPageParam);
                    }
                }).flatMap(new Func1<Intent, Observable<?>>() {
            @Override
            public Observable<?> call(final Intent intent) {
                return ProfileNetmanager.getUserInfo(uid).doOnNext(new Action1<RspQueenDefault<UserEntity>>() {
                    @Override
                    public void call(RspQueenDefault<UserEntity> rspQueenDefault) {
                        // A failed profile response returns without starting, so the prepared
                        // Intent is dropped.
                        if (!rspQueenDefault.isSuccess || rspQueenDefault.getResultEntity() == null ||
                                rspQueenDefault.getResultEntity().info == null) {
                            return;
                        }
                        ChatContactEntity contact = new ChatContactEntity();
                        // peer_id comes from the profile response's uid, not from the uid
                        // argument.
                        contact.setPeer_id(rspQueenDefault.getResultEntity().info.uid);
                        contact.setContact_user(JsonUtils.toJson(rspQueenDefault.getResultEntity().info));
                        intent.putExtra("CONTACT", contact);
                        startPage(context, intent);
                    }
                });

            }
        }).subscribe(new DefaultSubscriber<Object>("startMessagePage show_type: " + chatPageParam.toString()));
    }


    /**
     * 网络应答后才打开聊天页：发起的页面这时可能已销毁（推送链接的路由页立即结束），
     * 就由应用在新任务中打开
     */
    private static void startPage(Context context, Intent intent) {
        // An invalid context is swapped for the application context. Android requires
        // FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity context.
        if (!ContextUtils.isValid(context)) {
            context = context.getApplicationContext();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 构建 MessageActivity 启动的 Intent, 根据传递的参数配置
     * 构建内容包括 userInfo ， MessageContactStatus
     * showType
     *
     * @param userInfoEntity 用户信息
     * @param context        上下文
     * @return Intent
     */
    @NonNull
    private static Intent buildMessageIntent(@Nullable final UserInfoEntity userInfoEntity, @NonNull final Context context, @Nullable final MessageContactStatusEntity status, @NonNull final ChatPageParam chatPageParam) {
        Intent i = new Intent(context, ChatMessageActivity.class);
        i.putExtra("CONTACT_STATUS", status);
        // Same rule as in startTopicMessage: setCurrentUid runs only for a loaded user whose
        // status is 0. A null status or null user skips it.
        if (userInfoEntity != null && status != null && status.getStatus() == 0) {
            ChatDataManager.getInstance().setCurrentUid(userInfoEntity.uid);
        }

        // 用户信息有可能为空，此处进行处理
        UserInfoEntity finalUserInfoEntity;
        if (userInfoEntity != null) {
            finalUserInfoEntity = userInfoEntity;
        } else {
            finalUserInfoEntity = new UserInfoEntity();
            finalUserInfoEntity.uid = QueenUserManager.ins().getUid();
            finalUserInfoEntity.nick = String.valueOf(finalUserInfoEntity.uid);
            finalUserInfoEntity.portrait = "";
        }

        i.putExtra("USER_INFO", finalUserInfoEntity);
        // SHOW_TYPE and PAGE_FROM come straight from the ChatPageParam fields.
        i.putExtra("SHOW_TYPE", chatPageParam.showType);
        i.putExtra("PAGE_FROM", chatPageParam.pageFrom);
        return i;
    }

    /**
     * 获取启动 chat 页面的参数
     */
    public static Observable<Bundle> buildMessageBundle(final int uid, final int showType) {
        // Chains the work: current user, then contact status for uid, then peer profile. Each step
        // runs only after the previous one emits.
        return UserInfoLoader.loadUserInfo().flatMap(new Func1<UserInfoEntity, Observable<Bundle>>() {
            @Override
            public Observable<Bundle> call(final UserInfoEntity userInfoEntity) {
                return ChatNetManager.INSTANCE.getContactStatus(uid)
                        .map(new Func1<RspQueenDefault<MessageContactStatusEntity>, Bundle>() {
                            @Override
                            public Bundle call(RspQueenDefault<MessageContactStatusEntity> rspQueenDefault) {
                                // Unlike startMessageByUid, a failed status still yields a Bundle,
                                // built with a new status whose status field is 1. This path never
                                // calls setCurrentUid.
                                if (!rspQueenDefault.isSuccess || rspQueenDefault.getResultEntity() == null) {
                                    MessageContactStatusEntity status = new MessageContactStatusEntity();
                                    status.status = 1;
                                    return buildStatusBundle(userInfoEntity, status, showType);
                                }
                                return buildStatusBundle(userInfoEntity, rspQueenDefault.getResultEntity(), showType);
                            }
                        }).filter(new Func1<Bundle, Boolean>() {
                            @Override
                            public Boolean call(Bundle bundle) {
                                return bundle != null;
                            }
                        }).concatMap(new Func1<Bundle, Observable<? extends Bundle>>() {
                            @Override
                            public Observable<? extends Bundle> call(final Bundle bundle) {
                                return ProfileNetmanager.getUserInfo(uid).map(new Func1<RspQueenDefault<UserEntity>, Bundle>() {
                                    @Override
                                    public Bundle call(RspQueenDefault<UserEntity> rspQueenDefault) {
                                        if (!rspQueenDefault.isSuccess || rspQueenDefault.getResultEntity() == null ||
                                                rspQueenDefault.getResultEntity().info == null) {
                                            return bundle;
                                        }
                                        ChatContactEntity contact = new ChatContactEntity();
                                        contact.setPeer_id(rspQueenDefault.getResultEntity().info.uid);
                                        contact.setContact_user(JsonUtils.toJson(rspQueenDefault.getResultEntity().info));

                                        bundle.putParcelable("CONTACT", contact);
                                        return bundle;
                                    }
                                });
                            }
                        });
            }
        });
    }


    /**
     * 构建启动 chat 页面的 bundle
     */
    private static Bundle buildStatusBundle(@Nullable UserInfoEntity userInfoEntity, @Nullable MessageContactStatusEntity status, int showType) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("CONTACT_STATUS", status);

        // 用户信息有可能为空，此处进行处理
        UserInfoEntity finalUserInfoEntity;
        if (userInfoEntity != null) {
            finalUserInfoEntity = userInfoEntity;
        } else {
            finalUserInfoEntity = new UserInfoEntity();
            finalUserInfoEntity.uid = QueenUserManager.ins().getUid();
            finalUserInfoEntity.nick = String.valueOf(finalUserInfoEntity.uid);
            finalUserInfoEntity.portrait = "";
        }

        bundle.putParcelable("USER_INFO", finalUserInfoEntity);
        bundle.putInt("SHOW_TYPE", showType);
        // PAGE_FROM is fixed at 0x6 here, so callers of buildMessageBundle cannot set it, unlike
        // the Intent path, which uses ChatPageParam.pageFrom.
        bundle.putInt("PAGE_FROM", 0x6);
        return bundle;
    }

    /**
     * 启动 ChatMessageActivity 的参数类
     */
    public static class ChatPageParam {
        /**
         * Becomes the SHOW_TYPE extra.
         */
        public int showType;
        /**
         * Becomes the PAGE_FROM extra.
         */
        public int pageFrom;

        @Override
        public String toString() {
            // Used in the subscriber tag. For example, ChatPageParam(0, 3) gives
            // "ChatPageParam{show_type=0, page_from=3}".
            return "ChatPageParam{" +
                    "show_type=" + showType +
                    ", page_from=" + pageFrom +
                    '}';
        }

        public ChatPageParam(int showType, int pageFrom) {
            this.showType = showType;
            this.pageFrom = pageFrom;
        }
    }
}
