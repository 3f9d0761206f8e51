/*
 * Runs a photo-editing screen: the user pages through local images and, on each page, can apply
 * one GPU filter, place one sticker and attach up to six text tags, then saves the results and
 * passes them on. A single current tool mode, set from the bottom tab bar, decides which tool
 * strip shows, which page overlay takes clicks and how touches are routed. Per-page choices live
 * in sparse arrays and plain arrays indexed by pager position, and each page's views are found
 * through the view tag position + 10, so every index must follow the order of handleImageUrls.
 * Tags are created or edited through a round trip to TagDetailActivity whose answer arrives in
 * onActivityResult. Saving runs handleImageLayer, then either posts events back to an earlier
 * screen or opens the publish screen.
 */
package com.obrotia.redlips.activity.photopicker;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.ImageHandlerAdapter;
import com.obrotia.redlips.activity.photopicker.beans.AddHandleImageEvent;
import com.obrotia.redlips.activity.photopicker.beans.ComBean;
import com.obrotia.redlips.activity.photopicker.beans.FinishEditEvent;
import com.obrotia.redlips.activity.photopicker.beans.SimpleTagBean;
import com.obrotia.redlips.activity.photopicker.sticker.MatrixUtils;
import com.obrotia.redlips.activity.photopicker.sticker.MyHighlightView;
import com.obrotia.redlips.activity.photopicker.sticker.MyImageViewDrawableOverlay;
import com.obrotia.redlips.activity.photopicker.sticker.StickerDrawable;
import com.obrotia.redlips.activity.photopicker.tag.AnimateLabelView;
import com.obrotia.redlips.activity.photopicker.tag.LabelInfo;
import com.obrotia.redlips.activity.photopicker.tagview.DIRECTION;
import com.obrotia.redlips.activity.photopicker.tagview.ITagView;
import com.obrotia.redlips.activity.photopicker.tagview.TagGroupModel;
import com.obrotia.redlips.activity.photopicker.tagview.TagTextView;
import com.obrotia.redlips.activity.photopicker.tagview.TagViewGroup;
import com.obrotia.redlips.activity.photopicker.utils.DisplayUtil;
import com.obrotia.redlips.activity.photopicker.utils.FileUtil;
import com.obrotia.redlips.activity.photopicker.utils.FilterType;
import com.obrotia.redlips.activity.photopicker.utils.GPUImageFilterTools;
import com.obrotia.redlips.activity.photopicker.utils.PhotoUtils;
import com.obrotia.redlips.activity.photopicker.utils.TagStyleUtils;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.HandleImageBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.AnimatorUtils;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.CustomViewPager;
import com.obrotia.redlips.view.blur.BlurTools;
import com.obrotia.redlips.view.blur.OnBlurCompleteListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import org.apache.http.NameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the touch listener handed to the page adapter, and as a Handler.Callback whose
 * handleMessage handles nothing.
 */
public class HandleImageActivity extends BaseActivity implements View.OnTouchListener, Handler.Callback {

    /**
     * Request code used by both routes into TagDetailActivity, a new tag from a page tap and an
     * edit from a tag tap; onActivityResult tells them apart only by whether currentEditTag is
     * set.
     */
    public static final int IMAGE_TAG_CODE = 1001;
    /**
     * Extra keys used when an existing tag is sent for editing: its horizontal and vertical
     * positions as fractions, and its texts packed in a SimpleTagBean.
     */
    public static final String IMAGE_TAG_PCX = "IMAGE_TAG_PCX";
    public static final String IMAGE_SIMPLE_TAG_BEAN = "IMAGE_SIMPLE_TAG_BEAN";
    public static final String IMAGE_TAG_PCY = "IMAGE_TAG_PCY";
    /**
     * Extra whose presence alone turns on add mode; bindViews compares it only against the -1
     * default, so any value supplied counts.
     */
    public static final String HANDLE_IMAGE_MODE = "HANDLE_IMAGE_MODE";
    public static final String HANDLE_IMAGE_URLS = "HANDLE_IMAGE_URLS";
    /**
     * In add mode, saving ends editing by posting events instead of opening the publish screen.
     */
    public static final int HANDLE_IMAGE_MODE_ADD = 0x01;

    private ImageHandlerAdapter imagePreviewAdapter;

    private TextView tvFilter;
    private TextView tvBrand;
    private TextView tvPage;

    private ProgressDialog synthesisDialog;

    private TextView tvHandleImagePath;
    private ArrayList<String> handleImageUrls;
    private CustomViewPager handleImageViewPager;
    private HorizontalScrollView filterHorizontalScrollView;
    private HorizontalScrollView horizontalImageStickerScrollView;
    private LinearLayout linearEffectLayout;
    private RelativeLayout imageFilterLayout;
    private LinearLayout imageTagLayout;
    private RelativeLayout imageStickerLayout;
    private LinearLayout linearImageStickerLayout;

    private List<ComBean> stickerBeans;

    private View lineFilter;
    private TextView tvApplyAll;
    private View lineTag;
    private View lineStickers;
    private RelativeLayout imageUnEditableLayout;
    private RelativeLayout stickerErrorLayout;
    /**
     * Zero unless the mode extra was supplied; it is compared only against HANDLE_IMAGE_MODE_ADD
     * when saving.
     */
    private int currentHandleMode;
    /**
     * Current tool tab; null until bindViews calls setCurrentHandleType with the filter tab, and
     * read by onTouch, the page change listener and the page tap listener.
     */
    private ImageHandleType currentHandleType;

    /**
     * Preview thumbnails indexed in step with the GPUImageFilterTools filter list, so
     * initFilterLayout needs at least as many entries here as there are filters.
     */
    private int[] imageFilterResource = new int[]{
            R.drawable.image_filter_01,
            R.drawable.image_filter_02,
            R.drawable.image_filter_03,
            R.drawable.image_filter_04,
            R.drawable.image_filter_05,
            R.drawable.image_filter_06,
            R.drawable.image_filter_07,
            R.drawable.image_filter_08,
            R.drawable.image_filter_09,
            R.drawable.image_filter_10,
            R.drawable.image_filter_11,
            R.drawable.image_filter_12,
            R.drawable.image_filter_13,
            R.drawable.image_filter_14,
            R.drawable.image_filter_15
    };

    /**
     * One GPUImage instance serves every filter; doFilterImage sets a fresh filter on it before
     * each render.
     */
    private GPUImage gpuImage;
    /**
     * Highlight colour for each filter cell, indexed like the filter list and read both when the
     * strip is built and by setFilterIndex.
     */
    private int[] selectColorArray;
    /**
     * Tag group being edited. A tag tap sets it just before TagDetailActivity opens and a page tap
     * clears it, so the returned result replaces that group instead of adding another.
     */
    private TagViewGroup currentEditTag;
    /**
     * One sticker highlight per page, indexed by pager position; a new sticker replaces the old
     * one on that page and a delete sets the slot back to null.
     */
    private MyHighlightView[] myHighlightView;
    private AnimateLabelView deleteAnimateLabelView = null;
    /**
     * Folder key for the saved composites; bindViews overwrites it from the intent, and an absent
     * extra leaves it null.
     */
    private String photoFileTag = "0";

    /**
     * Options for full photos: cached in memory and on disk, decoded with power-of-two sampling,
     * and showing the loading drawable on failure or for an empty URI.
     */
    DisplayImageOptions defaultImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .showImageOnFail(R.drawable.loading_img)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .showImageForEmptyUri(R.drawable.loading_img)
            .build();

    /**
     * Options for images in the sticker strip, fading them in over 800 ms.
     */
    DisplayImageOptions defaultStickerBgImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .displayer(new FadeInBitmapDisplayer(800, true, true, true))
            .build();
    /**
     * Page position to selected sticker cell; absent or -1 means no sticker, and the value is read
     * back on page change to restore the strip.
     */
    private SparseArray<Integer> stickerSparseArray = new SparseArray<Integer>();
    /**
     * Page position to selected filter cell; absent or -1 is treated as cell 0, the unfiltered
     * one.
     */
    private SparseArray<Integer> filterSparseArray = new SparseArray<Integer>();
    /**
     * Page position to the number of tags on that page, used to cap each page at six; addTag
     * raises it and removeTagView lowers it.
     */
    private SparseArray<Integer> tagSparseArray = new SparseArray<Integer>();

    /**
     * Set and cleared by a tag group through its intercept switch callbacks; while set, onTouch
     * consumes events in tag mode.
     */
    private boolean needIntercept;

    /**
     * Downloaded sticker bitmaps by strip index; an entry stays null until its image finishes
     * loading, and addSticker does nothing with a null.
     */
    Bitmap[] stickerBitmaps;
    /**
     * Sticker name per page, set to an empty string when that page's sticker is deleted; copied
     * into each saved bean.
     */
    String[] stickerName;
    Bitmap[] filterBitmaps;
    /**
     * Result per page written by handleImageLayer; slots for pages it has not processed stay null
     * and are passed on as null.
     */
    HandleImageBean[] handleImageBeenList;

    float downX;
    float downY;
    float labelOx;
    float labelOy;
    private long down_time = 0L;
    private long up_time = 0L;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handle_image);
        // Registering delivers any sticky FinishEditEvent at once, so a screen opened after
        // editing has already finished closes itself.
        EventBus.getDefault().register(this);
        bindViews();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves every message for other handlers.
        return false;
    }

    /**
     * Highest-priority sticky subscriber on the main thread; this screen also posts the event
     * itself when saving in add mode.
     */
    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onFinishEvent(FinishEditEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps the bus from holding this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads the intent, sizes the per-page arrays from the URL count, wires the pager and the tool
     * strips, then selects the filter tab and checks the first image's proportions. The rest of
     * the class assumes these arrays have exactly one slot per image in pager order.
     */
    private void bindViews() {
        final Intent intent = getIntent();
        photoFileTag = intent.getStringExtra("photoFileTag");
        handleImageUrls = intent.getStringArrayListExtra(HANDLE_IMAGE_URLS);
        // An absent URL list becomes empty, so the arrays below get length zero instead of
        // failing.
        if (handleImageUrls == null) {
            handleImageUrls = new ArrayList<>();
        }

        // Only the -1 default is rejected; whatever value was passed, the mode becomes add.
        int addMode = intent.getIntExtra(HANDLE_IMAGE_MODE, -1);
        if (addMode != -1) {
            currentHandleMode = HANDLE_IMAGE_MODE_ADD;
        }

        gpuImage = new GPUImage(this);
        selectColorArray = StringUtil.getColorArray(this, R.array.filter_selected_colors);

        TextView tvHandleImageAdd = (TextView) findViewById(R.id.tvHandleImageAdd);
        tvHandleImageAdd.setOnClickListener(this);
        ImageView tvHandleImageCancel = (ImageView) findViewById(R.id.tvHandleImageCancel);
        tvHandleImageCancel.setOnClickListener(this);

        tvHandleImagePath = (TextView) findViewById(R.id.tvHandleImagePath);
        handleImageViewPager = (CustomViewPager) findViewById(R.id.handleImageViewPager);
        // Keeping nine pages attached on each side lets the lookups by view tag reach pages other
        // than the current one; with ten images or fewer no page is detached, which saving and
        // page switches rely on.
        handleImageViewPager.setOffscreenPageLimit(9);
        tvApplyAll = (TextView) findViewById(R.id.tvApplyAll);
        tvApplyAll.setSelected(false);

        int count = handleImageUrls.size();
        // The title counts pages from 1, for example 1/4; an empty list leaves it unset.
        if (!ListUtils.isEmpty(handleImageUrls)) {
            tvHandleImagePath.setText("编辑图片" + "(1/" + count + ")");
        }

        myHighlightView = new MyHighlightView[count];
        handleImageBeenList = new HandleImageBean[count];
        stickerName = new String[count];

        imagePreviewAdapter = new ImageHandlerAdapter(this, handleImageUrls);
        imagePreviewAdapter.setOnTouchTagLayoutListener(this);

        // Page taps only act in tag mode; the other modes ignore them.
        imagePreviewAdapter.setOnItemClickListener(new ImageHandlerAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View v, final int positon) {
                if (currentHandleType == ImageHandleType.IMAGE_TAG) {
                    int currentItem = handleImageViewPager.getCurrentItem();
                    // A page with no recorded count reads as zero.
                    Integer tagCount = tagSparseArray.get(currentItem) == null ? 0 : tagSparseArray.get(currentItem);
                    if (tagCount >= 6) {
                        ToastUtils.showAtCenter(HandleImageActivity.this, "最多添加6个标签!");
                        return;
                    }

                    // TagDetailActivity opens only after the blur completes and without a
                    // transition; clearing currentEditTag first makes the result a new tag rather
                    // than an edit.
                    BlurTools.getInstance().execute(HandleImageActivity.this, new OnBlurCompleteListener() {
                        @Override
                        public void onBlurComplete() {
                            currentEditTag = null;
                            Intent intent = new Intent(HandleImageActivity.this, TagDetailActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            startActivityForResult(intent, IMAGE_TAG_CODE);
                            overridePendingTransition(0, 0);
                        }
                    });
                }
            }
        });

        handleImageViewPager.setAdapter(imagePreviewAdapter);

        handleImageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {

                tvHandleImagePath.setText("编辑图片" + "(" + (position + 1) + "/" + handleImageUrls.size() + ")");

                // The new page's root is found by tag position + 10; its sticker overlay receives
                // the current mode so its behaviour matches the tab bar.
                MyImageViewDrawableOverlay currentImageOverlay = (MyImageViewDrawableOverlay) ((RelativeLayout) handleImageViewPager.findViewWithTag(position + 10)).findViewById(R.id.view_strickers);

                currentImageOverlay.setImageHandleType(currentHandleType);
                // Re-applying the mode also sets which overlay on the newly shown page takes
                // clicks.
                setCurrentHandleType(currentHandleType);

                if (filterSparseArray != null) {
                    Integer filterIndex = filterSparseArray.get(position);

                    // An unset page scrolls the filter strip toward the start and highlights cell
                    // 0, which also records 0 for this page.
                    if (filterIndex == null || filterIndex == -1) {
                        filterHorizontalScrollView.smoothScrollTo(0 - DisplayUtil.getInstance(HandleImageActivity.this).dp2px(15), 0);
                        setFilterIndex(0);
                    } else {
                        View childView = linearEffectLayout.getChildAt(filterIndex);
                        // Scroll target is index times cell width, less 15 dp. Example: index 3
                        // with 200-pixel cells scrolls to 600 pixels minus 15 dp, leaving the
                        // chosen cell just inside the left edge.
                        int horizontalScrollViewPosition = filterIndex * childView.getWidth();
                        filterHorizontalScrollView.smoothScrollTo(horizontalScrollViewPosition - DisplayUtil.getInstance(HandleImageActivity.this).dp2px(15), 0);
                        setFilterIndex(filterIndex);
                    }
                }


                if (stickerSparseArray != null) {
                    Integer stickerIndex = stickerSparseArray.get(position);
                    // A page with no sticker clears every mark and scrolls the strip back to its
                    // start.
                    if (stickerIndex == null || stickerIndex == -1) {
                        setStickerIndex(-1);
                        horizontalImageStickerScrollView.smoothScrollTo(0, 0);
                    } else {
                        View childView = linearImageStickerLayout.getChildAt(stickerIndex);
                        // Same index times width rule as the filter strip, without the 15 dp
                        // offset.
                        int horizontalScrollViewPosition = stickerIndex * childView.getWidth();
                        horizontalImageStickerScrollView.smoothScrollTo(horizontalScrollViewPosition, 0);
                        setStickerIndex(stickerIndex);
                    }
                }

                // Re-checks the new page's proportions to show or hide the not-editable panel.
                setUneditableStatus(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // With clipping off and 40 dp side padding plus a 20 dp margin, the edges of the
        // neighbouring pages show beside the current one.
        handleImageViewPager.setClipToPadding(false);
        int padding = DisplayUtil.getInstance(this).dp2px(40);
        int pageMargin = DisplayUtil.getInstance(this).dp2px(20);
        handleImageViewPager.setPadding(padding, 0, padding, 0);
        handleImageViewPager.setPageMargin(pageMargin);

        filterHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.filterHorizontalScrollView);
        horizontalImageStickerScrollView = (HorizontalScrollView) findViewById(R.id.horizontalImageStickerScrollView);

        linearEffectLayout = (LinearLayout) findViewById(R.id.linearEffectLayout);
        imageFilterLayout = (RelativeLayout) findViewById(R.id.imageFilterLayout);
        imageTagLayout = (LinearLayout) findViewById(R.id.imageTagLayout);
        imageStickerLayout = (RelativeLayout) findViewById(R.id.imageStickerLayout);
        imageUnEditableLayout = (RelativeLayout) findViewById(R.id.imageUnEditableLayout);
        stickerErrorLayout = (RelativeLayout) findViewById(R.id.stickerErrorLayout);

        // Tapping the error panel repeats the sticker list request.
        stickerErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initStickerLayout();
            }
        });

        imageUnEditableLayout.setVisibility(View.GONE);

        linearImageStickerLayout = (LinearLayout) findViewById(R.id.linearImageStickerLayout);
        RelativeLayout relFilterLayout = (RelativeLayout) findViewById(R.id.relFilterLayout);
        relFilterLayout.setOnClickListener(this);
        tvFilter = (TextView) findViewById(R.id.tvFilter);
        RelativeLayout relTagLayout = (RelativeLayout) findViewById(R.id.relTagLayout);
        relTagLayout.setOnClickListener(this);
        tvBrand = (TextView) findViewById(R.id.tvBrand);
        RelativeLayout relStickersLayout = (RelativeLayout) findViewById(R.id.relStickersLayout);
        tvPage = (TextView) findViewById(R.id.tvPage);
        relStickersLayout.setOnClickListener(this);

        lineFilter = findViewById(R.id.lineFilter);
        lineTag = findViewById(R.id.lineTag);
        lineStickers = findViewById(R.id.lineStickers);

        // Both strips are built before a tab is chosen; at this point setCurrentHandleType may
        // find no page view yet and then only updates the tab bar.
        initFilterLayout();
        initStickerLayout();

        setCurrentHandleType(ImageHandleType.IMAGE_FILTER);
        setUneditableStatus(0);
    }

    /**
     * Shows the not-editable panel when the image is more than twice as wide as tall or more than
     * twice as tall as wide. Example: 4000×1500 gives 2.67, panel shown; 3000×2000 gives 1.5,
     * panel hidden. A size read as height 0 keeps the ratio at 1 and counts as editable.
     * handleImageLayer uses the same bounds and saves such images unchanged.
     */
    private void setUneditableStatus(int pos) {
        String localImagePath = handleImageUrls.get(pos);

        BitmapFactory.Options options = PhotoUtils.getImageOptions(localImagePath);
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;

        float localImageRatio = 1.0f;
        if (outHeight != 0) localImageRatio = outWidth / (float) outHeight;

        if (localImageRatio > 2.0f || localImageRatio < 0.5f) {
            imageUnEditableLayout.setVisibility(View.VISIBLE);
        } else {
            imageUnEditableLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Marks only the cell at index as selected, so -1 clears every mark; the index is then
     * recorded for the current page.
     */
    private void setStickerIndex(int index) {
        for (int i = 0; i < linearImageStickerLayout.getChildCount(); i++) {
            View childView = linearImageStickerLayout.getChildAt(i);
            RelativeLayout relSelectedStatus = (RelativeLayout) childView.findViewById(R.id.relSelectedStatus);
            if (index == i) {
                relSelectedStatus.setVisibility(View.VISIBLE);
            } else {
                relSelectedStatus.setVisibility(View.INVISIBLE);
            }
        }

        stickerSparseArray.put(handleImageViewPager.getCurrentItem(), index);
    }

    /**
     * Requests the sticker list and rebuilds the strip from it. On success stickerBitmaps is
     * replaced by a new array of the list's length, so bitmaps from an earlier fetch are dropped
     * and each cell loads its image again.
     */
    private void initStickerLayout() {

        ArrayList<NameValuePair> params = new ArrayList<>();
        NetWorkManager.getInstance().request("https://napi.app.example/sharebuy/photo_paster", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                System.out.println(">>>贴纸列表>suc>>resp:" + resp.data);

                // A successful response hides the error panel before the cells are rebuilt.
                stickerErrorLayout.setVisibility(View.GONE);
                stickerBeans = JSON.parseArray(resp.data, ComBean.class);

                stickerBitmaps = new Bitmap[stickerBeans.size()];
                // Clearing first keeps a retry from appending a second set of cells.
                linearImageStickerLayout.removeAllViews();
                for (int i = 0; i < stickerBeans.size(); i++) {
                    View itemSticker = LayoutInflater.from(HandleImageActivity.this).inflate(R.layout.item_simple_sticker_filter, null, false);
                    ImageView iv = (ImageView) itemSticker.findViewById(R.id.iv);
                    final ImageView ivHandleBitmap = (ImageView) itemSticker.findViewById(R.id.ivHandleBitmap);
                    ImageView ivSimpleStickerBackground = (ImageView) itemSticker.findViewById(R.id.ivSimpleStickerBackground);
                    TextView tv = (TextView) itemSticker.findViewById(R.id.tv);
                    final RelativeLayout relSelectedStatus = (RelativeLayout) itemSticker.findViewById(R.id.relSelectedStatus);

                    final ComBean comBean = stickerBeans.get(i);

                    // Items with a background image show it behind the sticker and load the
                    // sticker into ivHandleBitmap; items without one get a plain background colour
                    // and load the sticker into iv. Both paths store the decoded bitmap at this
                    // item's index.
                    if (!TextUtils.isEmpty(comBean.getP_image_with_bg())) {
                        ImageLoader.getInstance().displayImage(comBean.getP_image_with_bg(), ivSimpleStickerBackground, defaultStickerBgImageOptions);
                        ivSimpleStickerBackground.setBackgroundColor(Color.TRANSPARENT);

                        final int position = i;
                        ImageLoader.getInstance().displayImage(comBean.getP_image(), ivHandleBitmap, defaultStickerBgImageOptions, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                System.out.println(">>>贴纸列表>>>down load start>>>>");
                                System.out.println(">>>s:" + s);

                                // Stores the decoded bitmap for later placement; a failed load
                                // leaves the slot null.
                                stickerBitmaps[position] = bitmap;

                                System.out.println(">>>贴纸列表>>>down load end>>>>");
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                    } else {
                        ivSimpleStickerBackground.setBackgroundColor(getResources().getColor(R.color.background));

                        final int position = i;
                        ImageLoader.getInstance().displayImage(comBean.getP_image(), iv, BaseApplication.getInstance().getDisplayDefaultImageView(), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                System.out.println(">>>贴纸列表>>>down load start>>>>");
                                System.out.println(">>>s:" + s);

                                stickerBitmaps[position] = bitmap;

                                System.out.println(">>>贴纸列表>>>down load end>>>>");
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                    }

                    tv.setText(comBean.getP_name());

                    final int position = i;
                    itemSticker.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a cell replaces the current page's sticker: the old
                            // highlight view is taken off the overlay, every mark is cleared, then
                            // the new sticker is added and this cell marked.
                            int currentItem = handleImageViewPager.getCurrentItem();
                            MyImageViewDrawableOverlay currentImageOverlay = (MyImageViewDrawableOverlay) ((RelativeLayout) handleImageViewPager.findViewWithTag(currentItem + 10)).findViewById(R.id.view_strickers);
                            currentImageOverlay.removeHightlightView(myHighlightView[currentItem]);

                            // This writes -1 for the page; the put further down overwrites it with
                            // this cell's index.
                            setStickerIndex(-1);

                            stickerName[currentItem] = stickerBeans.get(position).getP_name();
                            // While this slot is still null, addSticker returns without adding a
                            // view.
                            addSticker(stickerBitmaps[position]);

                            // The overlay's tag is set to the whole per-page name array, not only
                            // this page's entry.
                            currentImageOverlay.setTag(stickerName);

                            relSelectedStatus.setVisibility(View.VISIBLE);

                            stickerSparseArray.put(currentItem, position);
                        }
                    });

                    linearImageStickerLayout.addView(itemSticker);
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                System.out.println(">>>贴纸列表>error>>resp:" + resp.getMsg());
                // On failure the error panel appears; tapping it calls this method again.
                stickerErrorLayout.setVisibility(View.VISIBLE);
            }
        });

    }


    /**
     * 添加贴纸
     *
     * @param stickerBitmap
     */
    private void addSticker(Bitmap stickerBitmap) {
        // The page is read before the null check, but nothing below runs for a bitmap that has not
        // loaded.
        int currentItem = handleImageViewPager.getCurrentItem();

        if (stickerBitmap == null) {
            return;
        }

        StickerDrawable drawable = new StickerDrawable(getApplicationContext().getResources(), stickerBitmap);
        drawable.setAntiAlias(true);
        // Sets the smallest size the sticker drawable may be given, 30 by 30.
        drawable.setMinSize(30, 30);

        MyImageViewDrawableOverlay currentImageOverlay = (MyImageViewDrawableOverlay) ((RelativeLayout) handleImageViewPager.findViewWithTag(currentItem + 10)).findViewById(R.id.view_strickers);

        // Stored per page so the delete callback and handleImageLayer can reach the sticker's
        // highlight view later.
        myHighlightView[currentItem] = new MyHighlightView(getApplicationContext(), currentImageOverlay, R.style.AppTheme, drawable);
        myHighlightView[currentItem].setPadding(10);
        myHighlightView[currentItem].setOnDeleteClickListener(new MyHighlightView.OnDeleteClickListener() {
            @Override
            public void onDeleteClick() {
                // The cleared slot stops a repeated delete call from acting on a view already removed. The
                // page used is the one current at delete time, not the one the sticker was added
                // to.
                if (myHighlightView[handleImageViewPager.getCurrentItem()] != null) {
                    MyImageViewDrawableOverlay overlay = ((MyImageViewDrawableOverlay) ((RelativeLayout) handleImageViewPager.findViewWithTag(handleImageViewPager.getCurrentItem() + 10)).findViewById(R.id.view_strickers));
                    overlay.removeHightlightView(myHighlightView[handleImageViewPager.getCurrentItem()]);
                    overlay.invalidate();
                    myHighlightView[handleImageViewPager.getCurrentItem()] = null;
                    stickerName[handleImageViewPager.getCurrentItem()] = "";

                    setStickerIndex(-1);
                }
            }
        });

        Matrix mImageMatrix = currentImageOverlay.getImageViewMatrix();
        int cropWidth = currentImageOverlay.getWidth();
        int cropHeight = currentImageOverlay.getHeight();

        //小贴纸
        int width = (int) drawable.getCurrentWidth();
        int height = (int) drawable.getCurrentHeight();
        RectF boxRect = null;
        // A sticker whose longer side exceeds the overlay's shorter side is fitted and then
        // halved. Example: overlay 1000×800 and sticker 1600×400 give scales 0.625 and 2.0; the
        // smaller, halved, is 0.3125, so the sticker becomes 500×125, centred at (500, 400).
        if (Math.max(width, height) > Math.min(currentImageOverlay.getWidth(), currentImageOverlay.getHeight())) {
            float widthScale = (float) currentImageOverlay.getWidth() / width;
            float heightScale = (float) currentImageOverlay.getHeight() / height;
            float scale = (widthScale < heightScale) ? widthScale : heightScale;
            scale = scale / 2F;

            width *= scale;
            height *= scale;

            int centerX = currentImageOverlay.getWidth() / 2;
            int centerY = currentImageOverlay.getHeight() / 2;

            // Integer halving can make the box one pixel short: with height 125, 125 / 2 is 62, so
            // the box spans 338 to 462, height 124. The inset of (124 − 125) / 2 = −0.5 widens it
            // to 337.5 to 462.5, restoring the full height.
            boxRect = new RectF(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
            boxRect.inset((boxRect.width() - width) / 2F, (boxRect.height() - height) / 2F);
        }

        int left;
        int top;
        // A fitted sticker starts at the box corner, (250, 337) in the example; a smaller sticker
        // is centred at natural size, so a 200×100 sticker on a 1000×800 overlay starts at (400,
        // 350).
        if (boxRect != null) {
            left = (int) boxRect.left;
            top = (int) boxRect.top;
        } else {
            left = (cropWidth - width) / 2;
            top = (cropHeight - height) / 2;
        }

        // The box is in view pixels; mapping its corners through the inverted image matrix gives
        // image coordinates, which setup takes together with the matrix itself.
        Matrix mImageInverseMatrix = new Matrix(mImageMatrix);
        mImageInverseMatrix.invert(mImageInverseMatrix);

        float[] drawableCoords = new float[4];
        drawableCoords[0] = left;
        drawableCoords[1] = top;
        drawableCoords[2] = left + width;
        drawableCoords[3] = top + height;

        MatrixUtils.mapPoints(mImageInverseMatrix, drawableCoords);
        RectF boxRectParam = new RectF(drawableCoords[0], drawableCoords[1], drawableCoords[2], drawableCoords[3]);

        Rect mImageRect = new Rect(0, 0, cropWidth, cropHeight);
        myHighlightView[currentItem].setup(getApplicationContext(), mImageMatrix, mImageRect, boxRectParam, false);
        // Adding the view and then selecting it makes the new sticker the active one on the
        // overlay.
        currentImageOverlay.addHighlightView(myHighlightView[currentItem]);
        currentImageOverlay.setSelectedHighlightView(myHighlightView[currentItem]);
    }

    /**
     * Builds one cell per filter type with cell 0 preselected. Each cell's view tag holds its
     * index, and the click reads it back to choose the filter and the highlight.
     */
    private void initFilterLayout() {
        linearEffectLayout.removeAllViews();
        List<FilterType> filters = GPUImageFilterTools.getFilterList().filters;
        GPUImageFilterTools.FilterList filterList = GPUImageFilterTools.getFilterList();
        if (!ListUtils.isEmpty(filters)) {
            int[] colorArray = StringUtil.getColorArray(this, R.array.filter_colors);

            for (int i = 0; i < filters.size(); i++) {
                final FilterType filterType = filters.get(i);
                View itemView = LayoutInflater.from(this).inflate(R.layout.layout_filter_item, null);
                TextView relFilterColor = (TextView) itemView.findViewById(R.id.relFilterColor);
                ImageView ivSelectStatus = (ImageView) itemView.findViewById(R.id.ivSelectStatus);
                TextView previewEffectTextView = (TextView) itemView.findViewById(R.id.previewEffectTextView);
                // An empty name leaves the layout's own text in place.
                if (!TextUtils.isEmpty(filterList.names.get(i))) {
                    previewEffectTextView.setText(filterList.names.get(i));
                }

                // Index i must fall inside colorArray, selectColorArray and imageFilterResource; a
                // filter list longer than any of them would run past its end.
                previewEffectTextView.setBackgroundColor(colorArray[i]);

                ImageView previewEffectView = (ImageView) itemView.findViewById(R.id.previewEffectView);
                previewEffectView.setImageResource(imageFilterResource[i]);

                int selectColor = selectColorArray[i];

                if (i == 0) {
                    relFilterColor.setBackgroundColor(selectColor);
                    ivSelectStatus.setVisibility(View.VISIBLE);
                } else {
                    relFilterColor.setBackgroundColor(Color.TRANSPARENT);
                    ivSelectStatus.setVisibility(View.GONE);
                }

                itemView.setTag(i);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click uses the index stored in the view tag rather than the loop
                        // variable.
                        int i = (int) v.getTag();
                        doFilterImage(i, filterType);
                        setFilterIndex(i);
                    }
                });

                linearEffectLayout.addView(itemView);
            }
        }
    }

    /**
     * Marks only the cell at index with its selection colour and icon, then records the index for
     * the current page, which onPageSelected restores later.
     */
    private void setFilterIndex(int index) {
        for (int i = 0; i < linearEffectLayout.getChildCount(); i++) {
            View childView = linearEffectLayout.getChildAt(i);
            TextView relFilterColor = (TextView) childView.findViewById(R.id.relFilterColor);
            ImageView ivSelectStatus = (ImageView) childView.findViewById(R.id.ivSelectStatus);
            if (index == i) {
                relFilterColor.setBackgroundColor(selectColorArray[i]);
                ivSelectStatus.setVisibility(View.VISIBLE);
            } else {
                relFilterColor.setBackgroundColor(Color.TRANSPARENT);
                ivSelectStatus.setVisibility(View.GONE);
            }
        }

        filterSparseArray.put(handleImageViewPager.getCurrentItem(), index);
    }

    /**
     * Index 0 reloads the unfiltered file; any other index loads the photo and runs the GPU filter
     * on the loaded bitmap. The image view is looked up when loading completes, on the page
     * that was current when the filter was chosen.
     */
    private void doFilterImage(int position, final FilterType filterType) {
        final int pageIndex = handleImageViewPager.getCurrentItem();
        String localPath = "file://" + handleImageUrls.get(handleImageViewPager.getCurrentItem());
        if (position == 0) {
            ImageView ivHandleImage = (ImageView) ((RelativeLayout) handleImageViewPager.findViewWithTag(handleImageViewPager.getCurrentItem() + 10)).findViewById(R.id.handleImageView);
            ImageLoader.getInstance().displayImage(localPath, ivHandleImage, defaultImageOptions);
        } else {

            // loadImage only decodes the file; the filtered copy is placed into the view by hand
            // inside the callback.
            ImageLoader.getInstance().loadImage(localPath, defaultImageOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    // A new filter object is built for each choice and set on the shared GPUImage
                    // before rendering.
                    final GPUImageFilter filter = GPUImageFilterTools.createFilterForType(getApplicationContext(), filterType);
                    gpuImage.setFilter(filter);

                    Bitmap bit = gpuImage.getBitmapWithFilterApplied(bitmap);
                    ImageView ivHandleImage = (ImageView) ((RelativeLayout) handleImageViewPager.findViewWithTag(pageIndex + 10)).findViewById(R.id.handleImageView);

                    ivHandleImage.setImageBitmap(bit);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IMAGE_TAG_CODE && data != null) {
            SimpleTagBean tagBean = (SimpleTagBean) data.getParcelableExtra("TAG_RESULT");
            String brandName = tagBean.getBrandName();
            String goodsPrice = tagBean.getPrice();
            String purchasePlace = tagBean.getPlace();

            LabelInfo labelInfo = new LabelInfo();
            labelInfo.title2Text = brandName;
            labelInfo.title3Text = goodsPrice;
            labelInfo.title1Text = purchasePlace;
            labelInfo.pcX = tagBean.getPercentX();
            labelInfo.pcY = tagBean.getPercentY();

            // For an edit the old group is removed first, which lowers the page's count, so the
            // cap of six in addTag does not reject the replacement.
            if (currentEditTag != null) {
                removeTagView(currentEditTag);
                currentEditTag = null;
            }

            addTag(labelInfo);
        }
    }

    /**
     * Takes the group off the current page's tag container and lowers that page's count by one; it
     * expects addTag to have recorded a count for the page.
     */
    private void removeTagView(TagViewGroup currentEditTag) {
        RelativeLayout relImageOverlayLayout = (RelativeLayout) handleImageViewPager.findViewWithTag(handleImageViewPager.getCurrentItem() + 10);
        RelativeLayout viewTags = (RelativeLayout) relImageOverlayLayout.findViewById(R.id.viewTags);

        viewTags.removeView(currentEditTag);

        int currentItem = handleImageViewPager.getCurrentItem();
        Integer tagCount = tagSparseArray.get(currentItem);
        tagCount--;

        tagSparseArray.put(currentItem, tagCount);
    }

    /**
     * Applies a mode: resets all three tab labels and underlines, then highlights one, shows its
     * tool strip, chooses which overlay on the current page takes clicks and logs a page event. In
     * filter mode neither overlay is clickable.
     */
    private void setCurrentHandleType(ImageHandleType type) {
        int currentItem = handleImageViewPager.getCurrentItem();

        RelativeLayout relImageOverlayLayout = (RelativeLayout) handleImageViewPager.findViewWithTag(currentItem + 10);
        MyImageViewDrawableOverlay strickerView = null;
        View viewTags = null;
        // The page view may not exist yet, as on the first call from bindViews; then only the tab
        // bar and tool strips change.
        if (relImageOverlayLayout != null) {
            viewTags = relImageOverlayLayout.findViewById(R.id.viewTags);
            strickerView = (MyImageViewDrawableOverlay) relImageOverlayLayout.findViewById(R.id.view_strickers);
        }

        lineFilter.setVisibility(View.INVISIBLE);
        lineTag.setVisibility(View.INVISIBLE);
        lineStickers.setVisibility(View.INVISIBLE);
        tvFilter.setTextColor(getResources().getColor(R.color.black));
        tvFilter.setTypeface(null, Typeface.NORMAL);
        tvBrand.setTextColor(getResources().getColor(R.color.black));
        tvBrand.setTypeface(null, Typeface.NORMAL);
        tvPage.setTextColor(getResources().getColor(R.color.black));
        tvPage.setTypeface(null, Typeface.NORMAL);

        if (type == ImageHandleType.IMAGE_FILTER) {
            lineFilter.setVisibility(View.VISIBLE);
            imageFilterLayout.setVisibility(View.VISIBLE);
            imageTagLayout.setVisibility(View.INVISIBLE);
            imageStickerLayout.setVisibility(View.INVISIBLE);

            if (viewTags != null && strickerView != null) {
                viewTags.setClickable(false);
                strickerView.setClickable(false);
            }

            tvFilter.setTextColor(getResources().getColor(R.color.xhc_red));
            tvFilter.setTypeface(null, Typeface.BOLD);

            //滤镜页统计
            PushLogUtils.pushXHCVideo("android:4-1", "action=editphoto_new");
        } else if (type == ImageHandleType.IMAGE_TAG) {
            lineTag.setVisibility(View.VISIBLE);
            imageFilterLayout.setVisibility(View.INVISIBLE);
            imageTagLayout.setVisibility(View.VISIBLE);
            imageStickerLayout.setVisibility(View.INVISIBLE);

            if (viewTags != null && strickerView != null) {
                strickerView.setClickable(false);
                viewTags.setClickable(true);
            }


            tvBrand.setTextColor(getResources().getColor(R.color.xhc_red));
            tvBrand.setTypeface(null, Typeface.BOLD);

            //品牌标签页统计
            PushLogUtils.pushXHCVideo("android:4-2", "action=editphoto_new");
        } else if (type == ImageHandleType.IMAGE_STICKER) {
            lineStickers.setVisibility(View.VISIBLE);
            imageFilterLayout.setVisibility(View.INVISIBLE);
            imageTagLayout.setVisibility(View.INVISIBLE);
            imageStickerLayout.setVisibility(View.VISIBLE);

            if (viewTags != null && strickerView != null) {
                strickerView.setClickable(true);
                viewTags.setClickable(false);
            }


            tvPage.setTextColor(getResources().getColor(R.color.xhc_red));
            tvPage.setTypeface(null, Typeface.BOLD);

            //贴纸页统计
            PushLogUtils.pushXHCVideo("android:4-3", "action=editphoto_new");
        }

        if (strickerView != null) {
            strickerView.setImageHandleType(type);
        }

        // Stored last; onTouch, page switches and page taps read it.
        this.currentHandleType = type;
    }

    @Override
    public void onClick(View v) {
        // The three tab areas switch modes, cancel closes the screen and the add button starts
        // saving.
        switch (v.getId()) {
            case R.id.relFilterLayout:
                setCurrentHandleType(ImageHandleType.IMAGE_FILTER);
                break;
            case R.id.relTagLayout:
                setCurrentHandleType(ImageHandleType.IMAGE_TAG);
                break;
            case R.id.relStickersLayout:
                setCurrentHandleType(ImageHandleType.IMAGE_STICKER);
                break;
            case R.id.tvHandleImageCancel:
                finish();
                break;
            case R.id.tvHandleImageAdd:
                synthesisImages();
                break;
        }
    }

    /**
     * The dialog is created once and reused. Compositing reads the page views, so it and the
     * result handling both run on the main thread.
     */
    private void synthesisImages() {
        // The dialog is reused on later saves and can be cancelled by the user.
        if (synthesisDialog != null) {
            synthesisDialog.show();
        } else {
            synthesisDialog = new ProgressDialog(this);
            synthesisDialog.setMessage("正在保存图片...");
            synthesisDialog.setCancelable(true);
            synthesisDialog.show();
        }

        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> e) throws Exception {
                // Writes every page's result into handleImageBeenList before the emitted file
                // reaches the consumer below.
                File handleImageFile = handleImageLayer();
                // null may not be emitted; when no image was redrawn an empty file stands in
                e.onNext(handleImageFile != null ? handleImageFile : new File(""));
                e.onComplete();
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<File>() {
            @Override
            public void accept(File file) throws Exception {
                synthesisDialog.dismiss();

                // The bean array becomes the list passed on; entries for pages never processed
                // stay null.
                ArrayList publishImageBeen = new ArrayList<>(Arrays.asList(handleImageBeenList));

                // In add mode FinishEditEvent closes this screen and any other subscriber to it,
                // then the beans and URL list are posted in an AddHandleImageEvent.
                if (currentHandleMode == HANDLE_IMAGE_MODE_ADD) {
                    EventBus.getDefault().post(new FinishEditEvent());
                    finish();

                    AddHandleImageEvent addHandleImageEvent = new AddHandleImageEvent();
                    addHandleImageEvent.setAfterHandleImageBeenList(publishImageBeen);
                    addHandleImageEvent.setHandleImageUrls(handleImageUrls);

                    EventBus.getDefault().post(addHandleImageEvent);
                } else {
                    // Otherwise the publish screen receives the beans and the URL list, and this
                    // screen stays open beneath it.
                    Intent publishIntent = new Intent(HandleImageActivity.this, SimplePublishActivity.class);
                    publishIntent.putParcelableArrayListExtra("PUBLISH_IMAGE_INFOS", publishImageBeen);
                    publishIntent.putStringArrayListExtra("ALREADY_ADD_IMAGE_URLS", handleImageUrls);
                    startActivity(publishIntent);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // An error only logs and closes the dialog; no result is passed on.
                Log.e("123", "----error 出错啦！！！！-----" + throwable.getMessage());
                if (synthesisDialog.isShowing()) {
                    synthesisDialog.dismiss();
                }
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                // Completion closes the dialog if the consumer has not already.
                if (synthesisDialog.isShowing()) {
                    synthesisDialog.dismiss();
                }
            }
        });
    }


    /**
     * For each page, either records the original path when its proportions are out of range, or
     * composites the displayed photo with its sticker layer, saves a JPEG, and records label
     * texts, tag centre points, styles, sticker name and saved ratio in handleImageBeenList. It
     * reads the live page views, so every page must be attached. Returns the last file saved, or
     * null when no page was saved.
     */
    private File handleImageLayer() {
        int imageCount = imagePreviewAdapter.getCount();

        // Fetched from the adapter on the first save; later saves reuse the same array.
        if (filterBitmaps == null) {
            filterBitmaps = imagePreviewAdapter.getImageBitmaps();
        }

        File file = null;

        for (int i = 0; i < imageCount; i++) {

            HandleImageBean resultBean = new HandleImageBean();

            String localPath = handleImageUrls.get(i);

            BitmapFactory.Options options = PhotoUtils.getImageOptions(localPath);
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;

            Log.d("123", "--------outWidth--------  " + outWidth);
            Log.d("123", "--------outHeight--------  " + outHeight);
            Log.e("123", "----------------");

            float localImageRatio = 1.0f;
            if (outHeight != 0) localImageRatio = outWidth / (float) outHeight;

            Log.d("123", "--------localImageRatio--------  " + localImageRatio);

            // Same bounds as setUneditableStatus; the bean gets only the original path and ratio.
            if (localImageRatio > 2.0f || localImageRatio < 0.5f) {
                //超过比例，不处理，直接使用原图
                resultBean.setFilePath(handleImageUrls.get(i));
                resultBean.setWidth_height_ratio(String.valueOf(localImageRatio));
                handleImageBeenList[i] = resultBean;
                continue;
            }

            // Deselecting before capture so the overlay is drawn with the sticker in its
            // unselected state.
            if (myHighlightView[i] != null) {
                myHighlightView[i].setSelected(false);
            }

            RelativeLayout currentImageLayout = (RelativeLayout) handleImageViewPager.findViewWithTag(i + 10);

            //原始图片
            ImageView handleImageView = (ImageView) currentImageLayout.findViewById(R.id.handleImageView);
            //标签layout
            RelativeLayout viewTags = (RelativeLayout) currentImageLayout.findViewById(R.id.viewTags);
            //贴纸layout
            MyImageViewDrawableOverlay strickerView = (MyImageViewDrawableOverlay) currentImageLayout.findViewById(R.id.view_strickers);

            // The drawing cache holds what the view shows, including any filter output set by
            // doFilterImage; it is passed through createBitmap at scale 1 before the cache is
            // turned off.
            handleImageView.setDrawingCacheEnabled(true);
            handleImageView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            Bitmap originalHandleImageBitmap = handleImageView.getDrawingCache();

            Matrix matrix = new Matrix();

            matrix.postScale(1.0f, 1.0f);

            Log.e("123", "----------------");
            Log.d("123", "getWidth(): " + originalHandleImageBitmap.getWidth());
            Log.d("123", "getHeight(): " + originalHandleImageBitmap.getHeight());
            Log.e("123", "----------------");

            Bitmap filterBitmap = Bitmap.createBitmap(originalHandleImageBitmap, 0, 0, originalHandleImageBitmap.getWidth(), originalHandleImageBitmap.getHeight(), matrix, true);
            handleImageView.setDrawingCacheEnabled(false);

            // Converts overlay pixels to captured-bitmap pixels. Example: a 1080-wide capture over
            // a 540-wide overlay gives 2, so a tag at x = 100 is drawn at 200 and twice as large;
            // when the capture matches the view the ratio is 1.
            float tagRatio = (float) filterBitmap.getWidth() / strickerView.getWidth();

            Log.d("123", "filterBitmap.getWidth(): " + filterBitmap.getWidth());
            Log.d("123", "filterBitmap.getHeight(): " + filterBitmap.getHeight());
            Log.e("123", "----------------");

            Bitmap bitmap = Bitmap.createBitmap(filterBitmap.getWidth(), filterBitmap.getHeight(), Bitmap.Config.ARGB_8888); // the bitmap to draw on
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(filterBitmap, new Matrix(), new Paint());

            // One slot per tag group on the page, filled in child order.
            float[] floatX = new float[viewTags.getChildCount()];
            float[] floatY = new float[viewTags.getChildCount()];
            ArrayList<LabelInfo> labelInfos = new ArrayList<>();
            int[] styles = new int[viewTags.getChildCount()];

            for (int j = 0; j < viewTags.getChildCount(); j++) {
                TagViewGroup childAt = (TagViewGroup) viewTags.getChildAt(j);

                childAt.setDrawingCacheEnabled(true);
                childAt.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                Bitmap childAtDrawingCache = childAt.getDrawingCache();

                Matrix matrixC = new Matrix();

                matrixC.postScale(tagRatio, tagRatio);

                Bitmap bitmapC = Bitmap.createBitmap(childAtDrawingCache, 0, 0, childAtDrawingCache.getWidth(), childAtDrawingCache.getHeight(), matrixC, true);

                canvas.drawBitmap(bitmapC, childAt.getX() * tagRatio, childAt.getY() * tagRatio, new Paint());
                childAt.setDrawingCacheEnabled(false);
                // Centres are stored as fractions: x over the image view width, y over the larger
                // of the bitmap height and the view height. Example: centre (270, 300) in a
                // 540-wide view with both heights 720 gives 0.5 and about 0.417.
                float pointX = childAt.getmCenterX() / handleImageView.getWidth();
                float pointY = childAt.getmCenterY() / Math.max(filterBitmap.getHeight(), handleImageView.getHeight());
                floatX[j] = pointX;
                floatY[j] = pointY;

                LabelInfo labelInfo = new LabelInfo();
                // The group's view tag is the style map set in addTag; its brandName, place and
                // price entries refill the label fields in the same slots onActivityResult uses.
                HashMap tag = (HashMap) childAt.getTag();
                for (Iterator it = tag.keySet().iterator(); it.hasNext(); ) {
                    String key = (String) it.next();
                    String value = (String) tag.get(key);

                    if ("brandName".equals(key)) {
                        labelInfo.title2Text = value;
                    }

                    if ("place".equals(key)) {
                        labelInfo.title1Text = value;
                    }

                    if ("price".equals(key)) {
                        labelInfo.title3Text = value;
                    }
                }

                labelInfo.pcX = childAt.getmPercentX();
                labelInfo.pcY = childAt.getmPercentY();
                labelInfos.add(labelInfo);

                // Keeps the arrow style last set by createTagData or a circle tap.
                styles[j] = childAt.getCurrentStyle();
            }

            // The sticker layer is scaled by the same ratio as the tags and drawn at the origin.
            if (strickerView != null) {
                strickerView.setDrawingCacheEnabled(true);
                strickerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                Bitmap strickerViewDrawingCache = strickerView.getDrawingCache();

                Matrix matrixD = new Matrix();

                matrixD.postScale(tagRatio, tagRatio);

                Log.d("123", "drawingCache.getWidth(): " + strickerViewDrawingCache.getWidth());
                Log.d("123", "drawingCache.getHeight(): " + strickerViewDrawingCache.getHeight());
                Log.e("123", "----------------");

                Bitmap strickerBitmap = Bitmap.createBitmap(strickerViewDrawingCache, 0, 0, strickerViewDrawingCache.getWidth(), strickerViewDrawingCache.getHeight(), matrixD, true);
                canvas.drawBitmap(strickerBitmap, new Matrix(), new Paint());

                strickerView.setDrawingCacheEnabled(false);
            }

            canvas.save();
            canvas.restore();

            // The image saved to disk is drawn on this second canvas and holds only the photo and
            // the sticker layer; tags travel as label data and centre points in the bean.
            Bitmap outPutBitmap = Bitmap.createBitmap(filterBitmap.getWidth(), filterBitmap.getHeight(), Bitmap.Config.ARGB_8888); // the bitmap to draw on
            Canvas stickerCanvas = new Canvas(outPutBitmap);
            stickerCanvas.drawBitmap(filterBitmap, new Matrix(), new Paint());

            if (strickerView != null) {
                strickerView.setDrawingCacheEnabled(true);
                strickerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                Bitmap strickerViewDrawingCache = strickerView.getDrawingCache();

                Matrix matrixE = new Matrix();

                matrixE.postScale(tagRatio, tagRatio);

                Bitmap strickerBitmap = Bitmap.createBitmap(strickerViewDrawingCache, 0, 0, strickerViewDrawingCache.getWidth(), strickerViewDrawingCache.getHeight(), matrixE, true);
                stickerCanvas.drawBitmap(strickerBitmap, new Matrix(), new Paint());

                strickerView.setDrawingCacheEnabled(false);
            }

            stickerCanvas.save();
            stickerCanvas.restore();

            // The name is the string FileUtil.Md5String returns for the output bitmap, plus .jpg,
            // inside the temporary folder keyed by photoFileTag.
            String s = FileUtil.Md5String("", outPutBitmap);

            file = new File(Util.getAppPublishPhotoTmpPath(photoFileTag), s + ".jpg");

            FileUtil.saveBitmap(BaseApplication.getInstance(), outPutBitmap, Uri.fromFile(file));

            resultBean
                    .setLabelInfos(labelInfos)
                    .setPointFloatX(floatX)
                    .setPointFloatY(floatY)
                    .setStickerName(stickerName[i])
                    .setStyles(styles);

            resultBean.setFilePath(file.getAbsolutePath());

            // The ratio is read back from the saved file; a height read as 0 keeps it at 1.
            BitmapFactory.Options optionsAfter = PhotoUtils.getImageOptions(file.getAbsolutePath());
            int outHeightAfter = optionsAfter.outHeight;
            float afterImageRatio = 1.0f;
            if (outHeightAfter != 0) afterImageRatio = optionsAfter.outWidth / (float) outHeightAfter;

            resultBean.setWidth_height_ratio(String.valueOf(afterImageRatio));
            handleImageBeenList[i] = resultBean;
        }

        // Each loop pass overwrites file, so only the last page saved is returned.
        return file;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Filter and sticker modes decline the touch so the pager and sticker overlay handle it.
        if (currentHandleType == ImageHandleType.IMAGE_FILTER || currentHandleType == ImageHandleType.IMAGE_STICKER) {
            return false;
        }

        // In tag mode a group that has asked for interception gets the event consumed here;
        // otherwise the activity's onTouchEvent decides.
        if (needIntercept) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * 添加标签
     *
     * @param labelInfo
     */
    private void addTag(LabelInfo labelInfo) {
        // The cap is checked again because this path is reached from onActivityResult, not only
        // from a page tap.
        int currentItem = handleImageViewPager.getCurrentItem();
        Integer tagCount = tagSparseArray.get(currentItem) == null ? 0 : tagSparseArray.get(currentItem);
        if (tagCount >= 6) {
            ToastUtils.showAtCenter(this, "最多添加6个标签!");
            return;
        }

        RelativeLayout relImageOverlayLayout = (RelativeLayout) handleImageViewPager.findViewWithTag(handleImageViewPager.getCurrentItem() + 10);
        RelativeLayout viewTags = (RelativeLayout) relImageOverlayLayout.findViewById(R.id.viewTags);

        // The model's style map becomes the group's view tag, which handleImageLayer later reads
        // back for the label texts.
        TagGroupModel tagData = createTagData(labelInfo);

        TagViewGroup tagViewGroup = getTagViewGroup(tagData);

        if (tagData.getStyleMap() != null) {
            tagViewGroup.setTag(tagData.getStyleMap());
        }

        tagViewGroup.setCurrentStyle(tagData.getCurrentStyle());
        tagViewGroup.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The switch toggles needIntercept, which onTouch uses to decide whether to consume
        // events.
        tagViewGroup.setOnTouchInterceptSwitch(new TagViewGroup.OnTouchInterceptSwitch() {
            @Override
            public void switchOn() {
                needIntercept = true;
            }

            @Override
            public void switchOff() {
                needIntercept = false;
            }
        });

        tagViewGroup.setOnTagGroupClickListener(new TagViewGroup.OnTagGroupClickListener() {
            @Override
            public void onCircleClick(TagViewGroup tagViewGroup) {
                if (tagViewGroup.getTag() != null) {
                    int tagCount = ((HashMap) tagViewGroup.getTag()).size();

                    switch (tagCount) {
                        case 1: {
                            ITagView tagView2 = (ITagView) tagViewGroup.getChildAt(1);
                            // One label: flips between right-bottom (style 2) and left-bottom
                            // (style 1).
                            if (tagView2.getDirection() == DIRECTION.RIGHT_BOTTOM_TILT) {
                                tagView2.setDirection(DIRECTION.LEFT_BOTTOM_TILT);
                                tagViewGroup.setCurrentStyle(1);
                            } else {
                                tagView2.setDirection(DIRECTION.RIGHT_BOTTOM_TILT);
                                tagViewGroup.setCurrentStyle(2);
                            }

                            // After a flip the horizontal fraction is recomputed from the group's
                            // new used width.
                            initTagCenterPoint(tagViewGroup);
                            break;
                        }
                        case 2: {
                            ITagView tagView2 = (ITagView) tagViewGroup.getChildAt(1);
                            ITagView tagView3 = (ITagView) tagViewGroup.getChildAt(2);
                            // Two labels: both arms flip side together, left for style 3 and right
                            // for style 4.
                            if (tagView2.getDirection() == DIRECTION.RIGHT_TOP_TILT) {
                                tagView2.setDirection(DIRECTION.LEFT_TOP_TILT);
                                tagView3.setDirection(DIRECTION.LEFT_BOTTOM_TILT);
                                tagViewGroup.setCurrentStyle(3);
                            } else {
                                tagView2.setDirection(DIRECTION.RIGHT_TOP_TILT);
                                tagView3.setDirection(DIRECTION.RIGHT_BOTTOM_TILT);
                                tagViewGroup.setCurrentStyle(4);
                            }

                            initTagCenterPoint(tagViewGroup);
                            break;
                        }
                        case 3: {
                            ITagView tagView2 = (ITagView) tagViewGroup.getChildAt(1);
                            ITagView tagView3 = (ITagView) tagViewGroup.getChildAt(2);
                            ITagView tagView4 = (ITagView) tagViewGroup.getChildAt(3);
                            // Three labels: the top arm and the two bottom arms all swap sides,
                            // giving style 5 or 6.
                            if (tagView2.getDirection() == DIRECTION.RIGHT_TOP_TILT) {
                                tagView2.setDirection(DIRECTION.LEFT_TOP_TILT);
                                tagView3.setDirection(DIRECTION.RIGHT_BOTTOM_TILT);
                                tagView4.setDirection(DIRECTION.LEFT_BOTTOM_TILT);
                                tagViewGroup.setCurrentStyle(5);
                            } else {
                                tagView2.setDirection(DIRECTION.RIGHT_TOP_TILT);
                                tagView3.setDirection(DIRECTION.LEFT_BOTTOM_TILT);
                                tagView4.setDirection(DIRECTION.RIGHT_BOTTOM_TILT);
                                tagViewGroup.setCurrentStyle(6);
                            }

                            initTagCenterPoint(tagViewGroup);

                            break;
                        }
                        default:
                            break;
                    }
                }

                // Redraw and relayout apply the new directions, then the show animation replays.
                tagViewGroup.invalidate();
                tagViewGroup.requestLayout();
                tagViewGroup.showWithAnimation();
            }

            @Override
            public void onTagClick(final TagViewGroup tagViewGroup, ITagView tagView, int index) {
                // Position and label views are taken before the blur, so TagDetailActivity
                // receives this group's values.
                final float percentX = tagViewGroup.getmPercentX();
                final float percentY = tagViewGroup.getmPercentY();
                final List tagList = tagViewGroup.getTagList();

                BlurTools.getInstance().execute(HandleImageActivity.this, new OnBlurCompleteListener() {
                    @Override
                    public void onBlurComplete() {
                        Intent intent = new Intent(HandleImageActivity.this, TagDetailActivity.class);

                        SimpleTagBean bean = new SimpleTagBean();

                        // Each label's field comes from the R.id.tag_type tag set in
                        // makeTagTextView; a price label's text carries the formatting added in
                        // createTagData.
                        for (Object item : tagList) {
                            TagTextView textView = (TagTextView) item;
                            String type = (String) textView.getTag(R.id.tag_type);
                            if (type.equals("brandName")) {
                                bean.setBrandName(textView.getText().toString().trim());
                            }

                            if (type.equals("place")) {
                                bean.setPlace(textView.getText().toString().trim());
                            }

                            if (type.equals("price")) {
                                bean.setPrice(textView.getText().toString().trim());
                            }
                        }

                        // Marking the group as being edited makes onActivityResult remove it
                        // before adding the result.
                        currentEditTag = tagViewGroup;

                        intent.putExtra(IMAGE_SIMPLE_TAG_BEAN, bean);
                        intent.putExtra(IMAGE_TAG_PCY, percentY);
                        intent.putExtra(IMAGE_TAG_PCX, percentX);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivityForResult(intent, IMAGE_TAG_CODE);
                        overridePendingTransition(0, 0);
                    }
                });
            }

            @Override
            public void onLongPress(final TagViewGroup tagViewGroup) {
                // Long press asks for confirmation; only the positive button removes the group and
                // lowers the page count.
                showDoubleBtnDialog("确定删除此标签?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                HandleImageActivity.this.cancelDialog();
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                cancelDialog();
                                removeTagView(tagViewGroup);
                                break;
                        }
                    }
                });
            }

            @Override
            public void onScroll(TagViewGroup tagViewGroup, float percentX, float percentY) {

            }
        });

        viewTags.addView(tagViewGroup);
        tagViewGroup.showWithAnimation();

        tagSparseArray.put(currentItem, tagCount + 1);
    }

    /**
     * Moves the group's horizontal fraction by its used width. Example: entries 0 and 2 of
     * getmChildUsed() are 100 and 300, centre 150, group width 500; halving then doubling leaves
     * the full 200, so 350, and (350 − 8) / 500 = 0.684 becomes the new x fraction while y is
     * kept.
     */
    private void initTagCenterPoint(TagViewGroup tagViewGroup) {
        int[] usedRangeX = tagViewGroup.getmChildUsed();
        float centerX = tagViewGroup.getmCenterX();
        float width = usedRangeX[2] - usedRangeX[0];
        centerX = centerX + width / 2.0f * 2;
        centerX = (centerX - 8.0f) / tagViewGroup.getWidth();
        tagViewGroup.setPercent(centerX, tagViewGroup.getmPercentY());
    }


    /**
     * The three tools; the class compares them with == only, so their order has no effect here.
     */
    public enum ImageHandleType {
        IMAGE_FILTER, IMAGE_TAG, IMAGE_STICKER
    }

    /**
     * Builds a tag model from the map TagStyleUtils returns for brand, place and price; the map's
     * size picks the layout and starting style. Prices get two decimals and a 元 suffix, so "12.5"
     * becomes "12.50元", and a non-numeric price throws NumberFormatException. A map of any other
     * size yields no labels and the model's default style.
     */
    private TagGroupModel createTagData(LabelInfo labelInfo) {
        TagGroupModel mTagGroupModel = new TagGroupModel();
        HashMap<String, String> result = TagStyleUtils.getStyleMap(labelInfo.title2Text, labelInfo.title1Text, labelInfo.title3Text);

        switch (result.size()) {
            case 1: {
                for (Map.Entry<String, String> entry : result.entrySet()) {
                    TagGroupModel.Tag tag = new TagGroupModel.Tag();
                    tag.type = entry.getKey();
                    tag.setDirection(DIRECTION.LEFT_BOTTOM_TILT.getValue());
                    if (tag.type.equals("price")) {
                        String tmp2 = entry.getValue();
                        DecimalFormat df = new DecimalFormat("0.00");
                        tag.setName(df.format(Double.parseDouble(tmp2)) + "元");

                    } else {
                        tag.setName(entry.getValue());
                    }
                    mTagGroupModel.setCurrentStyle(1);
                    mTagGroupModel.getTags().add(tag);
                }
                break;
            }
            case 2: {
                for (Map.Entry<String, String> entry : result.entrySet()) {
                    TagGroupModel.Tag tag = new TagGroupModel.Tag();
                    tag.type = entry.getKey();
                    // With two labels the first entry in map order gets left-top and the second
                    // left-bottom, so HashMap iteration order decides which label sits where.
                    if (mTagGroupModel.getTags().size() == 1) {
                        tag.setDirection(DIRECTION.LEFT_BOTTOM_TILT.getValue());
                    } else {
                        tag.setDirection(DIRECTION.LEFT_TOP_TILT.getValue());
                    }
                    if (tag.type.equals("price")) {
                        String tmp2 = entry.getValue();
                        DecimalFormat df = new DecimalFormat("0.00");
                        tag.setName(df.format(Double.parseDouble(tmp2)) + "元");

                    } else {
                        tag.setName(entry.getValue());
                    }
                    mTagGroupModel.setCurrentStyle(3);
                    mTagGroupModel.getTags().add(tag);
                }

                break;
            }
            case 3: {
                for (Map.Entry<String, String> entry : result.entrySet()) {
                    TagGroupModel.Tag tag = new TagGroupModel.Tag();
                    tag.type = entry.getKey();
                    // With three labels placement follows the key: brand right-bottom, place
                    // left-top, and the remaining price left-bottom with formatting.
                    if (entry.getKey().equals("brandName")) {
                        tag.setDirection(DIRECTION.RIGHT_BOTTOM_TILT.getValue());
                        tag.setName(entry.getValue());
                    } else if (entry.getKey().equals("place")) {
                        tag.setDirection(DIRECTION.LEFT_TOP_TILT.getValue());
                        tag.setName(entry.getValue());
                    } else {
                        tag.setDirection(DIRECTION.LEFT_BOTTOM_TILT.getValue());

                        String tmp2 = entry.getValue();
                        DecimalFormat df = new DecimalFormat("0.00");
                        tag.setName(df.format(Double.parseDouble(tmp2)) + "元");
                    }
                    mTagGroupModel.setCurrentStyle(5);
                    mTagGroupModel.getTags().add(tag);
                }
                break;
            }
        }

        // The map and both fractions are copied onto the model for getTagViewGroup and addTag.
        mTagGroupModel.setStyleMap(result);
        mTagGroupModel.setPercentY(labelInfo.pcY);
        mTagGroupModel.setPercentX(labelInfo.pcX);
        return mTagGroupModel;
    }

    /**
     * Wires the show and hide animations, adds one label view per model tag in list order, then
     * places the group at the model's fractions.
     */
    public TagViewGroup getTagViewGroup(TagGroupModel tagGroupModel) {
        TagViewGroup tagViewGroup = new TagViewGroup(this);
        setTagGroupAnimation(tagViewGroup);
        for (TagGroupModel.Tag tag : tagGroupModel.getTags()) {
            tagViewGroup.addTag(makeTagTextView(tag));

        }
        tagViewGroup.setPercent(tagGroupModel.getPercentX(), tagGroupModel.getPercentY());
        return tagViewGroup;
    }

    public void setTagGroupAnimation(TagViewGroup tagView) {
        tagView.setShowAnimator(AnimatorUtils.getTagShowAnimator(tagView)).setHideAnimator(AnimatorUtils.getTagHideAnimator(tagView)).addRipple();
    }

    /**
     * Stores the label type under R.id.tag_type so onTagClick can sort the texts back into brand,
     * place and price.
     */
    public TagTextView makeTagTextView(TagGroupModel.Tag tag) {
        TagTextView tagTextView = new TagTextView(this);
        tagTextView.setTag(R.id.tag_type, tag.type);
        tagTextView.setDirection(DIRECTION.valueOf(tag.getDirection()));
        tagTextView.setText(tag.getName());

        return tagTextView;

    }

}
