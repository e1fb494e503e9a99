package com.dratelor.encode.encodebean;

/**
 * Reply of the OCT "dev_gtime" request. Its result is sent back by "dev_stime".
 */
public class TimeInfo {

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
        /**
         * Time zone as an offset such as "+08:00".
         */
        private String tz;
        private TminfoBean tminfo;

        public String getTz() {
            return tz;
        }

        public void setTz(String tz) {
            this.tz = tz;
        }

        public TminfoBean getTminfo() {
            return tminfo;
        }

        public void setTminfo(TminfoBean tminfo) {
            this.tminfo = tminfo;
        }

        /**
         * The device's local date and time; month counts from 1.
         */
        public static class TminfoBean {
            private int year;
            private int month;
            private int day;
            private int hour;
            private int min;
            private int sec;

            public int getYear() {
                return year;
            }

            public void setYear(int year) {
                this.year = year;
            }

            public int getMonth() {
                return month;
            }

            public void setMonth(int month) {
                this.month = month;
            }

            public int getDay() {
                return day;
            }

            public void setDay(int day) {
                this.day = day;
            }

            public int getHour() {
                return hour;
            }

            public void setHour(int hour) {
                this.hour = hour;
            }

            public int getMin() {
                return min;
            }

            public void setMin(int min) {
                this.min = min;
            }

            public int getSec() {
                return sec;
            }

            public void setSec(int sec) {
                this.sec = sec;
            }
        }
    }
}
