package com.dratelor.xiaowei.play;

/**
 * 猫眼相册文件夹（图片或录像）：名称、图标与文件数。
 */
public class CatAlbumFolder {

	private String name;
	private int imgId;
	private int count;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
