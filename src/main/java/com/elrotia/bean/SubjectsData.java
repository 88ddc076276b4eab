/*
 * Paged subject list, with pagecount and pageno as strings. SubjectsList is Serializable and holds
 * Fields labels, which are Serializable too, so one subject can be put whole into a Bundle.
 */
package com.elrotia.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of GETSUBJECTS: the subjects near the user.
 */
public class SubjectsData {

	public String code;
	public String msg;
	public String pagecount;
	public String pageno;
	public List<SubjectsList> data;

	public class SubjectsList implements Serializable {
		public String subid;
		public String name;
		public String lon;
		public String lat;
		/** "0" 室内，"1" 户外 */
		public String scene;
		public String type;
		public String distance;
		public String addr;
		public String imgurl;
		public String playedpok;
		public String radishes;
		public List<Fields> label;
	}
}
