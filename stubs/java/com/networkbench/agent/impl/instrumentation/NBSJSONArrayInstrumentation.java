// Replacement for the Tingyun APM (networkbench) org.json wrapper (library not served): parses straight through
// org.json.JSONArray; nothing is measured.
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONArray;
import org.json.JSONException;

public final class NBSJSONArrayInstrumentation {
    private NBSJSONArrayInstrumentation() {
    }

    public static JSONArray init(String json) throws JSONException {
        return new JSONArray(json);
    }
}
