/*
 * A broadcast receiver whose onReceive only reads the incoming intent's action and then returns,
 * doing nothing else.
 */
package com.obrotia.redlips;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ZanReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
			intent.getAction();

	}
}
