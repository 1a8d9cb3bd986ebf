/*
 * Draws an animated voice waveform as five stacked sine paths whose height follows the latest
 * reported volume. updateVolume sets a target amplitude and asks for a redraw. On each draw,
 * updateAmplitude moves the amplitude and phase at most once per refreshInterval milliseconds, and
 * drawWave then rebuilds every path from right to left. While speaking is true, onDraw posts
 * another redraw, so the animation keeps running until a call passes speaking as false.
 */
package com.ralmevia.queen.audio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.ralmevia.queen.R;

import java.util.ArrayList;
import java.util.List;

public class VoiceLineView extends View {

    /**
     * Copied into the paint only when the paint is first built in drawWave.
     */
    private int voiceLineColor = Color.WHITE;

    /**
     * 敏感度
     */
    private int sensitivity = 4;

    /**
     * Divisor that scales volume to height; the threshold in updateVolume also comes from it.
     */
    private float maxVolume = 100.0f;
    /**
     * Phase in radians, advanced by 1.5 on each amplitude update so the waves appear to move.
     */
    private float phase = 0;
    /**
     * True while the amplitude should keep climbing toward targetAmplitude; it is cleared once it
     * reaches the target.
     */
    private boolean volumeRising = false;

    /**
     * Amplitude at the current x, recomputed in the drawing loop.
     */
    private float envelope = 2;

    /**
     * Current peak height in pixels; updateAmplitude never lets it fall below 10.
     */
    private float amplitude = 10;

    /**
     * Horizontal distance in pixels between consecutive points of each path.
     */
    private int step = 1;

    private float targetAmplitude = 1;

    private long lastUpdateTime = 0;

    private int refreshInterval = 90;

    /**
     * 波形坐标Path集合
     */
    List<Path> wavePaths = null;

    private Paint paint;

    private boolean speaking = false;

    public VoiceLineView(Context context) {
        super(context);
    }

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public VoiceLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Each value is read by index from the voiceView styleable, with the field defaults as
        // fallbacks, and the array is recycled afterwards.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.voiceView);
        voiceLineColor = typedArray.getColor(10, Color.WHITE);
        maxVolume = typedArray.getFloat(2, 100);
        sensitivity = typedArray.getInt(8, 4);
        refreshInterval = typedArray.getInt(1, 90);
        step = typedArray.getInt(0, 1);
        // The five paths are created here, so drawing depends on a constructor that takes an
        // AttributeSet.
        wavePaths = new ArrayList<>(5);
        for (int i = 0; i < 5; i++) {
            wavePaths.add(new Path());
        }
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawWave(canvas);
        if (speaking)
            invalidateView();
    }

    public void setVoiceLineColor(int color) {
        this.voiceLineColor = color;
    }

    // 正弦曲线x,y坐标映射
    private void drawWave(Canvas mCanvas) {
        updateAmplitude();
        if (paint == null) {
            paint = new Paint();
            paint.setColor(voiceLineColor);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5);
        }
        mCanvas.save();
        int mCenterHeight = getHeight() / 2;
        float x = 0;
        for (int i = 0; i < wavePaths.size(); i++) {
            wavePaths.get(i).reset();
            wavePaths.get(i).moveTo(getWidth(), getHeight() / 2);
        }
        x = getWidth() - 1;
        // 按照View的宽度计算波形
        while (x >= 0) {
            // Parabolic envelope 4A(x/w)(1 - x/w), zero at both edges and equal to A mid-width;
            // with w = 400, x = 200 and A = 10 it gives 4*10*0.5*0.5 = 10.
            envelope = amplitude * 4 * x / getWidth() - amplitude * 4 * x * x / getWidth() / getWidth();
            for (int n = 1; n <= wavePaths.size(); n++) {
                // Each line n is shifted by 1.22^n degrees, so the five curves are slightly out of
                // step.
                float y = envelope * (float) Math.sin((x - Math.pow(1.22, n)) * Math.PI / 180 - phase);
                // Line n is scaled by (2n - 15)/5 about the centre: n = 1 gives -2.6y and n = 5
                // gives -y.
                wavePaths.get(n - 1).lineTo(x, n * 2 * y / wavePaths.size() - y * 15 / wavePaths.size() + mCenterHeight);
            }
            x -= step;
        }
        // Alpha rises with index, 0, 51, 102 and 153 out of 255, with the last path fully opaque;
        // the first path ends up with alpha 0 and is skipped.
        for (int n = 0; n < wavePaths.size(); n++) {
            if (n == wavePaths.size() - 1) {
                paint.setAlpha(255);
            } else {
                paint.setAlpha((n * 255) / wavePaths.size());
            }
            if (paint.getAlpha() > 0) {
                mCanvas.drawPath(wavePaths.get(n), paint);
            }
        }

        mCanvas.restore();
    }

    public void updateVolume(int volume, boolean speaking) {
        // With defaults the threshold is 100*4/25 = 16, and quieter volumes leave the target
        // unchanged. With height 200 and volume 50 the target is 200*50/2/100 = 50 pixels.
        if (volume > maxVolume * sensitivity / 25) {
            volumeRising = true;
            targetAmplitude = getHeight() * volume / 2 / maxVolume;
        }
        this.speaking = speaking;
        invalidateView();
    }

    private void updateAmplitude() {
        // The first call only stamps the time; after that, changes happen only when more than
        // refreshInterval ms have passed, and every other frame draws the last amplitude again.
        if (lastUpdateTime == 0) {
            lastUpdateTime = System.currentTimeMillis();
            phase += 1.5;
        } else if (System.currentTimeMillis() - lastUpdateTime > refreshInterval) {
            lastUpdateTime = System.currentTimeMillis();
            phase += 1.5;
        } else {
            return;
        }
        if (amplitude < targetAmplitude && volumeRising) {
            // Rises in integer steps of height/30, for example 6 px at height 200, until it
            // reaches the target; after that it falls back toward 10.
            amplitude += getHeight() / 30;
        } else {
            volumeRising = false;
            if (amplitude <= 10) {
                amplitude = 10;
            } else if (amplitude < getHeight() / 30) {
                // A smaller step of height/60 is used while the amplitude is below height/30.
                amplitude -= getHeight() / 60;
            } else {
                amplitude -= getHeight() / 30;
            }
        }
    }

    /**
     * postInvalidate lets this be called from threads other than the UI thread.
     */
    public void invalidateView() {
        postInvalidate();
    }
}
