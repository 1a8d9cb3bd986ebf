// Stand-in for Flutter's BinaryMessenger: a registry of method-call handlers by channel name; invokeMethod plays the Dart side.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result);
}
