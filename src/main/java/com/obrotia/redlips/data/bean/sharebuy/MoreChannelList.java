/*
 * Carries the same id, image, count and attach fields as MainShareTitle plus a direct string, with
 * one getter and setter per field.
 */
package com.obrotia.redlips.data.bean.sharebuy;

public class MoreChannelList {

	/**
	 * The two classes share no supertype, so code that takes a MainShareTitle cannot be handed a
	 * MoreChannelList.
	 */
	private String direct;

	public String getDirect() {
		return direct;
	}

	public void setDirect(String direct) {
		this.direct = direct;
	}

	private int dt_id;
	private String dt_image;
	private int dt_count;
	private int dt_attach;

	public void setDt_id(int dt_id) {
		this.dt_id = dt_id;
	}

	public void setDt_image(String dt_image) {
		this.dt_image = dt_image;
	}

	public void setDt_count(int dt_count) {
		this.dt_count = dt_count;
	}

	public void setDt_attach(int dt_attach) {
		this.dt_attach = dt_attach;
	}

	public int getDt_id() {
		return dt_id;
	}

	public String getDt_image() {
		return dt_image;
	}

	public int getDt_count() {
		return dt_count;
	}

	public int getDt_attach() {
		return dt_attach;
	}
}
