package com.lidroid.xutils;

/**
 * Replacement of xUtils 2's BitmapUtils. The app only declares fields of this type and never
 * uses them, so it has no members.
 */
public class BitmapUtils {
}
