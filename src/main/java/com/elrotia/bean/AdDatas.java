/*
 * Data holder filled from JSON: a code and a list of AdData items. Each item is one element of the
 * layer, chosen by viewtype and placed at x, y with size w by h. It carries a file, a sound and an
 * optional Gotopara jump target.
 */
package com.elrotia.bean;

import java.util.List;

/**
 * Advertisement layer of the nearby page, and the jump that an H5 page asks for with "page.open".
 */
public class AdDatas {

	public String code;
	public List<AdData> data;

	/**
	 * viewtype 0 is the entry icon, 1 the content, 2 the close button. name is the jump type that
	 * CommonUtils.checkSkip takes, param its parameters.
	 */
	public class AdData {
		public int viewtype;
		public int w;
		public int h;
		public int x;
		public int y;
		public String filename;
		public String filetype;
		public String sound;
		public String name;
		public Gotopara param;
	}

	/**
	 * poks is the pok that the compass and treasure-map games need.
	 */
	public class Gotopara {
		public String poiid;
		public String name;
		public String subid;
		public String url;
		public String pokid;
		public String maintitle;
		public String subjectid;
		public String subtitle;
		public String subname;
		public String postcardid;
		/**
		 * A single Poks object, not a list.
		 */
		public SubjectPoks.Poks poks;
	}

}
