/*
 * Holds one shared post as a serializable value: its id, title, description, image, counters, like
 * and collect flags, author, tagged products, tags, comment previews, pictures and share data.
 * Four nested serializable types carry the author, each tagged product, each tag and each comment
 * preview. Some members are public fields read and written directly, the rest are private behind
 * plain getters and setters. No method does more than read or write one field, so no call order
 * matters.
 */
package com.obrotia.redlips.data.bean.sharebuy;

import com.obrotia.redlips.activity.activityreact.PicsData;
import com.obrotia.redlips.activity.activityreact.ReactMutilPictureBean;
import com.obrotia.redlips.data.bean.activitybean.RelGoods;
import com.obrotia.redlips.data.bean.shareBean.ShareEntity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping a member changes it, and copies serialized before the change then fail to
 * deserialize.
 */
public class MainShareList implements Serializable {
	
	private String s_title;
	/**
	 * These public fields skip accessors; when share_info or share is non-null, serializing this
	 * object also writes that object, so its class must be serializable or writeObject throws
	 * NotSerializableException.
	 */
	public String shareinfoUrl;
	public ShareEntity share_info;
	public ReactMutilPictureBean.Share share;

	public String getS_title() {
		return s_title;
	}

	public void setS_title(String s_title) {
		this.s_title = s_title;
	}

	/**
	 * is_like is an int while is_collect further down is a boolean, so callers compare this one
	 * against a number but test that one directly.
	 */
	private int is_like;
	/**
	 * Defaults to 1.0f, so an instance whose ratio is never assigned reports 1:1 rather than 0,
	 * unlike SharebuyInfoEntity's ratio, which starts at 0.
	 */
	public float width_height_ratio = 1.0f;
	private String  s_create_time;

	public int getIs_like() {
		return is_like;
	}

	public void setIs_like(int is_like) {
		this.is_like = is_like;
	}

	public String getS_create_time() {
		return s_create_time;
	}

	public void setS_create_time(String s_create_time) {
		this.s_create_time = s_create_time;
	}



	private int s_id;
	private String s_image;
	private String s_desc;
	private int s_collect_count;
	private int s_like_count;
	private int s_comment_count;
	/**
	 * An int status kept apart from the public is_collect boolean; nothing in this class keeps the
	 * two in step.
	 */
	private int s_collect_status;

	/**
	 * Null until set; serializing the post writes this author too, which is why SUserEntity is
	 * itself Serializable.
	 */
	private SUserEntity s_user;

	/**
	 * Each list getter below returns the stored reference, so a caller who edits the returned list
	 * edits this post's list; all three stay null until their setters run.
	 */
	private List<SPropertyEntity> s_property;

	private List<STagsEntity> s_tags;

	private List<SCommentsEntity> s_comments;


	public void setS_id(int s_id) {
		this.s_id = s_id;
	}

	public void setS_image(String s_image) {
		this.s_image = s_image;
	}

	public void setS_desc(String s_desc) {
		this.s_desc = s_desc;
	}

	public void setS_collect_count(int s_collect_count) {
		this.s_collect_count = s_collect_count;
	}


	public int getS_collect_status() {
		return s_collect_status;
	}

	public void setS_collect_status(int s_collect_status) {
		this.s_collect_status = s_collect_status;
	}

	public void setS_like_count(int s_like_count) {
		this.s_like_count = s_like_count;
	}

	public void setS_comment_count(int s_comment_count) {
		this.s_comment_count = s_comment_count;
	}

	public void setS_user(SUserEntity s_user) {
		this.s_user = s_user;
	}

	public void setS_property(List<SPropertyEntity> s_property) {
		this.s_property = s_property;
	}

	public void setS_tags(List<STagsEntity> s_tags) {
		this.s_tags = s_tags;
	}

	public void setS_comments(List<SCommentsEntity> s_comments) {
		this.s_comments = s_comments;
	}

	public int getS_id() {
		return s_id;
	}

	public String getS_image() {
		return s_image;
	}

	public String getS_desc() {
		return s_desc;
	}

	public int getS_collect_count() {
		return s_collect_count;
	}

	public int getS_like_count() {
		return s_like_count;
	}

	public int getS_comment_count() {
		return s_comment_count;
	}

	public SUserEntity getS_user() {
		return s_user;
	}

	public List<SPropertyEntity> getS_property() {
		return s_property;
	}

	public List<STagsEntity> getS_tags() {
		return s_tags;
	}

	public List<SCommentsEntity> getS_comments() {
		return s_comments;
	}
	private String jump_url;
	public String getJump_url() {
		return jump_url;
	}

	public void setJump_url(String jump_url) {
		this.jump_url = jump_url;
	}
	/**
	 * The author id is an int here, while ShareBuyComment.CUserEntity stores u_id as a String, so
	 * the two user types cannot be swapped without conversion.
	 */
	public static class SUserEntity implements Serializable{


		private int u_id;
		private String u_nick;
		private String u_icon;
		private int u_attach;

		public void setU_id(int u_id) {
			this.u_id = u_id;
		}

		public void setU_nick(String u_nick) {
			this.u_nick = u_nick;
		}

		public void setU_icon(String u_icon) {
			this.u_icon = u_icon;
		}

		public void setU_attach(int u_attach) {
			this.u_attach = u_attach;
		}

		public int getU_id() {
			return u_id;
		}

		public String getU_nick() {
			return u_nick;
		}

		public String getU_icon() {
			return u_icon;
		}

		public int getU_attach() {
			return u_attach;
		}
	}

	/**
	 * One tagged product: price is kept as a String, so nothing here parses or checks it, and x
	 * and y are floats.
	 */
	public static class SPropertyEntity implements Serializable{
		private int style;
		private String brand;
		private int brand_code;
		private String goods;
		private String price;
		private int goods_code;
		private float x;
		private float y;
		private String inner_brand_direct;
		private String inner_goods_direct;
		private String ptype;

		public String getInner_brand_direct() {
			return inner_brand_direct;
		}

		public void setInner_brand_direct(String inner_brand_direct) {
			this.inner_brand_direct = inner_brand_direct;
		}

		public String getInner_goods_direct() {
			return inner_goods_direct;
		}

		public void setInner_goods_direct(String inner_goods_direct) {
			this.inner_goods_direct = inner_goods_direct;
		}


		public float getX() {
			return x;
		}

		public void setX(float x) {
			this.x = x;
		}

		public float getY() {
			return y;
		}

		public void setY(float y) {
			this.y = y;
		}

		public void setStyle(int style) {
			this.style = style;
		}

		public void setBrand(String brand) {
			this.brand = brand;
		}

		public void setBrand_code(int brand_code) {
			this.brand_code = brand_code;
		}

		public void setGoods(String goods) {
			this.goods = goods;
		}

		public void setGoods_code(int goods_code) {
			this.goods_code = goods_code;
		}


		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		/**
		 * Overloads the float setX; a call such as setX(5) picks this int version as the exact
		 * match and stores 5.0f, while setX(5f) picks the float one, and both write the same
		 * field.
		 */
		public void setX(int x) {
			this.x = x;
		}

		public void setY(int y) {
			this.y = y;
		}

		public int getStyle() {
			return style;
		}

		public String getBrand() {
			return brand;
		}

		public int getBrand_code() {
			return brand_code;
		}

		public String getGoods() {
			return goods;
		}

		public int getGoods_code() {
			return goods_code;
		}


		public String getPtype() {
			return ptype;
		}

		public void setPtype(String ptype) {
			this.ptype = ptype;
		}
	}

	/**
	 * One tag with an int id, a name and a direct string.
	 */
	public static class STagsEntity implements Serializable{
		private int st_id;
		private String st_name;
		private String direct;

		public String getDirect() {
			return direct;
		}

		public void setDirect(String direct) {
			this.direct = direct;
		}

		public void setSt_id(int st_id) {
			this.st_id = st_id;
		}

		public void setSt_name(String st_name) {
			this.st_name = st_name;
		}

		public int getSt_id() {
			return st_id;
		}

		public String getSt_name() {
			return st_name;
		}
	}

	/**
	 * Holds only the commenter's nick and text, with no id or time, so a preview cannot be matched
	 * to a ShareBuyComment by id.
	 */
	public static class SCommentsEntity implements Serializable{
		private String u_nick;
		private String u_comment;

		public void setU_nick(String u_nick) {
			this.u_nick = u_nick;
		}

		public void setU_comment(String u_comment) {
			this.u_comment = u_comment;
		}

		public String getU_nick() {
			return u_nick;
		}

		public String getU_comment() {
			return u_comment;
		}
	}
	/**
	 * pics and relGoods are written out with the post when serialized, so their classes must be
	 * serializable whenever they are non-null.
	 */
	private List<PicsData> pics;
	public boolean is_collect;
	public RelGoods relGoods;

	public List<PicsData> getPics() {
		return pics;
	}

	public void setPics(List<PicsData> pics) {
		this.pics = pics;
	}
}
