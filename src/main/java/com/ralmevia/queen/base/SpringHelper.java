/*
 * Runs Rebound springs from a start value to an end value, configured either by Origami tension
 * and friction or by bounciness and speed. The scale helpers attach a listener that sets a view's
 * X and Y scale to each spring value. Each call builds its own SpringSystem and Spring and keeps
 * no reference to them.
 */
package com.ralmevia.queen.base;

import android.view.View;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.quavatro.ingkee.base.utils.log.AppLogger;

public class SpringHelper {
    /**
     * 弹性系统基本使用
     */
    public static void scaleOrigami(View container, double tension, double friction, double Min,
        double Max) {
        origami(tension, friction, Min, Max, new SimpleSpringListener() {
            @Override public void onSpringUpdate(Spring spring) {
                float mCurrentState = (float) spring.getCurrentValue();
                AppLogger.info("SpringSystem", mCurrentState);
                // Both axes get the same value, so the view scales evenly; with Min 0.5 and Max 1
                // it grows from half size to full, overshooting as the config allows.
                container.setScaleX(mCurrentState);
                container.setScaleY(mCurrentState);
            }
        });
    }

    /**
     * 弹性系统工具
     */
    public static void origami(double tension, double friction, double Min, double Max,
        SimpleSpringListener simpleSpringListener) {

        SpringConfig springConfig = SpringConfig.fromOrigamiTensionAndFriction(tension, friction);
        startSpring(springConfig, Min, Max, simpleSpringListener);
    }

    /**
     * 弹性气球系统基本使用
     */
    public static void scaleBounce(View container, double bounciness, double speed, double Min,
        double Max) {
        bounce(bounciness, speed, Min, Max, new SimpleSpringListener() {
            @Override public void onSpringUpdate(Spring spring) {
                float mCurrentState = (float) spring.getCurrentValue();
                AppLogger.info("SpringSystem", mCurrentState);
                // Same update as scaleOrigami; only the way the config is built differs.
                container.setScaleX(mCurrentState);
                container.setScaleY(mCurrentState);
            }
        });
    }

    /**
     * 弹性气球系统工具
     */
    public static void bounce(double bounciness, double speed, double Min, double Max,
        SimpleSpringListener simpleSpringListener) {
        SpringConfig springConfig = SpringConfig.fromBouncinessAndSpeed(bounciness, speed);
        startSpring(springConfig, Min, Max, simpleSpringListener);
    }

    public static void startSpring(SpringConfig springConfig, double Min, double Max,
        SimpleSpringListener simpleSpringListener) {
        // A new system for each call, so springs from separate calls run on their own and can
        // drive the same view at once.
        Spring spring = SpringSystem.create().createSpring();
        // The listener is attached before the values are set so it receives every update of the
        // motion.
        spring.addListener(simpleSpringListener);
        spring.setSpringConfig(springConfig);
        // setCurrentValue jumps to Min without animating; setEndValue then starts the motion
        // toward Max.
        spring.setCurrentValue(Min);
        spring.setEndValue(Max);
    }
}
