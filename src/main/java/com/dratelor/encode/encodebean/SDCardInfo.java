package com.dratelor.encode.encodebean;

import java.util.List;

/**
 * Reply of the OCT "storage_get_info" request: the device's storage disks.
 */
public class SDCardInfo {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        private List<DiskBean> disk;

        public List<DiskBean> getDisk() {
            return disk;
        }

        public void setDisk(List<DiskBean> disk) {
            this.disk = disk;
        }

        public static class DiskBean {
            private int diskNum;
            private String devName;
            private double sizeMB;
            private double usedMB;
            /**
             * Contains one of "none", "unformated", "full", "using" or "idle".
             */
            private String status;

            public int getDiskNum() {
                return diskNum;
            }

            public void setDiskNum(int diskNum) {
                this.diskNum = diskNum;
            }

            public String getDevName() {
                return devName;
            }

            public void setDevName(String devName) {
                this.devName = devName;
            }

            public double getSizeMB() {
                return sizeMB;
            }

            public void setSizeMB(double sizeMB) {
                this.sizeMB = sizeMB;
            }

            public double getUsedMB() {
                return usedMB;
            }

            public void setUsedMB(double usedMB) {
                this.usedMB = usedMB;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }
        }
    }
}
