// Stand-in for the TalkingData analytics SDK (not served): the code reads the SDK's internal (obfuscated) class
// `ab` only for its static application context, which TCAgent.init sets; no analytics is sent.
package com.tendcloud.tenddata;

import android.content.Context;

public class ab {
    public static Context mContext;
}
