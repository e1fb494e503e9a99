/*
 * Holds a device's storage figures: storage count, total and used size, card state, frame interval
 * and record mode, all plain ints with getters and setters and no checks.
 */
package com.dratelor.xiaowei.devsetting;

public class SdCard
{
	private int nStorage;
	private int totalSize;
	private int usedSize;
	private int sdCardState;
	private int drawFrameInterval;
	private int recordMode;

	/**
	 * Leaves every field at 0.
	 */
	public SdCard()
	{

	}

	/**
	 * Sets every field but recordMode, which stays 0 until setRecordMode is called.
	 */
	public SdCard(int nSto, int nTo, int nUsed, int nSdStat, int nDraw)
	{
		this.nStorage = nSto;
		this.totalSize = nTo;
		this.usedSize = nUsed;
		this.sdCardState = nSdStat;
		this.drawFrameInterval = nDraw;
	}

	public int getTotalSize()
	{
		return totalSize;
	}

	public void setTotalSize(int totalSize)
	{
		this.totalSize = totalSize;
	}

	public int getUsedSize()
	{
		return usedSize;
	}

	public void setUsedSize(int usedSize)
	{
		this.usedSize = usedSize;
	}

	public int getSdCardState()
	{
		return sdCardState;
	}

	public void setSdCardState(int sdCardState)
	{
		this.sdCardState = sdCardState;
	}

	public int getnStorage()
	{
		return nStorage;
	}

	public void setnStorage(int nStorage)
	{
		this.nStorage = nStorage;
	}

	public int getRecordMode()
	{
		return recordMode;
	}

	public void setRecordMode(int recordMode)
	{
		this.recordMode = recordMode;
	}

	public int getDrawFrameInterval()
	{
		return drawFrameInterval;
	}

	public void setDrawFrameInterval(int drawFrameInterval)
	{
		this.drawFrameInterval = drawFrameInterval;
	}

}
