// Stand-in for xin.banana's MethodCallHandler: a BiConsumer of a Flutter method call and its result.
package xin.banana.function;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import xin.banana.base.BiConsumer;

public interface MethodCallHandler extends BiConsumer<MethodCall, MethodChannel.Result> {
}
