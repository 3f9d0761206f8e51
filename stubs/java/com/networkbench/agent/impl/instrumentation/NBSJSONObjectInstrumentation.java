// Replacement for the Tingyun APM (networkbench) org.json wrapper (library not served): parses straight through
// org.json.JSONObject; nothing is measured.
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public final class NBSJSONObjectInstrumentation {
    private NBSJSONObjectInstrumentation() {
    }

    public static JSONObject init(String json) throws JSONException {
        return new JSONObject(json);
    }
}
