/*
 * One class serves both directions: the setters fill an outgoing envelope, and getCode and getMsg
 * read a reply. Gson leaves out null fields by default, so a request carries only what was set.
 * Because data is an Object, any bean or JsonObject can ride in it and is written as its own
 * nested structure.
 */
package com.elrotia.bean;

/**
 * The request envelope every call sends as the form field "para" (Gson, so the field names are
 * the JSON keys), and the plain {code, msg} answer of many calls.
 */
public class ApiReqModel {

	public String code;
	public String msg;
	public String pagecount;
	public String sizeofpage;
	public String pageno;
	public String wxbid;
	public String devid;
	public Object data;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setPagecount(String pagecount) {
		this.pagecount = pagecount;
	}

	public void setSizeofpage(String sizeofpage) {
		this.sizeofpage = sizeofpage;
	}

	public void setPageno(String pageno) {
		this.pageno = pageno;
	}

	public void setWxbid(String wxbid) {
		this.wxbid = wxbid;
	}

	public void setDevid(String devid) {
		this.devid = devid;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
