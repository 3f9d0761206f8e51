// Replacement for NotchTools' NotchProperty (library not served): what the screen learns after going full screen;
// getMarginTop() is the top margin its content needs (the notch, or else the status bar, it now lies under).
package notchtools.geek.com.notchtools.core;

public class NotchProperty {
    private final int marginTop;

    public NotchProperty(int marginTop) {
        this.marginTop = marginTop;
    }

    public int getMarginTop() {
        return marginTop;
    }
}
