/* Stand-in for the Alipay payment SDK (com.alipay.sdk; the served versions have another h5Pay signature): payment answers unpaid, unless a test itself sets another answer. */
package com.alipay.sdk.util;

/** The outcome of an H5 payment: the result code (a number as text) and the page to return to. */
public class H5PayResultModel {
    private final String resultCode;
    private final String returnUrl;

    public H5PayResultModel(String resultCode, String returnUrl) {
        this.resultCode = resultCode;
        this.returnUrl = returnUrl;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getReturnUrl() {
        return returnUrl;
    }
}
