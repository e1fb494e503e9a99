/* Stand-in for the Android-PickerView option picker library (com.bigkoo.pickerview, not served by any registry): a small working one-column option picker, called members only. */
package com.bigkoo.pickerview.listener;

/** Told the positions each time the wheel stops on another option, before submit. */
public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
