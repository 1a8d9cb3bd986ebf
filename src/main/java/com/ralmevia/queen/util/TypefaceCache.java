/*
 * Caches Typeface objects loaded from assets, keyed by asset file name, behind a singleton created
 * lazily with double-checked locking on a volatile field.
 */
package com.ralmevia.queen.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class TypefaceCache {

    private volatile static TypefaceCache instance;

    private Map<String, Typeface> typefaceMap;

    public static TypefaceCache getInstance() {

        if (instance == null) {
            synchronized (TypefaceCache.class) {
                if (instance == null) {
                    instance = new TypefaceCache();
                }
            }
        }

        return instance;
    }

    public TypefaceCache() {
        typefaceMap = new HashMap<String, Typeface>();
    }

    public Typeface loadTypeface(AssetManager assetManager, String typefaceName) {
        if (TextUtils.isEmpty(typefaceName)) {
            return null;
        }

        // A cache hit is returned even when assetManager is null; the manager is needed only on a
        // miss.
        Typeface typeface = typefaceMap.get(typefaceName);
        if (null != typeface) {
            return typeface;
        }

        if (null == assetManager) {
            return null;
        }

        // Only a non-null result is cached, so a failed load is tried again on the next call.
        typeface = Typeface.createFromAsset(assetManager, typefaceName);
        if (null != typeface) {
            putTypeface(typefaceName, typeface);
        }

        return typeface;
    }

    public void putTypeface(String typefaceName, Typeface typeface) {
        typefaceMap.put(typefaceName, typeface);
    }

    public Typeface getDinBoldTypeface(AssetManager assetManager) {
        // Always uses the singleton's map, even when called on another instance made with the
        // public constructor.
        return getInstance().loadTypeface(assetManager, "DINAlternate-Bold.ttf");
    }
}
