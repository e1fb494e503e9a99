/*
 * Holds one reading of a device's storage state: card total and used size, card status, storage
 * mode, I-frame extraction interval and record mode, with plain getters and setters.
 */
package com.dratelor.xiaowei.cloudipcset;

/**
 * SD 卡实体类
 */
public class SdCard {
	private int totalSize; // 总容量
	private int usedSize; // 已使用
	private int sdCardState; // sd卡的状态
	private int nStorage; // 设备使用的存储方式
	private int drawFrameInterval;      //I帧抽帧
	private int recordMode;      //录像模式
	public SdCard() {
	}

	/**
	 * The arguments start with nStorage, which differs from the field order; recordMode is not set
	 * here and stays 0 until setRecordMode is called.
	 */
	public SdCard(int nStorage, int totalSize, int usedSize, int sdCardState,
			int drawFrameInterval) {
		super();
		this.nStorage = nStorage;
		this.totalSize = totalSize;
		this.usedSize = usedSize;
		this.sdCardState = sdCardState;
		this.drawFrameInterval = drawFrameInterval;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public int getUsedSize() {
		return usedSize;
	}

	public void setUsedSize(int usedSize) {
		this.usedSize = usedSize;
	}

	public int getSdCardState() {
		return sdCardState;
	}

	public void setSdCardState(int sdCardState) {
		this.sdCardState = sdCardState;
	}

	public int getnStorage() {
		return nStorage;
	}

	public void setnStorage(int nStorage) {
		this.nStorage = nStorage;
	}

	public int getRecordMode() {
		return recordMode;
	}

	public void setRecordMode(int recordMode) {
		this.recordMode = recordMode;
	}
	public int getDrawFrameInterval() {
		return drawFrameInterval;
	}

	public void setDrawFrameInterval(int drawFrameInterval) {
		this.drawFrameInterval = drawFrameInterval;
	}
	
}
