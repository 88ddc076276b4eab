/*
 * Response whose data is one MyStateData object of counters, all carried as strings, alongside
 * paging fields.
 */
package com.elrotia.bean;

public class MyState {

	public String code;
	public String msg;
	public MyStateData data;
	public class MyStateData{
		public String mya;
		public String mypriase;
		public String mycollect;
		public String priase;
		public String myq;
		public String collect;
	}
	public String pageno;
	public String pagecount;
}
