/*
 * Paged building list: code, msg, paging as strings, and one BuildingsList per building with its
 * name, picture, distance, scene and subject count.
 */
package com.elrotia.bean;

import java.util.List;

public class Buildings {

	public String code;
	public String msg;
	public String pageno;
	public String pagecount;
	public List<BuildingsList> data;

	/**
	 * type "1" hides the distance.
	 */
	public class BuildingsList {
		public String buildId;
		public String buildname;
		public String imgurl;
		public String type;
		public String distance;
		public String scene;
		public String subjectnum;
	}

}
