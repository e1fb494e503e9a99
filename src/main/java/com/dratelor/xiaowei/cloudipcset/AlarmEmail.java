package com.dratelor.xiaowei.cloudipcset;

/**
 * 报警邮件实体类: the alarm times and the mail settings a device reports, as read by
 * PlayCallBack.alarmEmailData.
 */
public class AlarmEmail {
	private String alarmTime0;
	private String alarmTime1;
	private String alarmTime2;
	private int alarmDelay; // 报警间隔
	private int alarmSound; // 报警声音
	private String vmsServerIp;
	private int vmsServerPort;
	private String receiver0; // 收件人
	private String receiver1;
	private String receiver2;
	private String receiver3;
	private String sender; // 发件人
	private String server; // SMTP服务器
	private String userName; // SMTP用户名
	private String passWord; // SMTP密码
	private int port; // SMTP端口
	private String enc; // 加密方式

	public AlarmEmail(String alarmTime0, String alarmTime1, String alarmTime2,
			int alarmDelay, int alarmSound, String vmsServerIp, int vmsServerPort,
			String receiver0, String receiver1, String receiver2, String receiver3,
			String sender, String server, String userName, String passWord,
			int port, String enc) {
		this.alarmTime0 = alarmTime0;
		this.alarmTime1 = alarmTime1;
		this.alarmTime2 = alarmTime2;
		this.alarmDelay = alarmDelay;
		this.alarmSound = alarmSound;
		this.vmsServerIp = vmsServerIp;
		this.vmsServerPort = vmsServerPort;
		this.receiver0 = receiver0;
		this.receiver1 = receiver1;
		this.receiver2 = receiver2;
		this.receiver3 = receiver3;
		this.sender = sender;
		this.server = server;
		this.userName = userName;
		this.passWord = passWord;
		this.port = port;
		this.enc = enc;
	}

	public String getReceiver0() {
		return receiver0;
	}

	public void setReceiver0(String receiver0) {
		this.receiver0 = receiver0;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getEnc() {
		return enc;
	}

	public void setEnc(String enc) {
		this.enc = enc;
	}
}
