/*
 * Holds lamp settings: brightness, a mode from the five constants below, and two speeds. The
 * setters store any value without checking its range.
 */
package com.brivolio.app.sdk;

/**
 * @ClassName: Lamp
 * @Description: 控制灯光的类
 */
public class Lamp {

    int intensity;    // 灯亮度

    int mode;     // 灯的模式

    int mobileSpeed; // 灯光的流动速度

    int turnSpeed;   // 所有灯光的转动速度

    public static final int LAMP_MODE_MONOCHROMATIC = 0;        // 单色

    public static final int LAMP_MODE_BREATHE = 1;      // 呼吸

    public static final int LAMP_MODE_RAINBOW = 2;    // 彩虹模式

    public static final int LAMP_MODE_DAZZLES = 3;    // 炫耀模式

    public static final int LAMP_MODE_TAILLIGHT = 4;  // 尾灯模式


    /**
     * Starts at intensity 100, monochromatic mode (0), and mobile and turn speeds of 100.
     */
    public Lamp() {
        setIntensity(100);
        setMode(LAMP_MODE_MONOCHROMATIC);
        setMobileSpeed(100);
        setTurnSpeed(100);
    }

    public int getMode() {
        return mode;
    }

    /**
     * Any int is accepted, though only 0 to 4 have named modes.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
    }

    public int getMobileSpeed() {
        return mobileSpeed;
    }

    public void setMobileSpeed(int mobileSpeed) {
        this.mobileSpeed = mobileSpeed;
    }

    public int getTurnSpeed() {
        return turnSpeed;
    }

    public void setTurnSpeed(int turnSpeed) {
        this.turnSpeed = turnSpeed;
    }
}
