package com.quavatro.meelivevideo;

/**
 * One face rectangle found by the native face detector.
 */
public class FaceDetectResult {
}
