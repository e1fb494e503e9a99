package com.dratelor.xiaowei.server.exception;

/**
 * A failed request: the server's error code and message, or a local code (network, timeout).
 */
public class RequestError {
    public int errcode;
    public String errmsg;

    public RequestError(int errcode) {
        this(errcode, "");
    }

    public RequestError(int errcode, String errmsg) {
        this.errcode = errcode;
        this.errmsg = errmsg;
    }

    @Override
    public String toString() {
        return "RequestError{errcode=" + errcode + ", errmsg=" + errmsg + "}";
    }
}
