/*
 * Holds the state of one row in a settings list; SettingAdapter reads these fields to choose the
 * row's icon, right-hand widget, divider lines, background and height, and the screen that owns
 * the list sets them. The fields are plain values with no checks.
 */
package com.dratelor.xiaowei.cloudipcset;

/**
 * 设置项目实体类
 */
public class Setting {
	private int index = 0; // 索引
	private String name = ""; // 项目名称
	private String funcTag = ""; // 功能标识
	/**
	 * Chooses the right-hand widget in SettingAdapter: 0 shows stringValue with an arrow, 1 a
	 * checkbox set from switchState, 2 only the arrow; any other value shows none of them.
	 */
	private int kind = 0; // 项目属于的种类
	private boolean switchState = false; // 开关功能的状态 false为关，true为开
	private int intValue = 0; // 数值类型的值记录
	private String stringValue = ""; // 文字类型的值记录
	/**
	 * SettingAdapter hides the icon when this is -1.
	 */
	private int imgId = 0; // 控件所用图片的图片ID
	private boolean showGray = false; // 是否显示灰色的line
	private boolean showGrayTop = false; // 是否显示灰色的top
	/**
	 * When false the row gets a grey background, and the row above it loses its bottom divider.
	 */
	private boolean useable = true; // 是否可以操作
	private boolean hasNext = false; // 是否还有下一个
	/**
	 * When true SettingAdapter sets the row's outer layout to GONE.
	 */
	private boolean isHide = false;
	/**
	 * A non-empty tip is shown under the name and makes the row 68dp tall instead of 56dp.
	 */
	private String stringTips = "";
	/**
	 * When false the arrow is hidden, even for kind 0.
	 */
	private boolean showArrow = true;

	
	/**
	 * Shows the new-badge image on the row.
	 */
	private boolean newFlag = false;
	
	public boolean isShowArrow() {
        return showArrow;
    }

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    public void setStringTips(String stringTips) {
		this.stringTips = stringTips;
	}

	public String getStringTips() {
		return stringTips;
	}

	public boolean isHide() {
		return isHide;
	}

	public void setHide(boolean isHide) {
		this.isHide = isHide;
	}

	public boolean isNewFlag() {
		return newFlag;
	}

	public void setNewFlag(boolean newFlag) {
		this.newFlag = newFlag;
	}

	/**
	 * Flags not passed here keep their field defaults: usable, arrow shown, not hidden, no tip and
	 * no grey blocks.
	 */
	public Setting(int index, String name, String funcTag, int kind,
			boolean switchState, int intValue, String stringValue,
			int imgId) {
		this.index = index;
		this.name = name;
		this.funcTag = funcTag;
		this.kind = kind;
		this.switchState = switchState;
		this.intValue = intValue;
		this.stringValue = stringValue;
		this.imgId = imgId;
	}

	public boolean isSwitchState() {
		return switchState;
	}

	public void setSwitchState(boolean switchState) {
		this.switchState = switchState;
	}

	public int getIntValue() {
		return intValue;
	}

	public void setIntValue(int intValue) {
		this.intValue = intValue;
	}

	public String getStringValue() {
		return stringValue;
	}

	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFuncTag() {
		return funcTag;
	}

	public void setFuncTag(String funcTag) {
		this.funcTag = funcTag;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	public boolean isShowGray() {
		return showGray;
	}

	public void setShowGray(boolean showGray) {
		this.showGray = showGray;
	}

	public boolean isUseable() {
		return useable;
	}

	public void setUseable(boolean useable) {
		this.useable = useable;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	@Override
	public String toString() {
		// Leaves out the name, the tip and the display flags.
		return "index:" + index + "," + "funcTag:" + funcTag + "," + "kind:"
				+ kind + "," + "switch:" + switchState + "," + "intValue:"
				+ intValue + "," + "stringValue:" + stringValue + "," + "imgId:"
				+ imgId;
	}

	public boolean isShowGrayTop() {
		return showGrayTop;
	}

	public void setShowGrayTop(boolean showGrayTop) {
		this.showGrayTop = showGrayTop;
	}

	

}
