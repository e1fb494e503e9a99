/* Stand-in for the Montage OmniConfig provisioning library (com.montage.omnicfgprivatelib, a vendor jar, not
 * served by any registry): called members only. */
package com.montage.omnicfgprivatelib.contants;

public class OmniSetting {

    private static int sSelectedSolution;

    /** Chooses the library's configuration solution (how the Wi-Fi settings are sent). */
    public static void setSelectedSolution(int solution) {
        sSelectedSolution = solution;
    }
}
