package com.elrotia.bean;

import java.util.List;

/**
 * A subject with its poks and the image and voice zips; paths are relative to the host.
 */
public class SubjectsDetail {

	public String code;
	public SubjectsDetailList data;

	public class SubjectsDetailList {
		public List<Poks> poks;
		public Attachment attachment;
	}

	public class Poks {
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

	public class Attachment {
		public AttaImage img;
		public Voice voice;
	}

	/**
	 * size is in KB.
	 */
	public class AttaImage {
		public String url;
		public String version;
		public String size;
	}

	public class Voice {
		public String url;
		public String version;
		public String size;
	}

}
