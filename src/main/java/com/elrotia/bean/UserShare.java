/*
 * Two levels: each date entry holds its own subjects list, so a reader walks dates first and then
 * subjects. Paging comes as the strings pageno and pagecount.
 */
package com.elrotia.bean;

import java.util.List;

/**
 * Answer of GETUSERSUBJECTS: the subjects the user found, grouped by date.
 */
public class UserShare {

	public String code;
	public String msg;
	public String pageno;
	public String pagecount;
	public List<UserSubjectsList> data;

	public class UserSubjectsList {
		public String date;
		public List<SubjectList> subjects;
	}

	public class SubjectList {
		public String id;
		public String name;
		public String scene;
		public String img;
		/** "0" 未制作分享卡，"1" 已制作 */
		public String hassharecard;
		/** 分享卡描述文件（Specfile）的地址 */
		public String sharecardpath;
	}
}
