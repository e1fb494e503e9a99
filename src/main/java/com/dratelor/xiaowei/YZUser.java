package com.dratelor.xiaowei;

/**
 * The logged-in user as the shop pages are told of it (id, nickname, gender, phone, avatar).
 * The user name is the account name of the current login.
 */
public class YZUser {
	private static final YZUser INSTANCE = new YZUser();

	private String userId;
	private String nickName;
	private int gender;
	private String telephone;
	private String avatar;

	private YZUser() {
	}

	public static YZUser getInstance() {
		return INSTANCE;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUserName() {
		MainApplication app = MainApplication.getInstance();
		return app == null ? null : app.getStatusHashMap().get("username");
	}

	/**
	 * Forgets the user (on logout).
	 */
	public void logout() {
		userId = null;
		nickName = null;
		gender = 0;
		telephone = null;
		avatar = null;
	}

	/**
	 * The shop server's API address as the app's requests name it (api.example, shop-api.example),
	 * or under the base URL of the setting "dratelor.shop.url" when that is set.
	 */
	public static String shopApiUrl(String url) {
		String base = System.getProperty("dratelor.shop.url");
		return base == null ? url : url.replaceFirst("^https?://(shop-)?api\\.example", base);
	}

	@Override
	public String toString() {
		return "YZUser{userId=" + userId + ", nickName=" + nickName + ", gender=" + gender + ", telephone="
				+ telephone + ", avatar=" + avatar + ", userName=" + getUserName() + "}";
	}
}
