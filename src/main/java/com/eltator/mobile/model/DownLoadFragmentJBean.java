package com.eltator.mobile.model;

import java.util.List;

/**
 * Answer of do=gamelist: the games offered for download.
 */
public class DownLoadFragmentJBean {

	/**
	 * Nothing here creates the list, so check it for null before iterating.
	 */
	private List<DownLoadList> data;

	public List<DownLoadList> getData() {
		return data;
	}

	/** One game: name, introduction, id, icon URL and apk URL. */
	public static class DownLoadList {

		private String game_name;
		private String game_intr;
		private String game_id;
		private String game_img;
		private String game_down;

		public String getGame_name() {
			return game_name;
		}

		public String getGame_intr() {
			return game_intr;
		}

		public String getGame_id() {
			return game_id;
		}

		public String getGame_img() {
			return game_img;
		}

		public String getGame_down() {
			return game_down;
		}
	}
}
