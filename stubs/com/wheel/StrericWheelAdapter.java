/* Stand-in for the "wheel" widget library (WheelView time/date wheels, no public artifact): plain, called members only. */
package com.wheel;

/** The items of a wheel: a fixed array of strings. */
public class StrericWheelAdapter {
	private final String[] strContents;

	public StrericWheelAdapter(String[] strContents) {
		this.strContents = strContents == null ? new String[0] : strContents;
	}

	public int getItemsCount() {
		return strContents.length;
	}

	public String getItem(int index) {
		if (index < 0 || index >= strContents.length) {
			return null;
		}
		return strContents[index];
	}
}
