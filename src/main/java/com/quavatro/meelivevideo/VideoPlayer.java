package com.quavatro.meelivevideo;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.gson.Gson;
import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.quavatro.meelivevideo.quality.QualityAssurancePoly;
import com.quavatro.meelivevideo.utilities.FastServerSelector;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.quavatro.meelivevideo.zego.ZegoFactory;
import com.quavatro.meelivevideo.zego.interfaces.IZegoSaber;
import com.quavatro.meelivevideo.zego.util.ZegoLog;
import com.zalvolix.InkeLinkInfo;
import com.zalvolix.NetworkLinkPreference;
import com.sensetime.stmobile.model.STHumanAction;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkLibLoader;
import tv.danmaku.ijk.media.player.IjkMediaCodecInfo;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoPlayer {
	/**
	 * Link path codes stored in mLinkType; start, stop, isPlaying, release, setAudioMute and
	 * getVoicePower all branch on them, and ZEGO_LINK is also the key passed to
	 * ZegoFactory.getZegoWrapper.
	 */
	static final int ZEGO_LINK = -100;
	static final int KRNS_LINK = -400;
	static final int DEFAULT_LINK = -300;
	static final int PW_LINK = -200;

	public enum ServiceProviderType {
		SPStandardHTTP_RTMP,
		SPChinaNetCenter,
		SPPowerinfo
	}

	/**
	 * normalStart compares a link result's optimalLevel with the ordinal of InkeOptimalLevel_None,
	 * which is 1, so only results of 2 or more (LocalDNS onward) cause the stream URL to be
	 * rebuilt.
	 */
	public enum InkeOptimalLevel{
		InkeOptimalLevel_BanOptimal,
		InkeOptimalLevel_None,
		InkeOptimalLevel_LocalDNS,
		InkeOptimalLevel_Domain,
		InkeOptimalLevel_Stream,
		InkeOptimalLevel_LocalDNS_With_Ping,
		InkeOptimalLevel_Domain_With_Ping,
		InkeOptimalLevel_Stream_With_Ping,
		InkeOptimalLevel_LocalDNS_Best_With_Ping,
		InkeOptimalLevel_Count
	}

	/**
	 * setStreamType maps this to the native "inke_live_stream" option and to a QA log type;
	 * LOCAL_FILE and PIPE also make normalStart skip host extraction from the URL.
	 */
	public enum PlayerStreamType {
		PLAYER_STREAM_TYPE_LIVE,
		PLAYER_STREAM_TYPE_VOD,
		PLAYER_STREAM_TYPE_LOCAL_FILE,
		PLAYER_STREAM_TYPE_PIPE
	}

	/**
	 * Guards psglobal_init so that the native global init runs once per process; the path defaults
	 * to VideoManager.mLogPath.
	 */
	private static boolean psGlobalInited = false;
	private static String psGlobalInitPath = VideoManager.mLogPath;

	/**
	 * Ignores the requested library name and delegates every load request to
	 * VideoEngine.loadLibraries.
	 */
	private static final IjkLibLoader inkeLibLoader = new IjkLibLoader() {
		@Override
		public void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException {
			VideoEngine.loadLibraries();
		}
	};

	/**
	 * Remembered so that normalStart can attach the display again after prepareAsync; a holder
	 * takes precedence over a bare surface.
	 */
	SurfaceHolder mSurfaceHolder = null;
	Surface mSurface = null;

	private String TAG = "VideoPlayer";

	/**
	 * mStreamUrl keeps the URL last accepted by setStreamUrl; on the KRNS path normalStart
	 * replaces it with mStreamUrlKrns, which streamInfoCallback builds from the server's reply.
	 */
	private String mStreamUrl = "";
	private String mStreamUrlKrns = "";

	/**
	 * Moves between IDLE, PLAYING and STOPPED in this class; IDLE is the only state in which
	 * setStreamUrl accepts a URL, while stop, reset, switchUrl and the error retry all treat IDLE
	 * as nothing to do.
	 */
	private int mTargetState = STATE_IDLE;
	/**
	 * Last values forwarded for messages 10016 and 10017, so consecutive duplicates are not
	 * reported twice.
	 */
	private int mLastCachePro = -1;
	private int mLastCacheErrorCode = 0;
	private int mCurBitrate = 0;
	/**
	 * Counts bitrate notifications (6000/91000); CDN cache info is sampled only while this is at
	 * most 60.
	 */
	private int mCDNCacheInvokeCount = 0;
	private boolean mDetectFastServerFlag = false;
	VideoEvent.EventListener mEventListener = null;
	VideoEvent.CacheDownloadProEventListener mCacheDownloadProListener = null;
	VideoEvent.CacheDownloadErrorCodeEventListener mCacheDownloadErrorCodeListener = null;
	/**
	 * Static listeners are shared by all players, so setting one on any instance replaces it for
	 * every instance.
	 */
	private static VideoEvent.CacheDownloadInfoEventListener mCacheDownloadInfoListener = null;
	private static VideoEvent.VideoPlayerSeiInfoEventListener mSeiEventListener = null;
	VideoEvent.VideoRotationChangedEventListener mRotationChangedListener = null;
	VideoEvent.VideoSizeChangedListener mVideoSizeChangedListener = null;

	ServiceProviderType mStreamType = ServiceProviderType.SPStandardHTTP_RTMP;
	PlayerStreamType mPlayerStreamType = PlayerStreamType.PLAYER_STREAM_TYPE_VOD;

	public IjkMediaPlayer ijkMediaPlayer = null;
	private QualityAssurancePoly QAContext;
	private QualityAssurancePoly QAContextShortVideo;
	private boolean isPZSP = false;

	/**
	 * Sliding window of stall snapshots: message 91050 appends one per finished stall and prunes
	 * old ones, and message 91040 compares the first and last entries against the observe
	 * thresholds.
	 */
	private ArrayList<BufferedBlockObject> bufferedList = new ArrayList<>();
	private boolean isBufferedStart = false;
	private long lastBufferedStartTime = -1;
	private long bufferedCount = 0; //卡顿次数
	private long totalBufferedDuration = 0; //总卡顿时长

	/**
	 * Set by initPlayer through setObserveParameters to 60000 ms, 5 stalls and 20000 ms; an
	 * interval or count of 0 disables the 91040 check.
	 */
	private int observedInterval = 0; //观察时长(默认为1分钟)
	private int observedBufferedCount = 0; //指定观察时长内卡顿次数
	private int observedBufferedDuration = 0; //指定观察时长内卡顿总时长

	private String curIPString = null;
	private String playerOpenDetail = null;
	private boolean isJustDoSeek = false;
	/**
	 * Static start mark for first-frame timing, shared by all players; it is reset on open,
	 * transform and playCache, and MEDIA_INFO_VIDEO_RENDERING_START measures mFirstRenderDuration
	 * from it.
	 */
	private static long mRenderFirstFrameTime = 0;
	/**
	 * Audio SID, kept at -1 until setAudioSID is called; it is written back to the native player
	 * after every reset and on switchUrl.
	 */
	private int curSid = -1;

	///////////krns
	private KronosRoom mKronosRoom;
	/**
	 * Room id and slot come from SDKToolkit in start; mKronosRoomInfoGet is set by
	 * streamInfoCallback so that the next start opens directly, and release clears it; mKronosSSRC
	 * is the remote SSRC passed back on a redispatch.
	 */
	private String mKronosRoomID;
	private int mKronosSlot;
	private boolean mKronosRoomInfoGet = false;
	private long mKronosSSRC;

	////// zego
	private String mZegoRoomID;
	/**
	 * mZegoStreamID takes the form "s-<linkTypeIndex>-<roomIdIndex>", and mZegoRoomID is set only
	 * for "mlinkm" streams.
	 */
	private String mZegoStreamID;
	private String roomIdIndex;
	private String linkTypeIndex;
	private int linkPathType;
	private int mLinkType = DEFAULT_LINK;

	private boolean forceUseFastStream = false;
	private boolean mEnableHardDecode = true;
	private boolean mEnableWhiteList = true;

	/**
	 * Used only by asyncReleasePlayer, so native players are released off the calling thread.
	 */
	private ExecutorService mThreadPool = Executors.newCachedThreadPool();

	/**
	 * Static and overwritten by every constructor, so it refers to the most recently created
	 * player's context; release clears it once the last player is gone.
	 */
	private static WeakReference<Context> mContext = null;
	/**
	 * Filled by the static native callbacks get_video_play_info and get_video_metadata_info, and
	 * read by getShortVideoLog; they stay null until those callbacks run.
	 */
	private static String mSpeed;
	private static String mFsize;
	private static String mDownloadTime;
	private static String mUrl;
	private static String mServerIp;
	private static String mVideoDuration;
	private static String mBitRate;
	private static String mVid;
	private static String mCacheDuration;
	private static String mFirstRenderDuration;
	private static AudioManager mAudioManager;
	private long mEnterRoomTime = System.currentTimeMillis();
	/**
	 * Holds the time the current buffering began; MEDIA_INFO_BUFFERING_END subtracts it from now
	 * to produce mCacheDuration.
	 */
	private static long mLoadingDuration;
	private String pingDebugInfo = "<off>";
	/**
	 * Registry of live players, used by setAllAudioMute; release removes the player, and once the
	 * registry is empty audio focus is abandoned and the shared context is dropped.
	 */
	static private Vector<VideoPlayer> sVideoPlayerVec;

	/**
	 * Set by message 6000/92000; getSdkDebugInfo shows 1 as H.264, 2 as H.265 and anything else as
	 * NA.
	 */
	private int mVideoCodecID = 0;

	//////////
	public VideoPlayer(Context context, int ikFlag, long ikUserData) {
		// The native player has to exist and the context has to be stored before initPlayer,
		// because initPlayer sets options and listeners on the player and reads mContext to fetch
		// the audio service.
		if (ijkMediaPlayer == null) {
			ijkMediaPlayer = new IjkMediaPlayer(inkeLibLoader,ikFlag, ikUserData);
		}

		mContext = new WeakReference<>(context);

		initPlayer();

		if (sVideoPlayerVec == null) {
			sVideoPlayerVec = new Vector<VideoPlayer>();
		}
		// Registration is what lets setAllAudioMute and audio-focus changes reach this player.
		sVideoPlayerVec.add(this);
	}

	public void setForceUseFastStream(boolean forceUseFastStream){
		this.forceUseFastStream = forceUseFastStream;
	}

	public String getCurIPString(){
		return curIPString;
	}

	public String getPlayerOpenDetail(){
		return playerOpenDetail;
	}

	/**
	 * Only the first call has any effect; a null path keeps the default, and the paths of later
	 * calls are ignored.
	 */
	public static void psglobal_init(String init_path) {
		if (psGlobalInited == false) {
			psGlobalInited = true;
			if (init_path != null) {
				psGlobalInitPath = init_path;
			}
			IjkMediaPlayer.psglobal_init(psGlobalInitPath);
		}
	}

	public VideoPlayer(Context context) {
		this(context,0, 0);
	}

	/////初始化
	private void initPlayer() {
		// The log level is set through a static native call, so it applies to every player;
		// options are set before listeners, and both QA contexts are created before
		// setObserveParameters and the codec selector are installed.
		IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_ERROR);
		setIJKPlayerOption();

		//设置回调函数
		ijkMediaPlayer.setOnInkeMessageListener(mInkeMessageListener);
		ijkMediaPlayer.setOnErrorListener(mErrorListener);
		ijkMediaPlayer.setOnCompletionListener(mOnCompleteListener);

		QAContext = new QualityAssurancePoly();
		QAContextShortVideo = new QualityAssurancePoly();
		// 512 is the same log type setStreamType uses for LIVE, so a player counts as live until
		// setStreamType says otherwise.
		QAContext.changeLogType(512);
		setObserveParameters(60000, 5, 20000);

		ijkMediaPlayer.setOnNativeInvokeListener(mNativeInvokeListener);
		// Consulted only when setStreamUrl has enabled "mediacodec".
		ijkMediaPlayer.setOnMediaCodecSelectListener(WhiltelistMediaCodecSelector);

		if (mAudioManager == null) {
			// Fetched once for the whole process and kept in a static; requestAudioFocus returns
			// false until some player has set it here.
			mAudioManager = (AudioManager) mContext.get().getSystemService(Context.AUDIO_SERVICE);
		}
	}

	private void setIJKPlayerOption() {
		// Reapplied after every native reset and on every new native player in this class. It also
		// sets "inke_live_stream" to 1, which setStreamType later rewrites to 0 for non-live
		// types.
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);

		//设置ikit专用标示
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_live_stream", 1);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
	}

	public int getCurPlayerBitrate() {
		return mCurBitrate;
	}

	//网络状态
	public int netWorkState() {
		// Returns 1 only when there is an active network that is both available and connected; it
		// returns 0 when the shared context is missing or already collected, or when the lookup
		// throws.
		int state = 0;
		try {
			if (mContext == null) {
				return state;
			}
			Context context = mContext.get();
			if (context == null) {
				return state;
			}
			ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null && ni.isAvailable() && ni.isConnected()) {
				state = 1;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return state;
	}

	/**
	 * Expects JSON of the form {dm_error, addr:[{addr}]}. A missing key throws a JSONException,
	 * which is printed, and playback is left unchanged.
	 */
	public void setSwitchUrlMessage(String json) {
		if(TextUtils.isEmpty(json)){
			return;
		}
		try {
			JSONObject obj = new JSONObject(json);
			int dm_error = obj.getInt("dm_error");
			if (dm_error != 0) {
				obj.getString("error_msg");
				return;
			}

			JSONArray addrARR = obj.getJSONArray("addr");
			if (addrARR == null || addrARR.length() <= 0) {
				return;
			}
			// Only the first entry of the address list is used.
			JSONObject addrObj = addrARR.getJSONObject(0);
			String addr = addrObj.getString("addr");
			if (!TextUtils.isEmpty(addr)) {
				// A successful switch message releases the native player in place, as switchUrl
				// does, and builds a fresh one with its options and listeners from initPlayer.
				// dm_error other than 0 or an empty addr list leaves playback unchanged.
				if (ijkMediaPlayer != null) {
					if (isPlaying()) {
						stop();
					}
					ijkMediaPlayer.release();
				}
				// Returning to IDLE is what lets setStreamUrl accept the new address, since it
				// rejects every other state.
				mTargetState = STATE_IDLE;
				// Unlike switchUrl, the replacement native player is built with flag and user data
				// 0.
				ijkMediaPlayer = new IjkMediaPlayer(inkeLibLoader,0, 0);
				initPlayer();
				setStreamType(PlayerStreamType.PLAYER_STREAM_TYPE_LIVE);
				setStreamUrl(addr, false);
				start();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * interval is the window in ms; count and duration are the stall thresholds in that window
	 * above which message 91040 fires event 502.
	 */
	public void setObserveParameters(int interval, int count, int duration) {
		observedInterval = interval;
		observedBufferedCount = count;
		observedBufferedDuration = duration;
	}

	//设置播放类型
	public int setStreamType(PlayerStreamType type) {
		// Always returns 0; when there is no native player, nothing is recorded, not even
		// mPlayerStreamType. Log types are LIVE 512, VOD 4096, LOCAL_FILE 4352 and PIPE 4608.
		if (ijkMediaPlayer == null) {
			return 0;
		}
		mPlayerStreamType = type;
		long live = mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_LIVE ? 1 : 0;
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_live_stream",live);

		if (mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_LIVE) {
			QAContext.changeLogType(512);
		} else if (mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_VOD) {
			QAContext.changeLogType(4096);
		} else if (mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_LOCAL_FILE) {
			QAContext.changeLogType(4352);
		} else if (mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_PIPE) {
			QAContext.changeLogType(4608);
		}
		return 0;
	}

	public void setStreamUrl(String url, boolean detectFastServerFlag, long nodeId, long ts, boolean isAnchor) {
		// The node id, timestamp and anchor flag are set as options on the current native player
		// before the URL is applied; a new native player built later by switchUrl does not receive
		// them.
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_roomid", nodeId);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_room_timestamp", ts);
		ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_master_flag", isAnchor ? 1 : 0);
		setStreamUrl(url, detectFastServerFlag);
	}

	public void setStreamUrl(String url, boolean detectFastServerFlag) {
		// The URL is logged before validation. After that, only an IDLE player with a non-empty
		// URL goes on to choose a link path.
		LogcatHelper.getInstance(null).addLogString("play url:" + url);
		if (mTargetState != STATE_IDLE) {
			Log.e("ljc", "not STATE_IDLE do not change URL");
			return;
		}
		if (TextUtils.isEmpty(url)) {
			Log.e("startSend","The url is null!");
			return;
		}

		if(forceUseFastStream){
			String roomID = SDKToolkit.getKrnsRoomID(url);
			int pos1 = roomID.indexOf("_");
			int pos2 = roomID.indexOf(".");
			if (pos1 > 0){
				roomID = roomID.substring(0,pos1);
			}else if(pos2 > 0){
				roomID = roomID.substring(0,pos2);
			}
			url = "krns://LinkServerAddr/"+roomID+"?&ikKnSlot=0";
			Log.e("ljc","play old url change krns:"+url);
		}

		// The chase and decoder settings below are read from SDKToolkit after it has parsed this
		// URL, and this happens before the null check on the native player.
		SDKToolkit.setParseUrl(url);
		float slowChaseRate = SDKToolkit.getSlowChaseRate();
		float fastChaseRate = SDKToolkit.getFastChaseRate();
		int minDelay = SDKToolkit.getMinDelayForChase();
		int maxDelay = SDKToolkit.getMaxDelayForChase();
		int iDecode = SDKToolkit.getDecoderMode();
		if (ijkMediaPlayer == null) {
			return;
		}

		// Chasing is configured only when either rate differs from 1.0; otherwise
		// setPlaybackChaseRate is not called at all.
		if (slowChaseRate != 1.0f || fastChaseRate != 1.0f) {
			Log.e("lhf","[setPlaybackChaseRate]:slowChaseRate:" + slowChaseRate + "fastChaseRate:" + fastChaseRate + "minDelayForChase:" + minDelay + "maxDelayForChase:" + maxDelay);
			ijkMediaPlayer.setPlaybackChaseRate(true, slowChaseRate, fastChaseRate, minDelay, maxDelay);
		}

		// Hardware decoding needs both a positive decoder mode from the URL and mEnableHardDecode,
		// and it fixes the mime type to video/avc.
		if(iDecode > 0 && mEnableHardDecode){
			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "async-init-decoder", 1);
			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "video-mime-type", "video/avc");
		}else {
			ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
		}

		linkPathType = SDKToolkit.getLinkPath(); //get parameter
		if (linkPathType > 0) {
			String[] parameters_arr = url.split("\\?");
			roomIdIndex = SDKToolkit.getStreamId(parameters_arr[0]);
			linkTypeIndex = SDKToolkit.getRoomId(parameters_arr[0]);
			IZegoSaber player = ZegoFactory.getZegoWrapper(ZEGO_LINK);
			player.setOriginUrl(url);
			player.setAlScale(SDKToolkit.getAlScale());

			mZegoStreamID = "s-"+linkTypeIndex+"-"+roomIdIndex;
			player.setPlayerEventCallback(mEventListener, mZegoStreamID);
			// SDK init and the "#m-" room id apply only to "mlinkm"; start and release check for
			// the same text to log in to and out of the room.
			if (linkTypeIndex.equals("mlinkm")) {
				WeakReference<Context> tmp = mContext;
				if (tmp != null) {
					Context ctx = tmp.get();
					if (ctx != null) {
						player.initSDK(ctx, linkPathType);
					}
				}
				mZegoRoomID = "#m-"+roomIdIndex;
			}
			// When no surface is set yet, setDisplay(Surface) repeats this binding later.
			if (mSurface != null) {
				player.setPlayViewFor(mSurface, linkTypeIndex, mZegoStreamID);
			}
			player.setIsFastPull(SDKToolkit.getNeedFastPull());
			mLinkType = ZEGO_LINK;
			curIPString = player.getUID();
		} else if (url.startsWith("krns://")) {
			if (mKronosRoom == null) {
				mKronosRoom = new KronosRoom(this);
			}
			mLinkType = KRNS_LINK;
			mStreamUrl = url;
		} else {
			mStreamUrl = url;
			String[] serverStringArray = new String[1];
			serverStringArray[0] = url;
			FastServerSelector.getInstance().preloadLiveStream(serverStringArray);

			isPZSP = mStreamUrl.startsWith("pzsp://");
			mDetectFastServerFlag = SDKToolkit.setParseUrl(url) && SDKToolkit.getNeedOptimize();
			QAContext.resetData();
			QAContext.setStartTimeNode();
			mLinkType = PW_LINK;
			Log.e("ljc", "PW_LINK or others");
		}
	}

	/**
	 * Takes effect on the next setStreamUrl, which sets the "mediacodec" option, and on codec
	 * selection, where mEnableWhiteList gates the whitelist check.
	 */
	public void setHardDecode(boolean mEnableHardDecode, boolean mEnableWhiteList) {
		this.mEnableHardDecode = mEnableHardDecode;
		this.mEnableWhiteList = mEnableWhiteList;
	}

	///////////////////////////////////
	public void setDisplay(SurfaceHolder sh) {
		// The holder is remembered only when a native player exists; normalStart attaches it again
		// after preparing.
		if (ijkMediaPlayer == null) {
			return;
		}
		ijkMediaPlayer.setDisplay(sh);
		mSurfaceHolder = sh;
	}

	public void setDisplay(Surface surface) {
		// The surface is stored even without a native player. On the Zego path it is bound to the
		// current stream's view, and a null surface is passed only to the native player.
		mSurface = surface;
		if (linkPathType > 0) {
			IZegoSaber player = ZegoFactory.getZegoWrapper(ZEGO_LINK);
			if(mSurface != null) {
				player.setPlayViewFor(mSurface, linkTypeIndex, mZegoStreamID);
			}
		}
		if (ijkMediaPlayer == null) {
			return;
		}
		ijkMediaPlayer.setDisplay(surface);
	}

	public void setDisplay(Surface surface, IjkMediaPlayer.DisplayVideoDataListener listener, boolean isRaw) {
		// This variant does not call setDisplay on the native player; it installs the frame
		// listener, and the stored surface is attached by normalStart.
		mSurface = surface;
		if (linkPathType > 0) {
			IZegoSaber player = ZegoFactory.getZegoWrapper(ZEGO_LINK);
			if(mSurface != null) {
				player.setPlayViewFor(mSurface, linkTypeIndex, mZegoStreamID);
			}
		}
		if (ijkMediaPlayer == null) {
			return;
		}
		ijkMediaPlayer.setDisplayInterface(listener, isRaw);
	}

	private static final int STATE_ERROR              = -1;
	private static final int STATE_IDLE               = 0;
	private static final int STATE_PREPARING          = 1;
	private static final int STATE_PREPARED           = 2;
	private static final int STATE_PLAYING            = 3;
	private static final int STATE_STOPPED            = 4;

	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that built
	 * this player, and that thread must have a looper.
	 */
	private Handler mErrorHandler = new Handler();
	/**
	 * Retry loop for errors and .flv completion. It stops when the player is IDLE, meaning
	 * released or reset. With a connection it reinstalls listeners and starts again; without one
	 * it polls every 1000 ms. Because stop leaves the state STOPPED, setStreamUrl ignores the call
	 * here, and start reopens the stored mStreamUrl.
	 */
	private Runnable mErrorRunnable = new Runnable() {
		@Override
		public void run() {
			Log.e("ljc", "mErrorRunnable mTargetState:" + mTargetState);
			if (mTargetState == STATE_IDLE) {
				return;
			}

			int netWorkState = netWorkState();
			Log.e("ljc", "mErrorRunnable netWorkState:" + netWorkState);
			if (1 == netWorkState) {
				ijkMediaPlayer.setOnInkeMessageListener(mInkeMessageListener);
				ijkMediaPlayer.setOnErrorListener(mErrorListener);
				setStreamUrl(mStreamUrl, mDetectFastServerFlag);
				setStreamType(mPlayerStreamType);
				start();
			} else {
				mErrorHandler.postDelayed(mErrorRunnable, 1000);
			}
		}
	};

	public void start() {
		// Dispatches on the link path. When setStreamUrl has never accepted a URL, mLinkType is
		// still DEFAULT_LINK and start does nothing.
		if (mLinkType == KRNS_LINK) {
			// Once streamInfoCallback has delivered the room info, a later start skips the room
			// lookup and opens mStreamUrlKrns directly.
			if (mKronosRoomInfoGet) {
				Log.e("ljc", "krns already get info just start!!");
				normalStart();
				return;
			}

			mKronosSlot = SDKToolkit.getKronosSlot();
			mKronosRoomID = SDKToolkit.getKrnsRoomID(mStreamUrl);
			Log.e("ljc","play start rid:" + mKronosRoomID + " slot:" + mKronosSlot);
			if(mKronosRoomID == null || mKronosRoomID.isEmpty()){
				return;
			}

			// Only slots 0 to 7 inclusive are accepted; an empty room id or a slot outside that
			// range makes start return without playing.
			if (mKronosSlot < 0 || mKronosSlot > 7) {
				return;
			}

			if(forceUseFastStream){
				Log.e("ljc","forceUseFastStream");
				mKronosRoom.initRoomManager(mKronosRoomID, mKronosSlot);
				mKronosRoom.kronosSetRoomInfo(mStreamUrl, mKronosRoomID, mKronosSlot);
				mKronosRoom.kronosStartGetInfo();
			}
			// Nothing is opened here; KronosRoom answers through streamInfoCallback, which posts
			// normalStart to the main thread.
			mKronosRoom.kronosStartPlay(mKronosRoomID, mKronosSlot);
		} else if (mLinkType == PW_LINK) {
			normalStart();
		} else if (mLinkType == ZEGO_LINK) {
			IZegoSaber player = ZegoFactory.getZegoWrapper(ZEGO_LINK);
			// On "mlinkm" streams the room login must come before startPlay.
			if (mZegoStreamID.contains("mlinkm")) {
				ZegoLog.i("First stream need to be login room!");
				player.loginRoom(mZegoRoomID, mZegoStreamID, 2);
			}
			player.startPlay(mZegoStreamID);
		}
	}

	//test start krns stream
	public void testStartPlayKrns(String krnsUrl) {
		// When mLinkType is KRNS_LINK, normalStart replaces this URL with mStreamUrlKrns before
		// opening.
		mStreamUrl = krnsUrl;
		normalStart();
	}

	/**
	 * Requests transient focus on the music stream and unmutes every player whatever the result;
	 * it returns true only when focus is granted, and false when no audio manager has been fetched
	 * yet.
	 */
	public static boolean requestAudioFocus() {
		if (mAudioManager == null) {
			return false;
		}
		int result = mAudioManager.requestAudioFocus(mAudioFocusChange,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

		setAllAudioMute(false);
		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			return true;
		}

		return false;
	}

	public static void abandonAudioFocus() {
		if (mAudioManager != null) {
			mAudioManager.abandonAudioFocus(mAudioFocusChange);
		}
	}

	/**
	 * Iterates the shared registry, so one call changes the mute state of every live player.
	 */
	public static void setAllAudioMute(boolean muted) {
		for (VideoPlayer player : sVideoPlayerVec) {
			player.setAudioMute(muted);
		}
	}

	private static AudioManager.OnAudioFocusChangeListener mAudioFocusChange =
			new AudioManager.OnAudioFocusChangeListener() {
				@Override
				public void onAudioFocusChange(int focusChange) {
					// Regaining focus unmutes every player and any loss mutes them; a permanent
					// loss also abandons focus, so requestAudioFocus must be called again before
					// focus changes are delivered.
					switch(focusChange) {
						// 重新获得焦点
						case AudioManager.AUDIOFOCUS_GAIN:
							android.util.Log.d("videoPlayer", "AUDIOFOCUS_GAIN");
							setAllAudioMute(false);
							break;
						case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
							android.util.Log.d("videoPlayer", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
							setAllAudioMute(true);
							break;
						case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
							android.util.Log.d("videoPlayer", "AUDIOFOCUS_LOSS_TRANSIENT");
							setAllAudioMute(true);
							break;
						case AudioManager.AUDIOFOCUS_LOSS:
							android.util.Log.d("videoPlayer", "AUDIOFOCUS_LOSS");
							setAllAudioMute(true);
							abandonAudioFocus();
							break;
						default:
							break;

					}
				}
			};

	private void normalStart() {
		// Chooses the URL to open, reports it to QA, sets the data source, fires event 5, prepares
		// asynchronously and attaches the display.
		if (ijkMediaPlayer == null) {
			return;
		}

		// A repeat start while playing, or already targeting PLAYING, only (re)starts the opened
		// stream, as after a pause. STATE_PLAYING is set below even if prepareAsync throws.
		if (isPlaying() || mTargetState == STATE_PLAYING) {
			ijkMediaPlayer.start();
			return;
		}

		try {
			if (mLinkType == KRNS_LINK) {
				// For krns, the URL built in streamInfoCallback replaces the configured one before
				// it is opened.
				mStreamUrl = mStreamUrlKrns;
			}

			// the URL actually opened; mStreamUrl itself keeps the original
			String finalString = mStreamUrl;
			String filterUrl = "";
			// filterUrl is the host used as the server address for QA; local files and pipes have
			// none.
			if (mPlayerStreamType != PlayerStreamType.PLAYER_STREAM_TYPE_LOCAL_FILE && mPlayerStreamType != PlayerStreamType.PLAYER_STREAM_TYPE_PIPE) {
				filterUrl = SDKToolkit.getUrlHost(mStreamUrl);
			}

			boolean currentCDNFastServerFlag = true;
			boolean fastServerFlag = false;
			// Needs both "ikHost=ws" and "ikOp=1". The info must split on '|' into exactly three
			// non-empty parts, flag|url|host: "1|U|H" opens U, reports H and sets fastServerFlag,
			// "0|U|H" does the same without the flag, and "1|U" is ignored.
			if (mStreamUrl.contains("ikHost=ws") && mStreamUrl.contains("ikOp=1")) {
				String fastServerInfo = SDKToolkit.getFastServerInfo(mStreamUrl);
				if (!fastServerInfo.isEmpty()) {
					String[] strings = fastServerInfo.split("\\|");
					if (strings != null && strings.length == 3 && (strings[0] != null && !strings[0].isEmpty()) && (strings[1] != null && !strings[1].isEmpty()) && (strings[2] != null && !strings[2].isEmpty())) {
						if (strings[0].charAt(0) == '1') {
							fastServerFlag = true;
						}
						finalString = strings[1];
						filterUrl = strings[2];
					}
				}

				Log.e("lmm", "fastServerFlag "+fastServerFlag + " finalString: "+finalString+" serverIp: "+ filterUrl);
			}

			// DNS optimisation applies to URLs containing "ikDnsOp=" but not "ikHost=pz". A level
			// above None with a non-empty rebuilt URL replaces finalString, even one taken from
			// the fast-server info, and keeps the CDN flag true; every other outcome takes
			// fastServerFlag.
			if (!mStreamUrl.contains("ikHost=pz") && (mStreamUrl.contains("ikDnsOp="))) {
				int optimizeLevel = InkeOptimalLevel.InkeOptimalLevel_None.ordinal();
				InkeLinkInfo info = NetworkLinkPreference.getOptimalLinkResult(mStreamUrl);
				// Saved for the Ping line of getSdkDebugInfo.
				pingDebugInfo = info.pingDebugInfo;
				if (info.optimalLevel > optimizeLevel) {
					String rebuildUrl = NetworkLinkPreference.rebuildStreamURL(mStreamUrl, info.optimalIp);
					if (!rebuildUrl.isEmpty()) {
						filterUrl = info.optimalIp;
						Log.e("lmm", "[start] rebuildUrl : " +rebuildUrl+ " mStreamUrl : "+ mStreamUrl+" info.optimalLevel: "+info.optimalLevel+" optimizeLevel:"+optimizeLevel);
						finalString = rebuildUrl;
					} else {
						currentCDNFastServerFlag = fastServerFlag;
					}
				} else {
					currentCDNFastServerFlag = fastServerFlag;
				}
			} else {
				currentCDNFastServerFlag = fastServerFlag;
			}

			// pzsp streams report the detection flag from setStreamUrl, other streams the CDN
			// flag; krns is skipped because streamInfoCallback has already reported its server.
			boolean nodeAvailableTimeStamp = isPZSP ? mDetectFastServerFlag : currentCDNFastServerFlag;
			if (mLinkType != KRNS_LINK) {
				QAContext.setStreamURL(false, mStreamUrl, finalString, filterUrl, nodeAvailableTimeStamp);
			}

			// Any exception in this block is printed and the method goes on to prepareAsync
			// anyway.
			ijkMediaPlayer.setDataSource(finalString);
			QAContext.submitPlayerOpenInfo();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (mEventListener != null) {
			// Sends the same event code that BUFFERING_START sends.
			mEventListener.onVideoEvent(5);
		}

		mRenderFirstFrameTime = System.currentTimeMillis();

		try {
			ijkMediaPlayer.prepareAsync();
		} catch (Exception ex) {

			Log.e("ljc","start prepareAsync fail for:" + ex);
		}

		mEnterRoomTime = System.currentTimeMillis();
		mTargetState = STATE_PLAYING;

		// The display is attached after prepareAsync, with the remembered holder taking precedence
		// over the surface.
		if (mSurfaceHolder != null) {
			ijkMediaPlayer.setDisplay(mSurfaceHolder);
		} else if (mSurface != null) {
			ijkMediaPlayer.setDisplay(mSurface);
		}
	}

	public boolean isPlaying() {
		// On the Zego path the wrapper's stream state is the answer, and the native player is not
		// consulted.
		if (mLinkType == ZEGO_LINK) {
			IZegoSaber player = ZegoFactory.getZegoWrapper(ZEGO_LINK);
			return player.isPlayingStream(mZegoStreamID);
		}

		if (ijkMediaPlayer == null) {
			return false;
		}

		return ijkMediaPlayer.isPlaying();
	}

	public void stop() {
		// The Zego path stops the stream and returns without changing mTargetState or submitting
		// QA data.
		if (mLinkType == ZEGO_LINK) {
			ZegoLog.i("ZegoPlayer stopped stream: " + mZegoStreamID);
			IZegoSaber player = ZegoFactory.getZegoWrapper(ZEGO_LINK);
			player.stopPlay(mZegoStreamID);
			return;
		}

		if (ijkMediaPlayer == null) {
			return;
		}

		Log.e("ljc","player stop mTargetState:"+mTargetState);
		netWorkState();
		// A player that was never opened, or was already reset, submits nothing.
		if (mTargetState == STATE_IDLE) {
			return;
		}

		// Takes a final CDN cache sample while the bitrate-notification count is within 60; unlike
		// the periodic sample, it does not require debug values 101 and 102 to match.
		if (mCDNCacheInvokeCount <= 60) {
			long cdnDebugInfo100 = ijkMediaPlayer.getDebugInfoLong(100);
			long cdnDebugInfo101 = ijkMediaPlayer.getDebugInfoLong(101);
			long cdnDebugInfo102 = ijkMediaPlayer.getDebugInfoLong(102);
			long cdnDebugInfo103 = ijkMediaPlayer.getDebugInfoLong(103);
			long cdnDebugInfo104 = ijkMediaPlayer.getDebugInfoLong(104);
			long cdnDebugInfo105 = ijkMediaPlayer.getDebugInfoLong(105);
			long cdnDebugInfo106 = ijkMediaPlayer.getDebugInfoLong(106);
			QAContext.setCdnCacheInfo(cdnDebugInfo100, cdnDebugInfo102, cdnDebugInfo103, cdnDebugInfo104, cdnDebugInfo105, cdnDebugInfo106);
		}

		ijkMediaPlayer.stop();
		// STOPPED, not IDLE, keeps the player eligible for the error retry, switchUrl and reset,
		// all of which ignore IDLE.
		mTargetState = STATE_STOPPED;
		QAContext.submitNormalInfo();
	}

	public void pause() {
		if(ijkMediaPlayer == null){
			return;
		}

		// mTargetState stays PLAYING, which is what makes a later start resume rather than reopen.
		if (ijkMediaPlayer.isPlaying()) {
			ijkMediaPlayer.pause();
		}
	}

	public void setLoopPlay(boolean isLoop){
		if(ijkMediaPlayer == null){
			return;
		}
		ijkMediaPlayer.setLooping(isLoop);
	}

	private void asyncReleasePlayer(IjkMediaPlayer player) {
		// The caller nulls its field right after this call, so the queued task is the only
		// remaining owner of the released instance.
		final IjkMediaPlayer rleasePlayer = player;
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				rleasePlayer.release();
				Log.e("ljc","asyncReleasePlayer over");
			}
		});
	}

	public void release() {
		Log.e("ljc","release() call mZegoStreamID:"+mZegoStreamID+" mLinkType:"+mLinkType);
		// The loop breaks right after removing the player, so the Vector's iterator is never
		// advanced past the removal.
		if (sVideoPlayerVec != null) {
			for (VideoPlayer player : sVideoPlayerVec) {
				if (player == this) {
					sVideoPlayerVec.remove(player);
					break;
				}
			}

			if (sVideoPlayerVec.isEmpty()) {
				abandonAudioFocus();
			}
		}

		// On the Zego path, "mlinkm" streams log out of the room and the link type returns to
		// DEFAULT_LINK; the method returns before any of the native-player steps below.
		if (mLinkType == ZEGO_LINK) {
			if (!TextUtils.isEmpty(mZegoStreamID) && mZegoStreamID.contains("mlinkm")) {
				IZegoSaber player = ZegoFactory.getZegoWrapper(ZEGO_LINK);
				player.logoutRoom();
			}
			mLinkType = DEFAULT_LINK;
			return;
		}

		if (ijkMediaPlayer == null) {
			return;
		}

		// A player never started, still IDLE, only has its native player released.
		if (mTargetState == STATE_IDLE) {
			asyncReleasePlayer(ijkMediaPlayer);
			ijkMediaPlayer = null;
			return;
		}

		// A started player is stopped first so that its QA data is submitted before the native
		// release.
		if (isPlaying()) {
			stop();
		}

		asyncReleasePlayer(ijkMediaPlayer);
		ijkMediaPlayer = null;
		mTargetState = STATE_IDLE;
		if(mErrorHandler != null){
			mErrorHandler.removeCallbacks(mErrorRunnable);
		}

		// Nulling the runnable after removing callbacks means any later error retry posts null.
		// The shared context is cleared only with the last player, so netWorkState then returns 0.
		if(mErrorRunnable != null){
			mErrorRunnable = null;
		}

		if(mContext != null && sVideoPlayerVec.isEmpty()){
			mContext = null;
		}

		// Forces the next start on the KRNS path to fetch room info again.
		mKronosRoomInfoGet = false;
	}

	public void setAudioMute(boolean muted) {
		// The Zego path sets volume 0 when muting and 40 when unmuting; the native path sets both
		// the player mute and psAudioMute, with 1 for muted and 0 for unmuted.
		if (mLinkType == ZEGO_LINK) {
			IZegoSaber player = ZegoFactory.getZegoWrapper(ZEGO_LINK);
			player.setVolume(mZegoStreamID, muted ? 0 : 40);
			return;
		}

		if(ijkMediaPlayer == null){
			return;
		}
		ijkMediaPlayer.setAudioMute(muted);

		if(muted){
			ijkMediaPlayer.psAudioMute(1);
		}
		else{
			ijkMediaPlayer.psAudioMute(0);
		}
	}

	//MSG_CACHE_DOWNLOAD_INFO_CALLBACK 回调信息
	private static void get_video_play_info(String info, String vid) {
		// info is comma-separated download time, speed, size, URL and server IP, in that order.
		// StringTokenizer merges consecutive commas, so an empty field shifts the later ones, and
		// fewer than five tokens throw NoSuchElementException. The raw string and vid are
		// forwarded to the static download-info listener.
		StringTokenizer tok = new StringTokenizer(info, ",");
		mDownloadTime = tok.nextToken();
		mSpeed = tok.nextToken();
		mFsize = tok.nextToken();
		mUrl  = tok.nextToken();
		mServerIp = tok.nextToken();
		mVid = vid;

		if (mCacheDownloadInfoListener != null) {
			mCacheDownloadInfoListener.OnCacheDownloadInfoEventListener(info, vid);
		}
	}

	private static void get_video_play_sei_info(int nwidth, int nhight, ByteBuffer nbuffer) {
		// Passes the SEI size and buffer to the static listener, if one is set.
		if (mSeiEventListener != null) {
			mSeiEventListener.onSeiInfo(nwidth, nhight, nbuffer);
		}
	}

	private static void get_video_metadata_info(String name, float duration, int bitrate) {
		// Duration and bitrate are kept as strings for getShortVideoLog.
		com.quavatro.meelivevideo.Log.e("lhf","bitrate:"+bitrate);
		mVideoDuration = String.valueOf(duration);
		mBitRate = String.valueOf(bitrate);
	}

	///////////////////////////////////
	class BufferedBlockObject {
		private long curTime;
		private long totalBufferedDuration;
		private long bufferedCount;

		public BufferedBlockObject(long curTime, long totalBufferedDuration, long bufferedCount) {
			this.curTime = curTime;
			this.totalBufferedDuration = totalBufferedDuration;
			this.bufferedCount = bufferedCount;
		}

		public long getCurTime() {
			return curTime;
		}

		public void setCurTime(long curTime) {
			this.curTime = curTime;
		}

		public long getTotalBufferedDuration() {
			return totalBufferedDuration;
		}

		public void setTotalBufferedDuration(long totalBufferedDuration) {
			this.totalBufferedDuration = totalBufferedDuration;
		}

		public long getBufferedCount() {
			return bufferedCount;
		}

		public void setBufferedCount(int bufferedCount) {
			this.bufferedCount = bufferedCount;
		}
	}

	/**
	 * Length in ms of the most recent stall, as a string; it is null until the first
	 * BUFFERING_END.
	 */
	public static String getCacheDuration() {
		return mCacheDuration;
	}

	/**
	 * Time in ms from the last open or transform to the first rendered frame, as a string; it is
	 * null until a frame has been rendered.
	 */
	public static String getRenderFirstFrameTime() {
		return mFirstRenderDuration;
	}

	public void setEventListener(VideoEvent.EventListener listener) {
		mEventListener = listener;
	}

	/**
	 * Stored in a static, so it replaces the SEI listener for every player.
	 */
	public void setSeiInfoEventListener(VideoEvent.VideoPlayerSeiInfoEventListener listener) {
		mSeiEventListener = listener;
	}

	public void setCacheDownloadProEventListener(VideoEvent.CacheDownloadProEventListener listener) {
		mCacheDownloadProListener = listener;
	}

	public void setCacheDownloadErrorCodeEventListener(VideoEvent.CacheDownloadErrorCodeEventListener listener){ mCacheDownloadErrorCodeListener = listener;}

	public void setVideoRotationChangedEventListener(VideoEvent.VideoRotationChangedEventListener listener) {
		mRotationChangedListener = listener;
	}

	public void setVideoSizeChangedListener(VideoEvent.VideoSizeChangedListener videoSizeChangedListener) {
		mVideoSizeChangedListener = videoSizeChangedListener;
	}

	public static void setCacheDownloadInfoListener(VideoEvent.CacheDownloadInfoEventListener listener) {
		mCacheDownloadInfoListener = listener;
	}

	public void transform(String url) throws IllegalStateException {
		// Resets the first-frame mark so that render time is measured from this switch; exceptions
		// from the native call are logged and not rethrown.
		if (ijkMediaPlayer == null) {
			return;
		}

		try {
			mRenderFirstFrameTime = System.currentTimeMillis();
			ijkMediaPlayer.transform(url);
		} catch (Exception ex) {
			Log.e("ljc","transform fail for:" + ex);
		}
	}

	public void playCache(String url, String filter) throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return;
		}

		try {
			// The first-frame mark is reset before the cache is played, and any exception from the
			// native call is only logged.
			mRenderFirstFrameTime = System.currentTimeMillis();
			ijkMediaPlayer.playCache(url, filter);
		} catch (Exception ex) {
			Log.e("ljc","playCache fail for:" + ex);
		}
	}

	public void playCacheBackground(String url, String filter) throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return;
		}

		try {
			mRenderFirstFrameTime = System.currentTimeMillis();
			// Only filters containing ".mp4" are played in the background; a null filter throws
			// inside the try block and is only logged.
			if (filter.contains(".mp4")) {
				ijkMediaPlayer.playCacheBackground(url, filter);
			}
		} catch (Exception ex) {
			Log.e("ljc","playCacheBackground fail for:" + ex);
		}
	}
	public boolean checkPreDownloadedFile(String path) throws IllegalStateException {
		// Returns false when there is no native player or when the native check throws.
		if (ijkMediaPlayer == null){
			return false;
		}

		boolean hasDownloaded = false;
		try {
			hasDownloaded = ijkMediaPlayer.checkPreDownloadedFile(path);
		} catch (Exception ex) {
			Log.e("ljc","playCacheBackground fail for:" + ex);
		}

		return hasDownloaded;
	}

	public void enableFilter(boolean enable) throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return;
		}

		ijkMediaPlayer.enableFilter(enable);
	}

	public void setFilterType(String lutPath, int type) throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return;
		}

		ijkMediaPlayer.setFilterType(lutPath, type);
	}

	public void enableVideoFadeOut(boolean enable) throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return;
		}

		ijkMediaPlayer.enableVideoFadeOut(enable);
	}

	public void Seek(long pos) {
		if (ijkMediaPlayer == null) {
			return;
		}

		// The flag makes the next BUFFERING_END send event 17; messages 2 and 100 clear it.
		isJustDoSeek = true;
		ijkMediaPlayer.seekTo(pos);
	}

	public long getCurrentPosition() {
		// Position and duration read 0 when there is no native player.
		if (ijkMediaPlayer == null) {
			return 0;
		}

		return ijkMediaPlayer.getCurrentPosition();
	}

	public long getDuration() {
		if (ijkMediaPlayer == null) {
			return 0;
		}

		return ijkMediaPlayer.getDuration();
	}

	public int setAudioDumpPath(String dumpPath) throws IllegalStateException {
		// The three dump calls return 0 when there is no native player, and otherwise return the
		// native result.
		if (ijkMediaPlayer == null) {
			return 0;
		}

		return ijkMediaPlayer.setAudioDumpPath(dumpPath);
	}

	public int setAudioDumpStart() throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return 0;
		}

		return ijkMediaPlayer.setAudioDumpStart();
	}

	public int setAudioDumpStop() throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return 0;
		}

		return ijkMediaPlayer.setAudioDumpStop();
	}

	public void setAudioFade(int decibelReductionValue) throws IllegalStateException{
		if (ijkMediaPlayer == null) {
			return;
		}

		ijkMediaPlayer.setAudioFade(decibelReductionValue);
	}

	public void setAudioGain(int decibelGainValue) throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return;
		}

		ijkMediaPlayer.setAudioGain(decibelGainValue);
	}

	public void setVolume(float volume) {
		if (ijkMediaPlayer == null) {
			return;
		}

		ijkMediaPlayer.setVolume_(volume);
	}

	public void setPlayerCachePreload(String fid, long preloadSize) throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return;
		}

		ijkMediaPlayer.setPlayerCachePreload(fid, preloadSize);
	}

	public void stopPlayerCachePreload() throws IllegalStateException {
		if (ijkMediaPlayer == null) {
			return;
		}
		ijkMediaPlayer.stopPlayerCachePreload();
	}

	public void setAudioSID(int sid) {
		// The SID is stored even without a native player, so reset, the error and completion
		// handlers and switchUrl can apply it again.
		curSid = sid;
		if(ijkMediaPlayer != null){
			ijkMediaPlayer.setAudioSID(curSid);
		}
	}

	public int getVoicePower() {
		// On the Zego path the level comes from the wrapper's stream sound level; without a native
		// player it is 0.
		if (mLinkType == ZEGO_LINK) {
			IZegoSaber player = ZegoFactory.getZegoWrapper(ZEGO_LINK);
			return player.getSoundLevelOfStream(mZegoStreamID);
		}
		if (ijkMediaPlayer != null) {
			return ijkMediaPlayer.getVoicePower();
		}
		return 0;
	}

	//短视频
	public void getShortVideoLog(String dl_info) {
		// Uses the static values left by the last download and metadata callbacks of any player;
		// fields not yet filled are passed as null. The log type is 768.
		QAContextShortVideo.changeLogType(768);
		QAContextShortVideo.setShortVideoDownloadInfo(mServerIp, mSpeed, mFsize, mVid, dl_info);
		QAContextShortVideo.setShortVideoPlayInfo(mBitRate, mVideoDuration);
		QAContextShortVideo.setShortVideoPlayCacheDuration(mDownloadTime);
		QAContextShortVideo.submitShortVideoInfo();
	}

	public void startPlayTime(long time) {
		if (ijkMediaPlayer == null) {
			return;
		}

		ijkMediaPlayer.startPlayTime(time);
	}

	public void playMusic(String pathName, long time) {
		// Unlike transform, this call does not reset the first-frame mark or catch exceptions from
		// the native player.
		Log.e("ljc","music path:" + pathName + " pos:" + time);

		if (ijkMediaPlayer == null) {
			return;
		}

		ijkMediaPlayer.transform(pathName);
		ijkMediaPlayer.startPlayTime(time);
	}

	//播放器视频信息
	public String getPlayerDebugInfo() {
		// Returns width, height, stall count, total stall ms, debug metadata and cache info
		// separated by commas, or "" when there is no native player.
		if (ijkMediaPlayer == null) {
			return "";
		}

		StringBuffer videoJson = new StringBuffer();
		videoJson.append(ijkMediaPlayer.getVideoWidth()).append(",");
		videoJson.append(ijkMediaPlayer.getVideoHeight()).append(",");
		videoJson.append(bufferedCount).append(",");
		videoJson.append(totalBufferedDuration).append(",");
		videoJson.append(ijkMediaPlayer.getDebugMetaData()).append(",");
		videoJson.append(ijkMediaPlayer.getDebugCacheInfo());

		return videoJson.toString();
	}

	public String getSdkDebugInfo() {
		// Without a native player this returns a fixed placeholder block with zero values and the
		// Ping line set to "<off>".
		StringBuilder ret = new StringBuilder();
		if (ijkMediaPlayer == null) {
			ret.append("URL").append(": ").append("null");
			ret.append("\n宽高: ").append("null");
			ret.append(" 秒开").append(":").append("0").append("ms");
			ret.append(" IP: ").append("null");
			ret.append("\n缓冲").append(":").append("0").append("ms");
			ret.append(" 倍速").append(":").append("0.0");
			ret.append(" 观察时长").append(":").append("0s");
			ret.append(" 追赶").append(":").append("0次");
			ret.append("\n当前码率").append(":").append("0KB/s");
			ret.append(" 帧率").append(":").append("0fps");
			ret.append("\n总共卡顿次数").append(":").append("0");
			ret.append(" 总卡顿时间").append(":").append("0");
			ret.append("\n").append("Ping").append(":").append("<off>");
			return ret.toString();
		}

		// Open cost is debug value 8 minus debug value 1, divided by 1000: 1,350,000 minus
		// 1,000,000 gives 350 ms. A zero or negative result is shown as 0.
		long openCost = ijkMediaPlayer.getDebugInfoLong(8)-ijkMediaPlayer.getDebugInfoLong(1);
		openCost = openCost / 1000L ;

		String sCodec = "NA";
		if(1 == mVideoCodecID){
			sCodec = "H.264";
		}
		else if(2 == mVideoCodecID){
			sCodec = "H.265";
		}

		ret.append("URL").append(":").append(mStreamUrl);
		ret.append("\n视频").append(":").append(sCodec);
		ret.append("\n宽高").append(":").append(ijkMediaPlayer.getVideoWidth()).append("x").append(ijkMediaPlayer.getVideoHeight());
		ret.append(" 秒开").append(":").append(openCost<=0? 0 : openCost).append("ms");
		ret.append(" IP").append(":").append(curIPString);

		ret.append("\n缓冲").append(":").append(ijkMediaPlayer.getDebugInfoLong(9)).append("ms");
		// Debug value 11 is divided by 1000 for the speed (1050 shows as 1.05), and value 12 by
		// 1000 for the observe time in seconds.
		ret.append(" 倍速").append(":").append((float) ijkMediaPlayer.getDebugInfoLong(11) / 1000.0);
		ret.append(" 观察时长").append(":").append(ijkMediaPlayer.getDebugInfoLong(12)/1000L);
		ret.append(" 追赶").append(":").append(ijkMediaPlayer.getDebugInfoLong(14)).append("次");

		// Integer arithmetic: a stored bitrate of 125000 shows as 125000 * 8 / 1000 = 1000 kbps.
		ret.append("\n当前码率").append(":").append((getCurPlayerBitrate()*8/1000)).append("kbps");
		ret.append(" 帧率").append(":").append(ijkMediaPlayer.getDebugInfoLong(13)).append("fps");
		ret.append("\n总共卡顿次数").append(":").append(bufferedCount);
		ret.append(" 总卡顿时间").append(":").append(totalBufferedDuration);
		ret.append("\n").append("Ping").append(":").append(pingDebugInfo);

		return ret.toString();
	}

	///////////////////////////////////////
	public void switchUrl(String newUrl, int ikFlag, long ikUserData) {
		// Ignored on the Zego path, without a native player, with an empty URL, or while IDLE. The
		// old native player is released synchronously, unlike release(), and the new one is always
		// set up as a live stream.
		if (mLinkType == ZEGO_LINK) {
			return;
		}

		if (ijkMediaPlayer == null) {
			return;
		}

		Log.e("ljc","2 switch new newUrl:" + newUrl);
		if (TextUtils.isEmpty(newUrl)) {
			return;
		}

		if (mTargetState == STATE_IDLE) {
			return;
		}

		if (isPlaying()) {
			stop();
		}

		//release old player
		ijkMediaPlayer.release();
		// IDLE has to be restored before setStreamUrl, or the new URL would be rejected.
		mTargetState = STATE_IDLE;

		//next
		ijkMediaPlayer = new IjkMediaPlayer(inkeLibLoader,ikFlag,ikUserData);
		setIJKPlayerOption();

		//回调函数
		ijkMediaPlayer.setOnInkeMessageListener(mInkeMessageListener);
		ijkMediaPlayer.setOnErrorListener(mErrorListener);
		ijkMediaPlayer.setOnCompletionListener(mOnCompleteListener);
		ijkMediaPlayer.setOnNativeInvokeListener(mNativeInvokeListener);

		setStreamType(PlayerStreamType.PLAYER_STREAM_TYPE_LIVE);
		setStreamUrl(newUrl, false);

		start();
	}

	public void switchUrl(String newUrl, int ikFlag, long ikUserData, int curStreamSid) {
		// Same as the other overload, except that the given SID is stored and applied to the new
		// native player before its URL is set.
		if (mLinkType == ZEGO_LINK) {
			return;
		}

		if (ijkMediaPlayer == null) {
			return;
		}

		Log.e("ljc","switch new newUrl:" + newUrl);
		if (TextUtils.isEmpty(newUrl)) {
			return;
		}

		if (mTargetState == STATE_IDLE) {
			return;
		}

		if (isPlaying()) {
			stop();
		}

		//release old player
		ijkMediaPlayer.release();
		mTargetState = STATE_IDLE;

		//next
		ijkMediaPlayer = new IjkMediaPlayer(inkeLibLoader,ikFlag,ikUserData);
		setIJKPlayerOption();

		//回调函数
		ijkMediaPlayer.setOnInkeMessageListener(mInkeMessageListener);
		ijkMediaPlayer.setOnErrorListener(mErrorListener);
		ijkMediaPlayer.setOnCompletionListener(mOnCompleteListener);
		ijkMediaPlayer.setOnNativeInvokeListener(mNativeInvokeListener);

		curSid = curStreamSid;
		ijkMediaPlayer.setAudioSID(curSid);
		setStreamType(PlayerStreamType.PLAYER_STREAM_TYPE_LIVE);
		setStreamUrl(newUrl, false);

		start();
	}

	public void reset() {
		// Ignored while IDLE. The native player is stopped if it is playing, reset in place with
		// options and SID applied again, and left IDLE so that setStreamUrl accepts a new URL; its
		// listeners stay installed.
		if (ijkMediaPlayer == null) {
			return;
		}

		if (mTargetState == STATE_IDLE) {
			return;
		}

		if (isPlaying()) {
			stop();
		}

		ijkMediaPlayer.reset();
		setIJKPlayerOption();
		ijkMediaPlayer.setAudioSID(curSid);
		mTargetState = STATE_IDLE;
	}

	public String getStreamURL(){
		return mStreamUrl;
	}

	public Surface getSurface(){
		return mSurface;
	}

	public void detachViewAndStop(){
		// stop leaves the state STOPPED, so a later attachViewAndStart goes through normalStart's
		// reopen branch with the stored URL; if the player was IDLE, stop does nothing and only
		// the detach and reset run.
		stop();
		if(ijkMediaPlayer != null){
			ijkMediaPlayer.setDisplay((Surface)null);
			ijkMediaPlayer.reset();
		}
	}

	public void attachViewAndStart(){
		// The stored surface is attached before start, and normalStart attaches it again after
		// preparing.
		if(ijkMediaPlayer != null){
			ijkMediaPlayer.setDisplay(mSurface);
		}
		start();
	}

	//////信息回调
	private IMediaPlayer.OnInkeMessageListener mInkeMessageListener = new IMediaPlayer.OnInkeMessageListener() {
		@Override
		public void onMessage(Message msg, Object info) {
			// With no EventListener every message is dropped, including the QA, stall-window and
			// bitrate updates.
			if (mEventListener == null) {
				return;
			}

			if (ijkMediaPlayer == null) {
				return;
			}

			switch (msg.what) {
				case 1:
					// Connection finished: QA is told and event 603 is sent.
					QAContext.setConnectionFinish();//sdk开播
					mEventListener.onVideoEvent(603);
					break;

				//seek完成
				case 2:
					// Seek finished: the seek flag is cleared and events 9 and 18 are sent.
					isJustDoSeek = false;
					mEventListener.onVideoEvent(9);
					mEventListener.onVideoEvent(18);
					break;

				//视频尺寸变化
				case 5:
					// arg1 and arg2 are passed to QA and to the size listener in that order.
					QAContext.setVideoSize(msg.arg1, msg.arg2);
					Log.e("lzq", "video size:" + msg.arg1);
					if (mVideoSizeChangedListener != null) {
						mVideoSizeChangedListener.OnVideoSizeChanged(msg.arg1, msg.arg2);
					}
					break;

				case 100:
					// Clears the seek flag and submits exception info to QA.
					isJustDoSeek = false;
					QAContext.submitExceptionInfo();
					break;

				case 200:
					switch (msg.arg1) {
						//缓冲开始 卡顿
						case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
							// Records when buffering began, for mCacheDuration, and sends events 5
							// and 110.
							mLoadingDuration = System.currentTimeMillis();
							Log.e("ljc2", "player setInteruption");
							QAContext.setInteruption();
							mEventListener.onVideoEvent(5);
							mEventListener.onVideoEvent(110);
							break;

						//卡顿结束
						case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
							// Stores the stall length, fills in the pzsp node IP if it is still
							// unknown, sends event 17 first when the stall followed a seek, and
							// then sends event 6.
							mCacheDuration = String.valueOf(System.currentTimeMillis() - mLoadingDuration);
							QAContext.setContinue();

							//避免一些情况下，初始化拿不到serverIp信息
							if (isPZSP && curIPString == null) {
								String serverIP = ijkMediaPlayer.getNodeIp();
								Log.e("ljc", "pzsp  MEDIA_INFO_BUFFERING_END serverIP:" + serverIP);
								curIPString = serverIP;
							}

							if (isJustDoSeek) {
								isJustDoSeek = false;
								mEventListener.onVideoEvent(17);
							}

							mEventListener.onVideoEvent(6);
							break;

						case IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED:
							if (mRotationChangedListener != null) {
								mRotationChangedListener.OnVideoRotationChangedDegree(msg.arg2);
							}
							break;

						//可以秒开
						case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
							// Each timing is the difference of two native debug timestamps divided
							// by 1000: values 1,000,000 and 1,040,000 for debug 1 and 2 give
							// init_time 40. Decoder 1 is reported as 0, decoder 2 as 1, and
							// anything else as -1.
							mFirstRenderDuration = String.valueOf(System.currentTimeMillis() - mRenderFirstFrameTime);

							if (isPZSP) {
								String serverIP = ijkMediaPlayer.getNodeIp();
								Log.e("ljc", "pzsp serverIP:" + serverIP);
								QAContext.setServerIP(serverIP);
								curIPString = serverIP;
							}

							long cdnDebugInfo1 = ijkMediaPlayer.getDebugInfoLong(1);//init time
							long cdnDebugInfo2 = ijkMediaPlayer.getDebugInfoLong(2);//connect time
							long cdnDebugInfo3 = ijkMediaPlayer.getDebugInfoLong(3);//http first rsp
							long cdnDebugInfo4 = ijkMediaPlayer.getDebugInfoLong(4);
							long cdnDebugInfo5 = ijkMediaPlayer.getDebugInfoLong(5);//http code
							long cdnDebugInfo6 = ijkMediaPlayer.getDebugInfoLong(6);//open success
							long cdnDebugInfo7 = ijkMediaPlayer.getDebugInfoLong(7);//start decode time
							long cdnDebugInfo8 = ijkMediaPlayer.getDebugInfoLong(8);//time first frame
							long cdnDebugInfo15 = ijkMediaPlayer.getDebugInfoLong(15);
							long cdnDebugInfo16 = ijkMediaPlayer.getDebugInfoLong(16);
							long cdnDebugInfo17 = ijkMediaPlayer.getDebugInfoLong(17);
							long cdnDebugInfo18 = ijkMediaPlayer.getDebugInfoLong(18);
							long init_t = (cdnDebugInfo2 - cdnDebugInfo1) / 1000;
							long connect_t = (cdnDebugInfo3 - cdnDebugInfo2) / 1000;
							long first_rsp_t = (cdnDebugInfo4 - cdnDebugInfo3) / 1000;
							long open_success_t = (cdnDebugInfo6 - cdnDebugInfo4) / 1000;
							long decode_t = (cdnDebugInfo7 - cdnDebugInfo6) / 1000;
							long render_t = (cdnDebugInfo8 - cdnDebugInfo7) / 1000;
							long audio_open_t = (cdnDebugInfo16 - cdnDebugInfo15) / 1000;
							long video_open_t = (cdnDebugInfo18 - cdnDebugInfo17) / 1000;
							long video_end_to_first_decode_t = (cdnDebugInfo7 - cdnDebugInfo18) / 1000;
							long open_t = (cdnDebugInfo8 - cdnDebugInfo1) / 1000;
							int iDecoder_mode = ijkMediaPlayer.getVideoDecoder();

							int DecoderMode = -1 ;

							switch (iDecoder_mode){
								case 1:
									DecoderMode = 0 ;
									break;
								case 2:
									DecoderMode = 1 ;
									break;
								default:
									DecoderMode = -1 ;
									break;
							}

							playerOpenDetail = "{";
							playerOpenDetail += "\"init_time\":" + init_t + ",";
							playerOpenDetail += "\"connect_time\":" + connect_t + ",";
							playerOpenDetail += "\"first_rsp_time\":" + first_rsp_t + ",";
							playerOpenDetail += "\"open_success_t\":" + open_success_t + ",";
							playerOpenDetail += "\"decode_fft\":" + decode_t + ",";
							playerOpenDetail += "\"render_fft\":" + render_t + ",";
							playerOpenDetail += "\"http_code\":" + cdnDebugInfo5 + ",";
							playerOpenDetail += "\"all_time\":" + open_t + ",";
							playerOpenDetail += "\"audio_open\":" + audio_open_t + ",";
							playerOpenDetail += "\"video_open\":" + video_open_t + ",";
							playerOpenDetail += "\"video_end_to_first_decode\":" + video_end_to_first_decode_t + ",";
							playerOpenDetail += "\"DecoderMode\":" + DecoderMode + "}";

							Log.e("ljc","player open use time:" + open_t + " playerOpenDetail:" + playerOpenDetail);

							QAContext.setPlayerOpenDetailTimeInfo(playerOpenDetail);//media player
							mEventListener.onVideoEvent(6);
							mEventListener.onVideoEvent(602);
							QAContext.submitPlayerOpenInfo();
							break;

						default:
							break;
					}
					break;

				case 6000:
					switch (msg.arg1) {
						//码率通知
						case 91000:
							// Stores the bitrate for getCurPlayerBitrate and reports it to QA
							// together with the audio cache duration.
							mCurBitrate = msg.arg2;
							mEventListener.onVideoEvent(501);
							QAContext.setStreamBitrate(msg.arg2,(int)ijkMediaPlayer.getAudioCachedDuration());
							QAContext.setNetworkBitrate(msg.arg2);
							QAContext.setVideoBitrate(msg.arg2);

							mCDNCacheInvokeCount ++;
							// Samples only during the first 60 notifications and only when the
							// wall-clock second is a multiple of 5, so one notification per second
							// gives roughly one sample every five seconds; the sample is kept only
							// when debug values 101 and 102 match.
							if (mCDNCacheInvokeCount <= 60 && System.currentTimeMillis() / 1000 % 5 == 0) {
								long cdnDebugInfo100 = ijkMediaPlayer.getDebugInfoLong(100);
								long cdnDebugInfo101 = ijkMediaPlayer.getDebugInfoLong(101);
								long cdnDebugInfo102 = ijkMediaPlayer.getDebugInfoLong(102);
								long cdnDebugInfo103 = ijkMediaPlayer.getDebugInfoLong(103);
								long cdnDebugInfo104 = ijkMediaPlayer.getDebugInfoLong(104);
								long cdnDebugInfo105 = ijkMediaPlayer.getDebugInfoLong(105);
								long cdnDebugInfo106 = ijkMediaPlayer.getDebugInfoLong(106);
								if (cdnDebugInfo101 == cdnDebugInfo102) {
									QAContext.setCdnCacheInfo(cdnDebugInfo100, cdnDebugInfo102, cdnDebugInfo103, cdnDebugInfo104, cdnDebugInfo105, cdnDebugInfo106);
								}
							}
							break;

						//kronos播放信息
						case 91005:
							// The object is passed to QA only when it is non-null, cast to a
							// String.
							if(msg.obj != null) {
								String cdn_distinfro = (String) msg.obj;
								QAContext.setKronosPlayInfo(cdn_distinfro);
							}
							break;

						case 91060:
							QAContext.setPowerInfoDiffTime(msg.arg2);
							break;

						case 91070:
							QAContext.setPowerInfoBuffTime(msg.arg2);
							break;

						//视频编码ID
						case 92000:
							mVideoCodecID = msg.arg2;
							Log.e("ljc","Video Player video codec ID:" + mVideoCodecID);
							break;

						default:
							break;
					}
					break;

				//预缓存进度
				case 10016:
					// Progress is forwarded only when arg2 changes. The initial value -1 lets the
					// first report through.
					if (mCacheDownloadProListener != null && mLastCachePro != msg.arg2) {
						mLastCachePro = msg.arg2;
						mCacheDownloadProListener.onCacheVideoDownloadEvent(msg.arg1, msg.arg2, (String) msg.obj);
					}
					break;

				// 缓存信息下载错误码回调
				case 10017:
					// Error codes are forwarded only when they change; because the initial value
					// is 0, a first code of 0 is not forwarded.
					if(mCacheDownloadErrorCodeListener != null && mLastCacheErrorCode != msg.arg2) {
						mLastCacheErrorCode = msg.arg2;
						com.quavatro.meelivevideo.Log.e("lhf","______________________msg");
						mCacheDownloadErrorCodeListener.onCacheVideoDownloadErrorCodeEvent(msg.arg1, msg.arg2, (String)msg.obj);
					}
					break;

				case 10018:
					mEventListener.onVideoEvent(16);
					break;

				//kronos重新调度
				case 91006:
					Log.e("ljc","Kronos player redispatch, SSRC : " + mKronosSSRC);
					// Stops the current stream and asks KronosRoom to redispatch with the remote
					// SSRC saved by streamInfoCallback.
					stop();
					mKronosRoom.kronosRedispatch(false, mKronosSSRC);
					break;

				//缓冲开始
				case 91040:
					// The window check uses snapshots from stalls already finished. With counts 3
					// and 10 and totals 2000 and 25000 ms, the count difference 7 is above 5 and
					// the time difference 23000 is above 20000, so either one alone would send
					// event 502.
					isBufferedStart = true;
					lastBufferedStartTime = System.currentTimeMillis();
					if (observedInterval != 0 && observedBufferedCount != 0 && !bufferedList.isEmpty()) {
						BufferedBlockObject firstObj = bufferedList.get(0);
						BufferedBlockObject lastObj = bufferedList.get(bufferedList.size() - 1);
						int bufferedTimeAbs = (int) Math.abs(firstObj.getTotalBufferedDuration() - lastObj.getTotalBufferedDuration());
						int bufferedCountAbs = (int) Math.abs(firstObj.getBufferedCount() - lastObj.getBufferedCount());

						//观察时间内卡顿次数或卡顿时长超过阈值
						if (bufferedCountAbs > observedBufferedCount || bufferedTimeAbs > observedBufferedDuration) {
							mEventListener.onVideoEvent(502);
						}
					}
					break;

				//缓冲结束
				case 91050:
					// A stall is counted only after a matching start has been seen. Snapshots
					// older than observedInterval relative to the new one are dropped: with 60000
					// ms and a stall ending at t=100000, entries before t=40000 go.
					if (isBufferedStart && lastBufferedStartTime > 0) {
						bufferedCount = bufferedCount + 1;
						long curTime = System.currentTimeMillis();
						int bufferedDuration = (int) (curTime - lastBufferedStartTime);
						totalBufferedDuration = totalBufferedDuration + bufferedDuration;
						BufferedBlockObject blockObject = new BufferedBlockObject(curTime, totalBufferedDuration, bufferedCount);
						Iterator<BufferedBlockObject> iterator = bufferedList.iterator();
						while (iterator.hasNext()) {
							BufferedBlockObject obj = iterator.next();
							if (blockObject.getCurTime() - obj.getCurTime() > observedInterval) {
								iterator.remove();
							}
						}
						bufferedList.add(blockObject);
					}
					break;

				default:
					break;
			}
		}
	};

	private static Handler filterHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};

	//播放错误
	private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(IMediaPlayer mp, int what, int error) {

			Log.e("ljc", "player Error: " + what + "," + error);

			if (ijkMediaPlayer == null) {
				return true;
			}

			if (mEventListener == null) {
				return true;
			}

			Log.e("ljc", "player Error 2");

			if(what == -10000){
				mEventListener.onVideoEvent(3);
			}

			stop();
			ijkMediaPlayer.reset();
			ijkMediaPlayer.setAudioSID(curSid);
			setIJKPlayerOption();
			mErrorHandler.postDelayed(mErrorRunnable, 1000);
			return true;
		}
	};

	//播放完成
	private IMediaPlayer.OnCompletionListener mOnCompleteListener = new IMediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(IMediaPlayer iMediaPlayer) {
			Log.e("ljc","stream onCompletion call");

			if (ijkMediaPlayer == null) {
				return;
			}

			if (mEventListener == null) {
				return;
			}

			// Only URLs containing ".flv" past index 0 are reset and retried; event 19 is sent on
			// every completion that gets this far.
			if(mStreamUrl.indexOf(".flv")>0){
				Log.e("ljc","stream onCompletion reset");
				stop();
				ijkMediaPlayer.reset();
				ijkMediaPlayer.setAudioSID(curSid);
				setIJKPlayerOption();
				mErrorHandler.postDelayed(mErrorRunnable, 1000);
			}

			mEventListener.onVideoEvent(19);
		}
	};

	//invoke
	private IjkMediaPlayer.OnNativeInvokeListener mNativeInvokeListener = new IjkMediaPlayer.OnNativeInvokeListener() {
		@Override
		public boolean onNativeInvoke(int what, Bundle args) {

			if (ijkMediaPlayer == null) {
				return true;
			}

			if (mEventListener == null) {
				return true;
			}

			//播放器打开事件
			if(what == 538382358){
				String ip = null;
				Log.e("ljc","sync player open event");
				if (isPZSP) {
					ip = ijkMediaPlayer.getNodeIp();
					Log.e("ljc", "pzsp serverIP:" + ip);
					QAContext.setServerIP(ip);
					curIPString = ip;
				}

				long cdnDebugInfo1 = ijkMediaPlayer.getDebugInfoLong(1);//init time
				long cdnDebugInfo2 = ijkMediaPlayer.getDebugInfoLong(2);//connect time
				long cdnDebugInfo3 = ijkMediaPlayer.getDebugInfoLong(3);//http first rsp
				long cdnDebugInfo4 = ijkMediaPlayer.getDebugInfoLong(4);
				long cdnDebugInfo5 = ijkMediaPlayer.getDebugInfoLong(5);//http code
				long cdnDebugInfo6 = ijkMediaPlayer.getDebugInfoLong(6);//open success
				long cdnDebugInfo7 = ijkMediaPlayer.getDebugInfoLong(7);//start decode time
				long cdnDebugInfo8 = ijkMediaPlayer.getDebugInfoLong(8);//time first frame

				long init_t = (cdnDebugInfo2 - cdnDebugInfo1) / 1000;
				long connect_t = (cdnDebugInfo3 - cdnDebugInfo2) / 1000;
				long first_rsp_t = (cdnDebugInfo4 - cdnDebugInfo3) / 1000;
				long open_success_t = (cdnDebugInfo6 - cdnDebugInfo4) / 1000;
				long decode_t = (cdnDebugInfo7 - cdnDebugInfo6) / 1000;
				long render_t = (cdnDebugInfo8 - cdnDebugInfo7) / 1000;
				long open_t = (cdnDebugInfo8 - cdnDebugInfo1) / 1000;

				int DecoderMode;
				switch (ijkMediaPlayer.getVideoDecoder()) {
					case 1:
						DecoderMode = 0;
						break;
					case 2:
						DecoderMode = 1;
						break;
					default:
						DecoderMode = -1;
						break;
				}

				playerOpenDetail = "{";
				playerOpenDetail += "\"init_time\":" + init_t + ",";
				playerOpenDetail += "\"connect_time\":" + connect_t + ",";
				playerOpenDetail += "\"first_rsp_time\":" + first_rsp_t + ",";
				playerOpenDetail += "\"open_success_t\":" + open_success_t + ",";
				playerOpenDetail += "\"decode_fft\":" + decode_t + ",";
				playerOpenDetail += "\"render_fft\":" + render_t + ",";
				playerOpenDetail += "\"http_code\":" + cdnDebugInfo5 + ",";
				playerOpenDetail += "\"all_time\":" + open_t + ",";
				playerOpenDetail += "\"DecoderMode\":" + DecoderMode + "}";

				Log.e("ljc","player open use time:" + open_t + " playerOpenDetail:" + playerOpenDetail);
				QAContext.setPlayerOpenDetailTimeInfo(playerOpenDetail);
				if (mEventListener != null) {
					mEventListener.onVideoEvent(6);
					mEventListener.onVideoEvent(602);
				}
				QAContext.submitPlayerOpenInfo();
				return true;
			}
			//SEI消息
			else if(what == 538448160) {
				// For type 1002, the SEI text must be JSON whose "type" is "SDK HumanAction Data";
				// its "msg" is parsed with Gson into STHumanAction. Any parse failure is printed
				// and dropped.
				int sei_id = args.getInt("sei_type");
				String sei_info = args.getString("sei_msg");
				boolean isHumanActionData = (sei_id == 1002);

				Log.e("ljc","player onNativeInvoke sei recvd, sei_id:" + sei_id + ", msg:" +sei_info);
				// sei_id==1002 为自定义json消息，type=SDK HumanAction Data 时 msg 为人脸数据
				if (isHumanActionData) {
					if (VideoEvent.getHumanActionDataListener() != null) {
						Gson gson = new Gson();
						STHumanAction humanAction = null;
						try {
							JSONObject root = new JSONObject(sei_info);
							if ("SDK HumanAction Data".equals(root.get("type"))) {
								humanAction = gson.fromJson(root.getString("msg"), STHumanAction.class);
								VideoEvent.getHumanActionDataListener().onGetHumanActionData(humanAction);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
			 	}

				return true;
			}

			Log.e("ljc", "player onNativeInvoke bundle:" + args.toString());
			// Any other native invoke that carries an "ip" entry updates the server IP shown in
			// debug info and reported to QA.
			String _ip = args.getString("ip");

			if (_ip != null) {
				Log.e("ljc", "player onNativeInvoke get ip:" + _ip);
				QAContext.setServerIP(_ip);
				curIPString = _ip;
			}

			return false;
		}
	};

	//硬解码器选择
	private IjkMediaPlayer.OnMediaCodecSelectListener WhiltelistMediaCodecSelector = new IjkMediaPlayer.OnMediaCodecSelectListener() {
		@Override
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public String onMediaCodecSelect(IMediaPlayer mp, String mimeType, int profile, int level) {
			// MediaCodec was introduced in Android 4.1 (API level 16)
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				return null;

			if (android.text.TextUtils.isEmpty(mimeType)) {
				return null;
			}

			if (mEnableWhiteList && AdaptConfigMgr.getInstance().getDecodeMode() != 1) {
				return null;
			}

			Log.i("=====dc", String.format(Locale.US, "onSelectCodec: mime=%s, profile=%d, level=%d", mimeType, profile, level));
			ArrayList<IjkMediaCodecInfo> candidateCodecList = new ArrayList<IjkMediaCodecInfo>();
			for (int i= 0, found = MediaCodecList.getCodecCount(); i < found; i++) {
				MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
				Log.d("=====dc", String.format(Locale.US, "  found codec: %s", codecInfo.getName()));
				if (codecInfo.isEncoder())
					continue;

				String[] types = codecInfo.getSupportedTypes();
				if (types != null) {
					for(String type : types) {
						if (android.text.TextUtils.isEmpty(type))
							continue;
						Log.d("=====dc", String.format(Locale.US, "    mime: %s", type));

						if (type.equalsIgnoreCase(mimeType)) {
							IjkMediaCodecInfo candidate = IjkMediaCodecInfo.setupCandidate(codecInfo, mimeType);
							if (candidate == null)
								continue;

							candidateCodecList.add(candidate);
							Log.i("=====dc", String.format(Locale.US, "candidate codec: %s rank=%d", codecInfo.getName(), candidate.mRank));
							candidate.dumpProfileLevels(mimeType);
						}
					}
				}
			}

			if (candidateCodecList.isEmpty()) {
				// We got no codecs
				return null;
			}

			IjkMediaCodecInfo bestCodec = candidateCodecList.get(0);

			for (IjkMediaCodecInfo codec: candidateCodecList) {
				if (codec.mRank > bestCodec.mRank) {
					bestCodec = codec;
				}
			}

			if (bestCodec.mRank < 600) {
				Log.w("=====dc", String.format(Locale.US, "unaccetable codec: %s", bestCodec.mCodecInfo.getName()));
				return null;
			}

			Log.i("=====dc", String.format(Locale.US, "selected codec: %s rank=%d", bestCodec.mCodecInfo.getName(), bestCodec.mRank));
			return bestCodec.mCodecInfo.getName();
		}
	};

	public void streamInfoCallback(int _reqSeq, int _status, long _local_ssrc, long _dst_ssrc,
								   String _clsSrvIp, int _port) {
		Log.e("ljc", "play streamInfoCallback reqSeq:" + _reqSeq + " status:" + _status + " local_ssrc:" + _local_ssrc + " dst_ssrc:" + _dst_ssrc + " cls_srv_ip:" + _clsSrvIp + " port:" + _port);

		if (_status != 0) {
			return;
		}

		QAContext.setStreamURL(false, mStreamUrl, _clsSrvIp + ":" + _port + " ssrc:" + _local_ssrc, _clsSrvIp, false);

		mKronosRoomInfoGet = true;
		mKronosSSRC = _dst_ssrc;
		mStreamUrlKrns =
			"krns://" + _clsSrvIp + ":" + _port +
				"/channel/fakeLiveId?L_SSRC_A="   + _local_ssrc +
				"&L_SSRC_V="    + (_local_ssrc+1) +
				"&R_SSRC_A="    + _dst_ssrc +
				"&R_SSRC_V="    + (_dst_ssrc+1) +
				"&ikKnRoomID="  + mKronosRoomID +
				"&ikKnSlot="    + mKronosSlot;

		LogcatHelper.getInstance(null).addLogString("mStreamUrlKrns:" + mStreamUrlKrns);
		// normalStart is posted to the main looper, so it runs on the main thread whatever thread
		// delivered this callback.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				normalStart();
			}
		});
	}


	public void setSpeed(float speed) {
		// Changes the audio playback speed of the native player; nothing happens without one.
		if(ijkMediaPlayer == null){
			return;
		}

		ijkMediaPlayer.setAudioSpeed(speed);
	}
}
