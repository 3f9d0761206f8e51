// Stand-in for the TalkingData analytics SDK (not served): starting the SDK only records the application context
// (which the app reads back as ab.mContext); no analytics is collected or sent.
package com.tendcloud.tenddata;

import android.content.Context;

public final class TCAgent {
    private TCAgent() {
    }

    public static void init(Context context, String appId, String channelId) {
        ab.mContext = context.getApplicationContext();
    }
}
