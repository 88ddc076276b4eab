/*
 * The only field is data; its getters read the login flag and the device id.
 */
package com.elrotia.bean;

public class CheckUserLogin {

	public LoginOut data;

	/**
	 * logined "1" means the user is logged in on the device whose id is guid.
	 */
	public class LoginOut {
		public String guid;
		public String logined;

		public String getGuid() {
			return guid;
		}

		public String getLogined() {
			return logined;
		}
	}

}
