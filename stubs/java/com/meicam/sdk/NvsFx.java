// Stand-in for the Meishe video SDK (not served): an effect with named parameters.
package com.meicam.sdk;

import java.util.HashMap;
import java.util.Map;

public class NvsFx {
    private final Map<String, Double> mFloatVals = new HashMap<>();

    public void setFloatVal(String name, double value) {
        mFloatVals.put(name, value);
    }
}
