package com.dratelor.encode.encodebean;

/**
 * 远程录像文件：设备 SD 卡上的一段录像。
 * Times are "HH:mm:ss". recordType is the kind letter as a char code ('N' normal, 'A' alarm,
 * 'M' motion, 'O' one-minute, 'T' timed, 'I' smart, 'C' frame-extract). Duration is in
 * milliseconds.
 */
public class RemoteRecord {

    private String startTime;
    private String endTime;
    private Integer recordType;
    private String fileName;
    private String fileDate;
    private String filePath;
    private Integer fileDisk;
    private Integer fileSize;
    private Integer fileDuration;
    private boolean hasDownloaded;
    private boolean hasRead;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Integer getRecordType() {
        return recordType;
    }

    public void setRecordType(Integer recordType) {
        this.recordType = recordType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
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

    public Integer getFileDisk() {
        return fileDisk;
    }

    public void setFileDisk(Integer fileDisk) {
        this.fileDisk = fileDisk;
    }

    public void setFileSize(Integer fileSize) {
        this.fileSize = fileSize;
    }

    public Integer getFileDuration() {
        return fileDuration;
    }

    public void setFileDuration(Integer fileDuration) {
        this.fileDuration = fileDuration;
    }

    public boolean isHasDownloaded() {
        return hasDownloaded;
    }

    public void setHasDownloaded(boolean hasDownloaded) {
        this.hasDownloaded = hasDownloaded;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }
}
