/*
 * Three strings read through public fields.
 */
package com.elrotia.bean;

/**
 * version is "x.y.z"; path is the APK's URL.
 */
public class UpdateInfo {

	public String version;
	public String msg;
	public String path;

}
