/*
 * Holds one user's id, permission, mail and phone, returned as an array by JAC_UDevEx_GetUserlist.
 */
package com.dratelor.acct;

public class UDevExUserInfo {
	int uid;
	int perm;
	String mail;
	String phone;
}
