/*
 * Shows a four-column photo grid in which position 0 is always a camera tile and later positions
 * show mDatas shifted by one. Binding loads each photo from its file path and marks its checkbox
 * selected when the path is in the shared selected-path list. Image and checkbox taps go to
 * listeners together with the adapter position, and the adapter never changes the selection
 * itself. Owners supply data through setDataList and set the listeners and selection list through
 * chaining setters, while the camera tile reports taps to OnShowCameraListener.
 */
package com.obrotia.redlips.activity.photopicker.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.mall.ImagePreviewActivity;
import com.obrotia.redlips.activity.photopicker.beans.Photo;
import com.obrotia.redlips.activity.photopicker.utils.DisplayUtil;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ListUtils;

import java.util.List;

public class MyRecycleAdapter extends RecyclerView.Adapter {
    /**
     * Stays null until setDataList is called; getItemCount guards it through ListUtils.isEmpty.
     */
    private List<Photo> mDatas;
    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_PHOTO = 1;

    public interface OnPreviewImage {
        void onPreview(View view, int position);
    }

    OnPreviewImage onPreviewImage;
    /**
     * 存放已选中图片的路径
     */
    private List<String> selectedPhotoList;

    public void setDataList(List<Photo> datas) {
        // Replaces the list and rebinds every cell, including the camera tile.
        mDatas = datas;
        notifyDataSetChanged();
    }

    private Context mContext;
    private int mWidth;

    public MyRecycleAdapter(Context context) {
        this.mContext = context;
        // Side of each square cell: the screen width minus 6 dp, split four ways. For example, on
        // a 1080 px screen where 6 dp converts to 18 px, each cell is (1080 - 18) / 4 = 265 px.
        mWidth = (Util.getScreenWidth(context) - DisplayUtil.getInstance(context).dip2px(6.0F)) / 4;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_CAMERA) {
            // Inflated without a parent, so the root layout params from XML are not applied and
            // square params are set by hand.
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_camera_layout, null);
            item.setLayoutParams(new RecyclerView.LayoutParams(mWidth, mWidth));
            return new CameraViewHolder(item);
        } else {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_release, null);
            item.setLayoutParams(new RecyclerView.LayoutParams(mWidth, mWidth));
            return new PhotoViewHolder(item);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Matches getItemViewType. The camera holder needs no binding because its click is wired
        // in its constructor.
        if (position == 0) {// CameraViewHolder
            CameraViewHolder cameraViewHolder = (CameraViewHolder) holder;
        } else {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            // Subtracts one to skip the camera tile, so position 1 shows mDatas index 0.
            final Photo photo = mDatas.get(position - 1);
            ImageView imageView = photoViewHolder.getPhotoImageView();
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onPreviewImage != null) {
                        // The position still includes the camera offset, so the photo is at mDatas
                        // index position - 1.
                        onPreviewImage.onPreview(view, position);
                    }

                }
            });
            ImageLoader.getInstance().displayImage("file://" + photo.getPath(), imageView, BaseApplication
                    .getInstance().getDisplayDefaultImageViewN());
            final CheckBox selectView = photoViewHolder.getSelectView();

            // setSelected sets the view's selected state, not its checked state. The path is
            // matched through List.contains, which uses equals.
            if (!ListUtils.isEmpty(selectedPhotoList) && selectedPhotoList.contains(photo.getPath())) {
                selectView.setSelected(true);
            } else {
                selectView.setSelected(false);
            }
            selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox checkbox = (CheckBox) v;

                    if (pictureCheckedListener != null) {
                        // Hands over the checkbox and the path so the listener can update the
                        // selection list and the box.
                        pictureCheckedListener.onChecked(position, checkbox, photo.getPath());
                    }

                }
            });
        }
    }

    // 照片CheckBox监听
    PictureCheckedListener pictureCheckedListener;

    public interface PictureCheckedListener {
        void onChecked(int position, CheckBox checkBox, String url);
    }

    public MyRecycleAdapter setSelectedPhotoList(List<String> selectedPhotoList) {
        this.selectedPhotoList = selectedPhotoList;
        return this;
    }

    public MyRecycleAdapter setOnPreviewImage(OnPreviewImage onPreviewImage) {
        this.onPreviewImage = onPreviewImage;
        return this;
    }

    public MyRecycleAdapter setOnPictureCheckedListener(PictureCheckedListener pictureCheckedListener) {
        this.pictureCheckedListener = pictureCheckedListener;


        return this;
    }

    @Override
    public int getItemCount() {
        // One extra cell for the camera, so 10 photos give 11 cells and an empty list gives 1.
        return !ListUtils.isEmpty(mDatas) ? mDatas.size() + 1 : 1;
    }

    OnShowCameraListener onShowCameraListener;

    public interface OnShowCameraListener {
        void showCamera();
    }

    public void setOnShowCameraListener(OnShowCameraListener onShowCameraListener) {
        this.onShowCameraListener = onShowCameraListener;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_CAMERA;
        } else {
            return TYPE_PHOTO;
        }
    }

    /**
     * An inner class, so the listener field is read from the adapter at tap time and a listener
     * set after the holder is created still works.
     */
    public class CameraViewHolder extends RecyclerView.ViewHolder {

        public CameraViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onShowCameraListener != null) {
                        onShowCameraListener.showCamera();
                    }
                }
            });
        }
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {
        private ImageView photoImageView;
        private CheckBox selectView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            photoImageView = (ImageView) itemView.findViewById(R.id.imageview_photo);
            selectView = (CheckBox) itemView.findViewById(R.id.checkmark);

            // Opens the preview screen with no extras. Taps that the image or checkbox listeners
            // handle do not reach this listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ImagePreviewActivity.class);
                    v.getContext().startActivity(intent);
                }
            });

        }

        public ImageView getPhotoImageView() {
            return photoImageView;
        }

        public CheckBox getSelectView() {
            return selectView;
        }
    }
}
