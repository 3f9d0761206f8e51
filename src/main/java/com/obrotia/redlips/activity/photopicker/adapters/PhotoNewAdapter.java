/*
 * Backs a photo grid in one of two modes fixed by the constructor. With isNewShow set, tiles come
 * four to a row, positions map straight onto mDatas, and one photo at a time is marked. In that
 * mode lastClickPosition and lastCheckView remember the previous choice so a tap can clear it.
 * Otherwise tiles come three to a row, position 0 is held for a camera tile when mIsShowCamera is
 * set, and taps change the selected flag stored on each Photo, bounded by the shared
 * PhotoPickerNewActivity.chooseSize. Both modes report taps to IonItemChanged, and setDatas must
 * run before the count is read.
 */
package com.obrotia.redlips.activity.photopicker.adapters;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.photopicker.CameraActivity;
import com.obrotia.redlips.activity.photopicker.PhotoPickerNewActivity;
import com.obrotia.redlips.activity.photopicker.beans.Photo;
import com.obrotia.redlips.activity.photopicker.utils.DisplayUtil;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ConstantS;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.ViewUtil;

import java.util.List;

public class PhotoNewAdapter extends BaseAdapter {

    private boolean isfistShow;
    private List<Photo> mDatas;
    private Context mContext;
    private boolean mIsShowCamera = false;
    private int mWidth;
    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_PHOTO = 1;
    private int current_positioin = 1;
    /**
     * Public and read on every call, so changing it after construction switches the index mapping
     * while the tile size stays as the constructor set it.
     */
    public  boolean isNewShow;

    public PhotoNewAdapter(Context context, boolean isNewShow) {
        this.isNewShow = isNewShow;
        mContext = context;
        // Four tiles per row: screen width less 6 dp of spacing, split four ways; e.g. a width of
        // 1080 with dip2px(6) returning 18 gives (1080 - 18) / 4 = 265.
        mWidth = (Util.getScreenWidth(mContext) - DisplayUtil.getInstance(mContext).dip2px(6)) / 4;
    }
    public PhotoNewAdapter(Context context) {
        mContext = context;
        // This constructor leaves isNewShow false, so the grid uses three columns and the camera
        // slot.
        mWidth = (Util.getScreenWidth(mContext) - DisplayUtil.getInstance(mContext).dip2px(2)) / 3;
    }

    @Override
    public int getItemViewType(int position) {

        // In new mode no position maps to the camera view, whatever mIsShowCamera says.
        if (isNewShow) {
            return TYPE_PHOTO;
        } else {

            if (position == 0 && mIsShowCamera) {

                return TYPE_CAMERA;

            } else {

                return TYPE_PHOTO;
            }
        }

    }

    @Override
    public int getViewTypeCount() {

        return 2;
    }

    @Override
    public int getCount() {
        // The count follows the same mapping as getItem: new mode counts photos only, and the
        // other mode adds slot 0.
        if (isNewShow) {
            return mDatas.size();
        } else {
            return mDatas.size() + 1;
        }
    }

    @Override
    public Photo getItem(int position) {
        if (isNewShow) {
            return mDatas.get(position);
        } else {
            return mDatas.get(position - 1);
        }

    }

    @Override
    public long getItemId(int position) {

        // Only slot 0 of the camera mode lacks a Photo, so it gets the list's invalid row id.
        if (!isNewShow && position == 0) {
            return AdapterView.INVALID_ROW_ID;
        }
        return getItem(position).getId();
    }

    public void setDatas(List<Photo> datas) {

        mDatas = datas;
    }

    public void setmIsShowCamera(boolean mIsShowCamera) {

        this.mIsShowCamera = mIsShowCamera;
    }


    public void setFistShow(boolean fistShow) {
        this.isfistShow = fistShow;
    }

    /**
     * Position of the last tapped photo in new mode; because it starts at 0, the first tap clears
     * the flag on the first photo.
     */
    public int lastClickPosition = 0;
    /**
     * Mark view of that last tapped tile; it is null until the first tap, so the first repaint is
     * skipped.
     */
    public View lastCheckView;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = null;
        if (getItemViewType(position) == TYPE_CAMERA) {

            view = LayoutInflater.from(mContext).inflate(R.layout.item_camera_layout, null, false);
            view.setTag(null);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(mWidth, mWidth);
            view.setLayoutParams(params);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The event is logged before the limit check, so it is recorded even when the
                    // camera does not open.
                    PushLogUtils.pushXHCVideo("android:2-2", "action=editphoto");
                    // Counts selected photos across the whole list. With 9 or more a dialog shows
                    // and the camera is not opened; e.g. 9 selected stops here while 8 goes on to
                    // showCamera. An empty or null list skips the count.
                    if (!ListUtils.isEmpty(mDatas)) {
                        int total = 0;
                        for (Photo photo : mDatas) {
                            if (photo.isSelected()) {
                                total++;
                            }
                        }
                        if (total>=9) {
                            ViewUtil.createDialogForVideEdit(mContext, "最多选择9张图片哦", "我知道啦", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                            return;
                        }


                    }
                    showCamera();

                }
            });

        } else {

            final ViewHolder holder;
            if (convertView == null) {

                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_photonew_layout, null, false);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(mWidth, mWidth);
                view.setLayoutParams(params);

                holder.photoImageView = (ImageView) view.findViewById(R.id.imageview_photo);
                holder.selectView = (TextView) view.findViewById(R.id.checkmark);

                view.setTag(holder);

            } else {

                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            final Photo photo = getItem(position);

            // Selection lives on the Photo and not on the view, so a recycled view is repainted
            // from the data on each bind.
            if (photo.isSelected()) {

                holder.selectView.setBackgroundResource(R.drawable.icon_picker_selected);
            } else {

                holder.selectView.setBackgroundResource(R.drawable.iv_choose_no);
            }


            ImageLoader.getInstance().displayImage("file://" + photo.getPath(), holder.photoImageView, BaseApplication.getInstance().getDisplayDefaultImageViewN());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // New mode: the listener hears of the tap first and gets the flag as it was
                    // before this tap. Only then is the previous choice cleared and this one
                    // marked.
                    if (isNewShow) {

                        if (onItemChanged != null) {
                            Logger.e("bbbb", position + "---" + photo.isSelected());
                            onItemChanged.changeBigImage(position, photo.isSelected(), photo.getPath());
                            // If the same photo is tapped again, its flag is cleared here and set
                            // again below, so it stays chosen.
                            PhotoNewAdapter.this.getItem(lastClickPosition).setSelected(false);


                            if (lastCheckView != null) {
                                lastCheckView.setBackgroundResource(R.drawable.iv_choose_no);
                            }
                            photo.setSelected(true);
                            holder.selectView.setBackgroundResource(R.drawable.icon_picker_selected);
                            // Remembering both position and view lets the next tap undo this mark
                            // without redrawing the grid.
                            lastClickPosition = position;
                            lastCheckView = holder.selectView;
                        }

                    } else {

                        // Taps toggle both ways only while chooseSize is above MAX_PHOTO_SIZE;
                        // otherwise a tap can clear a selection but cannot add one.
                        if (ConstantS.MAX_PHOTO_SIZE < PhotoPickerNewActivity.chooseSize) {

                            if (photo.isSelected()) {

                                photo.setSelected(false);
                                holder.selectView.setBackgroundResource(R.drawable.iv_choose_no);
                            } else {

                                photo.setSelected(true);
                                holder.selectView.setBackgroundResource(R.drawable.icon_picker_selected);
                            }
                        } else if (ConstantS.MAX_PHOTO_SIZE == 9) {

                            if (photo.isSelected()) {

                                photo.setSelected(false);
                                holder.selectView.setBackgroundResource(R.drawable.iv_choose_no);
                            }
                        } else {
                            if (photo.isSelected()) {

                                photo.setSelected(false);
                                holder.selectView.setBackgroundResource(R.drawable.iv_choose_no);
                            }
                        }


                        // Here the listener runs after the change, so isSelected is the new state,
                        // unlike in new mode.
                        if (onItemChanged != null) {
                            Logger.e("bbbb", position + "---" + photo.isSelected());
                            onItemChanged.changeBigImage(position, photo.isSelected(), photo.getPath());
                        }
                    }
                }
            });
        }
        return view;
    }


    IonItemChanged onItemChanged;

    public interface IonItemChanged {
        void changeBigImage(int position, boolean isSelected, String path);
    }

    public void setIonItemChanged(IonItemChanged onChanged) {
        onItemChanged = onChanged;
    }

    private class ViewHolder {
        private ImageView photoImageView;
        private TextView selectView;
    }

    private void showCamera() {
        // Only the grant is read; nothing here asks for it.
        boolean isCameraAvailable = mContext.getPackageManager().checkPermission(Manifest.permission.CAMERA, mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        if (isCameraAvailable) {

            Intent intent = new Intent();
            intent.setClass(mContext, CameraActivity.class);
            // Tells CameraActivity where it was started from through the "fromNew" extra.
            intent.putExtra("fromNew", "fromNew");
            mContext.startActivity(intent);
        } else {
            ToastUtils.showAtCenter(mContext, "唇蜜，请开启摄像头权限", Toast.LENGTH_SHORT);

        }
    }


}
