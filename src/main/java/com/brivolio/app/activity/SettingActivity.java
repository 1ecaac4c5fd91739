/*
 * Settings screen that hosts four child activities in two TabHosts, both backed by this
 * ActivityGroup's LocalActivityManager. The first host shows the single and predefine tabs, and
 * the second shows the direction and speed tabs. Each tab uses an inflated custom layout as its
 * indicator and an explicit Intent as its content, so the matching settings activity is started
 * inside the tab when that tab is shown. The other lifecycle overrides only log.
 */
package com.brivolio.app.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;

public class SettingActivity extends ActivityGroup {

	TabHost tabhost_one, tabhost_two;

	View view_single, view_predefine, view_direction, view_speed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		tabhost_one = (TabHost) findViewById(R.id.tabhost_one);
		tabhost_two = (TabHost) findViewById(R.id.tabhost_two);
		// Tabs whose content is an Intent need setup with a LocalActivityManager; without it,
		// TabHost throws IllegalStateException when such a tab is added.
		tabhost_one.setup(this.getLocalActivityManager());
		tabhost_two.setup(this.getLocalActivityManager());
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated without a parent because each view is handed to the TabHost as an indicator,
		// and the TabHost attaches it.
		view_single = inflater.inflate(R.layout.setting_tabwidget_single, null);
		view_predefine = inflater.inflate(
				R.layout.setting_tabwidget_predefine, null);
		view_direction = inflater.inflate(
				R.layout.setting_tabwidget_direction, null);
		view_speed = inflater.inflate(R.layout.setting_tabwidget_speed, null);
		Intent intent_single = new Intent();
		intent_single.setClass(this, SettingSingleActivity.class);
		// Tags must be unique within a host; they identify the tab for setCurrentTabByTag.
		TabHost.TabSpec single = tabhost_one.newTabSpec("single")
				.setIndicator(view_single).setContent(intent_single);
		Intent intent_predefine = new Intent();
		intent_predefine.setClass(this, SettingPredefineActivity.class);
		TabHost.TabSpec predefine = tabhost_one.newTabSpec("predefine")
				.setIndicator(view_predefine).setContent(intent_predefine);
		Intent intent_direction = new Intent();
		intent_direction.setClass(this, SettingDirectionActivity.class);
		TabHost.TabSpec direction = tabhost_one.newTabSpec("direction")
				.setIndicator(view_direction).setContent(intent_direction);
		Intent intent_speed = new Intent();
		intent_speed.setClass(this, SettingSpeedActivity.class);
		TabHost.TabSpec speed = tabhost_one.newTabSpec("speed")
				.setIndicator(view_speed).setContent(intent_speed);
		// Order of addTab sets tab order, and the first tab added to each host becomes its current
		// tab and starts its activity.
		tabhost_one.addTab(single);
		tabhost_one.addTab(predefine);
		tabhost_two.addTab(direction);
		tabhost_two.addTab(speed);
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("SettingActivity---onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("SettingActivity---onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("SettingActivity---onStop");
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("SettingActivity---onStart");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		System.out.println("SettingActivity---onRestart");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("SettingActivity---onDestroy");
	}
}
