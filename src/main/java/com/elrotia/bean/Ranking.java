/*
 * One RankingList per entry; index, rank and points are strings, so they must be parsed before
 * sorting or arithmetic.
 */
package com.elrotia.bean;

import java.util.List;

/**
 * Answer of GETRANKING.
 */
public class Ranking {

	public String code;
	public String msg;
	public List<RankingList> data;

	public class RankingList {
		public String wxbid;
		public String icon;
		public String index;
		public String nickname;
		public String rank;
		public String points;
	}
}
