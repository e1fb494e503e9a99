/*
 * Describes one row of a settings list: its position, label, tag, which right-hand view to show,
 * switch and value data, icon and display flags. SettingAdapter reads these fields to draw each
 * row. Values are stored as given with no checks.
 */
package com.dratelor.xiaowei.devsetting;

public class Setting
{
    /**
     * Position set by the caller; SettingAdapter places rows by list position and does not read
     * this value.
     */
    private int index = 0;
    private String name = "";// 功能模块名称
    /* 作为唯一标识的tag */
    private String funcTag = "";
    /* 右侧显示: 0-文字值, 1-开关, 2-右侧图标 */
    private int kind = 0;
    /* 为true是开 */
    private boolean switchState = false;
    /* int类型的value */
    private int intValue = 0;
    /* 字符类型的value */
    private String stringValue = "";
    /* 图标id */
    private int imgId = 0;
    /* 是否是灰色条 */
    private boolean showGray = false;
    /* 是否可用 */
    private boolean useable = true;

    /**
     * When true, SettingAdapter shows the row's new marker image.
     */
    private boolean newFlag = false;

    /**
     * Sets everything but showGray, useable and newFlag, which keep false, true and false. A kind
     * outside 0 to 2 makes SettingAdapter hide all three right-hand views, and an imgId of -1
     * hides the left icon.
     */
    public Setting(int index, String pName, String tag, int kind,
                   boolean swState, int intValue, String stValue, int imgId)
    {
        this.index = index;
        this.name = pName;
        this.funcTag = tag;
        this.kind = kind;
        this.switchState = swState;
        this.intValue = intValue;
        this.stringValue = stValue;
        this.imgId = imgId;
    }

    public boolean isNewFlag()
    {
        return newFlag;
    }

    public void setNewFlag(boolean newFlag)
    {
        this.newFlag = newFlag;
    }

    public boolean isSwitchState()
    {
        return switchState;
    }

    public void setSwitchState(boolean switchState)
    {
        this.switchState = switchState;
    }

    public int getIntValue()
    {
        return intValue;
    }

    public void setIntValue(int intValue)
    {
        this.intValue = intValue;
    }

    public String getStringValue()
    {
        return stringValue;
    }

    public void setStringValue(String stringValue)
    {
        this.stringValue = stringValue;
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getFuncTag()
    {
        return funcTag;
    }

    public void setFuncTag(String funcTag)
    {
        this.funcTag = funcTag;
    }

    public int getKind()
    {
        return kind;
    }

    public void setKind(int kind)
    {
        this.kind = kind;
    }

    public int getImgId()
    {
        return imgId;
    }

    public void setImgId(int imgId)
    {
        this.imgId = imgId;
    }

    public boolean isShowGray()
    {
        return showGray;
    }

    public void setShowGray(boolean showGray)
    {
        this.showGray = showGray;
    }

    public boolean isUseable()
    {
        return useable;
    }

    public void setUseable(boolean useable)
    {
        this.useable = useable;
    }

}
