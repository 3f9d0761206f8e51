/*
 * Holds a comment count plus a PraiseEntity and a FavouriteEntity, each a count with a current
 * on/off status, and makes all three Parcelable so they can pass through an Android Parcel.
 * Setters return this, so calls chain, for example new
 * CountManagerBean().setCommentCount(3).setPraiseEntity(p). The outer writeToParcel writes the int
 * and then each nested entity through writeParcelable, and the Parcel constructor reads them back
 * in the same order.
 */
package com.obrotia.redlips.data.bean.sharebuy;

import android.os.Parcel;
import android.os.Parcelable;

public class CountManagerBean implements Parcelable {

    private int commentCount;
    /**
     * Package-private, so code in this package can assign it directly as well as through the
     * setter; null until set.
     */
    PraiseEntity praiseEntity;
    FavouriteEntity favouriteEntity;

    public int getCommentCount() {
        return commentCount;
    }

    public CountManagerBean setCommentCount(int commentCount) {
        this.commentCount = commentCount;
        return this;
    }

    public PraiseEntity getPraiseEntity() {
        return praiseEntity;
    }

    public CountManagerBean setPraiseEntity(PraiseEntity praiseEntity) {
        this.praiseEntity = praiseEntity;
        return this;
    }

    public FavouriteEntity getFavouriteEntity() {
        return favouriteEntity;
    }

    public CountManagerBean setFavouriteEntity(FavouriteEntity favouriteEntity) {
        this.favouriteEntity = favouriteEntity;
        return this;
    }

    public static class PraiseEntity implements Parcelable {
        public int praiseCount;
        public boolean currentPraiseStatus;

        public int getPraiseCount() {
            return praiseCount;
        }

        public PraiseEntity setPraiseCount(int praiseCount) {
            this.praiseCount = praiseCount;
            return this;
        }

        public boolean isCurrentPraiseStatus() {
            return currentPraiseStatus;
        }

        public PraiseEntity setCurrentPraiseStatus(boolean currentPraiseStatus) {
            this.currentPraiseStatus = currentPraiseStatus;
            return this;
        }

        @Override
        public int describeContents() {
            // 0 because no file descriptors are written into the parcel.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.praiseCount);
            // The boolean goes out as one byte, 1 for true and 0 for false; the reader treats any
            // nonzero byte as true.
            dest.writeByte(currentPraiseStatus ? (byte) 1 : (byte) 0);
        }

        public PraiseEntity() {
        }

        /**
         * Reads fields in the order writeToParcel wrote them; swapping the two reads would misread
         * both values.
         */
        protected PraiseEntity(Parcel in) {
            this.praiseCount = in.readInt();
            this.currentPraiseStatus = in.readByte() != 0;
        }

        /**
         * Android finds this static field by the name CREATOR to rebuild instances; for example
         * praiseCount 12 with status true goes out as int 12 and byte 1 and comes back as 12 and
         * true.
         */
        public static final Creator<PraiseEntity> CREATOR = new Creator<PraiseEntity>() {
            @Override
            public PraiseEntity createFromParcel(Parcel source) {
                return new PraiseEntity(source);
            }

            @Override
            public PraiseEntity[] newArray(int size) {
                return new PraiseEntity[size];
            }
        };
    }

    public static class FavouriteEntity implements Parcelable {
        public int favouriteCount;
        public boolean currentFavouriteStatus;

        public int getFavouriteCount() {
            return favouriteCount;
        }

        public FavouriteEntity setFavouriteCount(int favouriteCount) {
            this.favouriteCount = favouriteCount;
            return this;
        }

        public boolean isCurrentFavouriteStatus() {
            return currentFavouriteStatus;
        }

        public FavouriteEntity setCurrentFavouriteStatus(boolean currentFavouriteStatus) {
            this.currentFavouriteStatus = currentFavouriteStatus;
            return this;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same layout as PraiseEntity: the int count first, then the status as byte 1 or 0.
            dest.writeInt(this.favouriteCount);
            dest.writeByte(currentFavouriteStatus ? (byte) 1 : (byte) 0);
        }

        public FavouriteEntity() {
        }

        protected FavouriteEntity(Parcel in) {
            this.favouriteCount = in.readInt();
            this.currentFavouriteStatus = in.readByte() != 0;
        }

        public static final Creator<FavouriteEntity> CREATOR = new Creator<FavouriteEntity>() {
            @Override
            public FavouriteEntity createFromParcel(Parcel source) {
                return new FavouriteEntity(source);
            }

            @Override
            public FavouriteEntity[] newArray(int size) {
                return new FavouriteEntity[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.commentCount);
        // writeParcelable records the object's class name before its contents, and a null entity
        // is written as null and read back as null.
        dest.writeParcelable(this.praiseEntity, flags);
        dest.writeParcelable(this.favouriteEntity, flags);
    }

    public CountManagerBean() {
    }

    protected CountManagerBean(Parcel in) {
        this.commentCount = in.readInt();
        // The class loader is used to find the CREATOR of the class named in the parcel; reads
        // follow the write order commentCount, praiseEntity, favouriteEntity.
        this.praiseEntity = in.readParcelable(PraiseEntity.class.getClassLoader());
        this.favouriteEntity = in.readParcelable(FavouriteEntity.class.getClassLoader());
    }

    public static final Creator<CountManagerBean> CREATOR = new Creator<CountManagerBean>() {
        @Override
        public CountManagerBean createFromParcel(Parcel source) {
            return new CountManagerBean(source);
        }

        @Override
        public CountManagerBean[] newArray(int size) {
            // Allocates an array of the given size with every slot null.
            return new CountManagerBean[size];
        }
    };
}
