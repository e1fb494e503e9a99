package com.dratelor.encode.encodebean;

import java.util.List;

/**
 * Reply of the OCT "ivp_rl_get_param" request (intrusion lines and areas). Its result is sent
 * back as the parameters of "ivp_rl_set_param".
 */
public class OctInvade {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        private boolean bEnable;
        private boolean bOutClient;
        private boolean bEnableRecord;
        /**
         * Size of the device's coordinate space the region points are given in.
         */
        private int maxRectW;
        private int maxRectH;
        /**
         * Most regions the device accepts.
         */
        private int maxRegion;
        private List<StRegionBean> stRegion;

        public boolean isBEnable() {
            return bEnable;
        }

        public void setBEnable(boolean bEnable) {
            this.bEnable = bEnable;
        }

        public boolean isBOutClient() {
            return bOutClient;
        }

        public void setBOutClient(boolean bOutClient) {
            this.bOutClient = bOutClient;
        }

        public boolean isBEnableRecord() {
            return bEnableRecord;
        }

        public void setBEnableRecord(boolean bEnableRecord) {
            this.bEnableRecord = bEnableRecord;
        }

        public int getMaxRectW() {
            return maxRectW;
        }

        public void setMaxRectW(int maxRectW) {
            this.maxRectW = maxRectW;
        }

        public int getMaxRectH() {
            return maxRectH;
        }

        public void setMaxRectH(int maxRectH) {
            this.maxRectH = maxRectH;
        }

        public int getMaxRegion() {
            return maxRegion;
        }

        public void setMaxRegion(int maxRegion) {
            this.maxRegion = maxRegion;
        }

        public List<StRegionBean> getStRegion() {
            return stRegion;
        }

        public void setStRegion(List<StRegionBean> stRegion) {
            this.stRegion = stRegion;
        }

        /**
         * One region: type 0 is an area (three points or more), type 1 a line (two points).
         */
        public static class StRegionBean {
            private int type;
            /**
             * Crossing direction that a line checks.
             */
            private int nIvpCheckMode;
            private List<StPointsBean> stPoints;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getNIvpCheckMode() {
                return nIvpCheckMode;
            }

            public void setNIvpCheckMode(int nIvpCheckMode) {
                this.nIvpCheckMode = nIvpCheckMode;
            }

            public List<StPointsBean> getStPoints() {
                return stPoints;
            }

            public void setStPoints(List<StPointsBean> stPoints) {
                this.stPoints = stPoints;
            }

            public static class StPointsBean {
                private int x;
                private int y;

                public int getX() {
                    return x;
                }

                public void setX(int x) {
                    this.x = x;
                }

                public int getY() {
                    return y;
                }

                public void setY(int y) {
                    this.y = y;
                }
            }
        }
    }
}
