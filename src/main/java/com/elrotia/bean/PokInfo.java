/*
 * Paged response whose data is a list of PokInfoList entries, each with radish counts plus lists
 * of image attachments, labels and games.
 */
package com.elrotia.bean;

import java.io.Serializable;
import java.util.List;

public class PokInfo {

	public String code;
	public String msg;
	public String pageno;
	public String pagecount;
	public List<PokInfoList> data;

	/**
	 * Counts stay strings, so callers must parse radishes and myradishes before doing arithmetic.
	 */
	public class PokInfoList {
		public String radishes;
		public String myradishes;
		public List<Attachs> imgs;
		public List<Labels> labels;
		public List<Games> games;
	}

	// 简介关联游戏
	public class Games  implements Serializable{
		public String id;
		public String mode;
		public String status;
		public String radishes;
	}

	/**
	 * Holds the id and name of each label listed in PokInfoList.labels.
	 */
	public class Labels {
		public String id;
		public String name;
	}

}
