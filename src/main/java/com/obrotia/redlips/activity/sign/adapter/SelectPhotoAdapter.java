/*
 * Grid adapter for picking one photo. Adapter position 0 is always a camera tile, and positions 1
 * onward show mDatas shifted by one. The selection is kept in lastPosition, an adapter position
 * starting at 1, and in lastView, the checkmark of the selected tile. Tapping a different photo
 * passes the old and new positions and checkmark views to PictureCheckedListener, then both fields
 * move. Tiles are square, each a quarter of the screen width less 3dp.
 */
package com.obrotia.redlips.activity.sign.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.mall.ImagePreviewActivity;
import com.obrotia.redlips.activity.photopicker.beans.Photo;
import com.obrotia.redlips.activity.photopicker.utils.DisplayUtil;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ListUtils;

import java.util.List;

public class SelectPhotoAdapter extends RecyclerView.Adapter {
   private final static int TYPE_CAMERA = 0;
   private final static int TYPE_PHOTO = 1;
   private final String TAG = "SelectPhotoAdapter";
   OnShowCameraListener onShowCameraListener;
   PictureCheckedListener pictureCheckedListener;
   /**
    * This is an adapter position, not a list index, so the default of 1 selects mDatas[0].
    */
   private int lastPosition = 1;//默认选中位置
   private boolean isFirst = true;//是否是第一次刷新
   /**
    * Checkmark of the currently selected tile. Rebinding the selected position refreshes it, so it
    * follows recycled views.
    */
   private ImageView lastView;
   private Context mContext;
   private List<Photo> mDatas;
   private int mWidth;

   public SelectPhotoAdapter(Context context, List<Photo> photos) {
      this.mContext = context;
      this.mDatas = photos;
      // If dip2px(3) returns 9 on a 1080 px screen, tiles are (1080 - 9) / 4 = 267 px, since
      // integer division truncates.
      mWidth = (Util.getScreenWidth(context)
              - DisplayUtil.getInstance(context).dip2px(3)) / 4;

   }


   public void setFirst(boolean first) {
      isFirst = first;
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Both tile kinds get explicit square params, because inflating without a parent drops the
      // layout root's own params.
      if (viewType == TYPE_CAMERA) {
         View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_camera_layout, null);
         v.setLayoutParams(new RecyclerView.LayoutParams(
                 mWidth, mWidth
         ));
         return new CameraViewHolder(v);

      }
      View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_pic, null);
      v.setLayoutParams(new RecyclerView.LayoutParams(
              mWidth, mWidth
      ));
      return new PhotoViewHolder(v);
   }

   @Override
   public int getItemViewType(int position) {
      // Only position 0 is the camera; every other position is a photo tile.
      if (position == 0) {
         return TYPE_CAMERA;
      }
      return TYPE_PHOTO;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

      if (position == 0) {
         CameraViewHolder c = ((CameraViewHolder) holder);
      } else {
         PhotoViewHolder p = ((PhotoViewHolder) holder);
         // The index is offset by one for the camera tile, so position 3 shows mDatas[2].
         Photo photo = mDatas.get(position - 1);
         final ImageView imageView = p.getPhotoImageView();
         final ImageView select = p.getSelectView();
         imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Tapping the already selected photo does nothing. The adapter changes no checkmark
               // visibility here; the listener receives both checkmarks to update. The fields
               // still move when no listener is set, so the next bind shows the new choice.
               if (position != lastPosition) {
                  if (pictureCheckedListener != null) {
                     Logger.t(TAG).d("lastPos: " + lastPosition
                             + "  pos:" + position);
                     pictureCheckedListener.onChecked(lastPosition, position, lastView, select, photo.getPath());
                  }
                  lastPosition = position;
                  lastView = select;
               }
            }
         });

         ImageLoader.getInstance().displayImage("file://" + photo.getPath(), imageView, BaseApplication.getInstance().getDisplayDefaultImageViewN());
         // Visibility is set in both branches, so a recycled holder drops a stale checkmark.
         if (position == lastPosition) {
            select.setVisibility(View.VISIBLE);
            lastView = select;
         } else {
            select.setVisibility(View.GONE);
         }
      }

   }

   @Override
   public int getItemCount() {
      // One camera tile plus one tile per photo: 5 photos give 6 items. When ListUtils reports the
      // list empty, only the camera tile remains.
      return !ListUtils.isEmpty(mDatas) ? mDatas.size() + 1 : 1;
   }

   public void setOnShowCameraListener(OnShowCameraListener onShowCameraListener) {
      this.onShowCameraListener = onShowCameraListener;
   }

   public void setPictureCheckedListener(PictureCheckedListener pictureCheckedListener) {
      this.pictureCheckedListener = pictureCheckedListener;
   }

   /**
    * Replaces the list and redraws but keeps lastPosition, so the same adapter position stays
    * selected in the new data.
    */
   public void setDataList(List<Photo> photos) {
      mDatas = photos;
      notifyDataSetChanged();
   }

   /**
    * Sets the selection without notifying, so the caller must refresh before the checkmarks
    * change.
    */
   public void setLastPosition(int lastPosition) {
      this.lastPosition = lastPosition;
   }

   class PhotoViewHolder extends RecyclerView.ViewHolder {

      private ImageView photoImageView;
      private ImageView selectView;

      public PhotoViewHolder(View b) {
         super(b);
         photoImageView = (ImageView) b.findViewById(R.id.imageview_photo);
         selectView = (ImageView) b.findViewById(R.id.checkmark);
         // Opens ImagePreviewActivity with no extras. Clicks on the photo image go to the listener
         // set in onBindViewHolder, so this one receives only clicks elsewhere in the tile.
         b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Intent intent = new Intent(view.getContext(), ImagePreviewActivity.class);
               view.getContext().startActivity(intent);
            }
         });

      }

      public ImageView getPhotoImageView() {
         return photoImageView;
      }


      public ImageView getSelectView() {
         return selectView;
      }
   }

   public class CameraViewHolder extends RecyclerView.ViewHolder {
      public CameraViewHolder(View b) {
         super(b);
         b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Does nothing until setOnShowCameraListener has been called.
               if (onShowCameraListener != null) {
                  onShowCameraListener.showCamera();
               }
            }
         });

      }
   }

   public interface PictureCheckedListener {
      /**
       * lastPos and lastView describe the selection before the tap; pos, view and path describe
       * the tapped photo.
       */
      void onChecked(int lastPos, int pos, ImageView lastView, ImageView view, String path);
   }

   public static interface OnShowCameraListener {
      public void showCamera();

   }
}
