/*
 * Paged response whose data is a list of comment entries, each with two user names and ids, face
 * images, time, text and a praised value.
 */
package com.elrotia.bean;

import java.util.List;

public class Comment {

	public String code;
	public String msg;
	public List<CommentList> data;

	public class  CommentList {
		public String fname;
		public String ffaceurl;
		public String tname;
		public String faceurl;
		public String time;
		public String context;
		public String fid;
		public String tid;
		public String praised;
		public String rid;

	}
	/**
	 * These paging fields come after the nested class but belong to Comment, not to CommentList.
	 */
	public String pageno;
	public String pagecount;
}
