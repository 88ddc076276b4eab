/*
 * Paged response whose data is a list of questions, each with a title, text, topic, author fields,
 * two times, answer and collect values, and attachments.
 */
package com.elrotia.bean;

import java.io.Serializable;
import java.util.List;

public class Question {

	public String code;
	public String msg;
	public String pageno;
	public String pagecount;
	public List<QuestionList> data;

	/**
	 * QuestionData reuses this type as the type of its single data payload.
	 */
	public class QuestionList  implements Serializable{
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
