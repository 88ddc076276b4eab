/*
 * Response whose data is a single Lable that holds a picture and text.
 */
package com.elrotia.bean;

public class LabelInfo {

	public String code;
	public String msg;
	public Lable data;

	public class Lable {
		public String pic;
		public String context;
	}

}
