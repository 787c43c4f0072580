// Stand-in for the Flutter engine: the messenger that carries method calls between the platform side and Dart.
package io.flutter.plugin.common;

/**
 * The real messenger carries ByteBuffer messages rather than MethodCall objects.
 */
public interface BinaryMessenger {
    /** The platform-side handler for calls that Dart makes on this channel; null removes it. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** A call from the platform side to the Dart-side handler of this channel; reply may be null. */
    void send(String channel, MethodCall call, MethodChannel.Result reply);
}
