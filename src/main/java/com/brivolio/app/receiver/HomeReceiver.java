/*
 * Stops the robot when the system closes its dialogs because the Home key was pressed. The same
 * broadcast with any other reason is ignored, as the test with "recentapps" checks.
 */
package com.brivolio.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivolio.app.sdk.InstructClass;

/**
 * Home键监听: the Home key stops the robot.
 */
public class HomeReceiver extends BroadcastReceiver {
	final String SYSTEM_DIALOG_REASON_KEY = "reason";
	final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Both checks put the constant first, so a missing action or extra gives false instead of
		// throwing.
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
				&& SYSTEM_DIALOG_REASON_HOME_KEY.equals(intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY))) {
			InstructClass.Initialize().processStopMoving();
		}
	}
}
