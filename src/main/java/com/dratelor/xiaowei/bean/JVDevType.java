package com.dratelor.xiaowei.bean;

/**
 * One device model of the add-device type list: name and picture, the category it is listed
 * under, and how it is configured and connected (confStyle, netStyle, type).
 */
public class JVDevType {

    private String name;
    private String picUrl;
    private long category;
    private String categoryName;
    private Integer confStyle;
    private Integer netStyle;
    private Integer type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public long getCategory() {
        return category;
    }

    public void setCategory(long category) {
        this.category = category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setConfStyle(Integer confStyle) {
        this.confStyle = confStyle;
    }

    public void setNetStyle(Integer netStyle) {
        this.netStyle = netStyle;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
