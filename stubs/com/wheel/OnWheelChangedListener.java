/* Stand-in for the "wheel" widget library (WheelView time/date wheels, no public artifact): plain, called members only. */
package com.wheel;

/** Told whenever the current item of a wheel changes, while it turns as well as by setCurrentItem. */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
