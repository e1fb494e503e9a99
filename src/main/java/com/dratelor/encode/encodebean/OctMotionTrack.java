package com.dratelor.encode.encodebean;

/**
 * Reply of the OCT "get_move_track" request (motion tracking).
 */
public class OctMotionTrack {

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
        private boolean track_enable;
        /**
         * Tracking sensitivity.
         */
        private int track_sens;
        /**
         * Seconds before the camera returns to its position.
         */
        private int track_sec;
        private boolean btrack_record;
        /**
         * Track only human shapes.
         */
        private boolean smd_enable;

        public boolean isTrack_enable() {
            return track_enable;
        }

        public void setTrack_enable(boolean track_enable) {
            this.track_enable = track_enable;
        }

        public int getTrack_sens() {
            return track_sens;
        }

        public void setTrack_sens(int track_sens) {
            this.track_sens = track_sens;
        }

        public int getTrack_sec() {
            return track_sec;
        }

        public void setTrack_sec(int track_sec) {
            this.track_sec = track_sec;
        }

        public boolean isBtrack_record() {
            return btrack_record;
        }

        public void setBtrack_record(boolean btrack_record) {
            this.btrack_record = btrack_record;
        }

        public boolean isSmd_enable() {
            return smd_enable;
        }

        public void setSmd_enable(boolean smd_enable) {
            this.smd_enable = smd_enable;
        }
    }
}
