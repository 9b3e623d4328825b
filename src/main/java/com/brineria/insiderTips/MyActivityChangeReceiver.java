/*
 * A broadcast receiver whose onReceive ignores every intent it gets, so a broadcast has no effect.
 */
package com.brineria.insiderTips;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyActivityChangeReceiver extends BroadcastReceiver {
	
	String TAG="MyActivityChangeReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
	
	}
}
