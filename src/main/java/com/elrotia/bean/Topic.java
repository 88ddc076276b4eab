/*
 * TopicList fields are private and have getters only; Gson fills them by reflection, and the app
 * can only read them.
 */
package com.elrotia.bean;

import java.util.List;

/**
 * Answer of GETTOPICS.
 */
public class Topic {

	public String code;
	public String msg;
	public List<TopicList> data;

	public class TopicList {
		private String id;
		private String des;
		private String icon;

		public String getId() {
			return id;
		}

		public String getDes() {
			return des;
		}

		public String getIcon() {
			return icon;
		}
	}
}
