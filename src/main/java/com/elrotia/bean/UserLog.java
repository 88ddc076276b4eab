/*
 * Filled one field at a time through setters, then serialized whole. Every value, including lat,
 * lon and time, is a String, so numbers are converted before they are set. The public field names
 * become the JSON keys as they stand.
 */
package com.elrotia.bean;

/**
 * One stored usage record (userLogTable), sent to SETUSERLOG as JSON.
 */
public class UserLog {

	public String userid;
	public String version;
	public String device;
	public String lat;
	public String lon;
	public String time;
	public String tag;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
