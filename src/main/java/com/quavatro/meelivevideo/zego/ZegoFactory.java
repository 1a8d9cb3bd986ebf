package com.quavatro.meelivevideo.zego;

import android.util.SparseArray;

import com.quavatro.meelivevideo.zego.interfaces.IZegoSaber;

/**
 * Hands out the one Zego wrapper of each link type.
 */
public class ZegoFactory {

    private static final SparseArray<IZegoSaber> sWrappers = new SparseArray<>();

    public static synchronized IZegoSaber getZegoWrapper(int linkType) {
        // Null for a link type that has no wrapper; nothing in this class adds one.
        return sWrappers.get(linkType);
    }
}
