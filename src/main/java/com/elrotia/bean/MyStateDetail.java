/*
 * Paged response whose data is a list of detail entries with a face image, a target name, ids, a
 * title, text and a date.
 */
package com.elrotia.bean;

import java.util.List;

public class MyStateDetail {
	public String code;
	public String msg;
	public List<MyStateDetailList> data;
	public class MyStateDetailList{
		public String faceurl;
		public String targetname;
		public String oid;
		public String qid;
		public String title;
		public String context;
		public String fdate;
	}
	public String pageno;
	public String pagecount;

}
