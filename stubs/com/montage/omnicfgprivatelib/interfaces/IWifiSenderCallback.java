/* Stand-in for the Montage OmniConfig provisioning library (com.montage.omnicfgprivatelib, not served by any
 * registry): the callback the app implements. */
package com.montage.omnicfgprivatelib.interfaces;

import com.montage.omnicfgprivatelib.utils.OmniCfgReceiver;

import java.util.ArrayList;

public interface IWifiSenderCallback {
    void onApplyWifiConfigFailed();

    void onApplyWifiConfigSuccess();

    void onAuthDevicePassFailed(boolean isRequestDeviceMac);

    void onAuthDevicePassSuccess();

    void onChangeDevicePassFailed();

    void onChangeDevicePassSuccess();

    void onConfigAllDevicesFailed(String error);

    void onConfigAllDevicesSuccess();

    void onConfigDeviceSuccess(OmniCfgReceiver device);

    void onConfigInDirectModeFailed(String error);

    void onConfigInDirectModeSuccess();

    void onGetDeviceAddressFailed();

    void onGetDeviceAddressSuccess(String deviceMac);

    void onGetDeviceStatusFailed();

    void onGetDeviceStatusSuccess(String apInfo);

    void onGetProbeInfoFailed();

    void onGetProbeInfoSuccess(ArrayList<OmniCfgReceiver> devices);

    void onSetChangePassSuccess();

    void onSetDevicePassSuccess();

    void onSetNonceSuccess(int result, boolean isSendByTcp);

    void onSetWifiInfoSuccess();

    void onShowApplyFailMessage(int result, String info);

    void onUpdateProbeInfo(ArrayList<OmniCfgReceiver> devices);
}
