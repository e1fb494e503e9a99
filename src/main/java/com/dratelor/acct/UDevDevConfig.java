/*
 * Holds device login, address and link settings, passed to JAC_UDev_ModifyDev and nested inside
 * UDevDevProperty.
 */
package com.dratelor.acct;

public class UDevDevConfig {
	String user;
	String pwd;
	String ip;
	String nickname;
	int port;
	int linkMode;
	int tcpMode;
	String bindTime;
}
