/*
 * Sends messages to the Android log under one fixed tag, each framed in arrows; a shared static
 * flag gates every level except error.
 */
package sensetime.util;

import android.util.Log;

public class STLog {
	private static final String TAG = "DEMO_ST_MODEL";
	/**
	 * Starts true, so the gated levels print until setDebuggable(false) is called.
	 */
	private static boolean isDebug = true;

	public static void v(String msg){
		if(isDebug){
			Log.v(TAG, "------> " + msg + " <------");
		}
	}
	public static void w(String msg){
		if(isDebug){
			Log.w(TAG, "------> " + msg + " <------");
		}
	}

	public static void i(String msg){
		if(isDebug){
			Log.i(TAG, "------> " + msg + " <------");
		}
	}
	public static void d(String msg){
		if(isDebug){
			Log.d(TAG, "------> " + msg + " <------");
		}
	}
	public static void e(String msg){
        // Error logs are printed even when debugging is off
		Log.e(TAG, "------> " + msg + " <------");
	}

    public static void setDebuggable(boolean debug) {
        isDebug = debug;
    }
}
