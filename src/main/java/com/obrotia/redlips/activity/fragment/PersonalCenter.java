/*
 * A fragment whose click handler only reports each click to the tracing agent, nothing more.
 */
package com.obrotia.redlips.activity.fragment;

import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class PersonalCenter extends BaseFragment implements View.OnClickListener{
    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
    }
}
