/*
 * Keeps the ordered image list behind the drag grid as ConcreteData items built from
 * HandleImageBean values, and answers the adapter's calls: count, lookup by index, move, swap,
 * remove and undo of the last removal. Each build numbers items by insertion index, and those
 * numbers become the adapter's stable ids and the start of each item's text. Moves and swaps
 * forget the removal index, so an undo afterwards appends to the end. ConcreteData is written to
 * and read from a Parcel field by field in one fixed order.
 */
package com.obrotia.redlips.activity.photopicker.adapters;

import android.os.Parcel;
import android.os.Parcelable;

import com.obrotia.redlips.data.HandleImageBean;
import com.obrotia.redlips.data.HandleImageBean.ImageType;
import com.obrotia.redlips.utils.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageDataProvider extends AbstractDataProvider {
    /**
     * getmData returns this list itself, so changes made through it show up directly in getCount
     * and getItem.
     */
    private List<ConcreteData> mData;
    /**
     * The item taken out by the latest removeItem, kept for a single undo; null when there is
     * nothing to undo.
     */
    private ConcreteData mLastRemovedData;
    /**
     * The index that removed item had; -1 means there is no usable index and undo appends instead.
     */
    private int mLastRemovedPosition = -1;

    public List<ConcreteData> getmData() {
        return mData;
    }

    /**
     * Ids run 0, 1, 2 in list order, so three beans give ids 0, 1 and 2 and texts "0 - ", "1 - "
     * and "2 - ". When ListUtils reports the list empty, the provider starts with no items.
     */
    public ImageDataProvider(ArrayList<HandleImageBean> dataList) {
        mData = new LinkedList<>();
        if (!ListUtils.isEmpty(dataList)) {
            for (HandleImageBean bean : dataList) {
                final long id = mData.size();
                final int viewType = 0;
                final String text = "";
                final int swipeReaction = 524416;
                final String url = bean.getFilePath();
                ImageType imageType = bean.getCurrentType();
                mData.add(new ConcreteData(id, viewType, text, swipeReaction, url,imageType));
            }
        }
    }

    /**
     * Rebuilds from scratch with the same numbering as the constructor, restarting ids at 0.
     * Nothing is notified here, so the caller must refresh the adapter.
     */
    public void setDataList(ArrayList<HandleImageBean> dataList) {
        mData = new LinkedList<>();
        if (!ListUtils.isEmpty(dataList)) {
            for (HandleImageBean bean : dataList) {
                final long id = mData.size();
                final int viewType = 0;
                final String text = "";
                final int swipeReaction = 524416;
                final String url = bean.getFilePath();
                ImageType imageType = bean.getCurrentType();
                mData.add(new ConcreteData(id, viewType, text, swipeReaction, url,imageType));
            }
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Data getItem(int index) {
        // Out-of-range indexes fail here with the index in the message.
        if (index < 0 || index >= getCount()) {
            throw new IndexOutOfBoundsException("index = " + index);
        }

        return mData.get(index);
    }

    @Override
    public int undoLastRemoval() {
        if (mLastRemovedData != null) {
            int insertedPosition;
            // Removing index 2 of 4 items leaves 3, and 2 is still in range, so the item goes back
            // at 2. Removing index 3 leaves 3 items, 3 is out of range, and the append places it
            // at 3 anyway.
            if (mLastRemovedPosition >= 0 && mLastRemovedPosition < mData.size()) {
                insertedPosition = mLastRemovedPosition;
            } else {
                insertedPosition = mData.size();
            }

            mData.add(insertedPosition, mLastRemovedData);

            // Cleared so that a second undo returns -1.
            mLastRemovedData = null;
            mLastRemovedPosition = -1;

            return insertedPosition;
        } else {
            return -1;
        }
    }

    @Override
    public void moveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }

        // Remove, then insert at toPosition. Moving 0 to 2 in [a,b,c,d] gives [b,c,a,d], so the
        // item lands exactly at toPosition and the items between shift left.
        final ConcreteData item = mData.remove(fromPosition);

        mData.add(toPosition, item);
        // Indexes have shifted, so the saved removal index no longer marks the old slot and undo
        // will append.
        mLastRemovedPosition = -1;
    }

    @Override
    public void swapItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }
        // Exchanges just the two entries; swapping 0 and 2 in [a,b,c,d] gives [c,b,a,d].
        Collections.swap(mData, toPosition, fromPosition);
        mLastRemovedPosition = -1;
    }


    @Override
    public void removeItem(int position) {
        //noinspection UnnecessaryLocalVariable
        final ConcreteData removedItem = mData.remove(position);

        // Only the latest removal is kept; a new removal overwrites the previous one, which can
        // then no longer be undone.
        mLastRemovedData = removedItem;
        mLastRemovedPosition = position;
    }


    /**
     * List entry holding id, view type, display text, file path and image type; the pinned flag is
     * the only field with a setter.
     */
    public static final class ConcreteData extends Data implements Parcelable {

        public static final Creator<ConcreteData> CREATOR = new Parcelable
                .Creator<ConcreteData>() {
            @Override
            public ConcreteData createFromParcel(Parcel in) {
                return new ConcreteData(in);
            }

            @Override
            public ConcreteData[] newArray(int size) {
                return new ConcreteData[size];
            }
        };
        private final long mId;
        private final int mViewType;
        private final String mText;
        private boolean mPinned;
        private String imageUrl;
        ImageType imageType;
        ConcreteData(long id, int viewType, String text, int swipeReaction, String imageurl,
                ImageType imageType) {
            mId = id;
            mViewType = viewType;
            // The swipeReaction argument is not used, so the text is always the id, " - " and the
            // given text.
            mText = makeText(id, text, swipeReaction);
            this.imageUrl = imageurl;
            this.imageType = imageType;
        }

        private static String makeText(long id, String text, int swipeReaction) {
            final StringBuilder sb = new StringBuilder();

            sb.append(id);
            sb.append(" - ");
            sb.append(text);

            return sb.toString();
        }

        @Override
        public int getViewType() {
            return mViewType;
        }

        @Override
        public long getId() {
            return mId;
        }

        @Override
        public boolean isSectionHeader() {
            return false;
        }

        @Override
        public String toString() {
            return mText;
        }


        @Override
        public String getText() {
            return mText;
        }

        @Override
        public boolean isPinned() {
            return mPinned;
        }

        @Override
        public String getImagePath() {
            return imageUrl;
        }

        @Override
        public void setPinned(boolean pinned) {
            mPinned = pinned;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public ImageType getImageType() {
            return imageType;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Parcel constructor reads in this same order (long, string, int, byte, string,
            // int), so both must change together.
            dest.writeLong(mId);
            dest.writeString(mText);
            dest.writeInt(this.mViewType);
            dest.writeByte(this.mPinned ? (byte) 1 : (byte) 0);
            dest.writeString(this.imageUrl);
            // The enum is stored as its ordinal, with -1 standing for null, so reading relies on
            // ImageType keeping the same constant order.
            dest.writeInt(this.imageType == null ? -1 : this.imageType.ordinal());
        }

        protected ConcreteData(Parcel in) {
            this.mId = in.readLong();
            this.mText = in.readString();
            this.mViewType = in.readInt();
            this.mPinned = in.readByte() != 0;
            this.imageUrl = in.readString();
            int tmpImageType = in.readInt();
            // Reverses the ordinal mapping written by writeToParcel.
            this.imageType = tmpImageType == -1 ? null : ImageType.values()[tmpImageType];
        }
    }
}
