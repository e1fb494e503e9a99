package com.dratelor.encode.encodebean;

/**
 * Reply of the OCT "image_get_ability" request: which image settings the device supports.
 */
public class OctImageAbility {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        /**
         * Mirror supported.
         */
        private boolean bMISup;
        /**
         * Flip supported.
         */
        private boolean bSTSup;
        /**
         * Distortion correction supported.
         */
        private boolean bDistCorSup;

        public boolean isBMISup() {
            return bMISup;
        }

        public void setBMISup(boolean bMISup) {
            this.bMISup = bMISup;
        }

        public boolean isBSTSup() {
            return bSTSup;
        }

        public void setBSTSup(boolean bSTSup) {
            this.bSTSup = bSTSup;
        }

        public boolean isBDistCorSup() {
            return bDistCorSup;
        }

        public void setBDistCorSup(boolean bDistCorSup) {
            this.bDistCorSup = bDistCorSup;
        }
    }
}
