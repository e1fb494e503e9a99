/*
 * Two logging levels: FULL or NONE.
 */
package com.dratelor.xiaowei.request;

public enum LogLevel {
	FULL, NONE
}
