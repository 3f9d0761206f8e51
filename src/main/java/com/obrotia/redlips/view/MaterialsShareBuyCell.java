/*
 * Renders one share-buy entry from the material center as a list cell: avatar, nickname, a
 * description with clickable #tag# spans, and up to nine pictures laid out in three row
 * containers. onBind fills the shared imgs list and the rows, and resets them first so a reused
 * cell does not keep the previous entry's pictures. Taps on the header, text or container open the
 * detail screen, and taps on a picture open a previewer with on-screen coordinates for each
 * picture. The save button downloads every picture in imgs and counts finished saves through the
 * handler. The share button fetches share data from share_url and opens a share popup. onBind
 * should run before any click, because the click paths read cardEntity.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.orhanobut.Logger;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.ShareBaseActivity;
import com.obrotia.redlips.activity.discover.ShareBuySimplifyDetailActivity;
import com.obrotia.redlips.activity.mall.PreviewPhotoActivity;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.photopicker.utils.FileUtil;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.EvaluationListBean;
import com.obrotia.redlips.data.bean.homebean.HomeListEntity;
import com.obrotia.redlips.data.bean.shareBean.ShareEntity;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.CommonUtils;
import com.obrotia.redlips.utils.ExpressionUtil;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.animatedialog.AnimateLoadingDialog;
import com.obrotia.redlips.view.homecell.HomeVideoCell;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 素材中心晒单列表
 */

public class MaterialsShareBuyCell extends RelativeLayout implements View.OnClickListener {
    // 用户头像
    private ImageView iconImageView;

    // 用户昵称
    private TextView nameTextView;

    /**
     * Shows the entry's description, which is picked in onBind from dcrp, img_desc or title;
     * tapping it also opens the detail screen.
     */
    private TextView sharebuyDescription;

    // 整个标题区域
    private LinearLayout layoutUserNick;

    /**
     * The entry currently bound; it is replaced on every onBind and read by every click, share and
     * tracking path.
     */
    public HomeListEntity.sharebuy cardEntity;
    private Context context;
    private LinearLayout mRootView;
    /**
     * Created by savePics only when none is showing; it is set back to null whenever it is
     * dismissed, so the next save creates a fresh one.
     */
    private AnimateLoadingDialog loadingDialog = null;
    /**
     * Passed to the detail screen under the extra "goodsname"; it stays empty unless setGoodsName
     * is called.
     */
    private String goodsName = "";
    private RelativeLayout container;
    private RelativeLayout rel_head_content;

    public MaterialsShareBuyCell(Context context) {
        this(context, null);
    }

    public MaterialsShareBuyCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so the layout is inflated and listeners are bound however
     * the cell is created.
     */
    public MaterialsShareBuyCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflating with this as parent attaches the layout's children to the cell, so later
        // lookups on root or on this find the same views.
        View root = LinearLayout.inflate(context, R.layout.cell_material_sharebuy, this);
        bindViews(root);
    }

    private void bindViews(View root) {
        rel_head_content = (RelativeLayout) root.findViewById(R.id.rel_head_content);
        iconImageView = (ImageView) root.findViewById(R.id.userAvatar);
        nameTextView = (TextView) root.findViewById(R.id.nickName);
        sharebuyDescription = (TextView) root.findViewById(R.id.sharebuy_description);
        layoutUserNick = (LinearLayout) root.findViewById(R.id.layout_user_nick);
        container = (RelativeLayout) root.findViewById(R.id.container);
        mRootView = (LinearLayout) root.findViewById(R.id.mRootView);
        linear1 = root.findViewById(R.id.linear1);
        linear2 = root.findViewById(R.id.linear2);
        linear3 = root.findViewById(R.id.linear3);
        // The order matters: renderImage addresses rows by index 0 to 2, so linear1 must be the
        // top row.
        linears.add(linear1);
        linears.add(linear2);
        linears.add(linear3);
        bindListener();
    }

    private void bindListener() {
        mRootView.setOnClickListener(this);
        container.setOnClickListener(this);
        layoutUserNick.setOnClickListener(this);
        iconImageView.setOnClickListener(this);
        rel_head_content.setOnClickListener(this);
        sharebuyDescription.setOnClickListener(this);
        // These two buttons are only looked up here, because they never change after inflation.
        findViewById(R.id.savePics).setOnClickListener(this);
        findViewById(R.id.layoutShare).setOnClickListener(this);
    }

    /**
     * Clears all three rows and imgs before rebuilding, so an entry with no pictures leaves every
     * row hidden.
     */
    public void onBind(HomeListEntity entity) {
        this.cardEntity = entity.sharebuy;
        if (linears.size() > 0) {
            for (int i = 0; i < linears.size(); i++) {
                linears.get(i).setVisibility(GONE);
                ((LinearLayout) linears.get(i)).removeAllViews();
            }
        }
        imgs.clear();
        if (cardEntity != null) {
            /*注：晒单返回的图片数据结构:list*/
            if (cardEntity.pictures != null && cardEntity.pictures.size() > 0) {
                for (int i = 0; i < cardEntity.pictures.size(); i++) {
                    HomeListEntity.sharebuyPic pic = cardEntity.pictures.get(i);
                    imgs.add(pic.img_url);
                }
            }
        }
        if (imgs.size() > 0) {
            // Keeps only the last nine URLs by dropping from the front; for example, eleven
            // pictures lose the first two so the grid never exceeds 3x3.
            while (imgs.size() > 9) {
                imgs.remove(0);
            }
            renderImage(imgs);
        }
        // Avatar, nickname and description are only updated when the entry has a user.
        if (cardEntity != null && cardEntity.user != null) {
            ImageLoader.getInstance().displayImage(cardEntity.user.avatar, iconImageView,
                    BaseApplication.getInstance().getDisplayDefaultImageView());
            nameTextView.setText(cardEntity.user.nick);
            String text = "";
            // Picks the first non-blank text in the order dcrp, img_desc, title, and removes
            // newlines. For example, a dcrp of "  " is skipped in favour of img_desc; title is
            // used as given.
            if (!TextUtils.isEmpty(cardEntity.dcrp) && !TextUtils.isEmpty(cardEntity.dcrp.trim())) {
                text = cardEntity.dcrp.replaceAll("\n", "");
            } else if (!TextUtils.isEmpty(cardEntity.img_desc) && !TextUtils.isEmpty(cardEntity.img_desc.trim())) {
                text = cardEntity.img_desc.replaceAll("\n", "");
            } else {
                text = cardEntity.title;
            }
            if (!StringUtil.isStringEmpty(text)) {
                // The pattern matches the shortest "#...#" runs, and tapping such a span opens the
                // detail screen as well.
                SpannableString spannableString = ExpressionUtil.getHomeDesc(context, text, "\\#.{0,}?#", new HomeVideoCell.contentClick() {
                    @Override
                    public void contentClick(String content) {
                        if (cardEntity != null) {
                            gotoShareBuyDetaial();
                        }
                    }
                });
                sharebuyDescription.setText(spannableString);
                // LinkMovementMethod is what makes the clickable spans respond to taps.
                sharebuyDescription.setMovementMethod(LinkMovementMethod.getInstance());
                sharebuyDescription.setVisibility(VISIBLE);
            } else {
                sharebuyDescription.setVisibility(GONE);
            }
        }
    }

    // 已保存的图片数量
    int flag = 0;
    /**
     * Holds the index of the last image added by renderImage; each picture's click uses the index
     * stored in its own MyListener instead.
     */
    int pos = 0;
    /**
     * Preview beans built by renderImage. setupCoords writes on-screen positions into them, and
     * they are sent whole to the previewer.
     */
    List<EvaluationListBean.EvaluationPictureBean> mAttachmentsList = new ArrayList<>();
    /**
     * Created without a Looper, so it delivers on the thread that constructs the cell. Message 1
     * means one picture is saved or already present, and the success toast appears once the count
     * reaches imgs.size(). Message 2 means a failure: the dialog is closed and the failure toast
     * shown only while the dialog still exists, so a second failure shows no toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                flag++;
                if (flag >= imgs.size()) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    ToastUtils.showAtCenter(context, "图片保存成功");
                }
            } else if (msg.what == 2) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                    ToastUtils.showAtCenter(context, "图片保存失败");
                }
            }
        }
    };
    /**
     * Row containers in top-to-bottom order, filled by bindViews.
     */
    List<View> linears = new ArrayList<>();

    /**
     * Sizes every picture as a square whose side comes from the screen width minus 10dp margin and
     * 20dp padding. One picture takes the full width, two or four pictures take half, and any
     * other count takes a third. For example, a 1080px screen at density 3 leaves 990px, giving
     * 990, 495 or 330.
     */
    private void renderImage(List<String> attachmentsList) {
        // Each bean uses the same URL for the small and full image.
        mAttachmentsList.clear();
        for (String str : attachmentsList) {
            EvaluationListBean.EvaluationPictureBean bean = new EvaluationListBean.EvaluationPictureBean();
            bean.smallImageUrl = str;
            bean.imageUrl = str;
            mAttachmentsList.add(bean);
        }
        int count = attachmentsList.size();
        if (count == 0) {
            return;
        }
        int screenWidth = Util.getScreenWidth(context);
        int width = 0;
        int margin = Util.dipToPX(context, 10);
        int layoutPadding = Util.dipToPX(context, 20);
        if (count == 1) {
            width = screenWidth - margin - layoutPadding;
        } else if (2 == count || 4 == count) {
            width = (screenWidth - margin - layoutPadding) / 2;
        } else {
            width = (screenWidth - margin - layoutPadding) / 3;
        }
        // The rows are cleared again here, so this method can also be called on its own without
        // onBind.
        for (int i = 0; i < linears.size(); i++) {
            linears.get(i).setVisibility(GONE);
            ((LinearLayout) linears.get(i)).removeAllViews();
        }
        // add image view
        for (int i = 0; i < count; i++) {
            pos = i;
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(R.drawable.loading_img);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.height = width;
            params.width = width;
            params.gravity = Gravity.CENTER;
            params.rightMargin = Util.dipToPX(context, 2);
            imageView.setLayoutParams(params);
            imageView.setTag(i);
            String url;
            // A single picture is large enough for the big-image URL; in a grid the small-image
            // URL is enough.
            if (count == 1) {
                url = PictureUtils.getBigtUrl(attachmentsList.get(i), context);
            } else {
                url = PictureUtils.getSmalltUrl(attachmentsList.get(i), context);
            }
            ImageLoader.getInstance().displayImage(url, imageView, options);
            Logger.e("hhhh", "小图的地址" + PictureUtils.getSmalltUrl(attachmentsList.get(i), context));
            // Four pictures form a 2x2 grid, with indexes 0 and 1 in row 0 and 2 and 3 in row 1.
            // Any other count fills three per row using i / 3, so index 5 goes to row 1.
            int linearPos = 0;
            if (count == 4 && i == 2) {
                linearPos = 1;
            } else {
                linearPos = i / 3;
            }
            ((LinearLayout) linears.get(linearPos)).addView(imageView);
            // Each listener stores its own index i, so a tap opens the previewer at that picture.
            imageView.setOnClickListener(new MyListener(i));
        }
        // Shows only the rows in use. Four pictures use 2 rows; otherwise (count - 1) / 3 + 1
        // gives, for example, 5 pictures to 2 rows and 7 to 3 rows.
        int finalCount = 0;
        if (count == 4) {
            finalCount = 2;
        } else {
            finalCount = (count - 1) / 3 + 1;
        }
        for (int i = 0; i < finalCount; i++) {
            linears.get(i).setVisibility(VISIBLE);
        }
        // Measuring with UNSPECIFIED specs gives the container's natural height, which is stored
        // in containerHeight without waiting for layout.
        container.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED));
        containerHeight = container.getMeasuredHeight();
    }

    View linear1;
    View linear2;
    View linear3;

    /**
     * Computes the on-screen rectangle of every picture before launching the previewer, then
     * passes the whole list and the tapped index in material browse mode.
     */
    class MyListener implements OnClickListener {
        private int pos;

        public MyListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            setupCoords((ImageView) v, mAttachmentsList, pos);
            Intent intent = new Intent(context, PreviewPhotoActivity.class);
            Bundle bundle = new Bundle();
            // The list is an ArrayList, which is Serializable, so the cast lets it travel in the
            // Bundle.
            bundle.putSerializable(PreviewPhotoActivity.PIC_DATA_LIST, (Serializable) mAttachmentsList);
            intent.putExtras(bundle);
            intent.putExtra(PreviewPhotoActivity.CURRENT_ITEM, pos);
            intent.putExtra("track_info", getTrackInfo());
            intent.putExtra(PreviewPhotoActivity.BROWSER_MODE, PreviewPhotoActivity
                    .BROWSER_MODE_MATERIAL);
            context.startActivity(intent);
        }
    }

    int containerHeight = -1;

    /**
     * 计算评论图片位置与尺寸 传入PreviewPhotoActivity进行动画展示
     */
    private void setupCoords(ImageView v, List<EvaluationListBean.EvaluationPictureBean> attachmentsList, int pos) {
        // Works out the tapped cell's column and row, then steps back from its window position to
        // find the top-left cell. This assumes every cell has the tapped view's size plus a 2dp
        // gap. For example, with 3 columns, pos 4 gives column 2 and row 2; at x 400, width 330
        // and gap 6, firstX is 400 - 336 = 64.
        int columnCount = attachmentsList.size() == 4 ? 2 : 3;
        int column = (pos % columnCount) + 1;
        int row = (pos / columnCount) + 1;
        int space = CommonUtils.dip2px(BaseApplication.getInstance(), 2);
        int itemHeight = v.getHeight();
        int itemWidth = v.getWidth();
        int[] location = new int[2];
        v.getLocationInWindow(location);
        int firstX = (location[0] - (column - 1) * (itemWidth + space));
        int firstY = (location[1] - (row - 1) * (itemHeight + space));
        // Both branches apply the same formula; the 2x2 case differs only through columnCount.
        // Subtracting the status bar height turns window y into a position below the status bar.
        if (attachmentsList.size() == 4) {
            for (int i = 0; i < attachmentsList.size(); i++) {
                EvaluationListBean.EvaluationPictureBean bean = attachmentsList.get(i);
                bean.width = itemWidth;
                bean.height = itemHeight;
                bean.x = ((i % columnCount) * (itemWidth + space) + firstX);
                bean.y = (i / columnCount) * (itemHeight + space) + firstY - CommonUtils.getStatusBarHeight(v);
            }
        } else {
            for (int i = 0; i < attachmentsList.size(); i++) {
                EvaluationListBean.EvaluationPictureBean bean = attachmentsList.get(i);
                bean.width = itemWidth;
                bean.height = itemHeight;
                bean.x = ((i % columnCount) * (itemWidth + space) + firstX);
                bean.y = (i / columnCount) * (itemHeight + space) + firstY - CommonUtils
                        .getStatusBarHeight(v);
            }
        }
    }

    List<String> imgs = new ArrayList<>();
    /**
     * Caches thumbnails in memory and on disk at full ARGB_8888 quality; savePics reuses these
     * options, so downloads can come from the cache.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk
            (true).bitmapConfig(Bitmap.Config.ARGB_8888).build();

    /**
     * Every tapped view is tagged with the tracking page and info before dispatch; getTrackInfo
     * reads cardEntity, so a click assumes onBind has run.
     */
    @Override
    public void onClick(View v) {
        v.setTag(R.id.tag_track_page, "goods_detail_page");
        v.setTag(R.id.tag_track_info, getTrackInfo());
        switch (v.getId()) {
            case R.id.mRootView:
            case R.id.layout_user_nick:
            case R.id.userAvatar:
            case R.id.rel_head_content:
                if (cardEntity != null) {
                    gotoShareBuyDetaial();
                }
                break;
            // Logs the click to the tracking endpoint, then starts saving every picture in imgs.
            case R.id.savePics://保存素材图片
                v.setTag(R.id.tag_track_component, "material_center_detail_content_save_pics");
                PushLogUtils.PostSignUrl("view=materialCenterDetailContentView&action=click&info="
                        + "materialCenterDetailContentSavePics");
                savePics();
                break;
            // Logs the share click, then fetches share data; the popup opens later, when the
            // request succeeds.
            case R.id.layoutShare:
                v.setTag(R.id.tag_track_component, "material_center_detail_content_share");
                PushLogUtils.PostSignUrl("view=materialCenterDetailContentView&action=share&info="
                        + "materialCenterDetailContentShare");
                getShareEntity();
                break;
            case R.id.container:
                if (cardEntity != null) {
                    gotoShareBuyDetaial();
                }
                break;
            case R.id.sharebuy_description:
                if (cardEntity != null) {
                    gotoShareBuyDetaial();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each picture is saved as the 16-character MD5 of its URL plus ".jpg" in the material
     * directory, so saving the same URL twice targets one file. A file that already exists counts
     * as saved at once through message 1. Otherwise the picture is loaded through ImageLoader,
     * written to disk and registered through FileUtil.insertImageFile. The count is compared in
     * the handler, which decides when saving is finished.
     */
    private void savePics() {
        if (imgs.size() == 0) {
            return;
        }
        flag = 0;
        // A dialog that is still open from an earlier save is kept rather than stacked.
        if (loadingDialog == null) {
            loadingDialog = new AnimateLoadingDialog(context);
            loadingDialog.show();
        }
        for (int i = 0; i < imgs.size(); i++) {
            final String finalFileName = com.obrotia.redlips.utils.Util.get16Md5Value(imgs.get(i));
            final String savePath = Util.getMaterialPath(context) + File.separator + finalFileName + ".jpg";
            boolean isExist = false;
            String dir = Util.getMaterialPath(context);
            File files = new File(dir);
            // Scans the directory listing for an exact absolute-path match instead of checking the
            // file directly.
            if (files.isDirectory() && files.listFiles().length > 0) {
                File[] listFiles = files.listFiles();
                for (File file : listFiles) {
                    if (file.getAbsolutePath().equals(savePath)) {
                        handler.sendEmptyMessage(1);
                        isExist = true;
                        break;
                    }
                }
            }
            if (!isExist) {
                int netWorkType = Util.getNetworkType(context);
                // Network type 0 is treated as no connection. Saving stops at this picture, but
                // messages already sent or loads already started for earlier pictures still
                // arrive.
                if (netWorkType == 0) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    ToastUtils.showAtCenter(context, "网络连接不可用");
                    return;
                }
                ImageLoader.getInstance().loadImage(imgs.get(i), options, new
                        SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap
                                    loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                // Runs in the loader callback; the outcome becomes message 1 or 2,
                                // so the counter and the dialog are only changed inside the
                                // handler.
                                boolean success = FileUtil.saveBitmap(context, loadedImage, Uri
                                        .fromFile(new File(savePath)));
                                if (success) {
                                    FileUtil.insertImageFile(context, savePath, finalFileName);
                                    handler.sendEmptyMessage(1);
                                } else {
                                    handler.sendEmptyMessage(2);
                                }
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason
                                    failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                handler.sendEmptyMessage(2);
                            }
                        });
            }
        }
    }

    /**
     * Does nothing without a bound entry or a share_url. The track info is added to the URL before
     * the request, and no post parameters are sent.
     */
    public void getShareEntity() {
        if (cardEntity == null || StringUtil.isStringEmpty(cardEntity.share_url)) {
            return;
        }
        String url = cardEntity.share_url;
        ArrayList<NameValuePair> postParams = new ArrayList<>();
        String trackInfo = getTrackInfo();
        url = StringUtil.getTrackUrl(url, trackInfo);
        NetWorkManager.getInstance().nOldRequestGetU8(url, postParams, new NetWorkManager.OnRequestListener() {

            @Override
            public void onSuccess(SuccessRespBean successRespBean) {
                // The response's data string is parsed into a ShareEntity, and its id is set from
                // the bound entry. The popup, with code 100, only opens when the context is a
                // CheckLoginActivity; failures are ignored silently.
                shareEntity = JSON.parseObject(successRespBean.data, ShareEntity.class);
                shareEntity.id = String.valueOf(cardEntity.id);
                if (context instanceof CheckLoginActivity) {
                    ((ShareBaseActivity) context).openSharePop(100, shareEntity);
                }
            }

            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
            }
        });
    }

    /**
     * The last share data parsed in getShareEntity.
     */
    ShareEntity shareEntity = null;

    /**
     * Opens the detail screen with the bound entry under "data" and the current goodsName.
     */
    public void gotoShareBuyDetaial() {
        if (cardEntity != null) {
            Intent mIntent = new Intent(context, ShareBuySimplifyDetailActivity.class);
            mIntent.putExtra("data", cardEntity);
            mIntent.putExtra("goodsname", goodsName);
            context.startActivity(mIntent);
        }
    }

    /**
     * Returns track_info, or jump_url when track_info is null or empty; the result can still be
     * empty.
     */
    public String getTrackInfo() {
        String trackInfo = cardEntity.track_info;

        if (TextUtils.isEmpty(trackInfo)) {
            trackInfo = cardEntity.jump_url;
        }
        return trackInfo;
    }

    /**
     * 如果没登陆弹出登陆窗口
     *
     * @return boolean 是否已登陆
     */
    public boolean isLogin() {
        // When no main user is set, opens the login dialog (if a context exists) and returns
        // false; otherwise it returns true without any UI.
        if (BaseApplication.getInstance().getMainUser() == null) {
            if (context != null) {
                Intent mIntent = new Intent(context, LoginDialog.class);
                context.startActivity(mIntent);
            }
            return false;
        }
        return true;
    }

    /**
     * Only affects detail screens opened after this call.
     */
    public void setGoodsName(String name) {
        this.goodsName = name;
    }
}
