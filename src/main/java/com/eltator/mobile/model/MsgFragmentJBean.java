package com.eltator.mobile.model;

import java.util.List;

/**
 * Answer of do=notice: the player's messages.
 */
public class MsgFragmentJBean {

	/**
	 * Nothing here creates the list, so check it for null before iterating.
	 */
	private List<Datas> data;

	public List<Datas> getData() {
		return data;
	}

	/** One message; read 0 = unread, 1 = read; id is sent as notice_id. */
	public static class Datas {

		private String content;
		private String author;
		private String create_time;
		private int read;
		private String id;

		public String getContent() {
			return content;
		}

		public String getAuthor() {
			return author;
		}

		public String getCreate_time() {
			return create_time;
		}

		public int getRead() {
			return read;
		}

		public String getId() {
			return id;
		}
	}
}
