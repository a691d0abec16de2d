/*
 * On each broadcast this receiver gets, it builds an AdController for the notification ad id and
 * asks it to load a notification.
 */
package com.zaldedex.keving;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pad.android.xappad.AdController;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AdController mycontroller = new AdController(context,
				"NOTIFICATION_AD_ID");
		mycontroller.loadNotification();
	}

}
