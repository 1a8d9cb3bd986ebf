/*
 * Holds the direction, duration, delay and interpolator for a programmatic swipe, and is built
 * only through Builder. The Builder's setters chain, and any field left unset keeps its default:
 * Right, 200, 0 and an AccelerateInterpolator. The fields are final and package-private, so swipe
 * code in this package reads them directly.
 */
package com.ralmevia.queen.swipe;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * How a programmatic swipe is animated.
 */
public class SwipeAnimationSetting {
    final Direction direction;
    final int duration;
    final int delay;
    final Interpolator interpolator;

    private SwipeAnimationSetting(Builder builder) {
        this.direction = builder.direction;
        this.duration = builder.duration;
        this.delay = builder.delay;
        this.interpolator = builder.interpolator;
    }

    public static class Builder {
        private Direction direction = Direction.Right;
        private int duration = 200;
        private int delay = 0;
        /**
         * Each Builder creates one interpolator, and every build() passes that same instance on.
         * Two settings built from one Builder therefore share it.
         */
        private Interpolator interpolator = new AccelerateInterpolator();

        public Builder setDirection(Direction direction) {
            this.direction = direction;
            return this;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder setDelay(int delay) {
            this.delay = delay;
            return this;
        }

        public Builder setInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public SwipeAnimationSetting build() {
            return new SwipeAnimationSetting(this);
        }
    }
}
