/*
 * Backs a RecyclerView of material entries and picks a holder for each entry from its item type,
 * but only share-buy entries are filled with data: avatar, nickname, date, description, a picture
 * grid, and save and share buttons that carry their entry as a view tag. Tapping a picture opens
 * PreviewPhotoActivity with all of that entry's pictures and their on-screen rectangles. Save and
 * share first ask for external storage permission. Share then requests a poster URL for the
 * entry's first picture, writes it into the shared ShareEntity, reuses or downloads the poster
 * file and opens the share popup of the hosting ShareBaseActivity. The adapter listens on EventBus
 * only while attached to a RecyclerView, and setGoodsId and setShareEntity must be called before a
 * poster is requested.
 */
package com.obrotia.redlips.activity.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.ShareBaseActivity;
import com.obrotia.redlips.activity.mall.PreviewPhotoActivity;
import com.obrotia.redlips.activity.photopicker.utils.FileUtil;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.MaterialManagerBean;
import com.obrotia.redlips.data.SaveMaterialPosterEvent;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.EvaluationListBean;
import com.obrotia.redlips.data.bean.shareBean.ShareEntity;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.CommonUtils;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.ExpandableTextView;
import com.obrotia.redlips.view.animatedialog.AnimateLoadingDialog;
import com.obrotia.redlips.view.overwrite.CircleImageView;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 素材管理列表适配器
 */
public class MaterialManagerAdapter extends RecyclerView.Adapter {
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Current rows, replaced wholesale by setDataList and read by position in getItemViewType and
     * onBindViewHolder.
     */
    private List<MaterialManagerBean> materialManagerBeans;
    /**
     * Sent as g_id in poster requests and copied into each preview picture bean; it stays null
     * until setGoodsId is called.
     */
    private String goodsId;
    private String postUrl;
    /**
     * Shared by every holder. Poster callbacks change its fields in place, and it is handed to the
     * preview screen and the share popup, so it must be set before share is pressed.
     */
    private ShareEntity shareEntity;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Registration follows attachment, so the poster event below is handled only while the
        // list is attached; because the subscription is sticky, an event posted before attaching
        // is still delivered on registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Pairs with the register call above; without it the bus would keep a reference to this
        // adapter and its Context.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread with high priority and saves the image at the event's URL through
     * StringUtil.downSingleImage, using this adapter's Context.
     */
    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onSaveGoodsPosterEvent(SaveMaterialPosterEvent event) {
        String url = event.imageUrl;
        StringUtil.downSingleImage(mContext, url);
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setShareEntity(ShareEntity shareEntity) {
        this.shareEntity = shareEntity;
    }

    /**
     * The ordinals are the view-type ids: TYPE_SHARE_BUY 0, TYPE_VIDEO 1, TYPE_GOODS_DESCRIPTION
     * 2. The beans' getItemType values must match these numbers.
     */
    public enum ITEM_TYPE {TYPE_SHARE_BUY, TYPE_VIDEO, TYPE_GOODS_DESCRIPTION}

    public MaterialManagerAdapter(Context mContext, List<MaterialManagerBean> collectStrategyList) {
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.materialManagerBeans = collectStrategyList;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    /**
     * Replaces the list reference rather than its contents, and redraws every row.
     */
    public void setDataList(List<MaterialManagerBean> mData) {
        this.materialManagerBeans = mData;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With no data the default view type is returned, although getItemCount then reports zero
        // rows anyway.
        if (!ListUtils.isEmpty(materialManagerBeans)) {
            return materialManagerBeans.get(position).getItemType();
        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the video and share-buy ordinals falls through to the
        // goods-description layout.
        if (viewType == ITEM_TYPE.TYPE_VIDEO.ordinal()) {
            return new VideoViewHolder(mLayoutInflater.inflate(R.layout.item_material_video, parent, false));
        }
        if (viewType == ITEM_TYPE.TYPE_SHARE_BUY.ordinal()) {
            return new ShareBuyViewHolder(mLayoutInflater.inflate(R.layout.item_material_share_buy, parent, false));
        } else {
            return new GoodsDescriptionViewHolder(mLayoutInflater.inflate(R.layout.item_material_goods_description, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only share-buy rows are filled; video and goods-description holders keep their inflated
        // layout unchanged.
        if (holder instanceof ShareBuyViewHolder) {
            final ShareBuyViewHolder shareBuyViewHolder = (ShareBuyViewHolder) holder;
            if (!ListUtils.isEmpty(materialManagerBeans)) {
                MaterialManagerBean materialManagerBean = materialManagerBeans.get(position);
                ImageLoader.getInstance().displayImage(materialManagerBean.getUser_head_img(),
                        shareBuyViewHolder.userAvatar, BaseApplication.getInstance().getDisplayDefaultImageView());
                shareBuyViewHolder.nickName.setText(StringUtil.getCorrectString(materialManagerBean.getUser_nick()));
                // create_time is passed to Date as epoch milliseconds and shown as year.month.day
                // hours:minutes:seconds in the device's default time zone.
                SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
                String format = sf.format(new Date(materialManagerBean.getCreate_time()));
                shareBuyViewHolder.tvDate.setText(StringUtil.getCorrectString(format));
                shareBuyViewHolder.expandableTextView.setText(StringUtil.getCorrectString(materialManagerBean.getM_desc()));
                // The bean's id travels into every preview picture as materialId.
                shareBuyViewHolder.renderImage(materialManagerBean.getId(), materialManagerBean.getPictures());
                shareBuyViewHolder.tvSave.setText("保存图文 " + StringUtil.getFormatCount(materialManagerBean.getSketch_count(), ""));
                // The bean is stored as the button tag, so onClick and the permission callback can
                // recover the row's data without a position lookup.
                shareBuyViewHolder.tvSave.setTag(materialManagerBean);
                shareBuyViewHolder.tvShare.setText("分享 " + StringUtil.getFormatCount(materialManagerBean.getShare_count(), ""));
                shareBuyViewHolder.tvShare.setTag(materialManagerBean);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows whenever ListUtils.isEmpty reports the list as empty.
        if (ListUtils.isEmpty(materialManagerBeans)) {
            return 0;
        } else {
            return materialManagerBeans.size();
        }
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {

        public VideoViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds one share-buy row and handles its save and share buttons. The three LinearLayouts form
     * up to three picture rows, which renderImage refills on every bind.
     */
    class ShareBuyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Row layouts in top-to-bottom order; renderImage indexes this list by row number.
         */
        List<LinearLayout> linearLayouts = new ArrayList<>();
        private final CircleImageView userAvatar;
        private final TextView nickName;
        private final TextView tvDate;
        private final ExpandableTextView expandableTextView;
        private final RelativeLayout imagesRelativeLayout;
        private final LinearLayout linearLayoutFirst;
        private final LinearLayout linearLayoutSecond;
        private final LinearLayout linearLayoutThird;
        /**
         * Options for the grid images: memory and disk caching, with full ARGB_8888 bitmaps.
         */
        DisplayImageOptions options;
        private static final int PICTURE_STYLE_1 = 1;
        private final TextView tvSave;
        private final TextView tvShare;
        /**
         * Created for each poster request and shared between the request and download callbacks,
         * which dismiss it and clear the field.
         */
        private AnimateLoadingDialog loadingDialog;

        public ShareBuyViewHolder(View itemView) {
            super(itemView);
            //圆形头像
            userAvatar = (CircleImageView) itemView.findViewById(R.id.userAvatar);
            nickName = (TextView) itemView.findViewById(R.id.nickName);
            tvDate = (TextView) itemView.findViewById(R.id.tv_date);
            expandableTextView = (ExpandableTextView) itemView.findViewById(R.id.expand_text_view);
            imagesRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.container);
            //设置图片加载属性
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .build();
            linearLayoutFirst = (LinearLayout) itemView.findViewById(R.id.linear1);
            linearLayoutSecond = (LinearLayout) itemView.findViewById(R.id.linear2);
            linearLayoutThird = (LinearLayout) itemView.findViewById(R.id.linear3);
            linearLayouts.add(linearLayoutFirst);
            linearLayouts.add(linearLayoutSecond);
            linearLayouts.add(linearLayoutThird);
            tvSave = (TextView) itemView.findViewById(R.id.tvSave);
            tvSave.setOnClickListener(this);
            tvShare = (TextView) itemView.findViewById(R.id.tvShare);
            tvShare.setOnClickListener(this);
        }

        public void renderImage(String materialId, List<MaterialManagerBean.PicturesBean> pictures) {
            final int size = pictures.size();
            //gone each line layout
            for (LinearLayout linearLayout : linearLayouts) {
                linearLayout.setVisibility(View.GONE);
                linearLayout.removeAllViews();
            }
            if (size == 0) {
                return;
            }
            // Preview beans use the plain image URL with no size suffix, and carry goodsId and
            // materialId for the preview screen.
            final List<EvaluationListBean.EvaluationPictureBean> pictureBeanList = new ArrayList<>();
            for (MaterialManagerBean.PicturesBean picturesBean : pictures) {
                EvaluationListBean.EvaluationPictureBean pictureBean = new EvaluationListBean.EvaluationPictureBean();
                pictureBean.imageId = picturesBean.getId();
                pictureBean.goodsId = goodsId;
                pictureBean.smallImageUrl = picturesBean.getImg_url();
                pictureBean.imageUrl = picturesBean.getImg_url();
                pictureBean.materialId = materialId;
                pictureBeanList.add(pictureBean);
            }
            // A single picture takes two thirds of the available width; otherwise three fit per
            // row. For a 1080 px screen at density 3 the margins are 30 and 60 px, giving 660 px
            // for one picture and 330 px for each of several.
            int screenWidth = Util.getScreenWidth(mContext);
            int imgMargin10 = Util.dipToPX(mContext, 10);
            int imgMargin20 = Util.dipToPX(mContext, 20);
            int imgWidth;
            if (1 == size) {
                imgWidth = (screenWidth - imgMargin10 - imgMargin20) * 2 / 3;
            } else {
                imgWidth = (screenWidth - imgMargin10 - imgMargin20) / 3;
            }

            //显示图片
            for (int i = 0; i < size; i++) {
                final int position = i;
                final ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(R.drawable.loading_img);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.height = imgWidth;
                layoutParams.width = imgWidth;
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.rightMargin = Util.dipToPX(mContext, 2);
                imageView.setLayoutParams(layoutParams);
                // The tag keeps the picture's index, so the shared click handler can tell which
                // image was tapped.
                imageView.setTag(position);

                MaterialManagerBean.PicturesBean picturesBean = pictures.get(position);
                if (picturesBean != null) {
                    String url;
                    // The suffixes pick a larger rendition for a lone picture and a smaller one
                    // for grid thumbnails.
                    if (size == 1) {
                        url = pictures.get(position).getImg_url() + "-big2x.jpg";
                    } else {
                        url = pictures.get(position).getImg_url() + "-small2x.jpg";
                    }
                    ImageLoader.getInstance().displayImage(url, imageView, options);
                }

                // Four pictures form a 2 by 2 grid: positions 0 and 1 go to row 0, and 2 and 3 go
                // to row 1. Otherwise there are three per row, so with 5 pictures positions 3 and
                // 4 land on row 1.
                int line = 0;
                if (size == 4 && position == 2) {
                    line = 1;
                } else {
                    line = position / 3;
                }
                linearLayouts.get(line).addView(imageView);

                imageView.setOnClickListener((v) -> {
                    int currentItem = (int) v.getTag();
                    Bundle bundle = new Bundle();
                    // Coordinates are written into the shared bean list just before launch, so
                    // they reflect the grid's current position on screen.
                    setupCords((ImageView) v, pictureBeanList, currentItem);

                    Intent intent = new Intent(mContext, PreviewPhotoActivity.class);
                    // pictureBeanList is an ArrayList, so the Serializable cast holds.
                    bundle.putSerializable(PreviewPhotoActivity.PIC_DATA_LIST, (Serializable) pictureBeanList);
                    bundle.putSerializable(PreviewPhotoActivity.SHARE_ENTITY, shareEntity);
                    intent.putExtras(bundle);
                    intent.putExtra(PreviewPhotoActivity.CURRENT_ITEM, currentItem);
                    intent.putExtra(PreviewPhotoActivity.BROWSER_MODE, PreviewPhotoActivity.BROWSER_MODE_MANAGER);
                    intent.putExtra(PreviewPhotoActivity.BROWSER_STATISTICS, false);
                    mContext.startActivity(intent);
                });
            }
            int lineCount = 0;
            //根据图片数确定显示多少行
            if (size == 4) {
                lineCount = 2;
            } else {
                lineCount = (size - 1) / 3 + 1;
            }
            for (int i = 0; i < lineCount; i++) {
                linearLayouts.get(i).setVisibility(View.VISIBLE);
            }
            // Measures the container with unspecified constraints after row visibility changes, so
            // its measured size reflects the rows just shown.
            imagesRelativeLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }

        /**
         * Derives the window rectangle of every picture from the tapped one. It walks back to the
         * grid's top-left corner using the tapped image's column and row, then places all pictures
         * on the same grid. Columns are spaced by image width plus the 2 dp right margin, and rows
         * by image height only. Example with 3 columns: tapping index 4 (column 2, row 2) at
         * window position (400, 800), with 330 px images and a 6 px margin, gives an origin of
         * (64, 470). Index 0 then gets x 64 and y 470 minus the status bar height.
         */
        private void setupCords(ImageView it, List<EvaluationListBean.EvaluationPictureBean> pictures, int position) {
            int colNum = position % 3 + 1;
            int rowNum = position / 3 + 1;
            // Four pictures use two columns, matching the 2 by 2 layout built in renderImage.
            if (pictures.size() == 4) {
                colNum = position % 2 + 1;
                rowNum = position / 2 + 1;
            }
            //因为每个ImageView的间隔为2dp, 所以这里要减去前面ImageView margin的宽度
            int marginOffset = CommonUtils.dip2px(BaseApplication.getInstance(), 2);
            int imageHeight = it.getHeight();
            int imageWidth = it.getWidth();

            int[] location = new int[2];
            it.getLocationInWindow(location);

            int xIn = location[0] - (imageWidth + marginOffset) * (colNum - 1);
            int yIn = location[1] - imageHeight * (rowNum - 1);
            if (pictures.size() == 4) {
                for (int i = 0; i < pictures.size(); i++) {
                    int cols = i % 2;
                    int rows = i / 2;
                    EvaluationListBean.EvaluationPictureBean evaluationPictureBean = pictures.get(i);
                    evaluationPictureBean.width = imageWidth;
                    evaluationPictureBean.height = imageHeight;
                    evaluationPictureBean.x = xIn + (imageWidth + marginOffset) * cols;
                    // The status bar height is subtracted, so y is measured from below the status
                    // bar.
                    evaluationPictureBean.y = yIn + imageHeight * rows - CommonUtils.getStatusBarHeight(it);
                }
                return;
            }
            for (int i = 0; i < pictures.size(); i++) {
                int cols = i % 3;
                int rows = i / 3;
                EvaluationListBean.EvaluationPictureBean evaluationPictureBean = pictures.get(i);
                evaluationPictureBean.width = imageWidth;
                evaluationPictureBean.height = imageHeight;
                evaluationPictureBean.x = xIn + (imageWidth + marginOffset) * cols;
                evaluationPictureBean.y = yIn + imageHeight * rows - CommonUtils.getStatusBarHeight(it);
            }
        }

        /**
         * Runs the save action (type 1) or the share-poster action (type 2) only once
         * WRITE_EXTERNAL_STORAGE is granted. v must be tvSave or tvShare, so that its tag is the
         * row's MaterialManagerBean. Denial shows a toast and does nothing else.
         */
        private void checkPerssion(View v, int type) {
            PermissionListener permissionlistener = new PermissionListener() {

                @Override
                public void onPermissionGranted() {
                    if (type == 1) {
                        MaterialManagerBean materialManagerBean = (MaterialManagerBean) v.getTag();
                        List<MaterialManagerBean.PicturesBean> pictures = materialManagerBean.getPictures();
                        // Hands the description and all pictures to FileUtil.saveClipAndCopy, then
                        // records a count for the material with code 2.
                        FileUtil.saveClipAndCopy(v.getContext(), "", materialManagerBean.getM_desc(), pictures);
                        FileUtil.statisticsCount(materialManagerBean.getId(), "2");
                    } else if (type == 2) {
                        MaterialManagerBean dataBean = (MaterialManagerBean) v.getTag();
                        if (dataBean != null) {
                            List<MaterialManagerBean.PicturesBean> pictureList = dataBean.getPictures();
                            // A poster needs a first picture with a non-empty URL; otherwise the
                            // user is told and nothing is requested.
                            if (ListUtils.isEmpty(pictureList) || TextUtils.isEmpty(pictureList.get(0).getImg_url())) {
                                ToastUtils.showAtCenter(mContext, "没有图片的素材不能生成海报哦~");
                                return;
                            }
                            int netWorkType = Util.getNetworkType(BaseApplication.getInstance());
                            // Network type 0 aborts with a toast before any dialog is shown.
                            if (netWorkType == 0) {
                                ToastUtils.showAtCenter(mContext, "操作失败 请检查网络");
                                return;
                            }

                            //显示进度条
                            String materialId = dataBean.getId();
                            // Only the first picture's id is sent for the poster.
                            String picId = pictureList.get(0).getId();
                            showGoodsPosterPop(materialId, picId);
                        }
                    }
                }

                @Override
                public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                    ToastUtils.showAtCenter(mContext, "请先开启存储权限哦");
                }
            };
            TedPermission.with(mContext)
                    .setDeniedMessage("该功能需要存储权限\n\n请进入设置页面打开权限")
                    .setGotoSettingButtonText("前去开启").setDeniedCloseButtonText("返回")
                    .setPermissionListener(permissionlistener)
                    .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .check();
        }


        @Override
        public void onClick(View v) {
            // Both buttons share this listener; the view id selects the action code passed to
            // checkPerssion.
            switch (v.getId()) {
                case R.id.tvSave:
                    //保存图文
                    checkPerssion(v, 1);
                    break;
                case R.id.tvShare:
                    checkPerssion(v, 2);
                    break;
            }
        }

        /**
         * Shows a loading dialog, then sends a GET request for the poster of this material,
         * goodsId and picture. On success the data field is parsed as JSON, and its posterUrl is
         * rewritten by PictureUtils.getH5BigtUrl and stored in three ShareEntity fields before
         * downloadGoodsImage opens the share popup. On failure the server message is shown and the
         * dialog dismissed.
         */
        private void showGoodsPosterPop(final String materialId, String picId) {
            loadingDialog = new AnimateLoadingDialog(mContext);
            loadingDialog.show();
            String url = String.format("https://api.shop.example/v1/goods/material/poster?m_id=%s&g_id=%s&p_id=%s", materialId, goodsId, picId);
            NetWorkManager.getInstance().request(url, null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean successRespBean) {
                    JSONObject jsonObject = JSON.parseObject(successRespBean.data);
                    String posterUrl = jsonObject.getString("posterUrl");
                    posterUrl = PictureUtils.getH5BigtUrl(posterUrl, mContext);
                    shareEntity.postBigUrl = posterUrl;
                    shareEntity.weibo.icon_url = posterUrl;
                    shareEntity.posterUrlThemb = posterUrl;
                    downloadGoodsImage(mContext, materialId, posterUrl, false);
                }

                @Override
                public void onFailure(ErrorRespBean errorRespBean) {
                    ToastUtils.showAtCenter(mContext, errorRespBean.getMsg());
                    //隐藏进度条
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            });
        }

        /**
         * Makes the poster available as a local file, then opens the share popup. The file name
         * comes from Util.get16Md5Value of the URL, so the same URL maps to the same path, and a
         * matching file already in the poster directory is reused without downloading. With
         * prepareDown true the download runs silently: it neither touches the dialog nor opens the
         * popup, and failures are not reported. mContext must be a ShareBaseActivity for the popup
         * cast to succeed.
         */
        public void downloadGoodsImage(final Context context, final String materialId, final String url, final boolean prepareDown) {
            String fileName = com.obrotia.redlips.utils.Util.get16Md5Value(url);
            String savePath = Util.getPosterSavePath(context) + File.separator + fileName + ".jpg";
            // The local path is recorded before the file exists, so the share popup can point at
            // it whether the file is reused or downloaded.
            shareEntity.localShareImageUrl = savePath;
            //获取海报保存目录下的所有文件
            String dir = Util.getPosterSavePath(context);
            File file = new File(dir);
            // Scans the directory linearly for an exact absolute-path match with savePath.
            if (file.isDirectory() && file.listFiles().length > 0) {
                File[] files = file.listFiles();
                for (File subFileFordler : files) {
                    if (subFileFordler.getAbsolutePath().equals(savePath)) {
                        // On reuse, the same steps as after a successful download run: dismiss the
                        // dialog, open the popup, record a count with code 1.
                        shareEntity.postBigUrl = url;
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        ((ShareBaseActivity) mContext).openSharePop(ShareBaseActivity.goosdPoster, shareEntity);
                        FileUtil.statisticsCount(materialId, "1");
                        return;
                    }
                }
            }
            NetWorkManager.getInstance().getDownloadUtils().download(url, savePath, new RequestCallBack<File>() {
                @Override
                public void onSuccess(ResponseInfo<File> responseInfo) {
                    if (!prepareDown) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        ((ShareBaseActivity) mContext).openSharePop(ShareBaseActivity.goosdPoster, shareEntity);
                        FileUtil.statisticsCount(materialId, "1");
                    } else {
                        // In prepare mode only the URL is recorded, for sharing later.
                        shareEntity.postBigUrl = url;
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    if (!prepareDown) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        ToastUtils.showAtCenter(mContext, "海报下载失败");
                    }
                }
            });
        }
    }

    class GoodsDescriptionViewHolder extends RecyclerView.ViewHolder {

        public GoodsDescriptionViewHolder(View itemView) {
            super(itemView);
        }
    }
}
