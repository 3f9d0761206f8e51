// Replacement for the Tingyun APM (networkbench) trace marker interface (library not served): the app's classes
// only declare it; no trace is kept.
package com.networkbench.agent.impl.api.v2;

public interface TraceFieldInterface {
}
