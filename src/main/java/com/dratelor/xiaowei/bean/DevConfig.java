/*
 * Per-row settings for a device management list: a tag, title and right-side parameter tags, a
 * switch state, right-side text or drawable, left and right image resource ids, and hide and
 * enable flags. itemType picks one of the three ITEM_TYPE constants, and the view code reads the
 * rest through accessors.
 */
package com.dratelor.xiaowei.bean;

import android.graphics.drawable.Drawable;

import com.dratelor.xiaowei.R;

/**
 * 设备管理item
 */
public final class DevConfig {

	/**
	 * Values for itemType. The field starts at 0, so a new item counts as ITEM_TYPE_TEXT until
	 * setItemType is called.
	 */
	public static final int ITEM_TYPE_TEXT = 0;
	public static final int ITEM_TYPE_SWITCH = 1;
	public static final int ITEM_TYPE_MORE = 2;

	private String tag;
	// 标题参数(tag)
	private String titlePara;
	// 右侧内容参数(tag)
	private String rightPara;

	private boolean switchOn;
	private String rightValue;
	private Drawable rightCheck;

	private boolean hide;

	private int itemType;

	/**
	 * Starts false, as do hide and switchOn, so a new item reports isEnable() false until
	 * setEnable(true) is called.
	 */
	private boolean enable;
	private int leftImgResID = 0;
	/**
	 * Defaults to the ic_error_right_arrow drawable resource, while leftImgResID defaults to 0.
	 */
	private int rightImg = R.drawable.ic_error_right_arrow;

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public int getLeftImgResID() {
		return leftImgResID;
	}

	public void setLeftImgResID(int leftImgResID) {
		this.leftImgResID = leftImgResID;
	}

	public boolean isSwitchOn() {
		return switchOn;
	}

	public void setSwitchOn(boolean switchOn) {
		this.switchOn = switchOn;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTitlePara() {
		return titlePara;
	}

	public void setTitlePara(String titlePara) {
		this.titlePara = titlePara;
	}

	public String getRightPara() {
		return rightPara;
	}

	public void setRightPara(String rightPara) {
		this.rightPara = rightPara;
	}

	public int getRightImg() {
		return rightImg;
	}

	public void setRightImg(int rightImg) {
		this.rightImg = rightImg;
	}

	public String getRightValue() {
		return rightValue;
	}

	public void setRightValue(String rightValue) {
		this.rightValue = rightValue;
	}

	public Drawable getRightCheck() {
		return rightCheck;
	}

	public void setRightCheck(Drawable rightCheck) {
		this.rightCheck = rightCheck;
	}

	public boolean isHide() {
		return hide;
	}

	public void setHide(boolean hide) {
		this.hide = hide;
	}

}
