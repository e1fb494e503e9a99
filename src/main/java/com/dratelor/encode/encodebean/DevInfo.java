package com.dratelor.encode.encodebean;

/**
 * Reply of the OCT "dev_get_hwinfo" request: the device's hardware abilities.
 */
public class DevInfo {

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
        private boolean bSupportHomeCloud;
        private boolean bAlarmSoundSupport;
        private boolean bSupportMTrack;
        private boolean bAlarmWeekSupport;
        private boolean bSupportSmartMotionDetection;
        private boolean bSupportSetSoundfilelevel;
        private boolean bSupportSmartMotionTrack;
        private boolean b8KAacSampleRate;
        private boolean bDualLightSupport;
        private boolean bLedSupport;
        /**
         * Index of the indicator LED mode, as listed in array_other_led.
         */
        private int indicatorLedMode;
        private boolean bChatSupport;
        /**
         * "ONE_WAY" or "TWO_WAY".
         */
        private String remoteChatAudioMode;
        private boolean bPtzSupport;
        private boolean bFishEye;
        private boolean bSupportPrivacyHide;
        private boolean bSupportRecordIndex;
        private boolean bSupportTimePointPlay;
        private boolean bSupport3DLocate;

        public boolean isBSupportHomeCloud() {
            return bSupportHomeCloud;
        }

        public void setBSupportHomeCloud(boolean bSupportHomeCloud) {
            this.bSupportHomeCloud = bSupportHomeCloud;
        }

        public boolean isbAlarmSoundSupport() {
            return bAlarmSoundSupport;
        }

        public void setbAlarmSoundSupport(boolean bAlarmSoundSupport) {
            this.bAlarmSoundSupport = bAlarmSoundSupport;
        }

        public boolean isbSupportMTrack() {
            return bSupportMTrack;
        }

        public void setbSupportMTrack(boolean bSupportMTrack) {
            this.bSupportMTrack = bSupportMTrack;
        }

        public boolean isbAlarmWeekSupport() {
            return bAlarmWeekSupport;
        }

        public void setbAlarmWeekSupport(boolean bAlarmWeekSupport) {
            this.bAlarmWeekSupport = bAlarmWeekSupport;
        }

        public boolean isbSupportSmartMotionDetection() {
            return bSupportSmartMotionDetection;
        }

        public void setbSupportSmartMotionDetection(boolean bSupportSmartMotionDetection) {
            this.bSupportSmartMotionDetection = bSupportSmartMotionDetection;
        }

        public boolean isbSupportSetSoundfilelevel() {
            return bSupportSetSoundfilelevel;
        }

        public void setbSupportSetSoundfilelevel(boolean bSupportSetSoundfilelevel) {
            this.bSupportSetSoundfilelevel = bSupportSetSoundfilelevel;
        }

        public boolean isbSupportSmartMotionTrack() {
            return bSupportSmartMotionTrack;
        }

        public void setbSupportSmartMotionTrack(boolean bSupportSmartMotionTrack) {
            this.bSupportSmartMotionTrack = bSupportSmartMotionTrack;
        }

        public boolean isB8KAacSampleRate() {
            return b8KAacSampleRate;
        }

        public void setB8KAacSampleRate(boolean b8KAacSampleRate) {
            this.b8KAacSampleRate = b8KAacSampleRate;
        }

        public boolean isBDualLightSupport() {
            return bDualLightSupport;
        }

        public void setBDualLightSupport(boolean bDualLightSupport) {
            this.bDualLightSupport = bDualLightSupport;
        }

        public boolean isBLedSupport() {
            return bLedSupport;
        }

        public void setBLedSupport(boolean bLedSupport) {
            this.bLedSupport = bLedSupport;
        }

        public int getIndicatorLedMode() {
            return indicatorLedMode;
        }

        public void setIndicatorLedMode(int indicatorLedMode) {
            this.indicatorLedMode = indicatorLedMode;
        }

        public boolean isBChatSupport() {
            return bChatSupport;
        }

        public void setBChatSupport(boolean bChatSupport) {
            this.bChatSupport = bChatSupport;
        }

        public String getRemoteChatAudioMode() {
            return remoteChatAudioMode;
        }

        public void setRemoteChatAudioMode(String remoteChatAudioMode) {
            this.remoteChatAudioMode = remoteChatAudioMode;
        }

        public boolean isBPtzSupport() {
            return bPtzSupport;
        }

        public void setBPtzSupport(boolean bPtzSupport) {
            this.bPtzSupport = bPtzSupport;
        }

        public boolean isBFishEye() {
            return bFishEye;
        }

        public void setBFishEye(boolean bFishEye) {
            this.bFishEye = bFishEye;
        }

        public boolean isbSupportPrivacyHide() {
            return bSupportPrivacyHide;
        }

        public void setbSupportPrivacyHide(boolean bSupportPrivacyHide) {
            this.bSupportPrivacyHide = bSupportPrivacyHide;
        }

        public boolean isbSupportRecordIndex() {
            return bSupportRecordIndex;
        }

        public void setbSupportRecordIndex(boolean bSupportRecordIndex) {
            this.bSupportRecordIndex = bSupportRecordIndex;
        }

        public boolean isbSupportTimePointPlay() {
            return bSupportTimePointPlay;
        }

        public void setbSupportTimePointPlay(boolean bSupportTimePointPlay) {
            this.bSupportTimePointPlay = bSupportTimePointPlay;
        }

        public boolean isbSupport3DLocate() {
            return bSupport3DLocate;
        }

        public void setbSupport3DLocate(boolean bSupport3DLocate) {
            this.bSupport3DLocate = bSupport3DLocate;
        }
    }
}
