package com.dratelor.encode.encodebean;

import java.util.List;

/**
 * OCT 设备录像模式应答（fastjson 解析）：result.record_params 每项一个通道的录像方式。
 */
public class RecordInfo {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {

        private List<RecordParamsBean> record_params;

        public List<RecordParamsBean> getRecord_params() {
            return record_params;
        }

        public void setRecord_params(List<RecordParamsBean> record_params) {
            this.record_params = record_params;
        }
    }

    public static class RecordParamsBean {

        private boolean normal_record;
        private boolean alarm_record;
        private boolean extract_record;
        private int extract_sec;

        public boolean isNormal_record() {
            return normal_record;
        }

        public void setNormal_record(boolean normal_record) {
            this.normal_record = normal_record;
        }

        public boolean isAlarm_record() {
            return alarm_record;
        }

        public void setAlarm_record(boolean alarm_record) {
            this.alarm_record = alarm_record;
        }

        public boolean isExtract_record() {
            return extract_record;
        }

        public void setExtract_record(boolean extract_record) {
            this.extract_record = extract_record;
        }

        public int getExtract_sec() {
            return extract_sec;
        }

        public void setExtract_sec(int extract_sec) {
            this.extract_sec = extract_sec;
        }
    }
}
