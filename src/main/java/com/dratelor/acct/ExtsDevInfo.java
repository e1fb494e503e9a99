package com.dratelor.acct;

/**
 * Input to JAC_EXTS_GetDevUpdateInfo (the device whose firmware update is asked). No field is read or set by Java code.
 */
public class ExtsDevInfo {
}
