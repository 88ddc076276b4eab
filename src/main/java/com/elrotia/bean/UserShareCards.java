/*
 * Paged card list read by AskMouthAdapter, which shows subjectname and turns specfile into a
 * picture; a card with a null specfile keeps its placeholder.
 */
package com.elrotia.bean;

import java.util.List;

public class UserShareCards {

	public String code;
	public String msg;
	public String pageno;
	public String pagecount;
	public List<UserShareCardsList> data;

	/**
	 * id is the postcard id, name the pok's name, specfile the URL of the card's spec JSON.
	 */
	public class UserShareCardsList {
		public String id;
		public String subjectid;
		public String subjectname;
		public String name;
		public String specfile;
	}

}
