/*
 * A user's profile: code, msg and a User. User is Serializable so it can be put into a Bundle. Its
 * getters cover only nikename, age, gender and phone; the other fields are read directly.
 */
package com.elrotia.bean;

import java.io.Serializable;

public class UserInfo {

	public String code;
	public String msg;
	public User data;

	/**
	 * gender "0" is a boy, "1" a girl.
	 */
	public class User implements Serializable {
		public String wxbid;
		public String uid;
		public String nikename;
		public String radishes;
		public String faceurl;
		public String age;
		public String gender;
		public String phone;

		public String getNikename() {
			return nikename;
		}

		public String getAge() {
			return age;
		}

		public String getGender() {
			return gender;
		}

		public String getPhone() {
			return phone;
		}
	}

}
