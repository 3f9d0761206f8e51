/*
 * Backs a three-column photo grid whose check marks come from an outside list of selected paths,
 * with an optional camera tile at position 0. The adapter changes no selection itself. A tap on a
 * tile's check box goes to PictureCheckedListener with the position, the box and the photo path,
 * and a tap elsewhere on the tile goes to OnPreviewImage. The caller keeps selectedPhotoList
 * current and refreshes the grid so getView can redraw the marks, and each setter returns the
 * adapter so calls can be chained.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.photopicker.CameraActivity;
import com.obrotia.redlips.activity.photopicker.beans.Photo;
import com.obrotia.redlips.activity.photopicker.utils.DisplayUtil;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.ToastUtils;

import java.util.List;

public class PhotoReleaseAdapter extends BaseAdapter {

    private List<Photo> mDatas;
    private Context mContext;
    private boolean mIsShowCamera = false;
    private int mWidth;
    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_PHOTO = 1;

    public PhotoReleaseAdapter(Context context) {

        mContext = context;
        // Tile side is the screen width less 2 dp, divided by three.
        mWidth = (Util.getScreenWidth(mContext) - DisplayUtil.getInstance(mContext).dip2px(2)) / 3;

    }

    /**
     * Paths of the chosen photos, matched against Photo.getPath by String equality; a null or
     * empty list means nothing is marked.
     */
    private List<String> selectedPhotoList;

    public PhotoReleaseAdapter setSelectedPhotoList(List<String> selectedPhotoList) {
        this.selectedPhotoList = selectedPhotoList;
        return this;
    }

    @Override
    public int getItemViewType(int position) {

        if (position == 0 && mIsShowCamera) {

            return TYPE_CAMERA;

        } else {

            return TYPE_PHOTO;
        }
    }

    @Override
    public int getViewTypeCount() {

        return 2;
    }

    @Override
    public int getCount() {

        // Position 0 is reserved when the camera tile is shown, so getItem subtracts one then.
        // mDatas must be set before the count is read.
        return mIsShowCamera ? mDatas.size() + 1 : mDatas.size();
    }

    @Override
    public Photo getItem(int position) {

        return mDatas.get(mIsShowCamera ? position - 1 : position);
    }

    @Override
    public long getItemId(int position) {

        // Uses the view type rather than position 0 alone, so with no camera tile, position 0
        // still returns the first photo's id.
        if (getItemViewType(position) == TYPE_CAMERA) {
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = null;
        if (getItemViewType(position) == TYPE_CAMERA) {

            // The camera tile is built anew each time and given a null tag, so it never supplies a
            // ViewHolder.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_camera_layout, null, false);
            view.setTag(null);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(mWidth, mWidth);
            view.setLayoutParams(params);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The event is logged before the permission check, so it is sent even when the
                    // camera is refused.
                    PushLogUtils.pushXHCVideo("android:2-2", "action=editphoto");
                    showCamera();
                }
            });

        } else {

            final ViewHolder holder;
            // Only photo views are recycled here, and each carries its ViewHolder in its tag.
            if (convertView == null) {

                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_photo_release, null, false);
                AbsListView.LayoutParams params;
                params = new AbsListView.LayoutParams(mWidth, mWidth);
                view.setLayoutParams(params);
                holder.photoImageView = (ImageView) view.findViewById(R.id.imageview_photo);
                holder.selectView = (CheckBox) view.findViewById(R.id.checkmark);

                view.setTag(holder);

            } else {

                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            final Photo photo = getItem(position);


            // Marks are rebuilt from the list on every bind, so a recycled view never keeps
            // another photo's state. contains scans the list, so each bind takes time in
            // proportion to the number of chosen paths.
            if (!ListUtils.isEmpty(selectedPhotoList) && selectedPhotoList.contains(photo.getPath())) {
                holder.selectView.setSelected(true);
            } else {
                holder.selectView.setSelected(false);
            }

            ImageLoader.getInstance().displayImage("file://" + photo.getPath(), holder.photoImageView, BaseApplication.getInstance().getDisplayDefaultImageViewN());

            // The box's listener is replaced on each bind, so it reports the position and path of
            // the photo now shown.
            holder.selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox checkbox = (CheckBox) v;
                    if (pictureCheckedListener != null) {
                        // The CheckBox itself is passed, so the listener decides what the box
                        // shows.
                        pictureCheckedListener.onChecked(position, checkbox, photo.getPath());
                    }

                }
            });

            // Taps outside the check box open a preview. The position passed is the adapter
            // position, one more than the mDatas index when the camera tile is shown.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPreviewImage != null) {
                        onPreviewImage.onPreview(v, position);
                    }
                }
            });
        }
        return view;
    }

    /**
     * Receives the tapped tile's view and its adapter position.
     */
    public interface OnPreviewImage {
        void onPreview(View view, int position);
    }

    OnPreviewImage onPreviewImage;

    public PhotoReleaseAdapter setOnPreviewImage(OnPreviewImage cPreviewImage) {
        onPreviewImage = cPreviewImage;
        return this;
    }

    PictureCheckedListener pictureCheckedListener;

    /**
     * Receives the adapter position, the tapped box and the photo path.
     */
    public interface PictureCheckedListener {
        void onChecked(int position, CheckBox checkbox, String path);
    }

    public PhotoReleaseAdapter setOnPictureCheckedListener(PictureCheckedListener pictureCheckedListener) {
        this.pictureCheckedListener = pictureCheckedListener;
        return this;
    }

    private class ViewHolder {
        private ImageView photoImageView;
        private CheckBox selectView;
    }

    private void showCamera() {
        // Only the grant is read; nothing here asks for it.
        boolean isCameraAvailable = mContext.getPackageManager().checkPermission(Manifest.permission.CAMERA, mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        if (isCameraAvailable) {

            Intent intent = new Intent();
            intent.setClass(mContext, CameraActivity.class);
            // Marks the start with the "fromNew" extra, as PhotoNewAdapter does.
            intent.putExtra("fromNew", "fromNew");
            mContext.startActivity(intent);
        } else {
            ToastUtils.showAtCenter(mContext, "唇蜜，请开启摄像头权限", Toast.LENGTH_SHORT);

        }
    }
}
