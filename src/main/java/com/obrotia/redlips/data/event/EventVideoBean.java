/*
 * Models one video as a Serializable bean whose fields are filled either through setters or, for a
 * subset, by parseJson from a JSONObject. Static helpers keep a local SQLite table of likes keyed
 * by video id and the current main user's uid. getCreateSQL supplies that table's schema,
 * isLikedVideo queries it, and updateLikeVideo calls isLikedVideo before inserting, so an existing
 * pair is not written again. Both helpers do nothing without a logged-in main user. Several
 * getters substitute defaults instead of returning raw fields: full path, tags and the live URL.
 */
package com.obrotia.redlips.data.event;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.orhanobut.Logger;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.data.CommentBean;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.data.VideoTagBean;
import com.obrotia.redlips.data.XhcSQLiteHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EventVideoBean implements Serializable {
    /**
     * Fixed version id: serialized instances can be read back only by class versions that declare
     * this same value.
     */
    private static final long serialVersionUID = -2904968995779722672L;

    /**
     * The 22 fields parseJson fills share their names with the JSON keys it reads; fields such as
     * vtitle, comments and video_local are set only through setters.
     */
    private String id;
    private String file_name;
    private String category_id;
    private String date_add;
    private String file_size;
    private String full_path;
    private String desc;
    private String original_name;
    private String is_delete;
    private String user_id;
    private String is_recommend;
    private String recommend_time;
    private String local;
    private String recommend_pic;
    private String play_count;

    private String icon_url;
    private String cover_url;
    private String nick;
    private String vdesc;
    private String vtitle;
    private String comments;
    private List<VideoTagBean> tags;
    /**
     * In-memory flag only; isLikedVideo reads the SQLite table and never reads or changes this
     * field.
     */
    private boolean isLiked;
    private String is_stroll;
    private String video_local;
    private String is_update;
    private String stroll_time;
    private String play_full_path;
    private int forwards;
    private List<CommentBean> comments_detail;

    private int is_short;
    private String duration;
    private String full_path_m3u8;
    private String segment_finshed;
    private int is_attention;
    private int is_collection;
    private int collect_count; // 收藏数
    private int likes; // 喜欢数
    private int plays; // 播放数
    private String like_count; // 喜欢数量
    private String title;
    private float cover_wh_ratios; // 封面宽高比

    // 以下 2 个表示视频直播的url和封面
    private String live_url; // 视频在直播中的url，当这个值不为空时才有意义
    private String live_cover; // 视频封面

    private List<VideoBean> recommend_videos; // 详情推荐列表

    public EventVideoBean() {
        super();
    }

    // 点赞记录表
    public static final String TABLE_NAME = "video_table"; // 表名
    /**
     * Column names for TABLE_NAME; getCreateSQL, isLikedVideo and updateLikeVideo all build their
     * SQL from these constants, so a rename here changes all three together.
     */
    public class Columns implements BaseColumns {
        public static final String VID = "vid";
        public static final String IS_LIKED = "is_liked";
        public static final String LOGIN_ID = "login_id";
    }

    // 获取直播的url地址
    public String getLive_url() {
        // TextUtils.isEmpty is true for both null and "", so either gives null and a caller can
        // test for a live stream with a null check. Any other value is appended as-is, unescaped,
        // after the fixed query prefix; for example "123" makes the URL end in live=123.
        if (TextUtils.isEmpty(live_url)) {
            return null;
        } else {
            return "https://www.videoapp.example/index/params?live=" + live_url;
        }
    }
    public void setLive_url(String live_url) {
        this.live_url = live_url;
    }

    public String getLive_cover() {
        return live_cover;
    }
    public void setLive_cover(String live_cover) {
        this.live_cover = live_cover;
    }

    /**
     * The schema has no primary key or unique constraint, so one row per (vid, login_id) pair
     * holds only because updateLikeVideo checks isLikedVideo before inserting; is_liked is only
     * ever written as 1.
     */
    public static String getCreateSQL() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + Columns.VID + " text,"
                + Columns.LOGIN_ID + " text,"
                + Columns.IS_LIKED + " integer"
                + ")";
    }

    /**
     * Returns true when at least one row matches both this video id and the main user's uid. Each
     * call opens its own helper and database and closes them before every return, so callers hold
     * no connection afterwards.
     */
    public static boolean isLikedVideo(String vid, Context context) {
        // Without a logged-in main user the method answers false without touching the database.
        if (BaseApplication.getInstance().getMainUser() == null) {
            return false;
        }
        // 根据videoid和loginid判断是否喜欢
        String loginid = BaseApplication.getInstance().getMainUser().getUid();
        // 空值在SQL中不会匹配任何记录
        if (vid == null || loginid == null) {
            return false;
        }
        // A fresh helper per call; nothing is cached between calls, so each lookup pays the cost
        // of opening the database.
        SQLiteOpenHelper helper = new XhcSQLiteHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        // Both values are bound through ? placeholders and passed as selection arguments, not
        // concatenated into the SQL text.
        String sql = "select * from " + TABLE_NAME + " where " + Columns.VID + " = ? and " + Columns.LOGIN_ID + " = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{vid, loginid});
        if (cursor != null) {
            // moveToFirst succeeds only when the query returned a row, so any number of matching
            // rows, duplicates included, counts as liked.
            if (cursor.moveToFirst()) {
                if (!cursor.isAfterLast()) {
                    // Each branch closes the cursor first, then the database, then the helper, and
                    // the same order repeats in every exit path below.
                    cursor.close();
                    db.close();
                    helper.close();
                    return true;
                } else {
                    cursor.close();
                    db.close();
                    helper.close();
                    return false;
                }
            } else {
                cursor.close();
                db.close();
                helper.close();
                return false;
            }
        } else {
            // With a null cursor there is nothing to close except the database and helper.
            db.close();
            helper.close();
            return false;
        }
    }

    /**
     * 数据库中写入数据
     * @param vid
     */
    public static void updateLikeVideo(String vid, Context context) {
        // With no logged-in main user nothing is written.
        if (BaseApplication.getInstance().getMainUser() == null) {
            return;
        }
        // isLikedVideo opens and fully closes its own connection before this method opens a second
        // one below, so the two never overlap.
        if (isLikedVideo(vid, context)) {
            return;
        }
        String loginid = BaseApplication.getInstance().getMainUser().getUid();
        SQLiteOpenHelper helper = new XhcSQLiteHelper(context);
        SQLiteDatabase db = helper.getReadableDatabase();
        ContentValues values = new ContentValues();
        // The row stores the liked flag as 1 together with the uid and video id that isLikedVideo
        // later matches on.
        values.put(Columns.IS_LIKED, 1);
        values.put(Columns.LOGIN_ID, loginid);
        values.put(Columns.VID, vid);
        db.insert(TABLE_NAME, null, values);
        db.close();
        helper.close();
    }


    public String getVtitle() {
        return vtitle;
    }
    public void setVtitle(String vtitle) {
        this.vtitle = vtitle;
    }

    public String getLike_count() {
        return like_count;
    }
    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public int getCollect_count() {
        return collect_count;
    }
    public void setCollect_count(int collect_count) {
        this.collect_count = collect_count;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getFull_path() {
        // Null is replaced by "" and stored back, so this and later calls, and a serialized copy,
        // all see "" instead of null.
        if (this.full_path == null) {
            this.full_path = "";
        }
        return full_path;
    }

    public void setFull_path(String full_path) {
        this.full_path = full_path;
    }

    public String getVdesc() {
        return vdesc;
    }

    public void setVdesc(String vdesc) {
        this.vdesc = vdesc;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public List<VideoTagBean> getTags() {
        // A null or empty list is replaced by a one-element list whose tag has count "0" and the
        // literal name "null" (a string, not null). The list is stored back, so callers can always
        // read element 0; even after setTags with an empty list, the next call returns this
        // placeholder.
        if (tags == null || tags.size() == 0) {
            tags = new ArrayList<VideoTagBean>();
            VideoTagBean bean = new VideoTagBean();
            bean.setCount("0");
            bean.setName("null");
            tags.add(bean);
        }
        return tags;
    }

    public void setTags(List<VideoTagBean> tags) {
        this.tags = tags;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getOriginal_name() {
        return original_name;
    }

    public void setOriginal_name(String original_name) {
        this.original_name = original_name;
    }

    public String getFile_size() {
        return file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public String getPlay_count() {
        return play_count;
    }

    public void setPlay_count(String play_count) {
        this.play_count = play_count;
    }

    public String getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(String is_recommend) {
        this.is_recommend = is_recommend;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getRecommend_time() {
        return recommend_time;
    }

    public void setRecommend_time(String recommend_time) {
        this.recommend_time = recommend_time;
    }

    public String getRecommend_pic() {
        return recommend_pic;
    }

    public void setRecommend_pic(String recommend_pic) {
        this.recommend_pic = recommend_pic;
    }

    public String getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(String is_delete) {
        this.is_delete = is_delete;
    }

    public String getDate_add() {
        return date_add;
    }

    public void setDate_add(String date_add) {
        this.date_add = date_add;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public String getIs_update() {
        return is_update;
    }

    public void setIs_update(String is_update) {
        this.is_update = is_update;
    }

    public String getIs_stroll() {
        return is_stroll;
    }

    public void setIs_stroll(String is_stroll) {
        this.is_stroll = is_stroll;
    }

    public String getStroll_time() {
        return stroll_time;
    }

    public void setStroll_time(String stroll_time) {
        this.stroll_time = stroll_time;
    }

    public int getForwards() {
        return forwards;
    }

    public void setForwards(int forwards) {
        this.forwards = forwards;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean isLiked) {
        this.isLiked = isLiked;
    }

    public String getVideo_local() {
        return video_local;
    }

    public void setVideo_local(String video_local) {
        this.video_local = video_local;
    }

    public List<CommentBean> getComments_detail() {
        return comments_detail;
    }

    public void setComments_detail(List<CommentBean> comments_detail) {
        this.comments_detail = comments_detail;
    }

    public String getPlay_full_path() {
        return play_full_path;
    }

    public void setPlay_full_path(String play_full_path) {
        this.play_full_path = play_full_path;
    }

    public int getIs_short() {
        return is_short;
    }

    public void setIs_short(int is_short) {
        this.is_short = is_short;
    }

    public int getPlays() {
        return plays;
    }

    public void setPlays(int plays) {
        this.plays = plays;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getFull_path_m3u8() {
        return full_path_m3u8;
    }

    public void setFull_path_m3u8(String full_path_m3u8) {
        this.full_path_m3u8 = full_path_m3u8;
    }

    public String getSegment_finshed() {
        return segment_finshed;
    }

    public void setSegment_finshed(String segment_finshed) {
        this.segment_finshed = segment_finshed;
    }

    public int getIs_attention() {
        return is_attention;
    }

    public void setIs_attention(int is_attention) {
        this.is_attention = is_attention;
    }

    public int getIs_collection() {
        return is_collection;
    }

    public void setIs_collection(int is_collection) {
        this.is_collection = is_collection;
    }

    public List<VideoBean> getRecommend_videos() {
        return recommend_videos;
    }
    public void setRecommend_videos(List<VideoBean> recommend_videos) {
        this.recommend_videos = recommend_videos;
    }

    public float getCover_wh_ratios() {
        return cover_wh_ratios;
    }
    public void setCover_wh_ratios(float cover_wh_ratios) {
        this.cover_wh_ratios = cover_wh_ratios;
    }

    /**
     * Overwrites only the 22 keyed fields; every other field keeps its current value. optString
     * returns "" for a missing key and the string form of other values, so a numeric play_count of
     * 12 becomes "12".
     */
    public void parseJson(JSONObject json) {
        try {
            id = json.optString("id");
            full_path = json.optString("full_path");
            file_name = json.optString("file_name");
            original_name = json.optString("original_name");
            cover_url = json.optString("cover_url");
            file_size = json.optString("file_size");
            desc = json.optString("desc");
            play_count = json.optString("play_count");
            user_id = json.optString("user_id");
            is_recommend = json.optString("is_recommend");
            category_id = json.optString("category_id");
            recommend_time = json.optString("recommend_time");
            recommend_pic = json.optString("recommend_pic");
            is_delete = json.optString("is_delete");
            date_add = json.optString("date_add");
            local = json.optString("local");
            is_stroll = json.optString("is_stroll");
            is_update = json.optString("is_update");
            stroll_time = json.optString("stroll_time");
            nick = json.optString("nick");
            icon_url = json.optString("icon_url");
            vdesc = json.optString("vdesc");
        } catch (Exception e) {
            // Any exception is swallowed here; a null json fails at the first optString before any
            // field changes, and the empty debug log records no detail.
            Logger.d("", "");
        }

    }
}
