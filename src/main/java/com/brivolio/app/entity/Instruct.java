/*
 * A plain holder for one robot's saved lamp and motion settings. Its fields match the columns of
 * the instruct table, apart from _id and address. Every field is an int that stays 0 until it is
 * set, and nothing checks ranges, so values are kept as given. ShortcutClass.isLed reads the red,
 * green and blue fields to name a colour.
 */
package com.brivolio.app.entity;

/**
 * The record stored per robot address in table instruct: lamp style and colour, brightness,
 * speeds and the direction.
 */
public class Instruct {

	int style;

	int red;

	int green;

	int blue;

	int brightness;

	int movingSpeed;

	int rotatingSpeed;

	int direction;

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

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

	public int getBrightness() {
		return brightness;
	}

	public void setBrightness(int brightness) {
		this.brightness = brightness;
	}

	public int getMovingSpeed() {
		return movingSpeed;
	}

	public void setMovingSpeed(int movingSpeed) {
		this.movingSpeed = movingSpeed;
	}

	public int getRotatingSpeed() {
		return rotatingSpeed;
	}

	public void setRotatingSpeed(int rotatingSpeed) {
		this.rotatingSpeed = rotatingSpeed;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}
}
