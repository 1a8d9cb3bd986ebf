/*
 * Runs rendering on a dedicated thread. The constructor starts a RenderHandler on a new thread and
 * blocks until it reports ready. The public setters then post surface, size, rotation and
 * custom-object messages to its queue. On the render thread, processRequest sends each message to
 * a RenderCallback method after making the EGL context current. Exceptions thrown by the callback
 * are logged, not propagated. Each public method holds a lock and does nothing once release has
 * set the handler to null.
 */
package com.serenegiant.glutils;

import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Surface;

import com.serenegiant.utils.MessageTask;

public class ThreadedRenderer implements IRenderer {

	/**
	 * Used both as the log tag and as the render thread's name.
	 */
	private static final String TAG = "a";

	public interface RenderCallback {
		public void onStart3(@NonNull EglCore egl);
		public void onStop2(@NonNull EglCore egl);
		public void onInput(@NonNull EglCore egl, @Nullable Object input);
		public void onResize(@NonNull EglCore egl, int width, int height);
		public void onCustom(@NonNull EglCore egl, @Nullable Object... inputs);
		public void onRotation(@NonNull EglCore egl, int rotation);
	}

	/**
	 * Guards handler, so a setter cannot post to a handler that release is tearing down at the
	 * same moment.
	 */
	private final Object lock = new Object();

	private RenderHandler handler;

	public ThreadedRenderer(@Nullable final EglCore.EglCallback requestedCallback,
		final int requestedMajorVersion,
		@NonNull ThreadedRenderer.RenderCallback callback) {

		handler = new RenderHandler(requestedCallback, requestedMajorVersion, callback);
		new Thread(handler, TAG).start();
		// If the task does not report ready, the constructor throws and no renderer is returned.
		if (!handler.waitReady()) {
			throw new RuntimeException("failed to start renderer thread");
		}
	}

	/**
	 * 破棄する。再利用不可
	 */
	@Override
	public void release() {
		synchronized (lock) {
			if (handler != null) {
				handler.release();
				handler = null;
			}
		}
	}

	@Override
	public void setSurface(@Nullable final Surface surface) {
		synchronized (lock) {
			if (handler != null) {
				// Surface and SurfaceTexture share MSG_SURFACE, so onInput receives a plain Object
				// and must tell the two types apart.
				handler.offer(MSG_SURFACE, surface);
			}
		}
	}

	@Override
	public void setSurfaceTexture(@Nullable final SurfaceTexture texture) {
		synchronized (lock) {
			if (handler != null) {
				handler.offer(MSG_SURFACE, texture);
			}
		}
	}

	@Override
	public void setRotation(final int rotation) {
		synchronized (lock) {
			if (handler != null) {
				// The modulo keeps Java's sign rule: 5 becomes 1, but -1 stays -1. The result
				// reaches applyRotation as arg1.
				handler.offer(MSG_ROTATION, rotation % 4);
			}
		}
	}

	@Override
	public void setSize(final int width, final int height) {
		synchronized (lock) {
			if (handler != null) {
				// Width and height reach resize as arg1 and arg2.
				handler.offer(MSG_SIZE, width, height);
			}
		}
	}

	@Override
	public void sendCustom(final Object... _obj) {
		synchronized (lock) {
			if (handler != null) {
				// The varargs array travels as obj and is cast back to Object[] in processRequest.
				handler.offer(MSG_OBJECTS, _obj);
			}
		}
	}

	private static class RenderHandler extends EglMessageTask {
		private final RenderCallback callback;
		private int inputType;
		private int outputType;
		/** 描画領域の幅 */
		private int width;
		/** 描画領域の高さ */
		private int height;
		private int orientation;
		private boolean running;

		public RenderHandler(@Nullable final EglCore.EglCallback requestedCallback,
			final int requestedMajorVersion,
			@NonNull final RenderCallback callback) {

			super(requestedCallback, requestedMajorVersion);
			this.callback = callback;
		}

		/**
		 * Runs on the render thread. The context is made current before onStart3 so the callback
		 * can issue GL calls.
		 */
		@Override
		protected void onStart() {
			makeCurrent();
			try {
				callback.onStart3(getEgl());
			} catch (final Exception e) {
				Log.w(TAG, e);
			}
		}

		/**
		 * Runs on the render thread, making the context current before onStop2.
		 */
		@Override
		protected void onStop() {
			makeCurrent();
			try {
				callback.onStop2(getEgl());
			} catch (final Exception e) {
				Log.w(TAG, e);
			}
		}

		@Override
		protected Object processRequest(final int request, final int arg1, final int arg2, final Object obj) throws MessageTask.TaskBreak {
			switch (request) {
			case MSG_SURFACE:
				setInput(obj);
				break;
			case MSG_SIZE:
				resize(arg1, arg2);
				break;
			case MSG_OBJECTS:
				setInputs((Object[]) obj);
				break;
			case MSG_ROTATION:
				applyRotation(arg1);
				break;
			}
			return null;
		}

		private void setInput(@Nullable final Object surface) {
			makeCurrent();
			try {
				callback.onInput(getEgl(), surface);
			} catch (final Exception e) {
				Log.w(TAG, e);
			}
		}

		private void resize(final int width, final int height) {
			// The callback and refresh run only when the size changes. Width and height start at
			// 0, so an initial setSize(0, 0) does nothing, and a second setSize(640, 480) after a
			// first one is skipped.
			if ((this.width != width) || (this.height != height)) {
				this.width = width;
				this.height = height;
				makeCurrent();
				try {
					callback.onResize(getEgl(), width, height);
				} catch (final Exception e) {
					Log.w(TAG, e);
				}
				// refresh follows onResize, so the next redraw uses the new size.
				refresh();
			}
		}

		private void setInputs(final Object... obj) {
			makeCurrent();
			try {
				callback.onCustom(getEgl(), obj);
			} catch (final Exception e) {
				Log.w(TAG, e);
			}
		}

		private void applyRotation(final int rotation) {
			makeCurrent();
			try {
				callback.onRotation(getEgl(), rotation);
			} catch (final Exception e) {
				Log.w(TAG, e);
			}
		}

	}	// RenderHandler

	/**
	 * These codes must stay distinct because processRequest switches on them.
	 */
	private static final int MSG_SURFACE = 1;
	private static final int MSG_OBJECTS = 2;
	private static final int MSG_SIZE = 3;
	private static final int MSG_ROTATION = 4;

}
