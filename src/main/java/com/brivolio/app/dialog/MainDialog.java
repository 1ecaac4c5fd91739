/*
 * Builds two dialogs on the given activity. The quit dialog is made fresh each time and lives only
 * in a local variable. The reminder dialog is kept in a field, so isShow can report whether it is
 * on screen, which a caller can check before showing another.
 */
package com.brivolio.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.brivolio.app.activity.R;

/**
 * The main screen's dialogs: quit, and the reminder that no robot is connected.
 */
public class MainDialog {

	Activity activity;
	Dialog reminderDialog;

	public MainDialog(Activity activity) {
		this.activity = activity;
	}

	//退出对话框：确定退出应用，另一个按钮关闭对话框
	public void QuitDialog() {
		final Dialog dialog = new Dialog(activity, R.style.Dialog_Main_Quit);
		dialog.setContentView(R.layout.main_quit);
		dialog.findViewById(R.id.bt_main_quit_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Finishing the activity is what quits; the dialog is dismissed first.
				activity.finish();
			}
		});
		dialog.findViewById(R.id.bt_main_quit_center).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	//提醒未连接
	public void ReminderDialog() {
		// Each call replaces the field, so isShow tracks only the latest reminder.
		reminderDialog = new Dialog(activity, R.style.Dialog_Main_Reminder);
		reminderDialog.setContentView(R.layout.main_reminder);
		reminderDialog.findViewById(R.id.bt_main_reminder).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reminderDialog.dismiss();
			}
		});
		reminderDialog.show();
	}

	public boolean isShow() {
		// This is false before the first ReminderDialog call, while the field is still null.
		return reminderDialog != null && reminderDialog.isShowing();
	}
}
