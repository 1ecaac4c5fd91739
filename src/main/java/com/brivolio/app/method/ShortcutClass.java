/*
 * Two shortcut helpers. One closes the current screen when it is one of five listed activities.
 * The other maps an Instruct's RGB values to one of five colour names.
 */
package com.brivolio.app.method;

import com.brivolio.app.activity.MyApplication;
import com.brivolio.app.entity.Instruct;

/**
 * 快捷方式类
 *
 */
public class ShortcutClass {

	MyApplication application = MyApplication.getInstance();
	
	//当前处于指定界面时关闭该界面
	public void isBall_Mode() {

		// Nothing happens when no base activity is registered. Otherwise only the five listed
		// activity codes finish it, and any other code leaves it open.
		if (application.getBaseActivity()!=null) {
			switch (application.getActivity()) {
			case MyApplication.ABOUTACTIVITY:
				application.getBaseActivity().finish();
				break;
			case MyApplication.GAMEFREEBALLACTIVITY:
				application.getBaseActivity().finish();
				break;
			case MyApplication.GAMEPIANOACTIVITY:
				application.getBaseActivity().finish();
				break;
			case MyApplication.GAMEGOLFACTIVITY:
				application.getBaseActivity().finish();
				break;
			case MyApplication.MUSICLISTACTIVITY:
				application.getBaseActivity().finish();
				break;
			default:
				break;
			}
		}
	}

	//根据灯光的RGB值返回颜色名称，不匹配时返回空字符串
	public String isLed(Instruct instruct){
		// Only exact values match. For example (255,0,255) gives "purple", while (254,0,255) or
		// any other mix gives "".
		String led="";

		if(instruct.getRed()==255 && instruct.getGreen()==0 && instruct.getBlue()==0){
			led="red";
		}else if(instruct.getRed()==255 && instruct.getGreen()==255 && instruct.getBlue()==0){
			led="yellow";
		}else if(instruct.getRed()==0 && instruct.getGreen()==255 && instruct.getBlue()==0){
			led="green";
		}else if(instruct.getRed()==0 && instruct.getGreen()==0 && instruct.getBlue()==255){
			led="blue";
		}else if(instruct.getRed()==255 && instruct.getGreen()==0 && instruct.getBlue()==255){
			led="purple";
		}
		return led;
	}
}
