/*
 * Shows a grid of local photos with one extra leading cell that opens the camera. Only one photo
 * is marked at a time: the marked grid position and its check-mark view are kept in the adapter. A
 * tap on an unmarked photo moves the mark there and passes that photo's path to the IonItemChanged
 * listener. Photo cells are cached by grid position rather than recycled. The camera cell checks
 * the CAMERA permission before starting CameraActivity.
 */
package com.obrotia.redlips.photopicker.adapters;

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

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.photopicker.CameraActivity;
import com.obrotia.redlips.photopicker.beans.Photo;
import com.obrotia.redlips.photopicker.utils.DisplayUtil;
import com.obrotia.redlips.record.Util;

import java.util.HashMap;
import java.util.List;

public class PhotoAdapter extends BaseAdapter {
    private List<Photo> mDatas;
    private Context mContext;
    private int mWidth;
    private boolean mIsShowCamera = false;

    private Intent intent;

    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_PHOTO = 1;

    /**
     * Grid position of the marked photo. It starts at 1, the first photo after the leading slot,
     * so that photo is marked until the user taps another.
     */
    private int current_positioin = 1;

    /**
     * Check-mark view of the marked cell, kept so a tap can switch the old mark off without
     * rebinding the grid.
     */
    private ImageView cImageview = null;

    IonItemChanged onItemChanged;

    /**
     * Photo cells keyed by grid position. getView takes views from here and ignores the convert
     * view, so the map holds one entry for every position shown so far.
     */
    private HashMap<Integer,View> lmap = new HashMap<>();

    public PhotoAdapter(Context mContext) {
        this.mContext = mContext;
        int screenWidth = Util.getScreenWidth(mContext);
        // Four square cells share the screen width less the pixel value DisplayUtil gives for 4;
        // for example 1080 px with a 12 px result gives (1080 - 12) / 4 = 267.
        mWidth = (screenWidth - DisplayUtil.getInstance(mContext).dip2px(4)) / 4;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0 && mIsShowCamera) ? TYPE_CAMERA : TYPE_PHOTO;
    }

    @Override
    public int getCount() {
        // Counts one slot ahead of the photos, and position p shows mDatas[p-1]; 20 photos make 21
        // cells.
        return mDatas.size() + 1;
    }

    @Override
    public Photo getItem(int i) {
        return mDatas.get(i-1);
    }

    @Override
    public long getItemId(int i) {
        // The leading slot has no photo, so it reports -1 instead of reading the list.
        if (i == 0) {
            return -1;
        }
        return mDatas.get(i-1).getId();
    }

    public void setDatas(List<Photo> mDatas) {
        this.mDatas = mDatas;
    }

    public void setmIsShowCamera(boolean mIsShowCamera) {
        this.mIsShowCamera = mIsShowCamera;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            // The camera cell is inflated again on every call, has its tag cleared and is sized to
            // the same mWidth square as the photo cells.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_camera_layout, null, false);
            view.setTag(null);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(mWidth, mWidth);
            view.setLayoutParams(params);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    showCamera();
                }
            });
        } else {
            // one view is cached per position
            final ViewHolder holder;
            if(lmap.get(position) == null){
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_photo_layout, null, false);
                holder.photoImageView = (ImageView) view.findViewById(R.id.imageview_photo);
                holder.selectView = (ImageView) view.findViewById(R.id.checkmark);
                lmap.put(position,view);
                view.setTag(holder);
            }else{
                view = lmap.get(position);
                holder = (ViewHolder) view.getTag();
            }

            final Photo photo = getItem(position);

            ImageLoader.getInstance().displayImage("file://" + photo.getPath(), holder.photoImageView,
                    BaseApplication.getInstance().getDisplayDefaultImageViewN());
            // Each bind clears the mark and sets it again only at current_positioin, so a cached
            // view cannot keep an old mark. Binding the marked cell also refreshes cImageview.
            holder.selectView.setSelected(false);
            if (position == current_positioin) {
                cImageview = holder.selectView;
                holder.selectView.setSelected(true);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSEventTrace.onClickEvent(view);
                    // A tap on the cell that is already marked does nothing, and so does any tap
                    // before a listener is set. Otherwise the old mark is cleared, the position is
                    // recorded and the photo path is sent to the listener.
                    if (!holder.selectView.isSelected() && onItemChanged!=null) {
                        cImageview.setSelected(false);
                        current_positioin = position;
                        holder.selectView.setSelected(true);
                        cImageview = holder.selectView;
                        onItemChanged.changeBigImage(photo.getPath());
                    }
                }
            });
        }
        return view;
    }

    public interface IonItemChanged {
        void changeBigImage(String path);
    }

    public void setIonItemChanged(IonItemChanged onItemChanged) {
        this.onItemChanged = onItemChanged;
    }

    private void showCamera() {
        // Asks the package manager whether CAMERA is granted to this package; if it is not, a
        // short toast is shown and CameraActivity is not opened.
        boolean hasPermission = (PackageManager.PERMISSION_GRANTED ==
                mContext.getPackageManager().checkPermission(Manifest.permission.CAMERA, mContext.getPackageName()));
        if (!hasPermission) {
            Toast.makeText(mContext, "唇蜜，请开启摄像头权限", Toast.LENGTH_SHORT).show();
        } else {
            intent = new Intent();
            intent.setClass(mContext, CameraActivity.class);
            mContext.startActivity(intent);
        }

    }


    private class ViewHolder {
        private ImageView photoImageView;
        private ImageView selectView;

    }
}
