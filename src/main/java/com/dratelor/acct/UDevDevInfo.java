/*
 * Holds product, software and channel details, nested in UDevDevProperty as its devInfo field.
 */
package com.dratelor.acct;

public class UDevDevInfo {
	int product;
	String productString;
	String softVer;
	int wifi;
	int cloudVer;
	int chnNum;
	int type;
}
