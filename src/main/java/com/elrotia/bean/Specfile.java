/*
 * Read from a card's description JSON, as AskMouthAdapter does: it sends image.path, width and
 * height to GETFILEDOWNLOADPATH. Every nested class is Serializable, so a whole Specfile can go
 * into a Bundle; mouth.line holds a Line.
 */
package com.elrotia.bean;

import java.io.Serializable;

/**
 * A share card's description (the JSON file stored with the card): picture, voice, mouth line and
 * the subject it belongs to.
 */
public class Specfile implements Serializable {

	/** 声音时长（毫秒） */
	public int duration;
	public Image image;
	public Audio audio;
	public Mouth mouth;
	public Data data;

	public class Image implements Serializable {
		public String path;
		public String type;
		public long size;
		public int width;
		public int height;
	}

	public class Audio implements Serializable {
		public String path;
		public long size;
		public int sample;
	}

	public class Mouth implements Serializable {
		public String type;
		public Line line;
	}

	public class Data implements Serializable {
		public String subid;
		public String subname;
		public String maintitle;
		public String subtitle;
	}
}
