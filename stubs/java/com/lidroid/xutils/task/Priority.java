// Replacement for xUtils 2's task Priority (library not served): the order in which queued requests of one
// HttpUtils start (UI_TOP before UI_NORMAL; requests without a priority come last).
package com.lidroid.xutils.task;

public enum Priority {
    UI_TOP, UI_NORMAL
}
