// Stand-in for the Meishe video SDK (not served): the view a timeline or camera preview is drawn in; nothing is drawn on this host.
package com.meicam.sdk;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class NvsLiveWindow extends View {
    public NvsLiveWindow(Context context) {
        super(context);
    }

    public NvsLiveWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Canonical coordinates have their origin at the centre of the window and y pointing up. */
    public PointF mapCanonicalToView(PointF canonical) {
        return new PointF(getWidth() / 2f + canonical.x, getHeight() / 2f - canonical.y);
    }
}
