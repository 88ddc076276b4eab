/*
 * AskMouthAdapter reads only data.path from this answer and treats a null data as no picture.
 */
package com.elrotia.bean;

/**
 * Answer of GETFILEDOWNLOADPATH and of uploads: data.path is the file's URL.
 */
public class Image {
	public String code;
	public String msg;
	public Attachs data;
}
