/*
 * Creates preference wrappers whose keys are prefixed with the current user's uid, so each user
 * keeps separate values in the same SharedPreferences file. The create* methods take any
 * SharedPreferences, while the createDefault* methods use the "PreferenceStore" file obtained
 * through preferenceSupplier.
 */
package com.ralmevia.queen.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralmevia.common.user.QueenUserManager;
import com.quavatro.ingkee.base.utils.AppUtils;
import com.quavatro.ingkee.base.utils.guava.Supplier;
import com.quavatro.ingkee.base.utils.guava.Suppliers;
import com.quavatro.ingkee.base.utils.preference.PreferenceStore.FloatPref;
import com.quavatro.ingkee.base.utils.preference.PreferenceStore.IntPref;
import com.quavatro.ingkee.base.utils.preference.PreferenceStore.LongPref;
import com.quavatro.ingkee.base.utils.preference.PreferenceStore.PrefValue;
import com.quavatro.ingkee.base.utils.preference.PreferenceStore.StringPref;
import com.quavatro.ingkee.base.utils.preference.PreferenceStore.StringSetPref;

import java.util.Set;

public class UserPreferences {

    /**
     * The Context is touched only inside get(), and the file is opened with MODE_PRIVATE, so only
     * this app can read it.
     */
    public static final Supplier<SharedPreferences> preferenceSupplier
            = Suppliers.memoize(new Supplier<SharedPreferences>() {
        @Override
        public SharedPreferences get() {
            return createPreferences();
        }

        public SharedPreferences createPreferences(){
            return AppUtils.getContext().getSharedPreferences("PreferenceStore", Context.MODE_PRIVATE);
        }
    });

    private UserPreferences() {

    }

    public static IntPref createUserIntPref(SharedPreferences sharedPreferences, String key, int defaultValue) {
        // The key is the uid followed directly by key with no separator: uid 1001 and key "volume"
        // give "1001volume".
        return new IntPref(sharedPreferences, QueenUserManager.getInstance().getUid() + key, defaultValue);
    }
    /**
     * The uid is read once, when the wrapper is built, so a wrapper kept across logout or a user
     * switch keeps reading and writing the earlier user's key.
     */
    public static LongPref createUserLongPref(SharedPreferences sharedPreferences, String key, long defaultValue) {
        return new LongPref(sharedPreferences, QueenUserManager.getInstance().getUid() + key, defaultValue);
    }

    public static PrefValue createUserBoolPref(SharedPreferences sharedPreferences, String key, boolean defaultValue) {
        return new PrefValue(sharedPreferences, QueenUserManager.getInstance().getUid() + key, defaultValue);
    }

    public static StringPref createUserStringPref(SharedPreferences sharedPreferences, String key, String defaultValue) {
        return new StringPref(sharedPreferences, QueenUserManager.getInstance().getUid() + key, defaultValue);
    }

    public static StringSetPref createUserStringSetPref(SharedPreferences sharedPreferences, String key, Set<String> defaultValue) {
        return new StringSetPref(sharedPreferences, QueenUserManager.getInstance().getUid() + key, defaultValue);
    }

    public static FloatPref createUserFloatPref(SharedPreferences sharedPreferences, String key, float defaultValue) {
        return new FloatPref(sharedPreferences, QueenUserManager.getInstance().getUid() + key, defaultValue);
    }

    /**
     * 不用填SharedPreferences传默认的
     */
    public static IntPref createDefaultUserIntPref(String key, int defaultValue) {
        // Same uid-prefixed key as createUserIntPref, but stored in the shared file from
        // preferenceSupplier, which is fetched on every call through its memoizing wrapper.
        return new IntPref(preferenceSupplier.get(), QueenUserManager.getInstance().getUid() + key, defaultValue);
    }

    /**
     * 不用填SharedPreferences传默认的
     */
    public static LongPref createDefaultUserLongPref(String key, long defaultValue) {
        return new LongPref(preferenceSupplier.get(), QueenUserManager.getInstance().getUid() + key, defaultValue);
    }

    /**
     * 不用填SharedPreferences传默认的
     */
    public static PrefValue createDefaultUserBoolPref(String key, boolean defaultValue) {
        return new PrefValue(preferenceSupplier.get(), QueenUserManager.getInstance().getUid() + key, defaultValue);
    }

    /**
     * 不用填SharedPreferences传默认的
     */
    public static StringPref createDefaultUserStringPref(String key, String defaultValue) {
        return new StringPref(preferenceSupplier.get(), QueenUserManager.getInstance().getUid() + key, defaultValue);
    }

    /**
     * 不用填SharedPreferences传默认的
     */
    public static StringSetPref createDefaultUserStringSetPref(String key, Set<String> defaultValue) {
        return new StringSetPref(preferenceSupplier.get(), QueenUserManager.getInstance().getUid() + key, defaultValue);
    }

    /**
     * 不用填SharedPreferences传默认的
     */
    public static FloatPref createDefaultUserFloatPref(String key, float defaultValue) {
        return new FloatPref(preferenceSupplier.get(), QueenUserManager.getInstance().getUid() + key, defaultValue);
    }

}
