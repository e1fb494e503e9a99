package com.dratelor.xiaowei.multiplay.utils;

import com.dratelor.xiaowei.mydevice.Device;
import com.dratelor.xiaowei.utils.RegularUtil;

/**
 * 设备判断工具
 */
public class DeviceUtils {

    /**
     * 是否为OCT(C2)设备号
     */
    public static boolean isOctDev(String fullNo) {
        return RegularUtil.isOctDev(fullNo);
    }

    /**
     * 是否支持多路播放（设备列表点击时打开多路播放器）：流媒体 IPC、OCT 设备、云视通 IPC；猫眼（流媒体猫眼打开
     * 自己的播放器，多路播放器仍为其建玻璃）、门铃、网关、新风设备不支持。
     */
    public static boolean isMultiPlaySupport(Device dev) {
        if (null == dev) {
            return false;
        }
        if (dev.isAllTurn()) {
            return !dev.isMenLingDevice() && !dev.isCatDevice();
        }
        if (dev.isOctDevice()) {
            return true;
        }
        return !(dev.isCatDevice() || dev.isMenLingDevice()
                || dev.isFeiBiGateWay() || dev.isZiyanGateWay() || dev.isNW());
    }
}
