// Stand-in for the Flutter embedding (not served): only the render-mode choice is used.
package io.flutter.embedding.android;

public class FlutterView {
    public enum RenderMode {
        texture
    }
}
