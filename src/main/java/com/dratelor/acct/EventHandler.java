package com.dratelor.acct;

/**
 * Receiver handed to ClientSDK.JAC_InitSDK for the library's events. No event method is called
 * by Java code.
 */
public class EventHandler {
}
