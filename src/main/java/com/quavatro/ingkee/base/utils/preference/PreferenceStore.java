/*
 * Exposes single SharedPreferences keys as typed objects with get, set and remove. Each object
 * holds its key, a default and an optional SharedPreferences. When that is null, every call looks
 * up the "PreferenceStore" file through AppUtils' application context, so the static factories can
 * run before that context is ready as long as no value is read or written yet. Writes use apply,
 * so the in-memory value changes at once and the disk write happens asynchronously.
 */
package com.quavatro.ingkee.base.utils.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavatro.ingkee.base.utils.AppUtils;

import java.util.Set;

/**
 * Typed values kept in SharedPreferences (by default the file "PreferenceStore").
 */
public class PreferenceStore {

    private PreferenceStore() {
    }

    /**
     * Resolved on each call instead of cached; getSharedPreferences returns the same instance per
     * name within a process.
     */
    private static SharedPreferences getDefault() {
        return AppUtils.getAppContext().getSharedPreferences("PreferenceStore", Context.MODE_PRIVATE);
    }

    /**
     * The factories cover boolean, int, long and String; FloatPref and StringSetPref are built
     * with their constructors, where passing null also selects the default file.
     */
    public static PrefValue ofBoolean(String key, boolean defaultValue) {
        return new PrefValue(null, key, defaultValue);
    }

    public static IntPref ofInt(String key, int defaultValue) {
        return new IntPref(null, key, defaultValue);
    }

    public static LongPref ofLong(String key, long defaultValue) {
        return new LongPref(null, key, defaultValue);
    }

    public static StringPref ofString(String key, String defaultValue) {
        return new StringPref(null, key, defaultValue);
    }

    /**
     * One key of a SharedPreferences file; a null file means the default one.
     */
    abstract static class Pref {
        /**
         * Null means the default file, resolved by prefs() at each use.
         */
        private final SharedPreferences mPrefs;
        protected final String key;

        Pref(SharedPreferences prefs, String key) {
            mPrefs = prefs;
            this.key = key;
        }

        protected SharedPreferences prefs() {
            return mPrefs != null ? mPrefs : getDefault();
        }

        /**
         * Removing the key makes later get calls return the default again.
         */
        public void remove() {
            prefs().edit().remove(key).apply();
        }
    }

    public static class PrefValue extends Pref {
        private final boolean defaultValue;

        public PrefValue(SharedPreferences prefs, String key, boolean defaultValue) {
            super(prefs, key);
            this.defaultValue = defaultValue;
        }

        /**
         * Returns defaultValue when the key is absent; if the key was stored with another type,
         * SharedPreferences throws ClassCastException.
         */
        public boolean get() {
            return prefs().getBoolean(key, defaultValue);
        }

        public void set(boolean value) {
            prefs().edit().putBoolean(key, value).apply();
        }
    }

    public static class IntPref extends Pref {
        private final int defaultValue;

        public IntPref(SharedPreferences prefs, String key, int defaultValue) {
            super(prefs, key);
            this.defaultValue = defaultValue;
        }

        public int get() {
            return prefs().getInt(key, defaultValue);
        }

        public void set(int value) {
            prefs().edit().putInt(key, value).apply();
        }
    }

    public static class LongPref extends Pref {
        private final long defaultValue;

        public LongPref(SharedPreferences prefs, String key, long defaultValue) {
            super(prefs, key);
            this.defaultValue = defaultValue;
        }

        public long get() {
            return prefs().getLong(key, defaultValue);
        }

        public void set(long value) {
            prefs().edit().putLong(key, value).apply();
        }
    }

    public static class FloatPref extends Pref {
        private final float defaultValue;

        public FloatPref(SharedPreferences prefs, String key, float defaultValue) {
            super(prefs, key);
            this.defaultValue = defaultValue;
        }

        public float get() {
            return prefs().getFloat(key, defaultValue);
        }

        public void set(float value) {
            prefs().edit().putFloat(key, value).apply();
        }
    }

    public static class StringPref extends Pref {
        private final String defaultValue;

        public StringPref(SharedPreferences prefs, String key, String defaultValue) {
            super(prefs, key);
            this.defaultValue = defaultValue;
        }

        public String get() {
            return prefs().getString(key, defaultValue);
        }

        public void set(String value) {
            prefs().edit().putString(key, value).apply();
        }
    }

    public static class StringSetPref extends Pref {
        private final Set<String> defaultValue;

        public StringSetPref(SharedPreferences prefs, String key, Set<String> defaultValue) {
            super(prefs, key);
            this.defaultValue = defaultValue;
        }

        /**
         * The returned set may be the instance held by SharedPreferences, so callers should copy
         * it before changing it.
         */
        public Set<String> get() {
            return prefs().getStringSet(key, defaultValue);
        }

        public void set(Set<String> value) {
            prefs().edit().putStringSet(key, value).apply();
        }
    }
}
