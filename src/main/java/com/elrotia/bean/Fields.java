package com.elrotia.bean;

/**
 * A label of a subject.
 */
public class Fields {

	public String name;

}
