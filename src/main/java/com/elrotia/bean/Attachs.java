/*
 * Serializable, so it can be put in a Bundle or Intent extra.
 */
package com.elrotia.bean;

import java.io.Serializable;

/**
 * An attached file: its download path, and the thumbnail the app shows for it.
 */
public class Attachs implements Serializable {
	public String path;
	public String thumb;
}
