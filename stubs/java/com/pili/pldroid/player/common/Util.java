// Stand-in for PLDroidPlayer (not served): the screen size in pixels (width, height).
package com.pili.pldroid.player.common;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Pair;

public final class Util {
    private Util() {
    }

    public static Pair<Integer, Integer> getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Pair<>(metrics.widthPixels, metrics.heightPixels);
    }
}
