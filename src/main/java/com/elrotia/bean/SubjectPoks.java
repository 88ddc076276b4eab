/*
 * A subject's poks: SubjectPok holds the titles, the postcard id and file, the poks and the
 * offline package. Only Poks is Serializable, so a single pok can go into a Bundle;
 * AdDatas.Gotopara also holds one. Coordinates and flags such as played stay strings.
 */
package com.elrotia.bean;

import java.io.Serializable;
import java.util.List;

public class SubjectPoks {

	public String code;
	public SubjectPok data;

	/**
	 * title holds a '>'; what follows it goes after the nickname.
	 */
	public class SubjectPok {
		public String type;
		public String title;
		public String subtitle;
		public String postcardid;
		public String postcardfile;
		public List<Poks> poks;
		public Offlinedata offlinedata;
	}

	public class Poks implements Serializable {
		public String pokid;
		public String pokname;
		public String imgurl;
		public String played;
		public String lat;
		public String lon;
		public String locimgurl;
		public String locdes;
		public String locvoiceurl;
		public String magimgurl;
		public String magvoiceurl;
		public String voiceurl;
	}

	/**
	 * size is in KB.
	 */
	public class Offlinedata {
		public String url;
		public String version;
		public String size;
	}

}
