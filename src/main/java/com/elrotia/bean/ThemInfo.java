/*
 * id can only be set, never read back; tId, name and ischeck have both accessors, and ischeck is
 * an int rather than a boolean.
 */
package com.elrotia.bean;

/**
 * A theme or building map and whether it is selected (themTable / buildTable).
 */
public class ThemInfo {

	private int id;
	private int tId;
	private String name;
	private int ischeck;

	public void setId(int id) {
		this.id = id;
	}

	public int gettId() {
		return tId;
	}

	public void settId(int tId) {
		this.tId = tId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIscheck() {
		return ischeck;
	}

	public void setIscheck(int ischeck) {
		this.ischeck = ischeck;
	}
}
