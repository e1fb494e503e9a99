/* Stand-in for the Alipay payment SDK (com.alipay.sdk; the served versions have another h5Pay signature): payment answers unpaid, unless a test itself sets another answer. */
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

/**
 * Pays an order taken from a payment page. No payment app or payment server exists here, so a
 * payment is not made: h5Pay answers code 6001 (payment not completed) with no return page.
 * Only a test may set another answer, through {@link #setAnswer(String, String)}.
 */
public class PayTask {
    /** Result code of a payment that was not completed. */
    public static final String UNPAID = "6001";

    private static String answerCode = UNPAID;
    private static String answerReturnUrl;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests only: the answer later payments give (code, e.g. "9000" for paid, and return page). */
    public static synchronized void setAnswer(String resultCode, String returnUrl) {
        answerCode = resultCode;
        answerReturnUrl = returnUrl;
    }

    /**
     * The order to pay when the URL is a request to the payment provider's H5 gateway (a host of
     * alipay.com), else null: then the page goes on as a plain web page.
     */
    public String fetchOrderInfoFromH5PayUrl(String url) {
        if (url == null) {
            return null;
        }
        String host = Uri.parse(url).getHost();
        if (host == null || !(host.equals("alipay.com") || host.endsWith(".alipay.com"))) {
            return null;
        }
        return url;
    }

    public H5PayResultModel h5Pay(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            return new H5PayResultModel(answerCode, answerReturnUrl);
        }
    }
}
