package com.dratelor.xiaowei.bean;

/**
 * The "result" part of a device settings reply parsed as DevSetCallBack. No caller reads a field
 * of it.
 */
public class PTZMoveSpeedResult {
}
