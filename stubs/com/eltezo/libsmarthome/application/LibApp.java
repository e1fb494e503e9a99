/* Stand-in for the Feibi smart-home library (com.eltezo.libsmarthome, part of the vendor's gateway SDK,
 * not served by any registry): called members only. Holds the SDK's own Serial. */
package com.eltezo.libsmarthome.application;

import android.content.Context;

import com.eltezo.zllctl.Serial;

public class LibApp {

    private final Context mContext;
    private Serial mSerial;

    public LibApp(Context context) {
        mContext = context;
    }

    public void initApp() {
        if (mSerial == null) {
            mSerial = new Serial();
            mSerial.setmContext(mContext);
        }
    }

    public Serial getSerialInstance() {
        return mSerial;
    }
}
