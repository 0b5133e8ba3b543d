/*
 * One step of a flash pattern: on/off state and its duration in milliseconds.
 */
package com.rallevan.flashlight.control;

public class FlashPulse {

	public final int state;
	public final int duration;

	public FlashPulse(int state, int duration) {
		this.state = state;
		this.duration = duration;
	}
}
