/*
 * Wraps a response-shaped payload: an int code plus a DataEntity that holds a tick, tracking info
 * and a list of post summaries. Every class here is a plain getter/setter holder. Only
 * SharebuyInfoEntity.setTitle returns the object, so only that setter can be chained.
 */
package com.obrotia.redlips.data.bean.sharebuy;

import java.util.List;

public class ShareBuyDetailPhoto {

	private int code;
	private DataEntity data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public DataEntity getData() {
		return data;
	}

	public void setData(DataEntity data) {
		this.data = data;
	}

	/**
	 * Reached only through getData(), which is null until setData runs, so callers must check it
	 * before reading tick or the list.
	 */
	public static class DataEntity {

		/**
		 * An int here, while ShareBuyListBean keeps tick as a String, so moving a value between
		 * the two needs an explicit conversion.
		 */
		private int tick;

		private TrackInfoEntity track_info;

		private List<SharebuyInfoEntity> sharebuy_info;

		public int getTick() {
			return tick;
		}

		public void setTick(int tick) {
			this.tick = tick;
		}

		public TrackInfoEntity getTrack_info() {
			return track_info;
		}

		public void setTrack_info(TrackInfoEntity track_info) {
			this.track_info = track_info;
		}

		public List<SharebuyInfoEntity> getSharebuy_info() {
			return sharebuy_info;
		}

		public void setSharebuy_info(List<SharebuyInfoEntity> sharebuy_info) {
			this.sharebuy_info = sharebuy_info;
		}

		/**
		 * Two opaque strings, biz and info, that no code here interprets.
		 */
		public static class TrackInfoEntity {
			private String biz;
			private String info;

			public String getBiz() {
				return biz;
			}

			public void setBiz(String biz) {
				this.biz = biz;
			}

			public String getInfo() {
				return info;
			}

			public void setInfo(String info) {
				this.info = info;
			}
		}

		/**
		 * A lighter post summary than MainShareList: a flat user nick and icon URL instead of a
		 * user object, plus cover and ranking strings.
		 */
		public static class SharebuyInfoEntity {
			private int s_id;
			private String title;
			private String s_desc;
			private String s_image;
			private String s_cover;
			private int s_like_count;
			private int s_comment_count;
			private int s_create_user_id;
			private String ranking;
			private String user_nick;
			private String user_icon_url;
			private String jump_url;
			/**
			 * Declared double but initialised with the float literal 0f, which widens to 0.0; this
			 * default differs from MainShareList's 1.0f.
			 */
			public double width_height_ratio = 0f;

			public String getTitle() {
				return title;
			}

			/**
			 * Returns this, so new SharebuyInfoEntity().setTitle("a").setS_id(3) compiles, but
			 * chaining stops there because setS_id returns void.
			 */
			public SharebuyInfoEntity setTitle(String title) {
				this.title = title;
				return this;
			}

			public int getS_id() {
				return s_id;
			}

			public void setS_id(int s_id) {
				this.s_id = s_id;
			}

			public String getS_desc() {
				return s_desc;
			}

			public void setS_desc(String s_desc) {
				this.s_desc = s_desc;
			}

			public String getS_image() {
				return s_image;
			}

			public void setS_image(String s_image) {
				this.s_image = s_image;
			}

			public String getS_cover() {
				return s_cover;
			}

			public void setS_cover(String s_cover) {
				this.s_cover = s_cover;
			}

			public int getS_like_count() {
				return s_like_count;
			}

			public void setS_like_count(int s_like_count) {
				this.s_like_count = s_like_count;
			}

			public int getS_comment_count() {
				return s_comment_count;
			}

			public void setS_comment_count(int s_comment_count) {
				this.s_comment_count = s_comment_count;
			}

			public int getS_create_user_id() {
				return s_create_user_id;
			}

			public void setS_create_user_id(int s_create_user_id) {
				this.s_create_user_id = s_create_user_id;
			}

			public String getRanking() {
				return ranking;
			}

			public void setRanking(String ranking) {
				this.ranking = ranking;
			}

			public String getUser_nick() {
				return user_nick;
			}

			public void setUser_nick(String user_nick) {
				this.user_nick = user_nick;
			}

			public String getUser_icon_url() {
				return user_icon_url;
			}

			public void setUser_icon_url(String user_icon_url) {
				this.user_icon_url = user_icon_url;
			}

			public String getJump_url() {
				return jump_url;
			}

			public void setJump_url(String jump_url) {
				this.jump_url = jump_url;
			}
		}
	}
}
