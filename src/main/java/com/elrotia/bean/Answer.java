/*
 * Paged response whose data is a list of answers, each with author fields, text, attachments, a
 * time and counters kept as strings.
 */
package com.elrotia.bean;

import java.io.Serializable;
import java.util.List;

public class Answer {

	public String code;
	public String msg;
	public String pageno;
	public String pagecount;
	public List<AnswerList> data;

	/**
	 * AnswerData reuses this type as the type of its single data payload.
	 */
	public class AnswerList  implements Serializable{
		public String aid;
		public String context;
		public String fid;
		public String fname;
		public String ffaceurl;
		public List<Attachs> attachs;
		public String time;
		public String praised;
		public String rnum;
		public String collect;
		public String pnum;

	}

}
