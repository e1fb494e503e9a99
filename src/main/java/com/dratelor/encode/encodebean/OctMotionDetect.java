package com.dratelor.encode.encodebean;

/**
 * Reply of the OCT "mdetect_get_param" request. Its result is sent back as "md" by
 * "mdetect_set_param".
 */
public class OctMotionDetect {

    private ErrorBean error;
    private ResultBean result;

    public ErrorBean getError() {
        return error;
    }

    public void setError(ErrorBean error) {
        this.error = error;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ErrorBean {
        private int errorcode;

        public int getErrorcode() {
            return errorcode;
        }

        public void setErrorcode(int errorcode) {
            this.errorcode = errorcode;
        }
    }

    public static class ResultBean {
        private boolean bEnable;
        private boolean bEnableRecord;
        private boolean bOutClient;
        /**
         * Human-shape (smart motion) detection.
         */
        private boolean bEnableSMD;
        private int sensitivity;
        private boolean bAlarmSoundEnable;
        private OctAlarmTask task;
        private WhiteLightBean whiteLight;

        public boolean isBEnable() {
            return bEnable;
        }

        public void setBEnable(boolean bEnable) {
            this.bEnable = bEnable;
        }

        public boolean isBEnableRecord() {
            return bEnableRecord;
        }

        public void setBEnableRecord(boolean bEnableRecord) {
            this.bEnableRecord = bEnableRecord;
        }

        public boolean isBOutClient() {
            return bOutClient;
        }

        public void setBOutClient(boolean bOutClient) {
            this.bOutClient = bOutClient;
        }

        public boolean isBEnableSMD() {
            return bEnableSMD;
        }

        public void setBEnableSMD(boolean bEnableSMD) {
            this.bEnableSMD = bEnableSMD;
        }

        public int getSensitivity() {
            return sensitivity;
        }

        public void setSensitivity(int sensitivity) {
            this.sensitivity = sensitivity;
        }

        public boolean isBAlarmSoundEnable() {
            return bAlarmSoundEnable;
        }

        public void setBAlarmSoundEnable(boolean bAlarmSoundEnable) {
            this.bAlarmSoundEnable = bAlarmSoundEnable;
        }

        public OctAlarmTask getTask() {
            return task;
        }

        public void setTask(OctAlarmTask task) {
            this.task = task;
        }

        public WhiteLightBean getWhiteLight() {
            return whiteLight;
        }

        public void setWhiteLight(WhiteLightBean whiteLight) {
            this.whiteLight = whiteLight;
        }
    }

    /**
     * White-light alarm (the light switched on when an alarm fires).
     */
    public static class WhiteLightBean {
        private boolean bEnable;

        public boolean isBEnable() {
            return bEnable;
        }

        public void setBEnable(boolean bEnable) {
            this.bEnable = bEnable;
        }
    }
}
