/*
 * Paged response whose data is a list of ShopsList groups, each with an fid, a name and a list of
 * ShopsChild shops that carry an id, name, logo and py.
 */
package com.elrotia.bean;

import java.util.List;

public class Shops {

	public String code;
	public String msg;
	public String pageno;
	public String pagecount;
	public List<ShopsList> data;

	public class ShopsChild {
		public String id;
		public String name;
		public String logo;
		public String py;
	}

	public class ShopsList {
		public String fid;
		public String name;
		public List<ShopsChild> shops;
	}
}
