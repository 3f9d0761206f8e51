/*
 * Holds one list entry's type, title, jump_url and sort beside fields for nested goods, video,
 * sharebuy, channel, user, master, banner and live records, with no logic of their own. Five
 * nested types (comments, user, video, sharebuyPic and sharebuy) implement Parcelable. Each writes
 * its fields one by one in writeToParcel and rebuilds them through a protected constructor that
 * reads in the same sequence, reached through its static CREATOR. video and sharebuy nest a user
 * and a comments list, and sharebuy also a pictures list, so unparceling them calls into those
 * nested creators. The remaining nested types and HomeListEntity itself carry no serialization.
 */
package com.obrotia.redlips.data.bean.homebean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The entry implements neither Parcelable nor Serializable; its object fields start as null and
 * sort starts at 0 until assigned.
 */
public class HomeListEntity {
    public String type;
    public String jump_url;
    public String title;
    public int sort;
    public List<goods> goods_rec;
    public video video;
    public List<video> video_rec;
    public sharebuy sharebuy;
    public channel channel;
    public List<user> talent_rec;
    public List<master> attach_user;
    public normal_banner normal_banner;
    public live live;

    /**
     * Round-trips through a Parcel as one int followed by three strings; the Parcel constructor
     * must consume them in exactly the order writeToParcel emits them.
     */
    public static class comments implements Parcelable {
        /**
         * Starts at -1 for instances built with new comments(); unparceling overwrites it with
         * whatever int was written.
         */
        public int u_id = -1;
        public String content;
        public String nick;
        public String avatar;

        /**
         * Needed because declaring the Parcel constructor removes Java's implicit no-arg
         * constructor.
         */
        public comments() {

        }

        /**
         * Reads u_id, content, nick, avatar in write order; swapping any two reads shifts every
         * later value, for example an int read where a string was written.
         */
        protected comments(Parcel in) {
            u_id = in.readInt();
            content = in.readString();
            nick = in.readString();
            avatar = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(u_id);
            dest.writeString(content);
            dest.writeString(nick);
            dest.writeString(avatar);
        }

        /**
         * 0 reports that the written contents include no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcelable types need this public static CREATOR; video and sharebuy rely on it when
         * they read their comments lists back.
         */
        public static final Creator<comments> CREATOR = new Creator<comments>() {
            @Override
            public comments createFromParcel(Parcel in) {
                return new comments(in);
            }

            @Override
            public comments[] newArray(int size) {
                return new comments[size];
            }
        };
    }

    /**
     * User summary nested by video, sharebuy and live; only this class, not live, can carry it
     * through a Parcel.
     */
    public static class user implements Parcelable {
        public int id;
        public String avatar;
        public String nick;
        public String mobile;
        public String dcrp;
        public boolean is_follow;
        public String jump_url;
        public String trank_info;


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.avatar);
            dest.writeString(this.nick);
            dest.writeString(this.mobile);
            dest.writeString(this.dcrp);
            // is_follow travels as one byte, 1 for true and 0 for false; the reader treats any
            // nonzero byte as true.
            dest.writeByte(this.is_follow ? (byte) 1 : (byte) 0);
            dest.writeString(this.jump_url);
            dest.writeString(this.trank_info);
        }

        /**
         * Explicit no-arg constructor, required because the Parcel constructor below suppresses
         * the default one.
         */
        public user() {
        }

        /**
         * Mirrors writeToParcel field for field; a new field must be added at the same position on
         * both sides or every value after it is misread.
         */
        protected user(Parcel in) {
            this.id = in.readInt();
            this.avatar = in.readString();
            this.nick = in.readString();
            this.mobile = in.readString();
            this.dcrp = in.readString();
            this.is_follow = in.readByte() != 0;
            this.jump_url = in.readString();
            this.trank_info = in.readString();
        }

        /**
         * Used by readParcelable in video and sharebuy to rebuild the nested user.
         */
        public static final Parcelable.Creator<user> CREATOR = new Parcelable.Creator<user>() {
            @Override
            public user createFromParcel(Parcel source) {
                return new user(source);
            }

            @Override
            public user[] newArray(int size) {
                return new user[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Not Parcelable, unlike video and sharebuy; store_number starts at 0 and the other numbers at
     * their Java defaults.
     */
    public static class goods {
        public String name;
        public String title;
        public String cover_url;
        public String jump_url;
        public float price_shop;
        public float price_market;
        public String dcrp;
        public int id;
        public String sn;
        public String track_info;
        public int store_number = 0;
    }

    /**
     * writeToParcel and the Parcel constructor share one order of 19 values, including a nested
     * user and a comments list, and must be changed together.
     */
    public static class video implements Parcelable {
        /**
         * Starts as the empty string rather than null for instances made with new video(); a
         * Parcel copy gets whatever string was written.
         */
        public String isFrom = "";
        public boolean recommend;
        public int id;
        public String cover_url;
        public String full_path;
        public String title;
        public String trank_info;
        public String dcrp;
        public String play_time;
        public String jump_url;
        public int like_count;
        public int comment_count;
        public user user;
        public String share_url;
        public boolean is_like;
        public List<comments> comments;
        public int play_count = 0;
        public long pub_time;
        public int read_count = 0;

        public video() {

        }

        protected video(Parcel in) {
            isFrom = in.readString();
            recommend = in.readByte() != 0;
            id = in.readInt();
            cover_url = in.readString();
            full_path = in.readString();
            title = in.readString();
            trank_info = in.readString();
            dcrp = in.readString();
            play_time = in.readString();
            jump_url = in.readString();
            like_count = in.readInt();
            comment_count = in.readInt();
            // readParcelable needs the user class loader to resolve the class written by
            // writeParcelable before calling user.CREATOR.
            user = in.readParcelable(user.class.getClassLoader());
            share_url = in.readString();
            is_like = in.readByte() != 0;
            // A fresh list is created first because readList adds into the list it is given;
            // comments is therefore never null after unparceling.
            comments = new ArrayList<>();
            in.readList(comments, comments.class.getClassLoader());
            play_count = in.readInt();
            pub_time = in.readLong();
            read_count = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(isFrom);
            dest.writeByte(recommend ? (byte) 1 : (byte) 0);
            dest.writeInt(id);
            dest.writeString(cover_url);
            dest.writeString(full_path);
            dest.writeString(title);
            dest.writeString(trank_info);
            dest.writeString(dcrp);
            dest.writeString(play_time);
            dest.writeString(jump_url);
            dest.writeInt(like_count);
            dest.writeInt(comment_count);
            // flags are passed through so the nested user is written under the same write context
            // as this video.
            dest.writeParcelable(user, flags);
            dest.writeString(share_url);
            dest.writeByte(is_like ? (byte) 1 : (byte) 0);
            // writeList writes each element together with its type, so each element must be
            // something Parcel can write; the reader rebuilds comments through comments.CREATOR.
            dest.writeList(comments);
            dest.writeInt(play_count);
            dest.writeLong(pub_time);
            dest.writeInt(read_count);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<video> CREATOR = new Creator<video>() {
            @Override
            public video createFromParcel(Parcel in) {
                return new video(in);
            }

            @Override
            public video[] newArray(int size) {
                return new video[size];
            }
        };
    }


    /**
     * Picture record of a sharebuy, parceled as two ints then three strings in declaration order;
     * width_height_ratio stays a string on both sides.
     */
    public static class sharebuyPic implements Parcelable {
        public int id;
        public int s_id;
        public String img_url;
        public String img_desc;
        public String width_height_ratio;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeInt(this.s_id);
            dest.writeString(this.img_url);
            dest.writeString(this.img_desc);
            dest.writeString(this.width_height_ratio);
        }

        /**
         * Explicit no-arg constructor, kept alongside the Parcel constructor so plain instances
         * can still be made.
         */
        public sharebuyPic() {
        }

        protected sharebuyPic(Parcel in) {
            this.id = in.readInt();
            this.s_id = in.readInt();
            this.img_url = in.readString();
            this.img_desc = in.readString();
            this.width_height_ratio = in.readString();
        }

        public static final Parcelable.Creator<sharebuyPic> CREATOR = new Parcelable.Creator<sharebuyPic>() {
            @Override
            public sharebuyPic createFromParcel(Parcel source) {
                return new sharebuyPic(source);
            }

            @Override
            public sharebuyPic[] newArray(int size) {
                return new sharebuyPic[size];
            }
        };
    }

    /**
     * Parcels 18 values in the same style as video, but with the pictures list placed before the
     * user; both sides must stay aligned.
     */
    public static class sharebuy implements Parcelable {
        public String isFrom = "";
        public boolean recommend;
        /**
         * Starts at -1 for instances made with new sharebuy(); unparceling replaces it with the
         * written id.
         */
        public int id = -1;

        public String s_image;
        public String title;
        public String dcrp;
        public String track_info;
        public String img_desc;

        public int like_count;
        public int comment_count;
        public List<sharebuyPic> pictures;
        public user user;
        public String share_url;
        public boolean is_like;
        public List<comments> comments;
        public String jump_url;
        public long pub_time;
        public int read_count = 0;

        public sharebuy() {

        }

        protected sharebuy(Parcel in) {
            isFrom = in.readString();
            // Booleans come back from single bytes: with recommend false and is_like true, bytes 0
            // and 1 are written at their positions and read back as false and true.
            recommend = in.readByte() != 0;
            id = in.readInt();
            s_image = in.readString();
            title = in.readString();
            dcrp = in.readString();
            track_info = in.readString();
            img_desc = in.readString();
            like_count = in.readInt();
            comment_count = in.readInt();
            // pictures is rebuilt into a new list using the sharebuyPic class loader, so like
            // comments it is non-null after unparceling.
            pictures = new ArrayList<>();
            in.readList(pictures, sharebuyPic.class.getClassLoader());
            user = in.readParcelable(user.class.getClassLoader());
            share_url = in.readString();
            is_like = in.readByte() != 0;
            comments = new ArrayList<>();
            in.readList(comments, comments.class.getClassLoader());
            jump_url = in.readString();
            pub_time = in.readLong();
            read_count = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(isFrom);
            dest.writeByte(recommend ? (byte) 1 : (byte) 0);
            dest.writeInt(id);
            dest.writeString(s_image);
            dest.writeString(title);
            dest.writeString(dcrp);
            dest.writeString(track_info);
            dest.writeString(img_desc);
            dest.writeInt(like_count);
            dest.writeInt(comment_count);
            dest.writeList(pictures);
            dest.writeParcelable(user, flags);
            dest.writeString(share_url);
            dest.writeByte(is_like ? (byte) 1 : (byte) 0);
            dest.writeList(comments);
            dest.writeString(jump_url);
            dest.writeLong(pub_time);
            dest.writeInt(read_count);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<sharebuy> CREATOR = new Creator<sharebuy>() {
            @Override
            public sharebuy createFromParcel(Parcel in) {
                return new sharebuy(in);
            }

            @Override
            public sharebuy[] newArray(int size) {
                return new sharebuy[size];
            }
        };
    }

    /**
     * Channel summary with plain fields and no parceling support.
     */
    public static class channel {
        public String cover_url;
        public String slogan;
        public String jump_url;
        public String dcrp;
        public String title;
        public int follow_count;
    }

    /**
     * Has user's fields minus mobile plus recent_pub_count, but is not Parcelable;
     * recent_pub_count starts at -1 until assigned.
     */
    public static class master {
        public int id;
        public String avatar;
        public String nick;
        public String dcrp;
        public boolean is_follow;
        public String jump_url;
        public String trank_info;
        public int recent_pub_count = -1;
    }

    /**
     * Single banner image with its jump_url; same shape as the banner classes in HomeHeaderBean
     * but a separate type.
     */
    public static class normal_banner {
        public String img_url;
        public String jump_url;
    }

    /**
     * Holds a Parcelable user although live itself is not Parcelable; status is a bare int with no
     * constants defined here.
     */
    public static class live {
        public int id;
        public String cover_url;
        public String dcrp;
        public String jump_url;
        public String share_url;
        public int status;
        public int view_count;
        public int like_count;
        public int comment_count;
        public boolean is_like;
        public user user;
    }
}
