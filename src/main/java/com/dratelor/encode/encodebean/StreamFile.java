package com.dratelor.encode.encodebean;

/**
 * 设备上的一个图片或录像文件（猫眼相册、流媒体远程回放列表）。
 * name and fileDate are the file's time of day "HH:mm:ss"; filePath is the device path used to
 * play or download it, thumbnailPath the device path of its picture. mediaKind is 0 for a picture
 * and 1 for a video; fileKind is 1 for a file recorded by an alarm and 0 otherwise; videoKind is
 * the kind letter of the file name.
 */
public class StreamFile {

    private int index;
    private String name = "";
    private String fileDate = "";
    private String filePath = "";
    private String thumbnailPath = "";
    private int mediaKind;
    private int fileKind;
    private char videoKind;
    private boolean selected;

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

    public String getFileDate() {
        return fileDate;
    }

    public void setFileDate(String fileDate) {
        this.fileDate = fileDate;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public int getMediaKind() {
        return mediaKind;
    }

    public void setMediaKind(int mediaKind) {
        this.mediaKind = mediaKind;
    }

    public int getFileKind() {
        return fileKind;
    }

    public void setFileKind(int fileKind) {
        this.fileKind = fileKind;
    }

    public char getVideoKind() {
        return videoKind;
    }

    public void setVideoKind(char videoKind) {
        this.videoKind = videoKind;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
