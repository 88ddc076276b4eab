/*
 * Non-paged response that carries one question in its data field, typed as Question.QuestionList.
 */
package com.elrotia.bean;

import java.util.List;

public class QuestionData {

	public String code;
	public String msg;
	public Question.QuestionList data;
	/**
	 * QuestionDesc repeats the fields of QuestionList one for one, while the data field uses
	 * QuestionList.
	 */
	public class QuestionDesc {
		public String title;
		public String context;
		public String qid;
		public String topic;
		public String fname;
		public String ffaceurl;
		public String fid;
		public String qTime;
		public String answer;
		public String collect;
		public List<Attachs> attachs;
		public String aTime;
	}

}
