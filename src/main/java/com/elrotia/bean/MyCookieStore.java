/*
 * A single static slot: null until it is assigned, and each assignment replaces it for every
 * reader.
 */
package com.elrotia.bean;

import org.apache.http.client.CookieStore;

/**
 * The cookies of the last token step, shared by the calls that follow it.
 */
public class MyCookieStore {
	public static CookieStore cookieStore;
}
