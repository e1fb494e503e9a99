package com.dratelor.encode.encodebean;

/**
 * Reply of the OCT "image_get_dncut_param" request (night light). Its result is sent back by
 * "image_set_dncut_param".
 */
public class OctDayNightCut {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        /**
         * "AutoWhite" (full-colour night vision with the white light) or "AutoIR".
         */
        private String lightMode;

        public String getLightMode() {
            return lightMode;
        }

        public void setLightMode(String lightMode) {
            this.lightMode = lightMode;
        }
    }
}
