/*
 * Paged response whose data is a list of ad entries, each with an image, an id, a link and a
 * description.
 */
package com.elrotia.bean;

import java.util.List;

public class Advertisement {

	public String code;
	public String msg;
	public String pageno;
	public String pagecount;

	public List<AdsList> data;

	public class AdsList {
		public String imgurl;
		public String adid;
		public String url;
		public String des;

		/**
		 * Only the image is set here and the other fields stay null; since AdsList is a non-static
		 * inner class, building one needs an enclosing Advertisement, as in outer.new
		 * AdsList(img).
		 */
		public AdsList(String imgurl) {
			super();
			this.imgurl = imgurl;
		}
	}

}
