/*
 * Renders a textured sphere from BallClass with OpenGL ES 1.x. onSurfaceCreated sets clear and
 * depth state and loads the smileface texture into textureId. onSurfaceChanged builds a
 * perspective frustum from the surface's aspect ratio. onDrawFrame clears the buffers, sets the
 * material and five lights, moves the ball 3 units away, turns it 90 degrees about Y and draws it
 * with that texture.
 */
package com.brivolio.app.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.Display;

import com.brivolio.app.activity.R;
import com.brivolio.app.method.BallClass;
import com.brivolio.app.method.TextureRect;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class BallRenderer implements GLSurfaceView.Renderer {

	Context context;
	public BallClass ballClass = new BallClass();
	public int textureId = 0;
	private float frustumScale = 1.4f;
	TextureRect menuRect;
	int menuId;
	Display display;

	public BallRenderer(Context context) {
		this.context = context;
	}

	/**
	 * Leaves context null, and that null is what onSurfaceCreated passes to initTexture2.
	 */
	public BallRenderer() {
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		// Resetting the modelview each frame keeps the translate and rotate below from piling up
		// across frames.
		gl.glLoadIdentity();
		ballClass.initMaterialWhite(gl);
		gl.glEnable(GL10.GL_LIGHTING);
		gl.glDisable(GL10.GL_LIGHT0);
		gl.glDisable(GL10.GL_LIGHT1);
		gl.glDisable(GL10.GL_LIGHT2);
		gl.glDisable(GL10.GL_LIGHT3);
		gl.glDisable(GL10.GL_LIGHT4);
		ballClass.initLight0(gl);
		// Set while the modelview is identity and with w = 1, so each light is positional and
		// fixed relative to the camera; LIGHT0 sits at the eye.
		float[] position2 = { 0.0F, 0.0F, 0.0F, 1.0F };
		gl.glLightfv(GL10.GL_LIGHT0, GL10.GL_POSITION, position2, 0);
		ballClass.initLight1(gl);
		float[] position3 = { -2.0F, 1.0F, 0.0F, 1.0F };
		gl.glLightfv(GL10.GL_LIGHT1, GL10.GL_POSITION, position3, 0);
		ballClass.initLight2(gl);
		float[] position4 = { 0.0F, 0.0F, 2.0F, 1.0F };
		gl.glLightfv(GL10.GL_LIGHT2, GL10.GL_POSITION, position4, 0);
		ballClass.initLight3(gl);
		float[] position5 = { 1.0F, 1.0F, 2.0F, 1.0F };
		gl.glLightfv(GL10.GL_LIGHT3, GL10.GL_POSITION, position5, 0);
		ballClass.initLight4(gl);
		float[] position6 = { -1.0F, -1.0F, 2.0F, 1.0F };
		gl.glLightfv(GL10.GL_LIGHT4, GL10.GL_POSITION, position6, 0);

		gl.glPushMatrix();
		// Moving the ball to z = -3 puts it past the near plane at 1.
		gl.glTranslatef(0, 0, -3.0f);
		gl.glRotatef(90F, 0.0F, 1.0F, 0.0F);
		ballClass.Draw(gl, this.textureId);

	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		gl.glClearDepthf(1.0f);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glDepthFunc(GL10.GL_LEQUAL);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

		// Loaded here because a GL context exists now; onDrawFrame reuses the id.
		this.textureId = ballClass.initTexture2(gl, context, R.drawable.smileface);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// For 1080x1920, ratio = 0.5625, giving near-plane half-width 0.5625/1.4 ≈ 0.40 and
		// half-height 1/1.4 ≈ 0.71, so 1.21 by 2.14 at the ball 3 units away: room for the unit
		// sphere, whose outline is 1.06 from its centre there. A larger frustumScale narrows the view.
		float ratio = (float) width / height;
		gl.glFrustumf(-ratio / this.frustumScale, ratio / this.frustumScale, -1.0f / this.frustumScale, 1.0f / this.frustumScale, 1.0f, 100f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

}
