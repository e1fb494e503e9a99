package com.dratelor.view.speedtest.util;

/**
 * Progress of a speed-test download: bytes expected, bytes received and the speed (bytes per
 * second).
 */
public class NetWorkSpeedInfo {
	public long speed = 0;
	public long hadFinishedBytes = 0;
	public long totalBytes = 1024;
}
