/*
 * Play/pause control for one topic voice clip, built on the shared MediaManager player. A tap
 * compares MediaManager's current URL with this content's full URL to choose pause or play. play
 * starts a 30ms RxJava ticker that sends a scaled voice power to the listener and moves the
 * ArcProgress to the playback position. pause, stop and detaching from the window clear that
 * ticker, and pause and stop also reset the progress to 0. setData must be called before a tap or
 * play does anything.
 */
package com.ralmevia.queen.topic.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralmevia.queen.R;
import com.ralmevia.queen.audio.AudioUrlUtils;
import com.ralmevia.queen.audio.MediaManager;
import com.ralmevia.queen.base.widget.ArcProgress;
import com.ralmevia.queen.topic.entity.TopicContentV2Entity;
import com.quavatro.ingkee.base.utils.log.AppLogger;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class TopicPLayControlView extends FrameLayout {
	private TopicContentV2Entity content;
	private PlayListener playCallBack;
	/**
	 * Holds every ticker started by play. clear() unsubscribes them all but keeps the composite
	 * usable for the next play.
	 */
	private CompositeSubscription subscriptions = new CompositeSubscription();
	private ImageView playButton;
	private ArcProgress progressView;

	public interface PlayListener {
		void onPlayStart();

		void onVoicePower(int power);

		void onPlayStop();
	}

	public TopicPLayControlView(@NonNull Context context) {
		super(context);
		initViews();
	}

	public TopicPLayControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public TopicPLayControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.topic_play_control,
				this);
		playButton = (ImageView) findViewById(R.id.play_btn_img);
		progressView = (ArcProgress) findViewById(R.id.voice_progress);
		playButton.setImageResource(R.drawable.t_play_play);
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (content == null) {
					return;
				}
				// Pauses only when the shared player is playing this clip. If it is playing
				// another URL, play() hands MediaManager this clip instead.
				if (MediaManager.isPlaying() && TextUtils.equals(MediaManager.getCurrentUrl(), AudioUrlUtils.getFullUrl(content.voice_url))) {
					pause();
				} else {
					play();
				}
			}
		});
	}

	public void setPlayCallBack(PlayListener listener) {
		this.playCallBack = listener;
	}

	public void setData(TopicContentV2Entity data) {
		this.content = data;
		if (progressView != null && data != null) {
			// The clip's duration becomes the arc's maximum, against which each tick's position is
			// drawn.
			progressView.setMax(data.duration);
		}
	}

	private void startProgressUpdate() {
		// The first tick comes at once and then one every 30ms. With onBackpressureDrop, ticks are
		// dropped rather than queued if the main thread falls behind.
		Subscription subscription = Observable.interval(0, 30, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).onBackpressureDrop().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>
				() {
			@Override
			public void call(Long aLong) {
				updateVoicePower(aLong);
			}

			void updateVoicePower(Long aLong) {
				AppLogger.debug("getVoicePower", MediaManager.getVoicePower());
				int power = 0;
				// Power is divided by 100, and only results above 1 count. The int cast applies to
				// the log before the multiply. For example, a raw power of 5000 gives log10(50) =
				// 1.69, cast to 1, times 30 = 30, so results come in steps of 30.
				double scaledPower = MediaManager.getVoicePower() / 100.0;
				if (scaledPower > 1) {
					power = (int) Math.log10(scaledPower) * 30;
				}
				if (playCallBack != null) {
					playCallBack.onVoicePower(power);
				}
				long current = MediaManager.getCurrentPosition();
				if (progressView != null) {
					// Negative positions are shown as 0.
					progressView.setProgress(Math.max(0, current));
				}
			}
		});
		subscriptions.add(subscription);
	}

	private void resetProgress() {
		progressView.setProgress(0f);
	}

	public void play() {//开始播放录音
		// No content or an empty voice URL leaves the button and the player untouched.
		if (content == null || TextUtils.isEmpty(content.voice_url)) {
			return;
		}
		playButton.setImageResource(R.drawable.t_play_pause);
		// A failed start goes through pause() and a finished clip through stop(). Either way, the
		// icon, listener, ticker and arc are reset.
		MediaManager.play(AudioUrlUtils.getFullUrl(content.voice_url), new MediaManager.MediaPlayCallback() {
			@Override
			public void onMediaPlayFailed() {
				pause();
			}

			@Override
			public void onMediaFinish() {
				stop();
			}
		}, true);
		if (playCallBack != null) {
			playCallBack.onPlayStart();
		}
		// Each call adds a new ticker to subscriptions, and all of them run until the next pause,
		// stop or detach.
		startProgressUpdate();
	}

	public void pause() {
		playButton.setImageResource(R.drawable.t_play_play);
		MediaManager.pause();//停止播放
		if (playCallBack != null) {
			playCallBack.onPlayStop();
		}
		if (subscriptions != null) {
			subscriptions.clear();
		}
		resetProgress();
	}

	public void stop() {
		// Unlike pause(), this tells MediaManager to stop rather than pause. The rest of the reset
		// is the same.
		MediaManager.stop();
		playButton.setImageResource(R.drawable.t_play_play);
		if (playCallBack != null) {
			playCallBack.onPlayStop();
		}
		if (subscriptions != null) {
			subscriptions.clear();
		}
		resetProgress();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Only the ticker is cancelled here; MediaManager is not told to pause or stop.
		if (subscriptions != null) {
			subscriptions.clear();
		}

	}
}
