/* Stand-in for the Montage OmniConfig provisioning library (com.montage.omnicfgprivatelib, not served by any
 * registry): a device that answered the configuration; the app only receives it in callbacks. */
package com.montage.omnicfgprivatelib.utils;

public class OmniCfgReceiver {
}
