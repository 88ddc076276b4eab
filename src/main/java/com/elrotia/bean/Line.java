/*
 * Serializable because Specfile.Mouth, which is Serializable, holds one; all four ends are ints.
 */
package com.elrotia.bean;

import java.io.Serializable;

/**
 * The mouth line drawn on a share card, in the 600x600 picture's coordinates.
 */
public class Line implements Serializable {
	public int startX;
	public int startY;
	public int endX;
	public int endY;
}
