package com.elrotia;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Custom permission name, prefixed with the app package name.
     */
    public static final class permission {
	public static final String JPUSH_MESSAGE="com.elrotia.permission.JPUSH_MESSAGE";
    }
}
