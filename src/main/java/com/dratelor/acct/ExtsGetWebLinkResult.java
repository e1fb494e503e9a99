package com.dratelor.acct;

/**
 * Returned by ClientSDK.JAC_EXTS_GetWebLinks; JNI fills it. No field is read by Java code.
 */
public class ExtsGetWebLinkResult {
}
