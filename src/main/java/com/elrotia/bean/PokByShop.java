/*
 * Paged response whose data is a list of items with an id, name, image, class name, py and a
 * hasradish value, all strings.
 */
package com.elrotia.bean;

import java.util.List;

public class PokByShop {

	public String code;
	public String msg;
	public String pageno;
	public String pagecount;
	public List<PokByShopList> data;

	public class PokByShopList {
		public String id;
		public String name;
		public String img;
		public String classname;
		public String py;
		public String hasradish;
	}

}
