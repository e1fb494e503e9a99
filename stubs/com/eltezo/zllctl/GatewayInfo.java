/* Stand-in for the Feibi Zigbee gateway SDK (com.eltezo.zllctl, not served by any registry):
 * called members only. The gateway's own information as Serial.getGateWayInfo() reports it. */
package com.eltezo.zllctl;

import java.io.Serializable;

public class GatewayInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Number of devices joined to the gateway. */
    public int DevSum;

    String snid;
    String version;

    GatewayInfo() {
    }

    @Override
    public String toString() {
        return "GatewayInfo{snid=" + snid + ", version=" + version + ", DevSum=" + DevSum + "}";
    }
}
