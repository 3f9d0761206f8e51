// Stand-in for the Sobot customer-service chat SDK (not served): looks up the app's resources by type and name.
package com.sobot.chat.utils;

import android.content.Context;

public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static int getIdByName(Context context, String className, String name) {
        return context.getResources().getIdentifier(name, className, context.getPackageName());
    }
}
