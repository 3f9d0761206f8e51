// Replacement for the Tingyun APM (networkbench) foreground monitor (library not served): screens report start and
// stop to it; this host has no APM agent, so nothing is recorded.
package com.networkbench.agent.impl.background;

public final class NBSApplicationStateMonitor {
    private static final NBSApplicationStateMonitor INSTANCE = new NBSApplicationStateMonitor();

    public static NBSApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public void activityStarted(String name) {
    }

    public void activityStopped(String name) {
    }
}
