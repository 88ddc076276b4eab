/*
 * The stop's lat and lon arrive as strings and must be parsed before use.
 */
package com.elrotia.bean;

/**
 * The next stop of the compass game.
 */
public class Nextsamesubject {

	public String code;
	public NextSubject data;

	public class NextSubject {
		public String locimgurl;
		public String locdes;
		public String locvoiceurl;
		public String lat;
		public String lon;
	}

}
