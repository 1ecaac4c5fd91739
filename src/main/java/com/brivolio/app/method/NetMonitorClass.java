/*
 * Positions a floating view that was added through WindowManager. While dragging, the view follows
 * the finger. On release, it snaps to the nearer edge of the screen quadrant where the touch
 * ended. Both methods write wmParams and call updateViewLayout, so the view must already be
 * attached with these same params. The screen size is read once, at construction.
 */
package com.brivolio.app.method;

import android.view.Display;
import android.view.View;
import android.view.WindowManager;

/**
 * 悬浮窗类
 *
 */
public class NetMonitorClass {

	WindowManager wm;
	WindowManager.LayoutParams wmParams;
	View view;
	int widthPixels;
	int heightPixels;
	public NetMonitorClass(View view,WindowManager wm,WindowManager.LayoutParams wmParams,Display display){
		this.view = view;
		this.wm = wm;
		this.wmParams = wmParams;
		widthPixels = display.getWidth();// 屏幕宽度
		heightPixels = display.getHeight();// 屏幕高度
	}

	/**
	 * rawX and rawY are screen coordinates and x and y the touch offset inside the view, so
	 * subtracting keeps the grabbed point under the finger.
	 */
	public void move_updateViewPosition(int rawX,int rawY,int x,int y){

		// 更新浮动窗口对象的位置参数
		wmParams.x = rawX - x;
		wmParams.y = rawY - y;
		wm.updateViewLayout(view, wmParams);
	}
	public void up_updateViewPosition(int rawX,int rawY,int x,int y){
		//松手后把悬浮窗吸附到所在象限中距离较近的屏幕边缘
		System.out.println("rawX:"+rawX+",rawY:"+rawY+",x:"+x+",y:"+y);
		// Example on a 1080x1920 screen with release at (1000,1500): lower right quadrant; the
		// right edge is 80 away and the bottom 420, so x becomes 1080 and y keeps rawY - y.
		if(rawX>widthPixels*0.5){
			if(rawY>heightPixels*0.5){
				if((widthPixels-rawX)>(heightPixels-rawY)){
					wmParams.x = rawX - x;
					wmParams.y = heightPixels;
				}else{
					wmParams.x = widthPixels;
					wmParams.y = rawY - y;
				}
			}else{
				// In the top half, the distance to the top edge is rawY itself.
				if((widthPixels-rawX)>rawY){
					wmParams.x = rawX - x;
					wmParams.y = 0;
				}else{
					wmParams.x = widthPixels;
					wmParams.y = rawY - y;
				}
			}
		}else{
			if(rawY>heightPixels*0.5){
				if(rawX>(heightPixels-rawY)){
					wmParams.x = rawX - x;
					wmParams.y = heightPixels;
				}else{
					wmParams.x = 0;
					wmParams.y = rawY - y;
				}
			}else{
				if(rawX>rawY){
					wmParams.x = rawX - x;
					wmParams.y = 0;
				}else{
					wmParams.x = 0;
					wmParams.y = rawY - y;
				}
			}

		}
		wm.updateViewLayout(view, wmParams);
	}

}
