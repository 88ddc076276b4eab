package com.elrotia.bean;

import java.io.Serializable;

/**
 * A subject's label.
 */
public class Fields implements Serializable {
	public String name;
}
