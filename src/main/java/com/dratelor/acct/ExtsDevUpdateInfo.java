package com.dratelor.acct;

/**
 * Returned by ClientSDK.JAC_EXTS_GetDevUpdateInfo; JNI fills it. No field is read by Java code.
 */
public class ExtsDevUpdateInfo {
}
