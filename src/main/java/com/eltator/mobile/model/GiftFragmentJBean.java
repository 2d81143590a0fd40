package com.eltator.mobile.model;

import java.util.List;

/**
 * Answer of do=gamecode: the gifts of the game.
 */
public class GiftFragmentJBean {

	private List<GiftDatas> data;

	public List<GiftDatas> getData() {
		return data;
	}

	/** One gift; num "0" = none left, had 1 = already claimed, hd = id sent to claim it. */
	public static class GiftDatas {

		private String name;
		/**
		 * This is text: compare it with "0", not the number 0, to find none left.
		 */
		private String num;
		private String e_date;
		private String content;
		private String usage;
		private String code;
		private String game_id;
		private String img;
		/**
		 * An int, where 1 means already claimed.
		 */
		private int had;
		/**
		 * hd, not game_id, is the id sent to claim the gift.
		 */
		private String hd;

		public String getName() {
			return name;
		}

		public String getNum() {
			return num;
		}

		public String getE_date() {
			return e_date;
		}

		public String getContent() {
			return content;
		}

		public String getUsage() {
			return usage;
		}

		public String getCode() {
			return code;
		}

		public String getGame_id() {
			return game_id;
		}

		public String getImg() {
			return img;
		}

		public int getHad() {
			return had;
		}

		public String getHd() {
			return hd;
		}
	}
}
