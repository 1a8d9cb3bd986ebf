/*
 * Abstract EGL context wrapper whose factory methods return either an EglCore14 or an EglCore10,
 * depending on the Android API level and the type of the callback supplied. Subclasses handle the
 * context lifecycle (terminate, release, releaseCurrent) and create EglSurface objects, either for
 * a given surface or as an offscreen buffer of a given size. Each EglSurface can be made current,
 * swap buffers, take a presentation time and be released.
 */
package com.serenegiant.glutils;

import android.os.Build;
import android.support.annotation.Nullable;

public abstract class EglCore {

	/**
	 * Requests major version 3 with 0 depth bits, while still passing withDepthBuffer through.
	 */
	public static EglCore create(@Nullable EglCallback requestedCallback, boolean useRecordableSurface,
		boolean withDepthBuffer) {

		return create(3, requestedCallback, useRecordableSurface, 0, withDepthBuffer);
	}

	/**
	 * Same as the overload above, but with a caller-chosen depth bit count.
	 */
	public static EglCore create(@Nullable EglCallback requestedCallback,
		boolean useRecordableSurface, int depthBits, boolean withDepthBuffer) {

		return create(3, requestedCallback, useRecordableSurface, depthBits, withDepthBuffer);
	}

	public static EglCore create(final int requestedMajorVersion, @Nullable final EglCallback requestedCallback,
		final boolean useRecordableSurface, final int depthBits, final boolean withDepthBuffer) {
		// EglCore14 is chosen only when the API level is 18 or higher and the callback is null or
		// an EglCore14.Callback. Every other case falls through to the EglCore10 cast. For
		// example, API 17 with a null callback gives EglCore10. A non-null callback of neither
		// subtype throws ClassCastException.
		if (isSupported() && ((requestedCallback == null) || requestedCallback instanceof EglCore14.Callback)) {
			return new EglCore14(requestedMajorVersion, (EglCore14.Callback)requestedCallback,
				useRecordableSurface, depthBits, withDepthBuffer);
		} else {
			return new EglCore10(requestedMajorVersion, (EglCore10.Callback)requestedCallback,
				useRecordableSurface, depthBits, withDepthBuffer);
		}
	}

	/**
	 * JELLY_BEAN_MR2 is API level 18.
	 */
	public static boolean isSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}

	public abstract void terminate();
	public abstract void release();
	public abstract void releaseCurrent();
	public abstract int getVersion();
	public abstract EglConfig getConfig();
	public abstract EglCallback getCallback();
	@Nullable
	public abstract EglSurface createForSurface(@Nullable final Object surface);
	@Nullable
	public abstract EglSurface createOffscreen(final int width, final int height);
	public abstract String queryString(final int what);

	public static abstract class EglConfig {}
	public static abstract class EglCallback {}
	public interface EglSurface {
		/**
		 * サーフェスを破棄する。
		 */
		public void releaseSurface();
		/**
		 * このサーフェスをカレントにする。
		 */
		public void makeCurrent();
		/**
		 * 表示されているバッファーと内部バッファーを入れ替える。
		 */
		public void swapBuffers();
		/**
		 * 描画時の presentationTime を設定する。
		 */
		public void setPresentationTime(long nsecs);
		/**
		 * このサーフェスが有効かどうか
		 */
		public boolean isValid();
		public EglCallback getCallback();
	}

	/**
	 * Public static monitor, so code in any class can synchronize on the same instance.
	 */
	public static final Object LOCK = new Object();

	public static final int CONTEXT_CLIENT_VERSION = 	  0x3098;	// EGLContext用
	public static final int RENDERABLE_TYPE_GLES2 =		0x0004;	// EGLConfig用
	public static final int FLAG_RECORDABLE = 			0x3142;	// EGL_RECORDABLE_ANDROID
	public static final int CONFIG_FLAG_64		=		0x40;

}
