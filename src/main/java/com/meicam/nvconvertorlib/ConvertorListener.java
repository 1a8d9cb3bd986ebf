/*
 * Contract for a converter that can be started and given a ConvertorCallback.
 */
package com.meicam.nvconvertorlib;

public interface ConvertorListener {
    void start();

    void setListener(ConvertorCallback callback);
}
