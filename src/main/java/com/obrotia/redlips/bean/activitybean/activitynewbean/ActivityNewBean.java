package com.obrotia.redlips.bean.activitybean.activitynewbean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity entry filled by parseJson; fields prefixed video come from its first_video object.
 */
public class ActivityNewBean implements Serializable {

	/**
	 * Changing this value stops previously serialized instances from being read back.
	 */
	private static final long serialVersionUID = 6238025958683500027L;

	private String id;
	// 活动名称
	private String title;
	private String date_add;
	/**
	 * is_recommend is not set by parseJson; only the setter assigns it.
	 */
	private String is_recommend;
	// user_id
	private String user_id;
	// 用户名
	private String nick;
	private String cnt;

	private String last_zan_time;

	// 点赞用户昵称
	private String zanNick;
	private String lastNick;
	private String lastDateAdd;
	// 视频id
	private String videoid;
	// 视频地址
	private String videofull_path;
	// 用户id
	private String videouser_id;
	private String videois_recommend;
	private String videogodeye_id;
	// 发布时间
	private String videodate_add;
	// 用户名称
	private String videonick;
	// 用户头像
	private String videoicon_url;
	// 点赞时间
	private String zanTime;

	/**
	 * These hold a Boolean only when the JSON value was not an object. Otherwise they stay null
	 * and the nick and time fields are filled instead.
	 */
	private Object last_user;
	private Object last_zan;

	private int videozans;
	private String update_time;

	/**
	 * A null json leaves every field as it was. Missing string keys become empty strings through
	 * optString.
	 */
	public void parseJson(JSONObject json) throws JSONException {
		if (json != null) {
			id = json.optString("id");
			title = json.optString("title");
			date_add = json.optString("date_add");
			user_id = json.optString("user_id");
			nick = json.optString("nick");
			update_time = json.optString("update_time");
			last_zan_time = json.optString("last_zan_time");

			// get throws JSONException when last_zan is absent. A non-object value must be a
			// boolean or the text true or false, or getBoolean throws.
			if (json.get("last_zan") instanceof JSONObject) {
				JSONObject lastZanJsonObject = json.optJSONObject("last_zan");
				zanNick = lastZanJsonObject.optString("nick");
				zanTime = lastZanJsonObject.optString("time");
			} else {
				// zanNick and zanTime are left unchanged on this path.
				last_zan = json.getBoolean("last_zan");
			}

			// opt gives null for a missing key, which then reaches getBoolean and throws.
			if (json.opt("last_user") instanceof JSONObject) {
				JSONObject lastUserJsonObject = json.optJSONObject("last_user");
				lastNick = lastUserJsonObject.optString("nick");
				lastDateAdd = lastUserJsonObject.optString("date_add");
			} else {
				last_user = json.getBoolean("last_user");
			}

			cnt = json.optString("cnt");

			JSONObject firstVideoJsonObject = json.optJSONObject("first_video");
			if (firstVideoJsonObject == null) {
				firstVideoJsonObject = new JSONObject();
			}
			videoid = firstVideoJsonObject.optString("id");
			videofull_path = firstVideoJsonObject.optString("full_path");
			videouser_id = firstVideoJsonObject.optString("user_id");
			videois_recommend = firstVideoJsonObject.optString("is_recommend");
			videogodeye_id = firstVideoJsonObject.optString("godeye_id");
			videodate_add = firstVideoJsonObject.optString("date_add");
			videonick = firstVideoJsonObject.optString("nick");
			videoicon_url = firstVideoJsonObject.optString("icon_url");
			// optInt yields 0 when zans is missing or not a number.
			videozans = firstVideoJsonObject.optInt("zans");
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate_add() {
		return date_add;
	}

	public void setDate_add(String date_add) {
		this.date_add = date_add;
	}

	public String getIs_recommend() {
		return is_recommend;
	}

	public void setIs_recommend(String is_recommend) {
		this.is_recommend = is_recommend;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getCnt() {
		return cnt;
	}

	public void setCnt(String cnt) {
		this.cnt = cnt;
	}

	/**
	 * Returns the same field as getLast_zan.
	 */
	public Object isLast_zan() {
		return last_zan;
	}

	public void setLast_zan(Object last_zan) {
		this.last_zan = last_zan;
	}

	public String getZanNick() {
		return zanNick;
	}

	public void setZanNick(String zanNick) {
		this.zanNick = zanNick;
	}

	public String getLastNick() {
		return lastNick;
	}

	public void setLastNick(String lastNick) {
		this.lastNick = lastNick;
	}

	public String getLastDateAdd() {
		return lastDateAdd;
	}

	public void setLastDateAdd(String lastDateAdd) {
		this.lastDateAdd = lastDateAdd;
	}

	public String getVideoid() {
		return videoid;
	}

	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}

	public String getVideofull_path() {
		return videofull_path;
	}

	public void setVideofull_path(String videofull_path) {
		this.videofull_path = videofull_path;
	}

	public String getVideouser_id() {
		return videouser_id;
	}

	public void setVideouser_id(String videouser_id) {
		this.videouser_id = videouser_id;
	}

	public String getVideois_recommend() {
		return videois_recommend;
	}

	public void setVideois_recommend(String videois_recommend) {
		this.videois_recommend = videois_recommend;
	}

	public String getVideogodeye_id() {
		return videogodeye_id;
	}

	public void setVideogodeye_id(String videogodeye_id) {
		this.videogodeye_id = videogodeye_id;
	}

	public String getVideodate_add() {
		return videodate_add;
	}

	public void setVideodate_add(String videodate_add) {
		this.videodate_add = videodate_add;
	}

	public String getVideonick() {
		return videonick;
	}

	public void setVideonick(String videonick) {
		this.videonick = videonick;
	}

	public String getVideoicon_url() {
		return videoicon_url;
	}

	public void setVideoicon_url(String videoicon_url) {
		this.videoicon_url = videoicon_url;
	}

	public String getZanTime() {
		return zanTime;
	}

	public void setZanTime(String zanTime) {
		this.zanTime = zanTime;
	}

	public Object getLast_user() {
		return last_user;
	}

	public void setLast_user(Object last_user) {
		this.last_user = last_user;
	}

	public Object getLast_zan() {
		return last_zan;
	}

	public int getVideozans() {
		return videozans;
	}

	public void setVideozans(int videozans) {
		this.videozans = videozans;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getLast_zan_time() {
		return last_zan_time;
	}

	public void setLast_zan_time(String last_zan_time) {
		this.last_zan_time = last_zan_time;
	}

}
