// Stand-in for the Flutter engine: the native view that a ViewDestroyListener is told about.
package io.flutter.view;

public class FlutterNativeView {
}
