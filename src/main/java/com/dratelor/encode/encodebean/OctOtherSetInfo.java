package com.dratelor.encode.encodebean;

/**
 * Reply of the OCT "image_get_param" request (image settings). Its result is sent back by
 * "image_set_param".
 */
public class OctOtherSetInfo {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        /**
         * Mirror.
         */
        private boolean bEnableMI;
        /**
         * Flip.
         */
        private boolean bEnableST;
        /**
         * "auto", "alwaysDay" or "alwaysNight".
         */
        private String daynightMode;
        private boolean bDistortionCorrection;

        public boolean isBEnableMI() {
            return bEnableMI;
        }

        public void setBEnableMI(boolean bEnableMI) {
            this.bEnableMI = bEnableMI;
        }

        public boolean isBEnableST() {
            return bEnableST;
        }

        public void setBEnableST(boolean bEnableST) {
            this.bEnableST = bEnableST;
        }

        public String getDaynightMode() {
            return daynightMode;
        }

        public void setDaynightMode(String daynightMode) {
            this.daynightMode = daynightMode;
        }

        public boolean isBDistortionCorrection() {
            return bDistortionCorrection;
        }

        public void setBDistortionCorrection(boolean bDistortionCorrection) {
            this.bDistortionCorrection = bDistortionCorrection;
        }
    }
}
