// Replacement for the Tingyun APM (networkbench) event tracer (library not served): the app calls it at the start
// of its click and touch handlers; this host has no APM agent, so nothing is recorded.
package com.networkbench.agent.impl.instrumentation;

import android.view.MotionEvent;
import android.view.View;

public final class NBSEventTrace {
    private NBSEventTrace() {
    }

    public static void onClickEvent(View view) {
    }

    public static void onTouchEvent(View view, MotionEvent event) {
    }
}
