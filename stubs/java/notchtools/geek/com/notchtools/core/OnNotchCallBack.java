// Replacement for NotchTools' OnNotchCallBack (library not served): told the NotchProperty once the screen went
// full screen.
package notchtools.geek.com.notchtools.core;

public interface OnNotchCallBack {
    void onNotchPropertyCallback(NotchProperty notchProperty);
}
