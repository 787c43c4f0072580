// Stand-in for the Flutter engine: the Dart side of every channel. Calls made from Dart reach the
// handler that a plugin set on the channel's name; calls made by a plugin reach the Dart-side handler
// set on that name. With no handler the caller gets notImplemented.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> platformHandlers = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        put(platformHandlers, channel, handler);
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result reply) {
        dispatch(dartHandlers.get(channel), call, reply);
    }

    /** Dart side: the handler that answers the calls plugins make on this channel. */
    public void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        put(dartHandlers, channel, handler);
    }

    /** Dart side: calls a method on the plugin that handles this channel. */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result reply) {
        dispatch(platformHandlers.get(channel), new MethodCall(method, arguments), reply);
    }

    private static void put(Map<String, MethodChannel.MethodCallHandler> handlers, String channel,
                            MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /**
     * Calls are delivered synchronously on the caller's thread, unlike the real engine, which
     * passes messages to and from Dart asynchronously.
     */
    private static void dispatch(MethodChannel.MethodCallHandler handler, MethodCall call, MethodChannel.Result reply) {
        MethodChannel.Result result = reply != null ? reply : new MethodChannel.Result() {
            @Override
            public void success(Object value) {
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
            }

            @Override
            public void notImplemented() {
            }
        };
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }
}
