/*
 * Holds a motor id and two motor speeds, plus forward (1) and backward (2) direction constants.
 * With no constructor, id and both speeds start at 0.
 */
package com.brivolio.app.sdk;

/**
 * 
 * 描述：电机的控制类
 *
 */
public class Motor {

	/**
	 * 电机的id号
	 */
	int id;

	/**
	 * 前进
	 */
	public static final int DIRECTIONBEFORE=1;
	
	/**
	 * 后退
	 */
	public static final int DIRECTIONAFTER=2;
	
	/**
	 * 电机1的速度
	 */
	int speedMotorOne;
	
	/**
	 * 电机2的速度
	 */
	int speedMotorTwo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSpeedMotorOne() {
		return speedMotorOne;
	}

	public void setSpeedMotorOne(int speedMotorOne) {
		this.speedMotorOne = speedMotorOne;
	}

	public int getSpeedMotorTwo() {
		return speedMotorTwo;
	}

	public void setSpeedMotorTwo(int speedMotorTwo) {
		this.speedMotorTwo = speedMotorTwo;
	}

}
