/* Stand-in for the Android-PickerView option picker library (com.bigkoo.pickerview, not served by any registry): a small working one-column option picker, called members only. */
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Told the chosen positions when the submit button is pressed (one column here: options2 and options3 are 0). */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
