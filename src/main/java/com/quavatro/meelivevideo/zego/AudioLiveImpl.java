/*
 * Audio-focused live-room client built on the Zego room engine: it initialises the engine, logs
 * into one room as anchor (role 1) or audience (role 2), publishes one stream and plays others.
 * Requests made too early are stored and replayed: plays queued in mPendingList are started from
 * the init callback, and a publish that arrives before login is kept in pengdingPublishID until
 * login completes. The anonymous publisher, player and room listeners update flags shared with the
 * public methods (isLoginRoom, mIsPublishing, mLoginStep). They also report quality to
 * QualityAssurancePoly reporters and post numeric VideoEvent codes to listeners on mMainHandler.
 * For the anchor, each own or remote stream is added to a mix whose config object info is built
 * once before the first login.
 */
package com.quavatro.meelivevideo.zego;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.quality.QualityAssurancePoly;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.quavatro.meelivevideo.zego.util.ZegoLog;
import com.zego.zegoavkit2.mixstream.d;
import com.zego.zegoliveroom.a.c_2;
import com.zego.zegoliveroom.a.j;
import com.zego.zegoliveroom.a.l;
import com.zego.zegoliveroom.a.m;
import com.zego.zegoliveroom.a.p;
import com.zego.zegoliveroom.a.t;
import com.zego.zegoliveroom.c.a_2;
import com.zego.zegoliveroom.c.b_2;
import com.zego.zegoliveroom.c.h;
import com.zego.zegoliveroom.c.i;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Public calls are expected in this order: initSDK, then loginRoom or loginToLongTimeRoom, then
 * startPlay or startPublish, and finally stopPublish or stopLinkPlay.
 */
class AudioLiveImpl extends BaseLiveImpl {

    /**
     * Held by doRealLogin and startPlay, so a login and its queued or direct plays do not
     * interleave.
     */
    private Object mLock = new Object();
    /**
     * Stream IDs requested before init or before the first login attempt; onInitSDK drains it.
     */
    private ArrayList<String> mPendingList = new ArrayList<>();
    /**
     * Play start time per stream ID, in milliseconds, used only for the play-time figure logged on
     * state updates.
     */
    private HashMap<String, Long> playStartTimes = new HashMap<>();

    /**
     * Publisher callbacks
     */
    private m mPublisherCallback = new m() {
        // Counts quality callbacks, so only every second callback is reported.
        private int mHeartCounter = 0;

        // Code 0 means the publish is running; 4, 6, 8, 9 and 10 end it and notify the publisher
        // listener with event 9; 7 retries at once; any other code is ignored.
        @Override
        public void onPublishStateUpdate(int statCode, String streamID, HashMap<String, Object> extraInfo) {
            Log.e("dbg", "streamID:" + streamID + " pub stateCode:" + statCode);
            switch (statCode) {
                case 0:
                    ZegoLog.i("onPublishStateUpdate ok! stateCode: " + statCode + " streamID: " + streamID);

                    // Only the anchor adds its own stream to the mix and resends the mix config,
                    // each time with the next mixSeq.
                    if (isRoomOwner) {
                        addMixStream(streamID);

                        if (info.a.length() > 37) {
                            mZegoLiveRoom.a(info, mixSeq++);
                        }
                    }

                    break;
                // Clearing mIsPublishing here lets a later startPublish pass its guard.
                case 4:
                case 6:
                case 8:
                case 9:
                case 10:
                    mIsPublishing = false;
                    if (statCode == 9) {
                        isLoginRoom = false;
                    }
                    if (mPublisherEventListener != null) {
                        mMainHandler.post(new Runnable() {
                            public void run() {
                                mPublisherEventListener.onVideoEvent(9);
                            }
                        });
                    }

                    break;
                // mIsPublishing must be false before the call, or startPublish would return
                // without publishing again.
                case 7:
                    ZegoLog.e("Media server connect failed! Do republish! streamId : " + streamID);
                    mIsPublishing = false;
                    startPublish(streamID);

                    break;
                default:

            }
        }

        @Override
        public void onJoinLiveRequest(int i, String s, String s1, String s2) {
            ZegoLog.i("Someone is requesting join live!");
        }

        // Stores the latest RTT and frame rate, then on even-numbered callbacks pushes them to the
        // publish reporter and posts event 4096 to every event listener.
        @Override
        public void onPublishQualityUpdate(String streamId, i quality) {

            // Quality fields are sent as string values in a flat JSON object, e.g.
            // {"ABR":"...","VBR":"...",...}.
            String qualityJson = "{\"ABR\":\"" + quality.g + "\",\"VBR\":\"" + quality.d + "\",\"FPS\":\"" + quality.c + "\",\"QA\":\"" + quality.j + "\"," +
                    "\"RTT\":\"" + quality.h + "\",\"PLR\":\"" + quality.i + "\"}";

            ZegoLog.i("onPublishQualityUpdate streamID: " + streamId + " ABR:"+quality.g);

            curPublishRtt = quality.h;
            mCurFPS = (int) quality.c;
            mHeartCounter++;
            // With callbacks 1, 2, 3 and 4, reporting happens on 2 and 4 only.
            if (mHeartCounter % 2 == 0) {
                if (mQAPSender != null) {
                    mQAPSender.setCaptureFrameRate((int) quality.c);
                    mQAPSender.setCustomJsonString(qualityJson);
                    // The value is divided by 8 and truncated, e.g. 800.0 becomes 100.
                    mQAPSender.setSendBytesPerSecond((int) (quality.g / 8.0));
                    ZegoLog.i("Zego publish data report success!");
                }

                if (mEventList != null && !mEventList.isEmpty()) {
                    mMainHandler.post(new Runnable() {
                        public void run() {
                            synchronized (mEventLock) {
                                if (mEventList != null) {
                                    for (VideoEvent.EventListener eve : mEventList) {
                                        eve.onVideoEvent(4096);
                                    }
                                }
                            }
                        }
                    });
                }

            }
        }

        @Override
        public a_2 onAuxCallback(int i) {
            return null;
        }

        @Override
        public void onCaptureVideoSizeChangedTo(int i, int i1) {

        }

        @Override
        public void onCaptureVideoFirstFrame() {

        }

        // A non-zero error code resends the same mix config with a new sequence number; the same
        // length check guards this as in the other send paths.
        @Override
        public void onMixStreamConfigUpdate(int i, String s, HashMap<String, Object> hashMap) {
            ZegoLog.i("onMixStreamConfigUpdate errorCode: " + i + " streamID: " + s);
            if (i != 0) {
                ZegoLog.i("onMixStream fail re mix mZegoLiveRoom:" + mZegoLiveRoom);
                if (mZegoLiveRoom != null && info.a.length() > 37) {
                    mZegoLiveRoom.a(info, mixSeq++);
                }
            }
        }
    };

    /**
     * Player callbacks
     */
    private l mPlayerCallback = new l() {

        // Code 0 posts event 604 to that stream's listener. Every other code logs a replay,
        // retries the stream through mZegoLiveRoom.a after 3000 ms, and posts event 110.
        @Override
        public void onPlayStateUpdate(int statCode, final String streamID) {

            // No start time exists when this stream was never started through startPlay, because
            // only startPlay records a start time here and stopLinkPlay clears them all; the play
            // time is then logged as 0.
            Long playStartTime = playStartTimes.get(streamID);
            Log.e("dbg", "onPlayStateUpdate:stateCode:" + statCode + " streamId:" + streamID + " play time:" + (playStartTime == null ? 0 : System.currentTimeMillis() - playStartTime));

            switch (statCode) {
                // Code 9 also clears isLoginRoom and then falls through to the default replay
                // path.
                case 9:
                    isLoginRoom = false;
                default:
                    ZegoLog.e("Media server connect failed! Do replay! streamId: " + streamID);
                    // new Handler() binds to the Looper of the thread running this callback.
                    Handler ha = new Handler();
                    ha.postDelayed(new Runnable() {
                        public void run() {
                            if (mZegoLiveRoom != null) {
                                ZegoLog.e("real replay streamId: " + streamID);
                                mZegoLiveRoom.a(streamID, (Object) null);
                            }
                        }
                    }, 3000);
                    mMainHandler.post(new Runnable() {
                        public void run() {
                            synchronized (mEventLock) {
                                if (mPlayerEventListener != null) {
                                    VideoEvent.EventListener eve = mPlayerEventListener.get(streamID);
                                    if (eve != null) {
                                        eve.onVideoEvent(110);
                                    }
                                }
                            }
                        }
                    });

                    break;
                // The open event is posted only when at least one general event listener is
                // registered, though it goes to the per-stream listener.
                case 0:
                    if (mEventList != null && !mEventList.isEmpty()) {
                        mMainHandler.post(new Runnable() {
                            public void run() {
                                synchronized (mEventLock) {
                                    if (mPlayerEventListener != null) {
                                        VideoEvent.EventListener eve = mPlayerEventListener.get(streamID);
                                        if (eve != null) {
                                            Log.e("dbg", "streamID:" + streamID + " PLAYER_AUDIO_LINK_OPEN");
                                            eve.onVideoEvent(604);
                                        }
                                    }
                                }
                            }
                        });
                    }
                    break;
            }
        }

        // Uses the value quality.o with two thresholds. Above 3 it posts event 110 to the stream's
        // listener. Above 2 it marks an interruption on the reporter, and at 2 or below it marks
        // recovery. For example, 3 records an interruption but posts no event.
        @Override
        public void onPlayQualityUpdate(final String streamID, h quality) {

            synchronized (mEventLock) {
                if (mPlayerEventListener != null) {
                    VideoEvent.EventListener eve = mPlayerEventListener.get(streamID);
                    if (eve != null) {
                        if (quality.o > 3) {
                            eve.onVideoEvent(110);
                        }
                    }
                }
            }
            if (mQAPRecivers != null) {
                ReportHolder rh = mQAPRecivers.get(streamID);
                if (rh != null) {
                    rh.getReporter().setStreamBitrate((int) (quality.j / 8.0), 0);
                    if (quality.o > 2) {
                        // The isQuality flag on the holder makes each interruption or recovery
                        // reported once per change, not on every callback.
                        if (!rh.isQuality()) {
                            rh.getReporter().setInteruption();
                            rh.setQuality(true);
                        }
                    } else if (quality.o <= 2) {
                        if (rh.isQuality()) {
                            rh.getReporter().setContinue();
                            rh.setQuality(false);
                        }
                    }
                }

                ZegoLog.i("Zego play data report success! streamID:" + streamID + " abr:" + quality.j);
            }
        }

        @Override
        public void onInviteJoinLiveRequest(int i, String s, String s1, String s2) {
            ZegoLog.i("onInviteJoinLiveRequest");
        }

        @Override
        public void onRecvEndJoinLiveCommand(String s, String s1, String s2) {
            ZegoLog.i("onRecvEndJoinLiveCommand");
        }

        @Override
        public void onVideoSizeChangedTo(String s, int i1, int i2) {
            ZegoLog.i("onVideoSizeChangedTo");
        }
    };

    /**
     * Room callbacks
     */
    private t mRoomCallback = new t() {
        @Override
        public void onKickOut(int i, String s) {
            ZegoLog.e("onKickOut Reason: " + i + "  RoomID: " + s);
        }

        // Clears login and publish state before doReConnect, so the reconnect's startPublish is
        // not blocked by mIsPublishing, and then posts event 3 to every event listener.
        @Override
        public void onDisconnect(int i, String s) {
            ZegoLog.e("The connection has interrupted! errorCode: " + i + " roomId: " + s);
            isLoginRoom = false;
            mIsPublishing = false;
            doReConnect();

            if (mEventList != null && !mEventList.isEmpty()) {
                mMainHandler.post(new Runnable() {
                    public void run() {
                        synchronized (mEventLock) {
                            if (mEventList != null) {
                                for (VideoEvent.EventListener eve : mEventList) {
                                    eve.onVideoEvent(3);
                                }
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onReconnect(int i, String s) {
            ZegoLog.i("onReconnect invoked errorCode: " + i + " " + s);
        }

        @Override
        public void onTempBroken(int i, String s) {
            ZegoLog.e("onTempBroken errorCode: " + i + " " + s);
        }

        // Empty or null stream arrays are ignored. Type 2001 goes to handleStreamAdded, 2002 to
        // handleStreamDeleted, and any other type is dropped.
        @Override
        public void onStreamUpdated(int type, com.zego.zegoliveroom.c.l[] stream, String roomId) {
            ZegoLog.e("onStreamUpdated!  type: " + type);

            if (stream == null || stream.length <= 0) {
                return;
            }

            switch (type) {
                case 2001:
                    handleStreamAdded(stream, roomId);
                    break;
                case 2002:
                    handleStreamDeleted(stream, roomId);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onStreamExtraInfoUpdated(com.zego.zegoliveroom.c.l[] streamList, String s1) {
            ZegoLog.i("onStreamExtraInfoUpdated");
        }

        @Override
        public void onRecvCustomCommand(String userId, String userName, String content, String roomId) {
            ZegoLog.i("onRecvCustomCommand");
        }
    };

    /**
     * PrePare audio
     */
    private c_2 audioPrepCallback2 = new c_2() {

        // Returns a new frame with all header fields copied and the same sample buffer.
        @Override
        public b_2 onAudioPrep(b_2 audioFrame) {
            b_2 audioFrame2 = new b_2();
            audioFrame2.a = audioFrame.a;
            audioFrame2.b = audioFrame.b;
            audioFrame2.c = audioFrame.c;
            audioFrame2.d = audioFrame.d;
            audioFrame2.e = audioFrame.e;
            audioFrame2.f = audioFrame.f;
            audioFrame2.g = audioFrame.g;
            audioFrame2.h = audioFrame.h;

            // When muted, zero bytes are written through a duplicate of the frame's buffer; the
            // duplicate shares content, so the returned samples are silence. When not muted, the
            // effect, if set, processes the samples in place.
            if (isPublishMute) {
                ByteBuffer data = audioFrame.i.duplicate();
                data.put(new byte[audioFrame.h]);
                audioFrame2.i = data;
            } else {
                if (effect != null) {
                    effect.process(audioFrame.i);
                }
                audioFrame2.i = audioFrame.i;
            }
            return audioFrame2;
        }
    };

    /**
     * Runs once; isInitSDK blocks repeat calls, but every failure path below resets it so a later
     * call can retry.
     */
    @Override
    public void initSDK(final Context context, int mAppEnvID) {

        if (isInitSDK) {
            ZegoLog.w("The zego sdk has been inited!");
            return;
        }

        ZegoLog.i("Initialize zego sdk");

        com.zego.zegoliveroom.b_2.t(2);

        // The current user ID, when set, becomes the publish title.
        if (SDKToolkit.mCurUid != null) {
            mPublishTitle = SDKToolkit.mCurUid;
        }

        // The filter factory is created once and registered before engine init.
        if (mFilterFactory == null) {
            mFilterFactory = new VideoFilterFactoryDemo();
            mFilterFactory.setZegoLiveRoom(mZegoLiveRoom);
            mFilterFactory.setAudioMute(isPublishMute);
        }

        com.zego.zegoliveroom.b_2.c(mFilterFactory);

        // Environment 1 or 2 picks the matching credentials; any other value keeps whatever mAppId
        // and mAppKey already hold.
        if (mAppEnvID == 1) {
            mAppId = APP_ID;
            mAppKey = APP_KEY;
        } else if (mAppEnvID == 2) {
            mAppId = APP_ID2;
            mAppKey = APP_KEY2;
        }

        this.mAppEnvID = mAppEnvID;

        if (isTestEnv) {
            com.zego.zegoliveroom.b_2.n(true);
            com.zego.zegoliveroom.b_2.o(0);
        } else {
            com.zego.zegoliveroom.b_2.o(0);
            com.zego.zegoliveroom.b_2.n(false);
        }

        // A positive return aborts init before any room configuration is applied.
        int ret = com.zego.zegoliveroom.b_2.a(new com.zego.zegoliveroom.b_2.a_2() {
            @NonNull
            @Override
            public Application getAppContext() {
                // The context must be an Activity or an Application; any other Context type fails
                // this cast with ClassCastException.
                if (context instanceof Activity) {
                    return ((Activity) context).getApplication();
                }
                return (Application) context;
            }

            @Nullable
            @Override
            public String getLogPath() {
                return null;
            }

            @Nullable
            @Override
            public String getSoFullPath() {
                return null;
            }
        });

        if (ret > 0) {
            isInitSDK = false;
            return;
        }

        ZegoLog.i("Zego SDK init ok!");

        com.zego.zegoliveroom.b_2.a(mUserIdentify, mUserIdentify);
        ZegoLog.i("UserID: " + mUserIdentify);

        // Environment 1 uses the config as constructed; environment 2 also applies the stored
        // video size, bitrate and frame rate.
        if (mAppEnvID == 1) {
            mZegoAvConfig = new com.zego.zegoliveroom.b.a_2(3);
            mZegoLiveRoom.a(mZegoAvConfig);
        } else if (mAppEnvID == 2) {

            mZegoAvConfig = new com.zego.zegoliveroom.b.a_2(3);

            // All four values must be in range, or all four are replaced by defaults. For example,
            // a bitrate of exactly 100 fails, giving 15 fps, 200 bitrate and 144 by 192.
            if (mVWidth > 0 && mVHeight > 0 && mVBitrate > 100 && mVFPS > 9) {
                mZegoAvConfig.b(mVBitrate);
                mZegoAvConfig.b(mVWidth, mVHeight);
                mZegoAvConfig.a(mVWidth, mVHeight);
                mZegoAvConfig.a(mVFPS);
            } else {
                // 使用默认值
                mVFPS = 15;
                mVBitrate = 200;
                mVWidth = 144;
                mVHeight = 192;
                mZegoAvConfig.b(200);
                mZegoAvConfig.b(144, 192);
                mZegoAvConfig.a(144, 192);
                mZegoAvConfig.a(15);
            }

            mZegoLiveRoom.a(mZegoAvConfig);
        }

        // An AAC type other than 1 or 2 makes the engine get 2 instead.
        if (mAACType != 1 && mAACType != 2) {
            mZegoLiveRoom.a(2);
        }

        // A bitrate of zero or less falls back to 131072.
        if (mAACBitrate > 0) {
            mZegoLiveRoom.p(mAACBitrate);
        } else {
            mZegoLiveRoom.p(131072);
        }

        mZegoLiveRoom.w(2);

        setUseHardwareEncode(mUseHardwareEncode);
        setUseHardwareDecode(mUseHardwareDecode);
        setUseRateControl(mUseRateControl);

        mZegoLiveRoom.v(true);

        // Set before the asynchronous init so that calls made while it runs are not queued
        // forever; onInitSDK clears it again on failure.
        isInitSDK = true;

        boolean status = mZegoLiveRoom.a(mAppId, mAppKey, new j() {

            @Override
            public void onInitSDK(int i) {
                // On success, a room stored by an earlier doRealLogin call is logged into now,
                // using the play stream for audience and the publish stream for anchor.
                if (i == 0 && mZegoLiveRoom != null) {
                    //自动登录房间
                    if (!preLoginRoom && !"".equals(mRoomID)) {
                        doRealLogin(mRoomID, mRole == 2 ? mPlayStreamId : mPublishStreamID, mRole);
                        Log.e("dbg", "onInitSDK=>loginRoom");
                    }
                    // Plays that were queued before init are started now; startPlay queues them
                    // again if preLoginRoom is still false, so a copy of the list is iterated.
                    if (mPendingList != null && !mPendingList.isEmpty()) {
                        ArrayList<String> pending = new ArrayList<>(mPendingList);
                        mPendingList.clear();
                        for (String streamId : pending) {
                            startPlay(streamId);
                            Log.e("dbg", "onInitSDK=>startPlay");
                        }
                    }
                } else {
                    ZegoLog.e("Zego SDK init failed!");
                    isInitSDK = false;
                }
            }
        });

        // A false return means no init callback is relied on, so the flag is cleared here.
        if (!status) {
            isInitSDK = false;
        }
    }

    /**
     * Records role, room and stream before the init check, so onInitSDK can repeat the login with
     * the same values.
     */
    @Override
    public void doRealLogin(final String roomId, final String streamId, final int role) {

        synchronized (mLock) {
            mRole = role;
            mRoomID = roomId;
            if (mRole == 2) {
                mPlayStreamId = streamId;
            } else if (mRole == 1) {
                mPublishStreamID = streamId;
            }

            if (!isInitSDK) {
                return;
            }

            // Already in the room: audience only starts the requested stream, and anchor calls do
            // nothing.
            if (isLoginRoom && !mIsDisconnect) {
                ZegoLog.w("You have been login room!");
                if (role == 2) {
                    Log.e("dbg", "login direct play streamId:" + streamId);
                    if (streamId != null) {
                        startPlay(streamId);
                    }
                }
                return;
            }

            // mLoginStep is 1 while a login is pending and 2 after success; any non-zero value
            // blocks a new attempt, and only the failure paths here set it back to 0.
            if (mLoginStep > 0) {
                return;
            }
            mLoginStep = 1;
            final long starttime = System.currentTimeMillis();
            initBeforeLogin(role, streamId, roomId);

            // The room ID is passed as both room ID and room name.
            boolean bRet = mZegoLiveRoom.a(roomId, roomId, role, new p() {
                @Override
                public void onLoginCompletion(int errorCode, com.zego.zegoliveroom.c.l[] streamList) {

                    ZegoLog.e("Zego login room completed! ResultCode: " + errorCode);
                    long curT = System.currentTimeMillis();
                    Log.e("dbg", " login time:" + (curT - starttime));

                    if (errorCode == 0) {

                        // The anchor publishes, then plays and mixes every stream already in the
                        // room, resending the mix config after each one.
                        if (role == 1) {
                            isLoginRoom = true;
                            startPublish(streamId);
                            for (com.zego.zegoliveroom.c.l stream : streamList) {
                                startPlay(stream.c);
                                addMixStream(stream.c);
                                if (info.a.length() > 37) {
                                    mZegoLiveRoom.a(info, mixSeq++);
                                }
                            }
                            ZegoLog.i("Anchor login room success and start publishing stream!");
                        } else if (role == 2) {
                            isLoginRoom = true;

                            // A publish requested by audience before login completed is started
                            // now.
                            if (pengdingPublishID != null) {
                                startPublish(pengdingPublishID);
                                pengdingPublishID = null;
                            }
                            // After a disconnect, only streams the audience was playing before,
                            // kept in mOldSavedStreamList, are restarted.
                            if (mIsDisconnect) {
                                for (com.zego.zegoliveroom.c.l stream : streamList) {
                                    if (mOldSavedStreamList.contains(stream.c)) {
                                        startPlay(stream.c);
                                    }
                                }
                            }

                            ZegoLog.i("Audience login room success and start playing stream! num:" + streamList.length);
                        }
                        mIsDisconnect = false;
                        isLoginRoom = true;
                        mLoginStep = 2;
                    } else {
                        // A failed login resets the step so the reconnect can try again.
                        ZegoLog.e("login room failed, the error code is : " + errorCode);
                        isLoginRoom = false;
                        mLoginStep = 0;
                        doReConnect();
                    }
                }
            });

            // Set even when the call fails, so from now on startPlay no longer queues.
            preLoginRoom = true;

            if (!bRet) {
                mLoginStep = 0;
            }

            ZegoLog.i("Login room  result: " + bRet + " roomId:" + roomId + " streamId:" + streamId);

            // 设置推流回调
            mZegoLiveRoom.a(mPublisherCallback);

            // 设置拉流回调
            mZegoLiveRoom.a(mPlayerCallback);

            // 设置房间回调
            mZegoLiveRoom.a(mRoomCallback);

            // 设置处理音频数据回调
            mZegoLiveRoom.a(audioPrepCallback2);
        }
    }

    /**
     * loginToLongTimeRoom
     *
     * @param roomId   roomID
     * @param streamId streamId
     * @param role     1=anchor 2=audience
     */
    @Override
    public void loginToLongTimeRoom(String roomId, String streamId, int role) {
        // Once this flag is set, plain loginRoom calls are ignored while it stays true.
        mIsLongTimeRoom = true;
        Log.e("dbg", "loginToLongTimeRoom roomId:" + roomId);
        doRealLogin(roomId, streamId, role);
    }

    /**
     * Ignored when a long-time room login has been made.
     */
    @Override
    public void loginRoom(String roomId, String streamId, int role) {
        if (!mIsLongTimeRoom) {
            doRealLogin(roomId, streamId, role);
        }
    }

    /**
     * @param streamID streamID
     *                 Start play stream id or stream tag
     */
    @Override
    public void startPlay(final String streamID) {

        // Requests made before init or before any login attempt go to mPendingList, which is
        // checked before the empty-ID check, so an empty ID queued here is only dropped when
        // replayed.
        synchronized (mLock) {
            if (!isInitSDK || !preLoginRoom) {
                if (mPendingList != null) {
                    mPendingList.add(streamID);
                }
                return;
            }

            if (TextUtils.isEmpty(streamID)) {
                ZegoLog.e("The streamId is null or empty!");
                return;
            }

            // The stream is recorded for replay after a reconnect.
            addPlayStreamReporter(streamID);

            // 保存长链播放流
            if (!mOldSavedStreamList.contains(streamID)) {
                mOldSavedStreamList.add(streamID);
            }

            // 取流ID中第二段作为播放view的key
            String playViewKey = streamID.split("-")[1];

            // 设置播放流的view，如果只是播放音频则置为null
            Surface textureView = mPlayViews.get(playViewKey);
            // The same mZegoLiveRoom.b call that stopPlay makes comes before the play call.
            if (mZegoLiveRoom != null) {
                mZegoLiveRoom.b(streamID);
                mZegoLiveRoom.a(streamID, textureView);
                playStartTimes.put(streamID, System.currentTimeMillis());
            }
            // 标记已经播流
            if (mPlayMap != null) {
                mPlayMap.put(streamID, true);
            }
            ZegoLog.i("Start playing stream: " + streamID);
        }
    }

    /**
     * @param ids zego streamID to stop playing
     */
    @Override
    public void stopPlay(final String ids) {
        // Reverses startPlay for one stream: forgets it for reconnects, marks it not playing and
        // releases its reporter.
        if (!TextUtils.isEmpty(ids)) {
            ZegoLog.i("Stop playing stream: " + ids);

            if (mOldSavedStreamList.contains(ids)) {
                mOldSavedStreamList.remove(ids);
            }

            if (mZegoLiveRoom != null) {
                mZegoLiveRoom.b(ids);
            }

            if (mPlayMap != null) {
                mPlayMap.put(ids, false);
            }

            if (mQAPRecivers != null && mQAPRecivers.size() > 0) {
                ReportHolder ho = mQAPRecivers.remove(ids);
                if (ho != null) {
                    ho.getReporter()._release();
                }
            }

            // Only IDs containing "mlinkm" post event 110 to their listener.
            if (ids.contains("mlinkm")) {
                mMainHandler.post(new Runnable() {
                    public void run() {
                        synchronized (mEventLock) {
                            if (mPlayerEventListener != null) {
                                VideoEvent.EventListener eve = mPlayerEventListener.get(ids);
                                if (eve != null) {
                                    eve.onVideoEvent(110);
                                }
                            }
                        }
                    }
                });
            }
        } else {
            ZegoLog.e("Error stop play the stream id may null or empty!");
        }
    }

    /**
     * 停止连麦拉流
     */
    @Override
    public void stopLinkPlay() {
        // Stops every saved stream and then empties the list and all recorded start times.
        if (mOldSavedStreamList != null && !mOldSavedStreamList.isEmpty()) {
            for (String streamId : mOldSavedStreamList) {
                stopPlay(streamId);
            }
            mOldSavedStreamList.clear();
        }
        // 清除延时数据
        playStartTimes.clear();
    }

    /**
     * Compares the last '-' segment of the room ID with that of the stream ID. For room "x-7",
     * stream "u-7" passes and "u-8" fails; a null room ID always fails.
     */
    private boolean isBadSid(String streamId) {
        if (mRoomID == null) return true;
        String[] streamRids = mRoomID.split("-");
        String[] sids = streamId.split("-");
        String rid = streamRids[streamRids.length - 1];
        String sid = sids[sids.length - 1];
        if (rid.equals(sid)) {
            Log.e("dbg", "push check ok rid:" + rid + " sid:" + sid);
            return false;
        } else {
            Log.e("dbg", "push check not ok rid:" + rid + " sid:" + sid);
            return true;
        }
    }

    /**
     * start publish stream to zego
     *
     * @param streamID streamID
     */
    @Override
    public void startPublish(String streamID) {
        // One guard covers an empty ID, a mismatched ID and a publish already running.
        if (TextUtils.isEmpty(streamID) || isBadSid(streamID) || mIsPublishing) {
            ZegoLog.e("The publish streamID is empty! or isBadSid");
            return;
        }

        // Before login the ID is only stored; audience login completion publishes it.
        if (!isLoginRoom) {
            pengdingPublishID = streamID;
            ZegoLog.e("pub set pengdingPublishID:" + pengdingPublishID);
            return;
        }

        // A non-owner gets a reporter here; the anchor reuses the one made in initBeforeLogin, if
        // it still exists.
        if (!isRoomOwner) {
            if (mQAPSender == null) {
                mQAPSender = new QualityAssurancePoly();
            }
            mQAPSender.setVideoBitrate(mVBitrate);
            mQAPSender.setVideoFrameRate(mVFPS);
            mQAPSender.setCaptureFrameRate(mVFPS);
            mQAPSender.changeLogType(256);
            mQAPSender.setCustomStreamId(streamID, mUserIdentify);
            mQAPSender.setStreamURL(true, mOriginUrl, "123", mUserIdentify + "-login-ad", false);
            mQAPSender.submitInitStreamLog();
        } else if (mQAPSender != null) {
            mQAPSender.setStreamURL(true, mOriginUrl, "123", mUserIdentify + "-login-ac", false);
            mQAPSender.submitInitStreamLog();
        }

        // This flag is passed to the publish call below.
        mPublishFlag = 2;

        if (mZegoLiveRoom != null) {

            // Audio settings are applied again before every publish, with the same fallbacks as
            // initSDK.
            if (mAACType != 1 && mAACType != 2) {
                mZegoLiveRoom.a(2);
            }

            if (mAACBitrate > 0) {
                mZegoLiveRoom.p(mAACBitrate);
            } else {
                mZegoLiveRoom.p(131072);
            }
            mZegoLiveRoom.a(3, true);
            mZegoLiveRoom.h(true);

            if (mPubView == null) {
                mZegoLiveRoom.j(false);
            }

            // mIsPublishing is set only after the publish call, and only when the engine instance
            // exists.
            curPublishID = streamID;
            mZegoLiveRoom.a(streamID, mPublishTitle, mPublishFlag);
            mIsPublishing = true;
            ZegoLog.i("start publish stream: " + streamID);
        } else {
            ZegoLog.e("start publish failed! The instance has been release maybe!");
        }
    }

    /**
     * stopPublish stream & logout room
     */
    @Override
    public void stopPublish() {
        // Mute is reset even when nothing is being published. When publishing, it stops the stream
        // and preview, releases the reporter and posts event 19; an anchor then always logs out.
        isPublishMute = false;
        if (mIsPublishing) {

            ZegoLog.i("Stop publish stream!");
            mZegoLiveRoom.f();
            curPublishID = null;

            // 释放预览view
            if (mPubView != null) {
                ZegoLog.i("Stop preview!!!!");

                mZegoLiveRoom.e();
                mZegoLiveRoom.a((Object) null);
            }

            mIsPublishing = false;

            if (mQAPSender != null) {
                mQAPSender._release();
                mQAPSender = null;
            }

            if (mEventList != null && !mEventList.isEmpty()) {
                mMainHandler.post(new Runnable() {
                    public void run() {
                        ZegoLog.i("Stop publish stream, handle event to up layer!");
                        synchronized (mEventLock) {
                            if (mEventList != null) {
                                for (VideoEvent.EventListener eve : mEventList) {
                                    eve.onVideoEvent(19);
                                }
                            }
                        }
                    }
                });
            }
        }

        if (mRole == 1) {
            logoutRoom();
        }
    }

    /**
     * login room pre initial something
     *
     * @param role          role 1=anchor 2=audience
     * @param publishStreamId publishStreamID
     * @param roomId     roomID
     */
    private void initBeforeLogin(int role, String publishStreamId, String roomId) {

        // Skipped while reconnecting, so the reporter, the role and the mix config from the first
        // login are kept.
        if (!mIsDisconnect) {
            mRoomID = roomId;

            if (role == 1) {

                // A missing user ID gets a generated one before the reporter needs it.
                if (TextUtils.isEmpty(mUserIdentify)) {
                    mUserIdentify = "Acme-android-" + getUUID();
                }
                mPublishStreamID = publishStreamId;
                mQAPSender = new QualityAssurancePoly();
                mQAPSender.setCaptureFrameRate(15);
                mQAPSender.changeLogType(256);
                mQAPSender.setCustomStreamId(publishStreamId, mUserIdentify);
                mQAPSender.setStreamURL(true, mOriginUrl, "123", mUserIdentify + "-nologin", false);
                mQAPSender.submitInitStreamLog();

            } else if (role == 2) {
                // Fast pull sets an engine option before the audience login.
                if (isFastPull) {
                    Log.e("dbg", "use fast pull");
                    com.zego.zegoliveroom.b_2.g("prefer_play_ultra_source=1");
                }
                mPlayStreamId = publishStreamId;
                if (mPlayStreamId != null) {
                    addPlayStreamReporter(publishStreamId);
                }
            }

            // This ownership flag decides mixing in the publish callback and reporter handling in
            // startPublish.
            isRoomOwner = role == 1;

            // Built only once, so the room ID is appended to the forward URL a single time:
            // "?roomid=" when the URL has no query, "&roomid=" otherwise.
            if (isRoomOwner && info == null) {
                //拼接房间号
                if (mForwardUrl.contains("?")) {
                    mForwardUrl = mForwardUrl + "&roomid=" + roomId;
                } else {
                    mForwardUrl = mForwardUrl + "?roomid=" + roomId;
                }

                info = new d();
                info.c = 1;
                info.f = 16;
                info.g = 16;
                info.b = true;
                info.d = 1;
                info.a = mForwardUrl;
                ZegoLog.i("Anchor login room set mix stream information!");
            }
        }
    }

}
