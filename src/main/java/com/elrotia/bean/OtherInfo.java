/*
 * Several calls share this one data shape, so each reader uses only its own field, and the others
 * stay null.
 */
package com.elrotia.bean;

/**
 * A small answer: the token of GETAPPLOGIN, isreg of ISGETREG, status of CHECKDEVSTATUS, point
 * of SETGAMESTATUS, id of SETSHARECARD.
 */
public class OtherInfo {

	public String code;
	public String msg;
	public Other data;

	public class Other {
		public String token;
		public String isreg;
		public String status;
		public String point;
		public String id;
	}
}
