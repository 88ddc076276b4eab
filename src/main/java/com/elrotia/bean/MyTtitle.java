/*
 * Response whose data is one MyTtitleList holding current and next titles and icons, lvlup and
 * radishesyr; despite its name it is a single object, not a list.
 */
package com.elrotia.bean;

public class MyTtitle {
	
	public String code;
	public String msg;
	public MyTtitleList data;
	public class MyTtitleList{
		public String curicon;
		public String curtitle;
		public String nexttitle;
		public String lvlup;
		public String nexticon;
		public String radishesyr;
	}
	public String pageno;
	public String pagecount;

}
