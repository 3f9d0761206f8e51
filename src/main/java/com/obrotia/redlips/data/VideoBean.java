/*
 * Models one video record as a set of mostly string fields with getters and setters, filled one
 * field at a time or from a JSONObject through parseJson. A few getters adjust values on read:
 * getFull_path turns null into an empty string, getTags substitutes a placeholder tag, and
 * getLive_url wraps the stored value in a page address. The static part keeps a per-user record of
 * liked videos in the video_table of the SQLite database that XhcSQLiteHelper opens.
 * updateLikeVideo consults isLikedVideo, so through that path a video is stored once per logged-in
 * user, and both do nothing when no main user is logged in.
 */
package com.obrotia.redlips.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.orhanobut.Logger;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.data.bean.shareBean.ShareEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VideoBean implements Serializable {
    /**
     * Kept fixed so serialized instances stay readable after fields change; serialization also
     * writes the list fields and share_info, so their element types must be serializable too.
     */
    private static final long serialVersionUID = -2904968995779722672L;

    private String id;
    private String user_id;
    private String full_path;
    private String file_name;
    private String original_name;
    private String cover_url;
    private String file_size;
    /**
     * Kept as a string and filled by parseJson; the int plays field further down is separate and
     * is not derived from it.
     */
    private String play_count;
    private String is_recommend;
    private String category_id;
    private String recommend_time;
    private String recommend_pic;
    private String is_delete;
    private String date_add;
    private String local;
    private String is_update;
    private String is_stroll;
    private String stroll_time;
    private int is_like;
    private String nick;
    private String vtitle;
    private String icon_url;
    private String vdesc;
    /**
     * A string count, separate from the int likes field; nothing in this class keeps the two
     * equal.
     */
    private String like_count;
    private int collect_count;
    private String play_full_path;
    private String duration;//视频长度
    private String full_path_m3u8;//m3u8地址
    private String segment_finshed;
    private String duration_str;
    private String date_str;

    /**
     * Read through getTags, which may replace a null or empty list with a placeholder list.
     */
    private List<VideoTagBean> tags;
    private String comments;
    private int likes;
    private int forwards;
    /**
     * Independent of the int is_like field: setLiked and setIs_like each change only their own
     * field.
     */
    private boolean isLiked;
    private int is_attention;//是否关注
    private int is_collection;//是否收藏


    /**
     * Returns null for a null or empty live_url, otherwise a fixed page address with the raw value
     * appended unencoded as the live parameter; for example "abc" gives an address ending in
     * "?live=abc". The getter and the field therefore differ, since setLive_url stores only the
     * bare value.
     */
    public String getLive_url() {
        if (TextUtils.isEmpty(live_url)) {
            return null;
        }
        return "https://www.videoapp.example/index/params?live=" + live_url;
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

    public List<LikeUsersBean> getLike_users() {
        return like_users;
    }

    public void setLike_users(List<LikeUsersBean> like_users) {
        this.like_users = like_users;
    }

    private String live_url;
    private String live_cover;
    private List<LikeUsersBean> like_users;
    private List<CommentBean> comments_detail;
    private String video_local;
    /**
     * A nested list of VideoBean objects, so serializing one bean also serializes every
     * recommended bean in it.
     */
    private List<VideoBean> recommend_videos;
    private float cover_wh_ratios;//封面宽高比
    /**
     * Public and starting at 1, independent of cover_wh_ratios, which starts at 0.
     */
    public float ncover_ratio = 1;
    private String jump_url;

    public String getDuration_str() {
        return duration_str;
    }

    public void setDuration_str(String duration_str) {
        this.duration_str = duration_str;
    }

    public String getDate_str() {
        return date_str;
    }

    public void setDate_str(String date_str) {
        this.date_str = date_str;
    }

    /**
     * Public with no accessor; neither the constructor nor parseJson sets it, so it stays null
     * unless assigned directly.
     */
    public ShareEntity share_info;


    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    /**
     * Serializable so that it can travel inside a serialized bean's like_users list.
     */
    public static class LikeUsersBean implements Serializable {

        private int id;
        private String icon_url;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }
    }

    /**
     * Only desc gets a non-null default here; every other reference field starts as null.
     */
    public VideoBean() {
        desc = "";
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

    /**
     * Stores "" back into the field on a null read, so later calls and serialization see ""
     * instead of null; a later setFull_path(null) brings null back until the next read.
     */
    public String getFull_path() {
        if (full_path == null) {
            full_path = "";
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

    /**
     * Filled by parseJson from the "desc" key and given "" by the constructor; it is distinct from
     * vdesc, which parseJson reads from its own key.
     */
    private String desc;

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

    /**
     * A null or empty list is replaced by a new list with one placeholder tag whose count is "0"
     * and whose name is the literal string "null", and that list is kept in the field. After any
     * call the list is never empty, so a caller that sets an empty list gets one element back.
     */
    public List<VideoTagBean> getTags() {
        if (tags == null || tags.size() == 0) {
            tags = new ArrayList<>();
            VideoTagBean videoTag = new VideoTagBean();
            videoTag.setCount("0");
            videoTag.setName("null");
            tags.add(videoTag);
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

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public int getIs_like() {
        return is_like;
    }

    /**
     * Returns this so calls can be chained, for example bean.setIs_like(1).getId(); the other
     * setters return void.
     */
    public VideoBean setIs_like(int is_like) {
        this.is_like = is_like;
        return this;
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


    //是否是短视频
    private int is_short;

    //播放次数
    private int plays;

    //视频标题
    private String title;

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
     * Copies twenty-two string fields from JSON keys of the same name. optString gives "" for a
     * missing key, so each listed field is overwritten even when its key is absent. Numeric,
     * boolean and list fields, plus vtitle, like_count and the other unlisted strings, keep their
     * previous values.
     */
    public void parseJson(JSONObject obj) {

        try {
            // A null obj throws here on the first read, before any field is assigned, so the catch
            // leaves the bean as it was.
            id = obj.optString("id");
            full_path = obj.optString("full_path");
            file_name = obj.optString("file_name");
            original_name = obj.optString("original_name");
            cover_url = obj.optString("cover_url");
            file_size = obj.optString("file_size");
            desc = obj.optString("desc");
            play_count = obj.optString("play_count");
            user_id = obj.optString("user_id");
            is_recommend = obj.optString("is_recommend");
            category_id = obj.optString("category_id");
            recommend_time = obj.optString("recommend_time");
            recommend_pic = obj.optString("recommend_pic");
            is_delete = obj.optString("is_delete");
            date_add = obj.optString("date_add");
            local = obj.optString("local");
            is_stroll = obj.optString("is_stroll");
            is_update = obj.optString("is_update");
            stroll_time = obj.optString("stroll_time");
            nick = obj.optString("nick");
            icon_url = obj.optString("icon_url");
            vdesc = obj.optString("vdesc");
        } catch (Exception e) {
            Logger.d("", "");
        }


    }

    //the follow codes are in connection with the DB operation of the Vides
    public static final String TABLE_NAME = "video_table";

    /**
     * Builds "CREATE TABLE IF NOT EXISTS video_table (vid text,login_id text,is_liked integer)".
     * The IF NOT EXISTS clause lets XhcSQLiteHelper run it both at creation and during an upgrade
     * without failing. No key or unique constraint is declared, so one row per video and user
     * depends only on the check in updateLikeVideo.
     */
    public static String getCreateSQL() {
        StringBuilder sql = new StringBuilder(256);
        sql.append("CREATE TABLE IF NOT EXISTS ")
                .append(TABLE_NAME)
                .append(" (")
                .append(Columns.VID)
                .append(" text,")
                .append(Columns.LOGIN_ID)
                .append(" text,")
                .append(Columns.IS_LIKED)
                .append(" integer")
                .append(")");
        return sql.toString();
    }

    /**
     * Holds the column names that getCreateSQL, the lookup and the insert share. The class is an
     * inner class, but its constants are static, so they are reached as VideoBean.Columns.VID.
     */
    public class Columns implements BaseColumns {
        public static final String VID = "vid";
        public static final String IS_LIKED = "is_liked";
        public static final String LOGIN_ID = "login_id";
    }

    /**
     * Reports whether video_table has a row for this vid and the logged-in user's uid. The stored
     * is_liked value is not read, so a matching row alone counts as liked. Returns false when no
     * main user is logged in. Each call opens and closes its own helper and databases, so no
     * connection is held between calls.
     */
    public static boolean isLikedVideo(String vid, Context c) {

        if (BaseApplication.getInstance().getMainUser() == null) {
            return false;
        }
        String userID = BaseApplication.getInstance().getMainUser().getUid();
        boolean isLiked = false;
        XhcSQLiteHelper sqLiteHelper = new XhcSQLiteHelper(c);
        // Opening for writing first lets SQLiteOpenHelper create or upgrade the schema before the
        // read, so video_table exists by the time of the query.
        SQLiteDatabase writableSQ = sqLiteHelper.getWritableDatabase();
        writableSQ.close();

        SQLiteDatabase sq = sqLiteHelper.getReadableDatabase();
        StringBuilder sql = new StringBuilder(256);
        // Produces "select * from video_table where vid = ? and login_id = ?", with vid and userID
        // bound to the two placeholders in that order.
        sql.append("select * from ")
                .append(TABLE_NAME)
                .append(" where ")
                .append(Columns.VID)
                .append(" = ?")
                .append(" and ")
                .append(Columns.LOGIN_ID)
                .append(" = ?");
        // a null value never matches in SQL, so no query is needed then
        Cursor cursor = null;
        if (vid != null && userID != null) {
            cursor = sq.rawQuery(sql.toString(), new String[]{vid, userID});
        }
        if (cursor != null) {
            // moveToFirst is true only when at least one row matched; duplicate rows still give
            // true.
            if (cursor.moveToFirst() && !cursor.isAfterLast()) {
                isLiked = true;
            }
            cursor.close();
        }

        // Closing the database and the helper after each lookup means the next call opens the file
        // again.
        sq.close();
        sqLiteHelper.close();
        return isLiked;
    }

    /**
     * Records a like for vid under the logged-in user by inserting a row with is_liked set to 1,
     * unless isLikedVideo already finds one; through this path that keeps at most one row per
     * video and user. Does nothing when no main user is logged in. No method here deletes a row,
     * so a stored video stays liked.
     */
    public static void updateLikeVideo(String vid, Context c) {
        if (BaseApplication.getInstance().getMainUser() == null) {
            return;
        }
        String userID = BaseApplication.getInstance().getMainUser().getUid();
        if (isLikedVideo(vid, c)) {
            return;
        }
        XhcSQLiteHelper sqLiteHelper = new XhcSQLiteHelper(c);
        // getReadableDatabase normally returns the database open for writing, and the insert below
        // depends on that.
        SQLiteDatabase sq = sqLiteHelper.getReadableDatabase();

        ContentValues values = new ContentValues();

        values.put(VideoBean.Columns.IS_LIKED, 1);
        values.put(VideoBean.Columns.LOGIN_ID, userID);
        values.put(VideoBean.Columns.VID, vid);

        sq.insert(TABLE_NAME, null, values);
        sq.close();
        sqLiteHelper.close();

    }
}
