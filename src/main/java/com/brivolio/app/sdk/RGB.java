/*
 * A mutable colour holder whose channels default to 0 and are not range-checked.
 * InstructClass.processLampRGB casts each channel to one byte.
 */
package com.brivolio.app.sdk;

/**
 * 灯光颜色：red, green and blue channels, each 0-255.
 */
public class RGB {

	int red;

	int green;

	int blue;

	public int getRed() {
		return red;
	}

	public void setRed(int red) {
		this.red = red;
	}

	public int getGreen() {
		return green;
	}

	public void setGreen(int green) {
		this.green = green;
	}

	public int getBlue() {
		return blue;
	}

	public void setBlue(int blue) {
		this.blue = blue;
	}
}
