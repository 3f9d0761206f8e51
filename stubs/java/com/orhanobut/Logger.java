// Replacement for the com.orhanobut.Logger facade the app imports (not served; logger 1.15 is served as
// com.orhanobut.logger.Logger): the app passes a tag first, so each call logs the message under that tag through
// the served logger.
package com.orhanobut;

import com.orhanobut.logger.Printer;

public final class Logger {
    private Logger() {
    }

    public static Printer t(String tag) {
        return com.orhanobut.logger.Logger.t(tag);
    }

    public static void d(String message) {
        com.orhanobut.logger.Logger.d(message);
    }

    public static void d(String tag, Object message, Object... args) {
        t(tag).d(String.valueOf(message), args);
    }

    public static void e(String message) {
        com.orhanobut.logger.Logger.e(message);
    }

    public static void e(String tag, String message, Object... args) {
        t(tag).e(message, args);
    }

    public static void i(String tag, String message, Object... args) {
        t(tag).i(message, args);
    }

    public static void w(String tag, String message, Object... args) {
        t(tag).w(message, args);
    }
}
