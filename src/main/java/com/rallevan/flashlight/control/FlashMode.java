/*
 * Holds one flash mode as a color value, a mode string and an ordered list of on/off pulses, and
 * builds the standard pulse lists. FlashHelper plays the pulses in order and wraps back to the
 * first.
 */
package com.rallevan.flashlight.control;

import java.util.LinkedList;

// MODE INFO OBJECT
public class FlashMode {

	// vars
	private int color = WheelView.COLOR_STEADY;
	private String mode = "888888";
	private LinkedList<FlashPulse> pulses;

	/**
	 * Keeps the given list itself, not a copy, so later edits to that list change this mode.
	 */
	public FlashMode(int color, String mode, LinkedList<FlashPulse> pulses) {
		this.color = color;
		this.mode = mode;
		this.pulses = pulses;
	}



	public int getColor() {
		return color;
	}

	public String getMode() {
		return mode;
	}

	public LinkedList<FlashPulse> getPulses() {
		return pulses;
	}


	@Override
	public String toString() {
		return "Mode: " + mode + ", color:" + color;
	}

	/**
	 * Pulses are (state, milliseconds), with 1 on and 0 off. After 500 off come three 200 ms
	 * flashes, then three 500 ms flashes, then three 200 ms flashes, each followed by a gap of
	 * equal length except the last, which gets 1000 off. One cycle is 6700 ms.
	 */
	public static LinkedList<FlashPulse> createSosPattern() {
		LinkedList<FlashPulse> list = new LinkedList<>();
		list.add(new FlashPulse(0, 500));
		list.add(new FlashPulse(1, 200));
		list.add(new FlashPulse(0, 200));
		list.add(new FlashPulse(1, 200));
		list.add(new FlashPulse(0, 200));
		list.add(new FlashPulse(1, 200));
		list.add(new FlashPulse(0, 200));
		list.add(new FlashPulse(1, 500));
		list.add(new FlashPulse(0, 500));
		list.add(new FlashPulse(1, 500));
		list.add(new FlashPulse(0, 500));
		list.add(new FlashPulse(1, 500));
		list.add(new FlashPulse(0, 500));
		list.add(new FlashPulse(1, 200));
		list.add(new FlashPulse(0, 200));
		list.add(new FlashPulse(1, 200));
		list.add(new FlashPulse(0, 200));
		list.add(new FlashPulse(1, 200));
		list.add(new FlashPulse(0, 1000));
		return list;
	}

	// a single "on" pulse with zero duration keeps the light steadily on
	public static LinkedList<FlashPulse> createSteadyPattern() {
		LinkedList<FlashPulse> list = new LinkedList<>();
		list.add(new FlashPulse(1, 0));
		return list;
	}

	/**
	 * Equal on and off halves, so 250 gives a 500 ms cycle; 0 gives a zero-duration on pulse,
	 * which the executor treats as steady light.
	 */
	public static LinkedList<FlashPulse> createBlinkPattern(int timeMillis) {
		LinkedList<FlashPulse> list = new LinkedList<>();
		list.add(new FlashPulse(1, timeMillis));
		list.add(new FlashPulse(0, timeMillis));
		return list;
	}
}
