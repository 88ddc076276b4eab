/*
 * Must be Serializable, because SubjectsList holds a list of these and is Serializable itself.
 */
package com.elrotia.bean;

import java.io.Serializable;

/**
 * A label of a subject (kept in the Serializable SubjectsList).
 */
public class Fields implements Serializable {

	public String name;

}
