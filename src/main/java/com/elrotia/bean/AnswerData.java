/*
 * Non-paged response that carries one answer in its data field, typed as Answer.AnswerList.
 */
package com.elrotia.bean;

import java.util.List;

public class AnswerData {

	public String code;
	public String msg;
	public Answer.AnswerList data;
	/**
	 * AnswerDesc has rid where AnswerList has aid, and adds the tid, tname and tfaceurl fields;
	 * the data field uses AnswerList instead.
	 */
	public class AnswerDesc {
		public String rid;
		public String context;
		public String fid;
		public String fname;
		public String ffaceurl;
		public String tid;
		public String tname;
		public String tfaceurl;
		public List<Attachs> attachs;
		public String time;
		public String praised;
		public String rnum;
		public String collect;
		public String pnum;
	}

}
