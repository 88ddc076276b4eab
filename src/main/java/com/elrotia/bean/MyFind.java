/*
 * Response that groups entries by studytime: each MyFindList holds a list of MyFindDescList items,
 * and each item repeats its own studytime.
 */
package com.elrotia.bean;

import java.util.List;

public class MyFind {

	public String code;
	public String msg;
	public List<MyFindList> data;

	public class MyFindList {
		public String studytime;
		public List<MyFindDescList> pok;
	}

	public class MyFindDescList {
		public String studytime;
		public String imgurl;
		public String name;
		public String pokid;
	}
}
