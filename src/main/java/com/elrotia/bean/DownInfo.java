/*
 * Record of one downloaded package, filled through setters: row id, name, var, source url and byte
 * length; readers use the public fields directly.
 */
package com.elrotia.bean;

/**
 * A downloaded offline package (downFile table).
 */
public class DownInfo {

	public int id;
	public String name;
	public String var;
	public String url;
	public long length;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVar(String var) {
		this.var = var;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setLength(long length) {
		this.length = length;
	}
}
