// Stand-in for the Meicam convertor SDK's ConvertorCallback (not served by a registry).
package com.meicam.nvconvertorlib;

public interface ConvertorCallback {
}
