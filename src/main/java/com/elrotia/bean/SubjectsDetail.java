/*
 * data carries the subject's poks, using the SubjectPoks.Poks type, and an attachment with one
 * image package and one voice package, each with a url, version and size.
 */
package com.elrotia.bean;

import java.util.List;

/**
 * A subject with its poks and the image and voice zips; paths are relative to the host.
 */
public class SubjectsDetail {

	public String code;
	public SubjectsDetailList data;

	public class SubjectsDetailList {
		public List<SubjectPoks.Poks> poks;
		public Attachment attachment;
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
