package com.brivolio.app.sdk;

/**
 * 指令类: builds the robot's commands and writes them through BluetoothClass.sendData.
 * Every command is one 10-byte frame shaped like the robot's replies: bytes 0-1 are 'A' 'B',
 * byte 2 the command code, bytes 3-8 its arguments and byte 9 the low byte of the sum of bytes
 * 2-8. Moves carry the Lamp's moving speed, turns its turn speed and lamp commands its
 * intensity, so a speed set on the Lamp shows in the next frame.
 */
public class InstructClass {

	/** 查询电量; the reply carries the level in byte 4 */
	public static final int CODE_ELECTRICITY = 1;
	/** 查询版本; the reply carries hardware in bytes 3-5, software in 6-8 */
	public static final int CODE_VERSION = 2;
	/** 前进/后退: Motor direction, moving speed */
	public static final int CODE_MOVE = 3;
	/** 原地转: side (0 left, 1 right), turn speed, stored direction */
	public static final int CODE_SPIN = 4;
	/** 停止 */
	public static final int CODE_STOP = 5;
	/** 尾灯: 1 on, 0 off */
	public static final int CODE_TAILLIGHT = 6;
	/** 左摇杆: action (0 start, 1 move, 2 stop), quadrant, degree high, degree low, moving speed */
	public static final int CODE_LEFT = 7;
	/** 右旋钮: action (0 start and stop, 1 move), quadrant, angle high, angle low, turn speed */
	public static final int CODE_RIGHT = 8;
	/** 随音乐动作: move number 1-27, moving speed, turn speed */
	public static final int CODE_MUSIC = 9;
	/** 灯光模式: mode, intensity, moving speed, turn speed */
	public static final int CODE_LAMP_MODE = 10;
	/** 灯光颜色: red, green, blue, intensity */
	public static final int CODE_LAMP_RGB = 11;
	/** 灯光亮度 */
	public static final int CODE_LAMP_INTENSITY = 12;
	/** 方向: 0 positive, 1 reverse */
	public static final int CODE_DIRECTION = 13;
	/** 休眠 */
	public static final int CODE_DORMANCY = 14;

	private static final int ACTION_START = 0;
	private static final int ACTION_MOVE = 1;
	private static final int ACTION_STOP = 2;
	private static final int SIDE_LEFT = 0;
	private static final int SIDE_RIGHT = 1;

	private static InstructClass instructClass;

	private Lamp lamp = new Lamp();

	private InstructClass() {
	}

	public static InstructClass Initialize() {
		if (instructClass == null) {
			instructClass = new InstructClass();
		}
		return instructClass;
	}

	public Lamp getLamp() {
		return lamp;
	}

	public void setLamp(Lamp lamp) {
		this.lamp = lamp;
	}

	/**
	 * Builds the frame and writes it; nothing is written before BluetoothClass exists.
	 */
	private void send(int code, int... args) {
		byte[] frame = new byte[10];
		frame[0] = 'A';
		frame[1] = 'B';
		frame[2] = (byte) code;
		for (int i = 0; i < args.length; i++) {
			frame[3 + i] = (byte) args[i];
		}
		int sum = 0;
		for (int i = 2; i < 9; i++) {
			sum += frame[i] & 0xFF;
		}
		frame[9] = (byte) sum;
		BluetoothClass bluetoothClass = BluetoothClass.getBluetoothClass();
		if (bluetoothClass != null) {
			bluetoothClass.sendData(frame);
		}
	}

	public void getElectricity() {
		send(CODE_ELECTRICITY);
	}

	public void getversion() {
		send(CODE_VERSION);
	}

	public void processStartMovingBefore() {
		send(CODE_MOVE, Motor.DIRECTIONBEFORE, lamp.getMobileSpeed());
	}

	public void processStartMovingAfter() {
		send(CODE_MOVE, Motor.DIRECTIONAFTER, lamp.getMobileSpeed());
	}

	public void processStartSpinLeft() {
		processStartSpinLeft1(0);
	}

	public void processStartSpinRight() {
		processStartSpinRight1(0);
	}

	public void processStartSpinLeft1(int direction) {
		send(CODE_SPIN, SIDE_LEFT, lamp.getTurnSpeed(), direction);
	}

	public void processStartSpinRight1(int direction) {
		send(CODE_SPIN, SIDE_RIGHT, lamp.getTurnSpeed(), direction);
	}

	public void processStopMoving() {
		send(CODE_STOP);
	}

	public void processONTaillight() {
		send(CODE_TAILLIGHT, 1);
	}

	public void processOFFTaillight() {
		send(CODE_TAILLIGHT, 0);
	}

	public void MovingLeftStart() {
		send(CODE_LEFT, ACTION_START, 0, 0, 0, lamp.getMobileSpeed());
	}

	/** Straight ahead: degree 0 is up on the knob. */
	public void MovingLeft() {
		MovingLeft(0, 0);
	}

	/** degree is 0-359, so it takes two bytes. */
	public void MovingLeft(int quadrant, int degree) {
		send(CODE_LEFT, ACTION_MOVE, quadrant, degree >> 8, degree, lamp.getMobileSpeed());
	}

	public void MovingLeftStop() {
		send(CODE_LEFT, ACTION_STOP, 0, 0, 0, lamp.getMobileSpeed());
	}

	/** A full sideways turn: angle 90 is the knob's horizontal. */
	public void MovingRight() {
		MovingRight(0, 90);
	}

	public void MovingRight(int quadrant, int angle) {
		send(CODE_RIGHT, ACTION_MOVE, quadrant, angle >> 8, angle, lamp.getTurnSpeed());
	}

	public void MovingRightStartAndStop() {
		send(CODE_RIGHT, ACTION_START, 0, 0, 0, lamp.getTurnSpeed());
	}

	private void MovingByMusic(int number) {
		send(CODE_MUSIC, number, lamp.getMobileSpeed(), lamp.getTurnSpeed());
	}

	public void MovingByMusic1() {
		MovingByMusic(1);
	}

	public void MovingByMusic2() {
		MovingByMusic(2);
	}

	public void MovingByMusic3() {
		MovingByMusic(3);
	}

	public void MovingByMusic4() {
		MovingByMusic(4);
	}

	public void MovingByMusic5() {
		MovingByMusic(5);
	}

	public void MovingByMusic6() {
		MovingByMusic(6);
	}

	public void MovingByMusic7() {
		MovingByMusic(7);
	}

	public void MovingByMusic8() {
		MovingByMusic(8);
	}

	public void MovingByMusic9() {
		MovingByMusic(9);
	}

	public void MovingByMusic10() {
		MovingByMusic(10);
	}

	public void MovingByMusic11() {
		MovingByMusic(11);
	}

	public void MovingByMusic12() {
		MovingByMusic(12);
	}

	public void MovingByMusic13() {
		MovingByMusic(13);
	}

	public void MovingByMusic14() {
		MovingByMusic(14);
	}

	public void MovingByMusic15() {
		MovingByMusic(15);
	}

	public void MovingByMusic16() {
		MovingByMusic(16);
	}

	public void MovingByMusic17() {
		MovingByMusic(17);
	}

	public void MovingByMusic18() {
		MovingByMusic(18);
	}

	public void MovingByMusic19() {
		MovingByMusic(19);
	}

	public void MovingByMusic20() {
		MovingByMusic(20);
	}

	public void MovingByMusic21() {
		MovingByMusic(21);
	}

	public void MovingByMusic22() {
		MovingByMusic(22);
	}

	public void MovingByMusic23() {
		MovingByMusic(23);
	}

	public void MovingByMusic24() {
		MovingByMusic(24);
	}

	public void MovingByMusic25() {
		MovingByMusic(25);
	}

	public void MovingByMusic26() {
		MovingByMusic(26);
	}

	public void MovingByMusic27() {
		MovingByMusic(27);
	}

	public void processLampMode(int mode) {
		send(CODE_LAMP_MODE, mode, lamp.getIntensity(), lamp.getMobileSpeed(), lamp.getTurnSpeed());
	}

	/** Also keeps the mode in the Lamp. */
	public void processLampMode1(int mode) {
		lamp.setMode(mode);
		processLampMode(mode);
	}

	public void processLampRGB(RGB rgb) {
		send(CODE_LAMP_RGB, rgb.getRed(), rgb.getGreen(), rgb.getBlue(), lamp.getIntensity());
	}

	public void processLampIntensity(int intensity) {
		lamp.setIntensity(intensity);
		send(CODE_LAMP_INTENSITY, intensity);
	}

	public void processDirectionOne() {
		send(CODE_DIRECTION, 0);
	}

	public void processDirectionTwo() {
		send(CODE_DIRECTION, 1);
	}

	public void sendDormancy() {
		send(CODE_DORMANCY);
	}
}
