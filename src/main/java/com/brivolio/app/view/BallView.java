/*
 * Hosts a BallRenderer built with this view's context and redraws it continuously, so the sphere
 * is re-rendered every frame without explicit requests.
 */
package com.brivolio.app.view;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.brivolio.app.entity.Instruct;

public class BallView extends GLSurfaceView {
	public BallRenderer renderer;
	float TOUCH_SCALE_FACTOR = 0.5625f;
	Instruct instruct;
	public float mLastX;
	public float mLastY;

	public BallView(Context context) {
		super(context);
		renderer = new BallRenderer(context);
		setRenderer(renderer);
		setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}
}
