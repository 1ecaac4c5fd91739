/*
 * Lazily created single instance that holds two listeners, one for low battery and one for version
 * reports. BluetoothConnectionService calls them when matching packets arrive.
 */
package com.brivolio.app.sdk;

public class FeedbackClass {

	private static FeedbackClass feedbackClass;
	
	public Powerible powerible;
	
	
	public Versionible versionible;
	
	private FeedbackClass() {
	}
	
	public static FeedbackClass getFeedbackClass() {
		if(feedbackClass==null) {
			feedbackClass=new FeedbackClass();
		}
		return feedbackClass;
	}
	/**
	 * 监听电量过低
	 * @param powerible
	 */
	public void setPowerible(Powerible powerible) {
		this.powerible=powerible;
	}
	/**
	 * 监听版本信息
	 * @param versionible
	 */
	public void setVersionible(Versionible versionible) {
		this.versionible=versionible;
	}
	
	/**
	 * 查询电量过低
	 */
	public interface Powerible{
		public void LowBattery();
	}
	
	public interface Versionible{
		/**
		 * Receives two dotted strings, hardware then software, built from bytes 3–5 and 6–8 of a
		 * 10-byte version packet.
		 */
		public void Version(String hardware,String software);
	}

	
	
}
