/*
 * Shows a dialog that names the connected robot and offers two buttons. Confirming dismisses the
 * dialog, disconnects through the BluetoothClass singleton and starts the search screen.
 * Cancelling only dismisses it.
 */
package com.brivolio.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brivolio.app.activity.BluetoothActivity;
import com.brivolio.app.activity.R;
import com.brivolio.app.sdk.BluetoothClass;

/**
 * Asks whether to leave the connected robot and search again.
 */
public class BluetoothDialog {

	Activity activity;

	public BluetoothDialog(Activity activity) {
		this.activity = activity;
	}

	//确定：断开当前设备并重新搜索
	public void searchAgain(String name) {
		// A new Dialog is built on every call, so two calls show two dialogs. The final local lets
		// both listeners dismiss this exact one.
		final Dialog dialog = new Dialog(activity, R.style.Dialog_Bluetooth_isDisconnect);
		dialog.setContentView(R.layout.bluetooth_search_again);
		((TextView) dialog.findViewById(R.id.tv_main_bluetooth_name)).setText(name);
		dialog.findViewById(R.id.bt_bluetooth_search_again_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The disconnect runs before the search screen is started, and both run on the
				// click.
				BluetoothClass.getBluetoothClass().disconnectBluetooth();
				activity.startActivity(new Intent(activity, BluetoothActivity.class));
			}
		});
		dialog.findViewById(R.id.bt_bluetooth_search_again_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
