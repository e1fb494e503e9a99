package com.dratelor.acct;

/**
 * Returned by ClientSDK.JAC_EXTS_GetAdList; JNI fills it. No field is read by Java code.
 */
public class ExtsAdInfo {
}
