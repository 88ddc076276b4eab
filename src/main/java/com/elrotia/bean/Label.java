/*
 * Immutable: all four values are set in the constructor and only read back, so a changed hotspot
 * means a new Label.
 */
package com.elrotia.bean;

/**
 * A hotspot placed on a game picture: type 1 a check-read item, 0 a magnifier item; flage is the
 * item's index; x, y its place.
 */
public class Label {
	private int type;
	private int flage;
	private int x;
	private int y;

	public Label(int type, int flage, int x, int y) {
		this.type = type;
		this.flage = flage;
		this.x = x;
		this.y = y;
	}

	public int getType() {
		return type;
	}

	public int getFlage() {
		return flage;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
