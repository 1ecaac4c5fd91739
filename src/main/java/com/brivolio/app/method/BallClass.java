/*
 * Builds a unit sphere as latitude–longitude triangle strips for OpenGL ES 1.x and draws it
 * textured, turned about the y axis by mAngleY. The constructor fills direct buffers once. A
 * caller sets the material, lights and a texture name with the init methods, then calls Draw for
 * each frame. Draw ends by popping the matrix stack, so every call must come after a glPushMatrix
 * by the caller.
 */
package com.brivolio.app.method;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * 球类: a textured unit sphere lit by five lights, turned about y by mAngleY.
 */
public class BallClass {

	/**
	 * 18 stacks split the 180 degrees of latitude into 10-degree bands, and 36 slices split
	 * longitude into 10-degree steps.
	 */
	private static final int STACKS = 18;
	private static final int SLICES = 36;

	/**
	 * The angle is in degrees, as glRotatef takes it. The field is public so the renderer can
	 * change it between frames.
	 */
	public float mAngleY;

	private final FloatBuffer vertexBuffer;
	private final FloatBuffer normalBuffer;
	private final FloatBuffer textureBuffer;
	private final int vertexCount;

	/**
	 * One triangle strip per stack; on a unit sphere each normal equals its vertex.
	 */
	public BallClass() {
		// Each stack is one strip of SLICES + 1 columns, with the last column repeating the first
		// to close the seam. Each column has two vertices, giving 18 * 37 * 2 = 1332 vertices in
		// all.
		vertexCount = STACKS * (SLICES + 1) * 2;
		float[] vertices = new float[vertexCount * 3];
		float[] textures = new float[vertexCount * 2];
		int v = 0;
		int t = 0;
		for (int i = 0; i < STACKS; i++) {
			for (int j = 0; j <= SLICES; j++) {
				for (int k = 0; k < 2; k++) {
					// k = 0 takes the upper edge of stack i and k = 1 its lower edge, so the strip
					// alternates top and bottom vertices. lat runs from 0 at the +y pole to π at
					// the −y pole.
					double lat = Math.PI * (i + k) / STACKS;
					double lon = 2 * Math.PI * j / SLICES;
					vertices[v++] = (float) (Math.sin(lat) * Math.cos(lon));
					vertices[v++] = (float) Math.cos(lat);
					vertices[v++] = (float) (Math.sin(lat) * Math.sin(lon));
					// s runs from 0 to 1 around the sphere and t from 0 to 1 top to bottom, so the
					// bitmap wraps the ball once. For example, j = 9 gives s = 0.25.
					textures[t++] = (float) j / SLICES;
					textures[t++] = (float) (i + k) / STACKS;
				}
			}
		}
		vertexBuffer = toBuffer(vertices);
		normalBuffer = toBuffer(vertices);
		textureBuffer = toBuffer(textures);
	}

	private static FloatBuffer toBuffer(float[] values) {
		// The buffer is direct, in native byte order, because GL reads its memory as is, at 4
		// bytes per float.
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values);
		// put leaves the position at the end; resetting it makes GL read from the first value.
		buffer.position(0);
		return buffer;
	}

	/**
	 * Draws the ball and pops the matrix that BallRenderer pushed before the call.
	 */
	public void Draw(GL10 gl, int textureId) {
		// The rotation applies to the matrix the caller pushed, and the pop at the end undoes it,
		// so the turn never adds up across frames.
		gl.glRotatef(mAngleY, 0.0F, 1.0F, 0.0F);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glNormalPointer(GL10.GL_FLOAT, 0, normalBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
		for (int i = 0; i < STACKS; i++) {
			// Strip i starts at vertex i * 74 and has 74 vertices. For example, the last strip, i
			// = 17, covers vertices 1258 to 1331.
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, i * (SLICES + 1) * 2, (SLICES + 1) * 2);
		}
		// Client states and texturing are switched off again, so later drawing is not fed these
		// arrays.
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glPopMatrix();
	}

	//白色材质
	public void initMaterialWhite(GL10 gl) {
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT, new float[] { 0.4f, 0.4f, 0.4f, 1.0f }, 0);
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, new float[] { 1.0f, 1.0f, 1.0f, 1.0f }, 0);
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, new float[] { 1.0f, 1.0f, 1.0f, 1.0f }, 0);
		// Shininess 1.5, on GL's 0–128 range, gives a very broad highlight.
		gl.glMaterialf(GL10.GL_FRONT_AND_BACK, GL10.GL_SHININESS, 1.5f);
	}

	/**
	 * Every light gets the same dim ambient, with diffuse and specular both at level; no position
	 * is set here.
	 */
	private void initLight(GL10 gl, int light, float level) {
		gl.glEnable(light);
		gl.glLightfv(light, GL10.GL_AMBIENT, new float[] { 0.1f, 0.1f, 0.1f, 1.0f }, 0);
		gl.glLightfv(light, GL10.GL_DIFFUSE, new float[] { level, level, level, 1.0f }, 0);
		gl.glLightfv(light, GL10.GL_SPECULAR, new float[] { level, level, level, 1.0f }, 0);
	}

	public void initLight0(GL10 gl) {
		// Light 0 is the strongest at 0.5, lights 1 and 2 use 0.3, and lights 3 and 4 use 0.2.
		initLight(gl, GL10.GL_LIGHT0, 0.5f);
	}

	public void initLight1(GL10 gl) {
		initLight(gl, GL10.GL_LIGHT1, 0.3f);
	}

	public void initLight2(GL10 gl) {
		initLight(gl, GL10.GL_LIGHT2, 0.3f);
	}

	public void initLight3(GL10 gl) {
		initLight(gl, GL10.GL_LIGHT3, 0.2f);
	}

	public void initLight4(GL10 gl) {
		initLight(gl, GL10.GL_LIGHT4, 0.2f);
	}

	//加载纹理，返回纹理名
	public int initTexture2(GL10 gl, Context context, int drawableId) {
		int[] textures = new int[1];
		gl.glGenTextures(1, textures, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		// Both filters are linear and there are no mipmaps, so the single level-0 image is enough.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		// texImage2D has already copied the pixels into GL, so the bitmap can be freed.
		bitmap.recycle();
		return textures[0];
	}
}
