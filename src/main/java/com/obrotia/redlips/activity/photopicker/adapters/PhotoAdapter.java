/*
 * Backs a photo grid of square tiles, three to a row, where adapter position 0 is held for a
 * camera tile and the photo at list index n sits at position n + 1. getView draws each photo
 * through ImageLoader and keeps one highlighted tile. current_positioin holds the chosen position
 * and cImageview the check view that shows it, so a tap on another tile can clear the old mark,
 * set the new one and pass the photo path to the IonItemChanged listener. The camera tile checks
 * the camera permission before it starts CameraActivity, and setDatas must be called before the
 * grid reads the count.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.photopicker.CameraActivity;
import com.obrotia.redlips.activity.photopicker.beans.Photo;
import com.obrotia.redlips.activity.photopicker.utils.DisplayUtil;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;

import java.util.List;

public class PhotoAdapter extends BaseAdapter {

    private List<Photo> mDatas;
    private Context mContext;
    private boolean mIsShowCamera = false;
    private int mWidth;
    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_PHOTO = 1;
    /**
     * Adapter position of the highlighted photo; 1 is the first photo, because position 0 is held
     * for the camera slot.
     */
    private int current_positioin = 1;
    /**
     * Check view that now shows the highlight, kept so the next selection can clear it without
     * redrawing the grid.
     */
    private ImageView cImageview = null;
    /**
     * Only its emptiness is read: when it is non-empty, showCamera adds the video-cover extras.
     */
    private String where = "";
    private String videoPath = "";

    public PhotoAdapter(Context context) {

        mContext = context;
        // Tile side in pixels is the screen width less 2 dp of spacing, split three ways; e.g. a
        // 1080 px screen with dip2px(2) returning 6 gives (1080 - 6) / 3 = 358.
        mWidth = (Util.getScreenWidth(mContext) - DisplayUtil.getInstance(mContext).dip2px(2)) / 3;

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

        // Two view types keep recycled camera and photo views apart, so a photo row is never
        // handed the camera view as convertView.
        return 2;
    }

    @Override
    public int getCount() {

        // One extra slot for position 0; getItem and getItemId shift by one to match.
        return mDatas.size() + 1;
    }

    @Override
    public Photo getItem(int position) {

        return mDatas.get(position - 1);
    }

    @Override
    public long getItemId(int position) {

        if (position == 0) {

            return -1;
        }
        return getItem(position).getId();
    }

    public void setDatas(List<Photo> datas) {

        mDatas = datas;
    }

    public void setmIsShowCamera(boolean mIsShowCamera) {

        this.mIsShowCamera = mIsShowCamera;
    }

    public void setFrom(String from, String videoPathStr) {

        where = from;
        videoPath = videoPathStr;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = null;
        if (getItemViewType(position) == TYPE_CAMERA) {

            // The camera tile is inflated fresh on each call and convertView is not reused for it.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_camera_layout, null, false);
            view.setTag(null);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(mWidth, mWidth);

            view.setLayoutParams(params);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    showCamera();
                }
            });

        } else {

            final ViewHolder holder;
            if (convertView == null) {

                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_photo_layout, null, false);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(mWidth, mWidth);
                view.setLayoutParams(params);

                holder.photoImageView = (ImageView) view.findViewById(R.id.imageview_photo);
                holder.selectView = (ImageView) view.findViewById(R.id.checkmark);

                view.setTag(holder);

            } else {

                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            final Photo photo = getItem(position);

            ImageLoader.getInstance().displayImage("file://" + photo.getPath(), holder.photoImageView, BaseApplication.getInstance().getDisplayDefaultImageView());

            // A recycled view may still show the mark of another position, so the mark is cleared
            // before the current position is compared.
            holder.selectView.setSelected(false);
            if (position == current_positioin) {

                // Binding the chosen position refreshes cImageview, so it follows whichever view
                // now shows that photo.
                cImageview = holder.selectView;
                holder.selectView.setSelected(true);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A tap on the highlighted tile does nothing, and the highlight does not move
                    // unless a listener is set.
                    if (!holder.selectView.isSelected()) {

                        if (onItemChanged != null) {

                            // Order matters: the old mark is cleared before cImageview is
                            // replaced, and only then does the listener get the new photo's path.
                            cImageview.setSelected(false);
                            current_positioin = position;
                            holder.selectView.setSelected(true);
                            cImageview = holder.selectView;
                            onItemChanged.changeBigImage(photo.getPath());
                        }
                    }
                }
            });
        }
        return view;
    }


    IonItemChanged onItemChanged;

    public interface IonItemChanged {
        void changeBigImage(String path);
    }

    public void setIonItemChanged(IonItemChanged onChanged) {
        onItemChanged = onChanged;
    }

    private class ViewHolder {
        private ImageView photoImageView;
        private ImageView selectView;
    }

    private void showCamera() {
        // Only reads whether CAMERA is granted to this package; nothing here asks for it.
        boolean isCameraAvailable = mContext.getPackageManager().checkPermission(Manifest.permission.CAMERA, mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        if (isCameraAvailable) {

            Intent intent = new Intent();
            intent.setClass(mContext, CameraActivity.class);
            // The literal "SelectVideoCover" is sent rather than the value of where, along with
            // the stored video path.
            if (!StringUtil.isStringEmpty(where)) {
                intent.putExtra("fromWhere", "SelectVideoCover");
                intent.putExtra("videoPath", videoPath);
            }
            mContext.startActivity(intent);
        } else {
            ToastUtils.showAtCenter(mContext, "唇蜜，请开启摄像头权限", Toast.LENGTH_SHORT);
        }
    }
}
