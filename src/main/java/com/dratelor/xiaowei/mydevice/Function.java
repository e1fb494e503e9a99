/*
 * Holds one device function entry as a name, an image resource id, a link and a kind, each set and
 * read through plain accessors without any checks.
 */
package com.dratelor.xiaowei.mydevice;

/**
 * 功能
 */

public class Function {

	private String functionName;
	private int imgRes;
	private String functionLink;
	private String functionKind;
	
	

	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public String getFunctionLink() {
		return functionLink;
	}

	public void setFunctionLink(String functionLink) {
		this.functionLink = functionLink;
	}

	public String getFunctionKind() {
		return functionKind;
	}

	public void setFunctionKind(String functionKind) {
		this.functionKind = functionKind;
	}

	/**
	 * Field imgRes is exposed under the name imageResource and stays zero until it is set.
	 */
	public int getImageResource() {
		return imgRes;
	}

	public void setImageResource(int imageResource) {
		this.imgRes = imageResource;
	}

}
