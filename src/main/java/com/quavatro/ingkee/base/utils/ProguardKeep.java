package com.quavatro.ingkee.base.utils;

/**
 * Marker for classes whose members must keep their names (JSON entities, constants).
 */
public interface ProguardKeep {
}
