/*
 * Plain model with month, day and description text plus a list of integers.
 */
package com.elrotia.bean;

import java.util.ArrayList;
import java.util.List;

public class MyFindMode {
	public String tv_month;
	public String tv_day;
	/**
	 * Starts as an empty list, so callers can add to it without a null check.
	 */
	public List<Integer> mImages = new ArrayList<Integer>();
	public String tv_desc;
}
