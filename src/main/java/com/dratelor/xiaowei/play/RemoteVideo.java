package com.dratelor.xiaowei.play;

/**
 * 远程录像（旧回放页使用）：时间为 "HH:mm:ss"，kind 为类型字母。
 */
public class RemoteVideo {
	public String remoteChannel;
	public String remoteDate;
	public String remoteKind;
	public String remoteStartTime;
	public String remoteEndTime;
	public String fileName;
	public byte disk;
	public byte kind;
}
