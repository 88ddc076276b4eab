/*
 * Game list: each GameList has a picture, a sound and a list of Item hotspots, each with position,
 * picture, sound and description text.
 */
package com.elrotia.bean;

import java.util.List;

public class GameData {

	public String code;
	public List<GameList> data;

	/**
	 * type "0" is the magnifier game.
	 */
	public class GameList {
		public String type;
		public String img;
		public String sound;
		public List<Item> item;
	}

	/**
	 * x and y are on a 750 x 1000 grid.
	 */
	public class Item {
		public String x;
		public String y;
		public String img;
		public String sound;
		public String des;
	}

}
