package com.eltator.mobile.model;

/**
 * Answer of do=news: show 1 means the notice pop-up is shown with the image at img.
 */
public class ShowPopImgData {

	private int ret;
	private String img;
	/**
	 * Defaults to 0, so an answer without show means no pop-up.
	 */
	private int show;

	public int getRet() {
		return ret;
	}

	public String getImg() {
		return img;
	}

	public int getShow() {
		return show;
	}
}
