package com.dratelor.encode.encodebean;

/**
 * Wired network settings of an OCT device, as sent by "ifconfig_eth_set".
 */
public class OctNetConfig {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    public static class ResultBean {
        private EthBean eth;

        public EthBean getEth() {
            return eth;
        }

        public void setEth(EthBean eth) {
            this.eth = eth;
        }

        public static class EthBean {
            private boolean bDHCP;
            private boolean bAutoAdapt;
            private boolean bSmartOnline;
            private boolean bEnableOnline;
            private boolean bIPLock;
            private String addr;
            private String mask;
            private String gateway;
            private String dns;

            public boolean isbDHCP() {
                return bDHCP;
            }

            public void setbDHCP(boolean bDHCP) {
                this.bDHCP = bDHCP;
            }

            public boolean isbAutoAdapt() {
                return bAutoAdapt;
            }

            public void setbAutoAdapt(boolean bAutoAdapt) {
                this.bAutoAdapt = bAutoAdapt;
            }

            public boolean isbSmartOnline() {
                return bSmartOnline;
            }

            public void setbSmartOnline(boolean bSmartOnline) {
                this.bSmartOnline = bSmartOnline;
            }

            public boolean isbEnableOnline() {
                return bEnableOnline;
            }

            public void setbEnableOnline(boolean bEnableOnline) {
                this.bEnableOnline = bEnableOnline;
            }

            public boolean isbIPLock() {
                return bIPLock;
            }

            public void setbIPLock(boolean bIPLock) {
                this.bIPLock = bIPLock;
            }

            public String getAddr() {
                return addr;
            }

            public void setAddr(String addr) {
                this.addr = addr;
            }

            public String getMask() {
                return mask;
            }

            public void setMask(String mask) {
                this.mask = mask;
            }

            public String getGateway() {
                return gateway;
            }

            public void setGateway(String gateway) {
                this.gateway = gateway;
            }

            public String getDns() {
                return dns;
            }

            public void setDns(String dns) {
                this.dns = dns;
            }
        }
    }
}
