/*
 * A code and a list whose entries carry only a url.
 */
package com.elrotia.bean;

import java.util.List;

/**
 * Launch pages.
 */
public class JsSkip {

	public String code;
	public List<JsParam> data;

	public class JsParam {
		public String url;
	}

}
