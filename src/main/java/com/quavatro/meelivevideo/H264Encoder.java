/*
 * Wraps an Android MediaCodec AVC encoder that is fed either raw YUV frames from a direct buffer
 * or an input Surface, and hands each encoded unit to the native outputDataDone callback. The
 * constructor configures and starts the codec. inputDataDone then runs once per frame: it applies
 * any pending rebuild, queues input and drains all ready output. The first output after each start
 * is kept as SPS/PPS, and later outputs go through sendOutputData, which attaches that config data
 * according to the record state and watches the output rate to request an encoder reset. Rebuilds
 * replace mediaCodec and curEncoderSurface from the shared mMediaFormat and notify the surface
 * listener. Static helpers query the system codec list for logging, color-format checks and device
 * classification.
 */
package com.quavatro.meelivevideo;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.quavatro.meelivevideo.device_adapt.AdaptFeature;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

import junit.framework.Assert;

@SuppressLint({"NewApi"})
public class H264Encoder
{
    private static final String TAG = "H264Encoder-java";
    // Holds the first output buffer the codec emits after each (re)start, taken as SPS/PPS. Null
    // means the next output is captured here instead of being sent as a frame, so every rebuild
    // resets it.
    private byte[] mSpsPps=null;
	// Link type codes passed to the constructor. Only DEFAULT_LINK is tested, as one condition for
	// choosing the High profile.
	static final int DEFAULT_LINK = -300;
	static final int ZEGO_LINK = -100;
	static final int PW_LINK = -200;
    static final int KRNS_LINK = -400;
    // Static, so a value set by setColorFormat applies to every encoder built afterwards in buffer
    // mode. The constructor writes it as KEY_COLOR_FORMAT.
    private static int mColorFormat = 21;
    // Codes returned by getColorFormat to describe how a raw frame is laid out.
    private static final int YUV_I420 = 1;
    private static final int YUV_YV12 = 2;
    private static final int YUV_NV21 = 3;
    private static final int YUV_NV12 = 4;
    private boolean useSurfaceSource = false;
    // Sliding-window state for checkDataRate: the running byte total of the window and the time
    // the window starts.
    private long checkDataSize = 0;
    private long startCheckTime = 0;
    private static final int CHECK_OUT_DATARATE_PERIOD_MSECOND = 10000;
    // sizeQueue holds one size per measured frame, while timeQueue holds the arrival time of every
    // frame except the first. The oldest size therefore belongs to startCheckTime, and removing
    // one entry from each queue slides the window forward by one frame.
    private ConcurrentLinkedQueue<Integer> sizeQueue = new ConcurrentLinkedQueue<Integer>();
    private ConcurrentLinkedQueue<Long> timeQueue = new ConcurrentLinkedQueue<Long>();
    // scListener is told whenever a rebuild replaces curEncoderSurface. checkDataRate turns on
    // output-rate monitoring and is true only when isScreenCap is 2, which also implies surface
    // input.
    private SurfaceChnageListener scListener = null;    private boolean checkDataRate = false;
    // Count of encoded frames seen while the windowed rate was below 20480 bytes per second. Only
    // a rate at or above that value resets it.
    private int lowDataCount = 0;
    // Set by sendOutputData and consumed by updateBitrate, which acts on it only in surface mode.
    private boolean needResetEncoder = false;
    // Time of the last requested reset. It starts at 0, so the first request is never held back.
    private long lastRestEncoderTime = 0;
    // Bitrate last applied to the codec; new requests are compared against it so that small
    // changes can be skipped.
    private long lastEstBitRate = 0;
    private boolean needUpdateEncodeBitRate = false;
    // Stays -1 until the first positive input pts arrives, then holds the millisecond base from
    // which output pts are rebuilt.
    private int initPtsDiff = -1;
    // presentationTimeUs of the first output buffer seen after initPtsDiff is set; 0 means it has
    // not been captured yet.
    private long getInitPts = 0;
    // 0 blocks all encoding in inputDataDone. 1 prepends SPS/PPS to each key frame. 2 sends
    // SPS/PPS once as its own output. Set by setRecordMP4.
    private int recordMp4State = 0;
	
	
	
    // Bytes per raw 4:2:0 frame, width*height*3/2; for example, 1280x720 gives 1382400.
    private int mInputSize;
    // Direct buffer holding one raw frame. Nothing in this class writes it; inputDataDone copies
    // all mInputSize bytes from it into the codec.
    private ByteBuffer mInputBuffer;
    // Direct buffer assembled for each output and passed to outputDataDone by its filled length.
    // It is sized like a raw frame, so an encoded unit plus SPS/PPS must fit in mInputSize or put
    // throws.
    private ByteBuffer mOutputBuffer;
    private int mNativeContext; // accessed by native methods
    
    // Chip family detected from the encoder name; it decides part of isSpecialModel.
    enum SocId
    {
        Unknown,
        HuaweiK3,
        Intel
    }
    
    private MediaCodec mediaCodec;

    // Input surface used in surface mode. Every rebuild replaces it, so holders must fetch it
    // again after onEncodeSurfaceChanged.
    public Surface curEncoderSurface;
    // Computed once at class load, which queries the system codec list.
    private static SocId mSocId = getSocId();
    // Format built in the constructor and reused by every rebuild, with only the bitrate (and, in
    // ResetMedaiCodec, the size) overwritten.
    private MediaFormat mMediaFormat;
    // Latest requested bitrate. Every rebuild uses it, even when the change was too small to
    // trigger a rebuild of its own.
    private int mNewBitrate;
    // True only if the constructor's configure succeeded. It gates start, the stop in close and
    // all work in inputDataDone; rebuilds never change it.
    private boolean mIsValid;
    // Frame counters; outputCounts appears in the per-frame log.
    private long inputCounts = 0;
    private long outputCounts = 0;
    public interface SurfaceChnageListener
    {
        public void onEncodeSurfaceChanged();
    };
    
    public void setSurfaceChnageListener(SurfaceChnageListener listener)
    {
        scListener = listener;
    }
    
    // Returns VBR unless the adaptation config forces a mode, in which case that mode is used as
    // is. It is read only on API 21+ and only when a caller-supplied gop is used.
    private int getBitRateMode() {
        int bitrateMode = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR;
        if (AdaptConfigMgr.getInstance().isOmxBitrateModeEnable()) {
            bitrateMode = AdaptConfigMgr.getInstance().getOmxBitrateMode();
            android.util.Log.e("ljc","mediaCodec use force bitrate mode:" + bitrateMode);
        } 
        android.util.Log.e("ljc","mediaCodec use bitrate mode:" + bitrateMode);
        
        return bitrateMode;
    }
    
    // Always records the bitrate, but flags a rebuild only when it differs from the last applied
    // value by more than 20480. For example, with last 500000, a request of 510000 is stored but
    // not applied, while 530000 triggers an update.
    private void setNewBitrate(int bitrate)
    {
        Log.i(TAG, "set new bitrate to " + bitrate);
        mNewBitrate = bitrate;
        if( Math.abs(((long)bitrate) - lastEstBitRate) > 20 * 1024 ) {
        	lastEstBitRate = bitrate;
        	needUpdateEncodeBitRate = true;
        	android.util.Log.e("lhf","update est bitrate:" + bitrate);
        }
    }
    
    // Returns bytes per second over a window just over 10 s, or 0 while the window is shorter.
    // Once the span from startCheckTime passes the period, the rate is total*1000/interval; then
    // the oldest frame is dropped and the window start moves to the next frame's time. For
    // example, 150000 bytes over 10050 ms gives 14925.
    private long checkDataRate(int size) {
        
        long curTime = System.currentTimeMillis();

        sizeQueue.add(size);
        if (startCheckTime == 0) {
            startCheckTime = curTime;
        } else {
            timeQueue.add(curTime);
        }
        checkDataSize += size;
        long interval = curTime - startCheckTime;
        if (interval > CHECK_OUT_DATARATE_PERIOD_MSECOND) {
            long finalRate = checkDataSize*1000/interval;
            int tSize = sizeQueue.remove();
            checkDataSize -= tSize;
            startCheckTime = timeQueue.remove();
            return finalRate;
        }
        return 0;
    }
    
    // Reads the NAL unit type from the low five bits of the byte after a four-byte start code;
    // types 5 and 6 both count as key. Requires data to hold at least five bytes.
    private boolean isKeyFrame(byte[] data) {
        int frameType = data[4] & 0x1F;
        if (frameType == 5 || frameType == 6) {
            return true;
        }
        return false;
    }
    
    // An isScreenCap value above 0 selects surface input, and exactly 2 also turns on rate
    // checking.
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
	public H264Encoder(int width, int height, int fps, int bitrate, int gop, int isScreenCap, boolean useDefaultGop, int LinkType)
    {
        android.util.Log.e("ljc","new H264Encoder isScreenCap:" + isScreenCap);
        useSurfaceSource = (isScreenCap > 0);
        checkDataRate = (isScreenCap == 2);
    	mInputSize = width * height * 3 / 2;
        mInputBuffer = ByteBuffer.allocateDirect(mInputSize);
        mOutputBuffer = ByteBuffer.allocateDirect(mInputSize);
        // If encoder creation throws, mediaCodec stays null, so configure below throws as well;
        // that is caught and leaves mIsValid false.
        try {
            mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        } catch (IOException e) {
            e.printStackTrace();
        }
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        // With the default gop, the key-frame interval is fixed at 3 seconds and no bitrate mode
        // is set, so the codec's own default applies.
        if (useDefaultGop) {
        	mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        	mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 3);
        } else {
        	mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        	mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, gop);
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                android.util.Log.e("ljc","set BITRATE_MODE");
                mediaFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, getBitRateMode());
            }
        }
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        if (useSurfaceSource) {
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        } else {
        	mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, mColorFormat);
        }
        android.util.Log.e("lmm" , "getProfileMode : " + AdaptConfigMgr.getInstance().getProfileMode() + "linkType: "+LinkType);
        // High profile needs API 24+, profile mode 1 from the adaptation config and the default
        // link type; every other case falls back to Baseline. The level is 3.1 either way.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N 
        		&& AdaptConfigMgr.getInstance().getProfileMode() == 1
        		&& (LinkType == DEFAULT_LINK)) {
            mediaFormat.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
        } else {
        	mediaFormat.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline);
        }
        mediaFormat.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel31);
        mMediaFormat = mediaFormat;
        // Both start at the initial bitrate, so setNewBitrate measures its 20480 threshold from
        // it.
        lastEstBitRate = bitrate;
        mNewBitrate = bitrate;
        try
        {
            Log.i(TAG, "set color format to " + formatColorFormat(mColorFormat));
            mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mIsValid = true;
        }
        catch (Exception e) {
        	e.printStackTrace();
        	mIsValid = false;
        }

        // The input surface must be created after configure and before start. A failure is only
        // logged and leaves curEncoderSurface null.
        if(useSurfaceSource){
            try {
                curEncoderSurface = mediaCodec.createInputSurface();
            } catch (Exception e) {
                android.util.Log.e(TAG , "Create InputSurface failed");
            }
    		android.util.Log.e("ljc","mediaCodec createInputSurface:" + curEncoderSurface);
        }

        // start is skipped when configure failed, which is why close calls stop only when mIsValid
        // is true.
        if (mIsValid) {
            mediaCodec.start();
        }

    }

    // Called by inputDataDone before each frame. In surface mode, a pending reset or bitrate
    // change tears down the codec and surface and builds new ones, telling the listener before
    // start. In buffer mode, only a bitrate change rebuilds. The flags are cleared even if the
    // rebuild threw, so a failed attempt waits for a new request.
    private void updateBitrate()
    {
    	if(useSurfaceSource && (needResetEncoder || needUpdateEncodeBitRate)){
    		try{
    			mediaCodec.stop();
    			mediaCodec.release();
                // Clearing mSpsPps makes the new codec's first output be captured as its config
                // data instead of being sent as a frame.
                mSpsPps = null;
    	        if (curEncoderSurface != null) {
    	            curEncoderSurface.release();
    	            curEncoderSurface = null;
    	        }
    	        mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
    			mMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, mNewBitrate);
    			mediaCodec.configure(mMediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

                try {
                    curEncoderSurface = mediaCodec.createInputSurface();
                } catch (Exception e) {
                    android.util.Log.e(TAG, "Create InputSurface failed");
                }
                android.util.Log.e("ljc", "mediaCodec re createInputSurface:" + curEncoderSurface);
                if (scListener != null) {
                    scListener.onEncodeSurfaceChanged();
                }
    			mediaCodec.start();
                android.util.Log.e("ljc","reset encoder OK!");
    		}
    		catch (Throwable e) {
    			e.printStackTrace();
    			Log.i(TAG, "set new bitrate failed!");
    		}
    		needResetEncoder = false;
    		needUpdateEncodeBitRate = false;
    	} else if (needUpdateEncodeBitRate) {
            Log.i(TAG, "new bitrate: " + mNewBitrate);
            try {
                mediaCodec.stop();
    			mediaCodec.release();
                mSpsPps = null;
                mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                mMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, mNewBitrate);
                mediaCodec.configure(mMediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                mediaCodec.start();
                Log.i(TAG, "set new bitrate OK!");
            }
            catch (Throwable e) {
            	e.printStackTrace();
                Log.i(TAG, "set new bitrate failed!");
            }
            needUpdateEncodeBitRate = false;
    	}
    }
    
    // Releases the codec and surface if close was never called. Calling close twice is harmless
    // because it nulls what it frees.
    @Override
    protected void finalize()
    {
        Log.i(TAG, "finalize");
        close();
    }
    
    @SuppressLint("NewApi")
	public void close()
    {

        try
        {
            if (mediaCodec != null)
            {
    			if (mIsValid) {
                    mediaCodec.stop();
                }
                mediaCodec.release();
                mediaCodec = null;
            }
            
            if (curEncoderSurface != null) {
                curEncoderSurface.release();
                curEncoderSurface = null;
            }
            android.util.Log.e("ljc","mediaCodec closed");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    // Native callback for each assembled output. It receives the byte count filled in
    // mOutputBuffer, the key-frame flag, the pts in milliseconds and the caller's uid.
    private native void outputDataDone(int size, boolean isKeyFrame, int ptsMs, long uid);

    // Returns false for two manufacturer names, one model name and one SocId value, and true for
    // the other known SocId. Otherwise it returns true only on API 16. getColorFormat uses it to
    // choose NV21 over NV12.
    public static boolean isSpecialModel()
    {
        if (Build.MANUFACTURER.compareToIgnoreCase("HTC") == 0) {
            return false;
        }

        if (Build.MANUFACTURER.compareToIgnoreCase("Xiaomi") == 0) {
            return false;
        }

        if (Build.MODEL.compareToIgnoreCase("GT-I9100") == 0) {
            return false;
        }

        if (mSocId == SocId.Intel) {

            return false;
        }
        if (mSocId == SocId.HuaweiK3) {
            Log.e(TAG,"LYN-----SocId :"+ mSocId);
            return true;
        }

        return Build.VERSION.SDK_INT == 16;
    }

    // Per-frame driver, called by nothing in this class. It runs the validity and record-state
    // checks, then pending rebuilds, input and draining. getOutputBuffers is read after
    // updateBitrate because a rebuild replaces mediaCodec and its buffer arrays. Every error is
    // caught and printed, which drops that frame.
    private void inputDataDone(int ptsMs, long uid) {
        try{
            if (!mIsValid) {
                Log.i(TAG, "invalid state, return");
                return;
            }

            // Nothing is encoded until setRecordMP4 has been called once.
            if (recordMp4State == 0) {
                return;
            }

			updateBitrate();

        	int index;

            // Only a positive pts can become the base, so a stream starting at 0 takes its first
            // later pts as the base.
            if(initPtsDiff == -1 && ptsMs > 0) {
                initPtsDiff = ptsMs;
            }

            ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();

            if(!useSurfaceSource){
            	ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
                index = mediaCodec.dequeueInputBuffer(0);
                // Waits once for up to 200 ms for a free input slot. If none frees up, this frame
                // is skipped so that pending output can still be drained below.
                if (index < 0) {
                    index = mediaCodec.dequeueInputBuffer(200000);
                }
            	if (index >= 0) {
            		ByteBuffer buffer = inputBuffers[index];
                    buffer.clear();
                    mInputBuffer.rewind();
                    buffer.put(mInputBuffer);
                    // ptsMs*1000L widens to long before multiplying; an int product would overflow
                    // past 2147483 ms, about 35.8 minutes.
                    mediaCodec.queueInputBuffer(index, 0, mInputSize, ptsMs * 1000L, 0);
                    inputCounts ++;
            	}
            }

            int status;
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // A timeout of 0 polls without waiting. The loop ends on any negative status,
            // including the format-changed and buffers-changed notices.
            status = mediaCodec.dequeueOutputBuffer(bufferInfo,0);
            while (status >= 0) {

                // The base is taken from whichever buffer comes first once initPtsDiff is known,
                // which may be the config buffer.
                if(getInitPts == 0 && initPtsDiff > 0){
                    getInitPts = bufferInfo.presentationTimeUs;
                }
                ByteBuffer buffer = outputBuffers[status];
                // The first output after each start is kept as SPS/PPS and never sent as a frame
                // in mode 1. In mode 2 it is also sent once on its own, with pts 0 and the key
                // flag false.
                if( mSpsPps == null ) 
                {
            		mSpsPps = new byte[bufferInfo.size];
            		buffer.get(mSpsPps);
                    android.util.Log.e("ljc", "SPS and PPS is saved, size: " + bufferInfo.size);
                    if (recordMp4State == 2) {
                        mOutputBuffer.rewind();
                        mOutputBuffer.put(mSpsPps);
                        outputDataDone(mOutputBuffer.position(), false, 0, uid);
                    }
                } else {
                    byte[] data = new byte[bufferInfo.size];
                    buffer.get(data);
                    int pts = 0;
                    // Output pts is the input base plus the elapsed codec time in milliseconds.
                    // For example, with base 5000, a first output at 5000000 us and a later one at
                    // 5066000 us, the result is 5066. It stays 0 if no positive input pts was ever
                    // seen.
                    if(initPtsDiff > 0){
                        pts = (int) (initPtsDiff + (bufferInfo.presentationTimeUs - getInitPts)/1000);
                    }
                    sendOutputData(data, pts, uid);
                    Log.i(TAG,"dequeueOutputBuffer===========================outputCounts======="+outputCounts+"=========================ptsMs======="+ptsMs);
                    outputCounts ++;
                }
    			// Each buffer is released back to the codec after its bytes are copied; otherwise
    			// the codec runs out of output slots.
    			mediaCodec.releaseOutputBuffer(status, false);
    			status = mediaCodec.dequeueOutputBuffer(bufferInfo,0);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    // Builds each output in mOutputBuffer from position 0: in mode 1, SPS/PPS first for a key
    // frame, then the encoded bytes. The filled length goes to outputDataDone.
    private void sendOutputData(byte[] data, int pts/*millisecond*/, long uid) {

        mOutputBuffer.rewind();
        boolean isKey = false;
        if(isKeyFrame(data)){
            if (recordMp4State == 1) {
                mOutputBuffer.put(mSpsPps);
            }
            isKey = true;
        }

        // Each frame measured below 20480 bytes/s after a full window counts as low. At 60 or
        // more, a reset is requested unless one was requested within the last 5 minutes. The
        // counter is not cleared on a request, so later low frames keep re-checking that spacing.
        // The reset happens on the next inputDataDone.
        if (checkDataRate) {

            long rate = checkDataRate(data.length);
            if (rate > 0 && rate < 20 * 1024) {
                android.util.Log.e("ljc","Bps is low cur:"+rate);
                lowDataCount ++;
                if(lowDataCount >= 60 ) {
                    long curTime = System.currentTimeMillis();
                    if (curTime - lastRestEncoderTime > 5 * 60 * 1000){
                        lastRestEncoderTime = curTime;
                        SDKToolkit.sdkLogString(5, "continuous low data need reset encoder");
                        android.util.Log.e("ljc","continuous low data need reset encoder");
                        needResetEncoder = true;
                    } else {
                        android.util.Log.e("ljc","do not reset encoder too frequently");
                    }
                }
            } else if (rate >= 20 * 1024) {
                lowDataCount = 0;
            }
        }
        mOutputBuffer.put(data);
        outputDataDone(mOutputBuffer.position(), isKey, pts, uid);
    }
    
    // Name used in logs. Unlisted values print in hex; for example, 100 prints "Unknown color
    // format: 64".
    private static String formatColorFormat(int colorFormat)
    {
        switch (colorFormat)
        {
        case CodecCapabilities.COLOR_FormatYUV420Planar:
            return "COLOR_FormatYUV420Planar";
        case CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
            return "COLOR_TI_FormatYUV420PackedSemiPlanar";
        case CodecCapabilities.COLOR_FormatSurface:
            return "COLOR_FormatSurface";
        case CodecCapabilities.COLOR_QCOM_FormatYUV420SemiPlanar:
            return "COLOR_QCOM_FormatYUV420SemiPlanar";
        case CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
            return "COLOR_FormatYUV420SemiPlanar(NV12)";
        }
        return "Unknown color format: " + Integer.toHexString(colorFormat);
    }
    
    // Joins the profile and level names for logs. Unknown profiles get no number, while unknown
    // levels print the level in hex.
    @SuppressLint("NewApi")
	private static String formatProfileLevel(CodecProfileLevel profileLevel)
    {
        String profile = "Unknown profile";
        switch (profileLevel.profile)
        {
        case CodecProfileLevel.AVCProfileBaseline:
            profile = "AVCProfileBaseline";
            break;
        case CodecProfileLevel.AVCProfileHigh:
            profile = "AVCProfileHigh";
            break;
        case CodecProfileLevel.AVCProfileMain:
            profile = "AVCProfileMain";
            break;
        case CodecProfileLevel.AVCProfileHigh10:
            profile = "AVCProfileHigh10";
            break;
        case CodecProfileLevel.AVCProfileHigh422:
            profile = "AVCProfileHigh422";
            break;
        case CodecProfileLevel.AVCProfileHigh444:
            profile = "AVCProfileHigh444";
            break;
        case CodecProfileLevel.AVCProfileExtended:
            profile = "AVCProfileExtended";
            break;
        }
        
        String level;
        switch (profileLevel.level)
        {
        case CodecProfileLevel.AVCLevel1:
            level = "Level 1";
            break;
        case CodecProfileLevel.AVCLevel1b:
            level = "Level 1b";
            break;
        case CodecProfileLevel.AVCLevel11:
            level = "Level 1.1";
            break;
        case CodecProfileLevel.AVCLevel12:
            level = "Level 1.2";
            break;
        case CodecProfileLevel.AVCLevel13:
            level = "Level 1.3";
            break;

        case CodecProfileLevel.AVCLevel2:
            level = "Level 2";
            break;
        case CodecProfileLevel.AVCLevel21:
            level = "Level 2.1";
            break;
        case CodecProfileLevel.AVCLevel22:
            level = "Level 2.2";
            break;

        case CodecProfileLevel.AVCLevel3:
            level = "Level 3";
            break;

        case CodecProfileLevel.AVCLevel31:
            level = "Level 3.1";
            break;
        case CodecProfileLevel.AVCLevel32:
            level = "Level 3.2";
            break;
            
        case CodecProfileLevel.AVCLevel4:
            level = "Level 4";
            break;
            
        case CodecProfileLevel.AVCLevel41:
            level = "Level 4.1";
            break;
        case CodecProfileLevel.AVCLevel42:
            level = "Level 4.2";
            break;

        case CodecProfileLevel.AVCLevel5:
            level = "Level 5";
            break;
        case CodecProfileLevel.AVCLevel51:
            level = "Level 5.1";
            break;

        default:
            level = "Unknown level: " + Integer.toHexString(profileLevel.level);
            break;
        }
        return profile + ", " + level;
    }
    
    // Returns the first encoder, in list order, that advertises the MIME type (compared
    // case-insensitively), or null. API 21+ uses the REGULAR_CODECS list; older versions use the
    // static index API.
    @SuppressLint("NewApi")
	private static MediaCodecInfo selectCodec(String mimeType) {

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
            MediaCodecInfo[] mediaCodecInfos = mediaCodecList.getCodecInfos();
            for (int i=0;i<mediaCodecInfos.length;i++) {
                MediaCodecInfo mciInfo = mediaCodecInfos[i];
                if (mciInfo.isEncoder() == true) {
                    String [] mciTypes = mciInfo.getSupportedTypes();
                    for (int j=0;j<mciTypes.length;j++) {
                        if (mciTypes[j].equalsIgnoreCase(mimeType)) {
                            android.util.Log.e("ljc", "new get " + mimeType +" codec in:"+i );
                            return mciInfo;
                        }
                    }
                }
            }

            return null;
        } else {
            int numCodecs = MediaCodecList.getCodecCount();

            for (int i = 0; i < numCodecs; i++) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);

                if (!codecInfo.isEncoder()) {
                    continue;
                }
                String[] types = codecInfo.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    if (types[j].equalsIgnoreCase(mimeType)) {
                        return codecInfo;
                    }
                }
            }
        }
        return null;
    }
    
    // Maps mColorFormat to a YUV_* code: planar becomes I420, and semi-planar becomes NV21 or NV12
    // depending on isSpecialModel. Any other value fails the JUnit assertion, which throws.
    @SuppressLint("NewApi")
	private static int getColorFormat()
    {
        int colorFormat = 0;
        switch (mColorFormat) {
        case CodecCapabilities.COLOR_FormatYUV420Planar:
            colorFormat = YUV_I420;
            break;
        case CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
            if ( isSpecialModel() ) {
                colorFormat = YUV_NV21;
                Log.e(TAG,"LYN------is SpecialModel");
            }
            else {
                colorFormat = YUV_NV12;
                Log.e(TAG,"LYN------is not SpecialModel");
            }
            break;
        default:
            Assert.assertTrue("invalid color format!", false);
            
        }
        return colorFormat;
    }
    
    // Classifies the chip by a substring of the lowercased encoder name. A null name, as on API
    // below 16, gives Unknown.
    private static SocId getSocId()
    {
        String name = getName();
        if (name == null)
            return SocId.Unknown;
        name = name.toLowerCase();
        if (name.indexOf("omx.k3.") != -1)
            return SocId.HuaweiK3;
        
        if (name.indexOf("omx.intel.") != -1)
            return SocId.Intel;
        return SocId.Unknown;
    }
    
    // Name of the first AVC encoder found by selectCodec on API 16+, or null on older versions.
    @SuppressLint("NewApi")
    private static String getName() {

        String name = null;
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            MediaCodecInfo mci = selectCodec("video/avc");
            name = mci.getName();
        }
        return name;
    }
    
    // Accepts only planar or semi-planar; any other value fails the assertion before the static
    // field changes. The new value affects encoders constructed afterwards and getColorFormat.
    @SuppressLint("NewApi")
	public static void setColorFormat(int colorFormat)
    {
        Assert.assertTrue("invalid color format", colorFormat == CodecCapabilities.COLOR_FormatYUV420Planar ||
            	colorFormat == CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        Log.i(TAG, "preferred color format: " + formatColorFormat(colorFormat));
        mColorFormat = colorFormat;
    }
    
    // Rebuilds the codec and surface at a new size, keeping the other format settings and using
    // mNewBitrate. The size is written into mMediaFormat, so later bitrate rebuilds keep it. It
    // clears mSpsPps and notifies the listener before start, as updateBitrate does, but it neither
    // checks mIsValid nor clears pending flags.
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
	public void ResetMedaiCodec(int width , int height) 
    {
        android.util.Log.e("lzq", "ResetMedaiCodec width:" + width + "height:" + height);
    	try
    	{
        	
    		mediaCodec.stop();
    		mediaCodec.release();
            mSpsPps = null;

	        if (curEncoderSurface != null) {
	            curEncoderSurface.release();
	            curEncoderSurface = null;
	        }
            mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            mMediaFormat.setInteger(MediaFormat.KEY_HEIGHT, height);
            mMediaFormat.setInteger(MediaFormat.KEY_WIDTH, width);
            mMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, mNewBitrate);
			mediaCodec.configure(mMediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

            try{
                curEncoderSurface = mediaCodec.createInputSurface();
            }catch(Exception e){
                android.util.Log.e(TAG , "Create InputSurface failed");
            }
    		android.util.Log.e("ljc","mediaCodec re createInputSurface:"+ curEncoderSurface);
    		if (scListener != null) {
    			scListener.onEncodeSurfaceChanged();
    		}
            mediaCodec.start();
            android.util.Log.e("ljc","reset encoder OK!");
    	}
    	catch (Throwable e) {
    		e.printStackTrace();
        	Log.i(TAG, "set new bitrate failed!");
    	}
        
    }

    // Must be called before encoding begins. true selects mode 2 (SPS/PPS sent once, alone); false
    // selects mode 1 (SPS/PPS before each key frame).
    @SuppressLint("NewApi")
    public void setRecordMP4(boolean isRecord) {
        recordMp4State = (isRecord)?2:1;
        android.util.Log.e("ljc","setRecordMP4 isRecord:" +isRecord+" recordMp4State:"+recordMp4State);
    }


    // Checks only the first AVC encoder that selectCodec finds, and returns false if there is
    // none.
    @SuppressLint("NewApi")
	public static boolean supportColorFormat(int colorFormat)
    {
        MediaCodecInfo mci = selectCodec(MediaFormat.MIMETYPE_VIDEO_AVC);
        if (mci == null)
            return false;
        CodecCapabilities cc = mci.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
        for (int i = 0, n = cc.colorFormats.length; i < n; i++) {
            int cf = cc.colorFormats[i];
            if (cf == colorFormat)
                return true;
        }
        return false;
    }
    
    // Logs the name, color formats and profile/level pairs of the first AVC encoder.
    @SuppressLint("NewApi")
	public static void dumpH264EncoderInfo()
    {
        MediaCodecInfo mci = selectCodec(MediaFormat.MIMETYPE_VIDEO_AVC);
        Log.i(TAG, "encoder name: " + mci.getName());
        CodecCapabilities cc = mci.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
        Log.i(TAG, "supported color format by H.264 encoder:");
        for (int i = 0, n = cc.colorFormats.length; i < n; i++) {
            int    cf = cc.colorFormats[i];
            String s  = formatColorFormat(cf);
            Log.i(TAG, s);
        }
        
        Log.i(TAG, "supported profile level by H.264 encoder:");
        for (int i = 0, n = cc.profileLevels.length; i < n; i++) {
            String s = formatProfileLevel(cc.profileLevels[i]);
            Log.i(TAG, s);
        }
    }
    
    // Logs every codec by index along with its types. A codec's name is logged before the encoder
    // check, so with encoderOnly, decoders still show their name but skip the rest.
    @SuppressLint("NewApi")
	public static void dumpCodecInfo(boolean encoderOnly)
    {
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            
            Log.i(TAG, "codec name: " + codecInfo.getName());
            if (codecInfo.isEncoder()) {
                Log.i(TAG, "encoder");
            } else {
                if (encoderOnly)
                    continue;
                else
                    Log.i(TAG, "decoder");
            }
            
            String[] types = codecInfo.getSupportedTypes();
            
            Log.i(TAG, "\tsupported types:");
            for (int j = 0; j < types.length; j++) {
                Log.i(TAG, "\t\t" + types[j]);
            }
        }
    }
    
    // true表示硬件编码允许配置，做为总开关
    public static boolean get_hardware_encoder_enable() {
    	// Reads the flag from the adaptation feature singleton on every call.
    	return AdaptFeature.getInstance().mHardware_encoder_enable;
    }
    
    // 机型白名单
    public static boolean support_hardware_white_list() {
    	// Delegates to the adaptation config manager's whitelist check on every call.
    	return AdaptConfigMgr.getInstance().SupportHardcode();
    }
}
