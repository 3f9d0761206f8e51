/*
 * Renders one shared-purchase post (a MainShareList) as a card with the author's avatar, nickname,
 * time, title, description, like and comment counts, a linked-goods row and its pictures spread
 * over three row containers. The owner calls setCardData, which decides whether the signed-in user
 * wrote the post, lays out the pictures, fills the text views, keeps the bean and starts an
 * asynchronous fetch of share data. Every tap goes through one onClick switch on the view id. That
 * switch opens detail screens, sends like, report and collect requests through NetWorkManager, and
 * shows popups that are built with this cell passed in. Most handlers read cardBean, so they rely
 * on setCardData having run, and several cast context to a specific Activity subclass.
 */
package com.obrotia.redlips.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.Logger;
import com.tendcloud.tenddata.ab;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.ShareBaseActivity;
import com.obrotia.redlips.activity.activityreact.PicsData;
import com.obrotia.redlips.activity.discover.CommentActivity;
import com.obrotia.redlips.activity.discover.ShareBuyDetailActivity;
import com.obrotia.redlips.activity.mall.GoodsDetail2Activity;
import com.obrotia.redlips.activity.mall.LookBigPicActivity;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.bean.EvaluationListBean;
import com.obrotia.redlips.data.bean.shareBean.ShareEntity;
import com.obrotia.redlips.data.bean.sharebuy.MainShareList;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.CommonUtils;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.overwrite.AelectReportPopupWindow;
import com.obrotia.redlips.view.overwrite.PersonCenterPopupWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 晒单卡片
 */
public class HangShareBuyCardCell extends RelativeLayout implements View.OnClickListener {
    /**
     * Context given to the constructor; it starts every activity here and is cast to Activity,
     * CheckLoginActivity, PersonalCenterActivity or ShareBaseActivity depending on the action.
     */
    private Context context;
    /**
     * Both app-scheme links are built in setCardData from the author id and the share id; they
     * stay null until a card is bound and are opened by the avatar and root-view taps.
     */
    private String userUrl = null;
    private String commentUrl = null;
    private boolean fromReact = false;
    /**
     * Filled only by the response handler in getShareEntity; gotoForward uses it only when the
     * cell is in person-list mode.
     */
    private ShareEntity shareEntity=null;
    private User mUser;
    /**
     * True only when the signed-in uid equals the post author's id; it sets avatar clickability
     * and is passed to the more-options popup.
     */
    private boolean isLoginUser = false;
    /**
     * s_id of the bound card, 0 before any bind; gotoZan adds the s_id parameter only when this is
     * nonzero.
     */
    private int ShareBuycardId=0;
    /**
     * Copy of the bean's is_like, -1 before data arrives; gotoZan ignores a tap on -1, shows a
     * toast on 1 and sends a like request for any other value.
     */
    private int isLike=-1;
    private LinearLayout linear_item_comment;

    /**
     * Views bound in bindViews and bindListener land here, and so do ids such as collect, delete,
     * report reasons and cancel, which are not bound in this file. The first call reports the
     * click to an event tracer before the switch runs.
     */
    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.container_store:
                // track_info is preferred when non-empty, else the goods' own jump_url is passed.
                // gotoGoodsDetail checks the card's jump_url first and only uses this argument for
                // the native screen. Example: card jump_url empty, track_info "" gives
                // relGoods.jump_url as the track_info extra.
                if (!TextUtils.isEmpty(cardBean.relGoods.track_info)) {
                    gotoGoodsDetail(cardBean.relGoods.g_id, cardBean.relGoods.track_info);

                } else {
                    gotoGoodsDetail(cardBean.relGoods.g_id, cardBean.relGoods.jump_url);
                }
                break;
            // The count label and the comment row do the same thing. cardBean is assigned only at
            // the end of a successful setCardData, so until then a tap shows a loading toast
            // instead of opening the detail screen.
            case R.id.remarkNum: {
                if (cardBean != null) {
                    Intent intent = new Intent(context, ShareBuyDetailActivity.class);
                    intent.putExtra("sahrebuydetail.shareId", cardBean.getS_id());
                    intent.putExtra("track_info", cardBean.getJump_url());
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    ToastUtils.showAtCenter(context, "加载中..", Toast.LENGTH_SHORT);
                }
            }
            break;
            case R.id.linear_item_comment:
                if (cardBean != null) {
                    Intent intent = new Intent(context, ShareBuyDetailActivity.class);
                    intent.putExtra("sahrebuydetail.shareId", cardBean.getS_id());
                    intent.putExtra("track_info", cardBean.getJump_url());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    ToastUtils.showAtCenter(context, "加载中..", Toast.LENGTH_SHORT);
                }
                break;
            // The root view opens the post link and the avatar opens the author link, each passed
            // with the card's jump url through StringUtil.getTrackUrl to JumpUtil.
            case R.id.mRootView:
                JumpUtil.JumpPlatfrom(context, StringUtil.getTrackUrl(commentUrl, this.cardBean.getJump_url()));
                break;
            case R.id.userAvatar: {
                JumpUtil.JumpPlatfrom(context, StringUtil.getTrackUrl(userUrl, this.cardBean.getJump_url()));
            }
            break;
            // The current isLike is passed by value; gotoZan updates the field itself when a like
            // succeeds.
            case R.id.likeContainer: {
                gotoZan(isLike);
            }
            break;
            case R.id.shareContainer: {
                gotoForward();
            }
            break;
            // find_care only has a listener in TYPE_PERSON cells, and openPopuWindow requires a
            // PersonalCenterActivity context.
            case R.id.find_care:
                openPopuWindow(isLoginUser);
                break;
            case R.id.cn_collect://收藏
                // collectShareCard runs only from the onLogin callback, so a user who is not
                // signed in goes through the login check first.
                LoginDialog.checkLogin(context, new LoginDialog.LoginCallback() {
                    @Override
                    public void onLogin() {
                        collectShareCard();
                    }
                });
                break;
            case R.id.cn_delete://删除
                // The options popup is closed before the confirm dialog opens. The removal itself
                // is left to the listener set through setOnDelShareBuyListener, called once the
                // user confirms.
                if (personCenterPopupWindow.isShowing()) {
                    personCenterPopupWindow.dismiss();
                    }
                ViewUtil.createDialog2Btn(context, "提示", "确认删除?", "删除", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
                        onDelShareBuyListener.delShareBuy();
                            }
                }) ;
                break;
            case R.id.cn_report://举报
                LoginDialog.checkLogin(context, new LoginDialog.LoginCallback() {
                    @Override
                    public void onLogin() {
                        // The report popup opens only after the login check; 5 is passed to the
                        // popup unchanged.
                        initPop(5);
                    }
                });
                break;
            case R.id.textView_reason_yellow://色情
                // reason must be set before reports runs, because reports reads this field when it
                // builds the request parameters.
                reason = "带有色情、反动或暴力内容";
                reports(cardBean);
                break;
            case R.id.textview_reason_copyright://盗版
                reason = "侵犯版权";
                reports(cardBean);
                break;
            case R.id.textView_reason_other://其他
                reason = "其他";
                reports(cardBean);
                break;
            case R.id.textView_reason_cancle://取消
                // Guarded because cancel can arrive before any report popup was created.
                if (reportPopupWindow != null) {
                    reportPopupWindow.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each constructor stores type before initView, because bindViews reads it. If type were still
     * null there, the more button would be shown and wired as for TYPE_PERSON.
     */
    public HangShareBuyCardCell(Context context, AttributeSet attrs, int defStyle,cellType type) {
        super(context, attrs, defStyle);
        this.context = context;
        this.type=type;
        initView();
    }

    public HangShareBuyCardCell(Context context, AttributeSet attrs,cellType type) {
        super(context, attrs);
        this.context = context;
        this.type=type;
        initView();
    }

    public HangShareBuyCardCell(Context context,cellType type) {
        super(context);
        this.context = context;
        this.type=type;
        initView();
    }

    /**
     * TYPE_FOCUS hides the more button entirely; TYPE_PERSON shows it and routes its tap to
     * openPopuWindow.
     */
    public enum cellType {
        TYPE_PERSON,TYPE_FOCUS
    }
    private OnDelShareBuyListener onDelShareBuyListener;

    /**
     * Called after the user confirms deletion in the dialog opened from the cn_delete branch.
     */
    public interface OnDelShareBuyListener {
        public void delShareBuy();
    }
    public void setOnDelShareBuyListener(OnDelShareBuyListener onDelShareBuyListener) {
        this.onDelShareBuyListener = onDelShareBuyListener;
    }

    /**
     * Each initPop call replaces this with a new popup; reports and dismissPopwindow close
     * whichever is current.
     */
    private AelectReportPopupWindow reportPopupWindow;//举报的pop
    private PersonCenterPopupWindow personCenterPopupWindow;
    /**
     * Last report reason chosen in onClick; reports sends it as the reason parameter.
     */
    private String reason;
    private cellType type;
    /**
     * Inflates cell_sharebuycard with this layout as root, so its views become children of the
     * cell. mUser is read once here, so setCardData compares post authors against the user signed
     * in when the cell was created.
     */
    private void initView() {
        View view = inflate(context, R.layout.cell_sharebuycard, this);
        mUser = BaseApplication.getInstance().getmUser();
        bindViews(view);
    }

    private ImageView     iconImageView;
    private TextView      nameTextView;
    private TextView      timeTextView;
    private TextView      descTextView;
    private TextView      sharebuyDescription;
    private ImageView     likeImage;
    private TextView      likeNumTextView;
    private TextView      commentNumTextView;
    private ImageView     likeAnim;
    private RelativeLayout shareLinearLayout;
    private RelativeLayout likeLinearLayout;
    private RelativeLayout storeLayout;
    private RelativeLayout container;
    private LinearLayout mRootView;
    private ImageView     moreImage;
    private TextView      storeName;



    /**
     * Looks up the child views, applies the type-dependent visibility of the more button and
     * registers the row containers before bindListener wires the remaining taps.
     */
    private void bindViews(View view) {
        iconImageView = (ImageView) view.findViewById(R.id.userAvatar);
        nameTextView = (TextView) view.findViewById(R.id.nickName);
        timeTextView = (TextView) view.findViewById(R.id.timeline);
        descTextView = (TextView) view.findViewById(R.id.desc);
        sharebuyDescription = (TextView) view.findViewById(R.id.sharebuy_description);
        shareLinearLayout = (RelativeLayout) view.findViewById(R.id.shareContainer);
        likeLinearLayout = (RelativeLayout) view.findViewById(R.id.likeContainer);
        container = (RelativeLayout) view.findViewById(R.id.container);
        mRootView = (LinearLayout) view.findViewById(R.id.mRootView);
        moreImage = (ImageView) view.findViewById(R.id.find_care);
        storeLayout = (RelativeLayout) view.findViewById(R.id.container_store);
        storeName = (TextView) view.findViewById(R.id.tv_storeName);
        if(type==cellType.TYPE_FOCUS){
            moreImage.setVisibility(View.GONE);
        }else{
            moreImage.setVisibility(View.VISIBLE);
            moreImage.setOnClickListener(this);
        }
        likeNumTextView = (TextView) view.findViewById(R.id.likeNum);
        likeImage = (ImageView) view.findViewById(R.id.likeImge);
        commentNumTextView = (TextView) view.findViewById(R.id.remarkNum);
        linear_item_comment = (LinearLayout) view.findViewById(R.id.linear_item_comment);
        linear_item_comment.setOnClickListener(this);
        likeAnim = (ImageView) view.findViewById(R.id.like_animation);
        linear1 = view.findViewById(R.id.linear1);
        linear2 = view.findViewById(R.id.linear2);
        linear3 = view.findViewById(R.id.linear3);
        // Added in order, so the list index equals the picture row that renderImage fills.
        linears.add(linear1);
        linears.add(linear2);
        linears.add(linear3);

        bindListener();
    }

    View linear1;
    View linear2;
    View linear3;
    List<View> linears = new ArrayList<>();
    /**
     * Set by isPersonList; gotoForward uses it to choose between the fetched shareEntity and the
     * bean's own share_info.
     */
    private boolean isFromPersonList;
    /**
     * Bound card, assigned near the end of setCardData; the picture click handler and most tap
     * handlers read it at tap time, not at bind time.
     */
    private MainShareList cardBean;
    /**
     * 设置是否来自于个人列表,isFromPerosnList 为true 则为来自个人列表页面
     *
     * @param isFromPerosnList
     */
    public void isPersonList(boolean isFromPerosnList) {
        this.isFromPersonList = isFromPerosnList;
    }



    /**
     * Order matters: ownership, pictures and texts come first, then the links, ids and isLike,
     * then cardBean, and only then getShareEntity, which reads cardBean. A new request is fired on
     * every bind.
     */
    public void setCardData(MainShareList cardBean) {

        // A null card or null picture list returns at once and leaves all fields, including
        // cardBean, as they were from the previous bind.
        if (cardBean == null || cardBean.getPics() == null)
            return;
        if (mUser != null) {
            String uid = mUser.getUid();
            // The author id is turned into a string before comparing, e.g. uid "42" matches u_id
            // 42.
            if (uid.equals(String.valueOf(cardBean.getS_user().getU_id()))) {
                this.isLoginUser = true;
            } else {
                this.isLoginUser = false;
            }
        } else {
            this.isLoginUser = false;
        }
        // bindListener made the avatar clickable; this overrides it per card, so the author's own
        // avatar does not open the profile link.
        if (isLoginUser) {
            iconImageView.setClickable(false);
        } else {
            iconImageView.setClickable(true);
        }
        // Picture URLs are copied in the order the bean lists them; that order sets grid positions
        // and viewer indices.
        List<String> imageList = new ArrayList<String>();
        final List<PicsData> picsDataList=cardBean.getPics();
        for (int i=0; i<picsDataList.size();i++){
            imageList.add(picsDataList.get(i).image);
        }
        renderImage(imageList);
        initView(cardBean);
        userUrl = "example://app/params?userId=" + cardBean.getS_user().getU_id();
        commentUrl = "example://app/params?sd=" + cardBean.getS_id();
        ShareBuycardId = cardBean.getS_id();
        this.isLike = cardBean.getIs_like();
        this.cardBean =cardBean;
        getShareEntity();
    }



    private void bindListener() {
        iconImageView.setOnClickListener(this);
        likeLinearLayout.setOnClickListener(this);
        shareLinearLayout.setOnClickListener(this);
        commentNumTextView.setOnClickListener(this);
        storeLayout.setOnClickListener(this);
        mRootView.setOnClickListener(this);
    }

    /**
     * Fills the text views and icons from the bean; the pictures are handled separately by
     * renderImage.
     */
    private void initView(MainShareList cardBean) {
        ImageLoader.getInstance().displayImage(cardBean.getS_user().getU_icon(), iconImageView,
                BaseApplication.getInstance().getDisplayDefaultImageView());
        nameTextView.setText(cardBean.getS_user().getU_nick());
        // The create time is parsed with Long.valueOf, so a non-numeric value throws
        // NumberFormatException before formatting.
        timeTextView.setText(StringUtil.formatDate(Long.valueOf(cardBean.getS_create_time()), "yyyy.MM.dd HH:mm"));
        String mark;
        // The title is trimmed when present; when empty a placeholder text is shown. Visibility is
        // only set in the non-empty branch, so the title view is never hidden here.
        if (!TextUtils.isEmpty(cardBean.getS_title())) {
            descTextView.setVisibility(View.VISIBLE);
            mark = cardBean.getS_title();
            descTextView.setText(mark.trim());
        } else {
            descTextView.setText("TA很懒，什么也没说");
        }

        // Hidden when null, empty or whitespace only; otherwise newlines are removed, e.g. "a\nb"
        // shows as "ab".
        if (TextUtils.isEmpty(cardBean.getS_desc()) || TextUtils.isEmpty(cardBean.getS_desc().trim())) {//描述为空时，整个区域隐藏
            sharebuyDescription.setVisibility(View.GONE);
        } else {
            String replaceComment = cardBean.getS_desc().replaceAll("\n", "");
            sharebuyDescription.setVisibility(View.VISIBLE);
            sharebuyDescription.setText(replaceComment);
        }

        // Counts below 1 show the label text instead of a number: 0 likes shows the label, 3 likes
        // shows "3".
        if (cardBean.getS_like_count() < 1)
            likeNumTextView.setText("赞");
        else
            likeNumTextView.setText("" + cardBean.getS_like_count());
        if (cardBean.getS_comment_count() < 1)
            commentNumTextView.setText("评论");
        else
            commentNumTextView.setText(cardBean.getS_comment_count() + "");

        // The goods row, and with it the container_store tap, only exists for cards that carry
        // relGoods.
        if (cardBean.relGoods != null) {
            storeLayout.setVisibility(View.VISIBLE);
            storeName.setText(cardBean.relGoods.g_title);
        } else {
            storeLayout.setVisibility(View.GONE);
        }
        // is_like values 0 and -1 show the unliked icon; any other value shows the liked one.
        if (cardBean.getIs_like() == 0 || cardBean.getIs_like() == -1) {
            likeImage.setImageResource(R.drawable.like_small);
        } else {
            likeImage.setImageResource(R.drawable.liked_samll);
        }
    }

    /**
     * 按图片数量排布图片
     *
     * @param imageList
     */

    private void renderImage(final List<String> imageList) {
        // Side length comes from screen width minus one 10dp gap and 20dp of side padding. Example
        // at 1080px and 3x density: 1080-30-60 = 990, so one picture is 990*2/3 = 660px and
        // several are 990/3 = 330px each.
        int listSize = imageList.size();
        int screen_width = Util.getScreenWidth(context);
        int spaceWidth = Util.dipToPX(context, 10); // 图片之间的间距为10
        int containerWidth = Util.dipToPX(context, 20); // 图片所在的容器距离左右各为10个间距
        //计算图片宽度、高度,一排为3张
        int image_size;
        if (listSize == 1) {
            image_size = (screen_width - spaceWidth - containerWidth) *2 / 3;

        } else {
            image_size = (screen_width - spaceWidth - containerWidth) / 3;
        }
        // All three rows are emptied and hidden first so a cell bound again shows no pictures from
        // the previous card.
        for (int i = 0; i < linears.size(); i++) {
            linears.get(i).setVisibility(GONE);
            ((LinearLayout) linears.get(i)).removeAllViews();
        }
        // With no pictures the rows stay hidden and no measure happens, so containerHeight keeps
        // its earlier value, -1 if never measured.
        if(listSize == 0) {
            return;
        }
        //单张图片展示为2/3.多张图片展示为1/3,实质上都是对图片高度进行修改
        int imageSize = listSize;

        for (int i = 0; i < imageSize; i++) {
            // Each picture is a square of image_size with a loading placeholder, a 2dp right
            // margin and its index as tag, which the click handler reads back as the position.
            ImageView photoView = new ImageView(context);
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photoView.setImageResource(R.drawable.loading_img);
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mLayoutParams.height = image_size;
            mLayoutParams.width = image_size;
            mLayoutParams.gravity = Gravity.CENTER;
            mLayoutParams.rightMargin = Util.dipToPX(context, 2);
            photoView.setLayoutParams(mLayoutParams);
            photoView.setTag(i);
            DisplayImageOptions displayDefaultImageView = BaseApplication.getInstance().getDisplayDefaultImageView();
             String url;
            // A single picture loads the large URL variant; several load the small one.
            if(listSize == 1){
                url = PictureUtils.getBigtUrl(imageList.get(i), context);
            }else{
                url = PictureUtils.getSmalltUrl(imageList.get(i), context);
            }
            ImageLoader.getInstance().displayImage(url, photoView, displayDefaultImageView);

            Logger.e("hhhh","小图的地址"+PictureUtils.getSmalltUrl(imageList.get(i), context));
            // 4张图片时按两行两列排布
            int rowOrLine;
            // Four pictures form a 2x2 grid: i=2 is forced onto row 1 and i=3 gives 3/3 = 1. Other
            // counts fill rows of three, e.g. five pictures go to rows 0,0,0,1,1.
            if(listSize == 4&&i == 2){
                rowOrLine = 1;
            }else {
                rowOrLine = i/3;
            }
            LinearLayout linearLayout = (LinearLayout) linears.get(rowOrLine);
            linearLayout.addView(photoView);


            // A SmallImageClick set by the owner takes over entirely. Otherwise the full URLs are
            // wrapped as picture beans, setupCoords stamps each with its on-screen rectangle, and
            // LookBigPicActivity opens with the list and the tapped index.
            photoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    ImageView v1 = (ImageView) v;
                   final int position = (int) v.getTag();
                    Logger.e("hhhh", "点击的时候 传递图地址---" + imageList.get(0));
                    if(smallImageClick!=null){
                     smallImageClick.onClick(position,v1,imageList);
                    }else{
                        Intent intent = new Intent(context, LookBigPicActivity.class);
                        intent.putExtra("sahrebuydetail.shareId", cardBean.getS_id());
                        intent.putExtra("track_info", cardBean.getJump_url());
                        Bundle bundle = new Bundle();
                        List<EvaluationListBean.EvaluationPictureBean> mAttachmentsList = new ArrayList<EvaluationListBean.EvaluationPictureBean>();
                        for (String url : imageList) {
                            EvaluationListBean.EvaluationPictureBean data = new EvaluationListBean.EvaluationPictureBean();
                            data.smallImageUrl = url;
                            data.imageUrl = url;
                            mAttachmentsList.add(data);
                        }
                        setupCoords(v1,mAttachmentsList,position);
                        bundle.putSerializable(LookBigPicActivity.PICDATALIST,(Serializable) mAttachmentsList);
                        intent.putExtras(bundle);
                        intent.putExtra(LookBigPicActivity.CURRENTITEM, position);
                        context.startActivity(intent);
                    }

                }
            });
        }
    // Rows shown match the rows filled: four pictures show 2 rows; otherwise (n-1)/3+1 gives 1 row
    // for 1-3, 2 for 5-6 and 3 for 7-9.
    if(listSize == 4){
        for (int i = 0; i < 2; i++) {
            linears.get(i).setVisibility(VISIBLE);
        }
    }else {
        for (int i = 0; i < (listSize - 1) / 3 + 1; i++) {
            linears.get(i).setVisibility(VISIBLE);
        }
    }
        //测量container布局
        int wSpec = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int hSpec = View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        container.measure(wSpec, hSpec);
        containerHeight = container.getMeasuredHeight();
    }


    /**
     * 更新各图片的位置信息
     */
    private void setupCoords(ImageView iv_image,List<EvaluationListBean.EvaluationPictureBean> mAttachmentsList,int position) {
        //x轴 y轴
        int xn = position % 3 + 1;
        int yn = position /3 + 1;
        if(mAttachmentsList.size() == 4) {
             xn = position % 2 + 1;
             yn = position / 2 + 1;
        }
        // The spacing h is (xn-1) times 4dp, so it is zero for a tap in the first column; v uses
        // the same value.
        int h = (xn - 1) * CommonUtils.dip2px(BaseApplication.getInstance() , 4);
        int v = h;
        //1、设置高度和宽度
        int height = iv_image.getHeight();
        int width = iv_image.getWidth();
        //2、x y 轴坐标，设置屏幕位置
        int[] points = new int[2];
        iv_image.getLocationInWindow(points);
        int x0 = points[0] - (width + h)*(xn - 1);
        int y0 = points[1] - (height + v)*(yn - 1);
        if(mAttachmentsList.size() == 4) {
            for (int i = 0; i < mAttachmentsList.size(); i++) {
                EvaluationListBean.EvaluationPictureBean data = mAttachmentsList.get(i);
                data.width = width;
                data.height = height;
                data.x = x0 + (i % 2) * (width + h);
                // The status bar height is taken off each y so the rectangles are measured from
                // below the status bar.
                data.y = y0 + (i / 2) * (height + v) - CommonUtils.getStatusBarHeight(iv_image);
            }
        }else {
            for (int i = 0; i < mAttachmentsList.size(); i++) {
                EvaluationListBean.EvaluationPictureBean data = mAttachmentsList.get(i);
                data.width = width;
                data.height = height;
                data.x = x0 + (i % 3) * (width + h);
                data.y = y0 + (i / 3) * (height + v) - CommonUtils.getStatusBarHeight(iv_image);
            }
        }
    }

    /**
     * Stays -1 until renderImage measures the container; while it is -1, startAnimation shows a
     * toast instead of animating.
     */
    int containerHeight = -1;

    SmallImageClick smallImageClick;
    /**
     * When set through setOnSmallClick, the picture tap hands over the position, view and URL list
     * instead of opening the built-in viewer.
     */
    public interface SmallImageClick{
        void onClick(int position, ImageView v1, List<String> imageList);
    }
    public void setOnSmallClick (SmallImageClick smallImageClick){
        this.smallImageClick = smallImageClick;
    }

    /**
     * A tap while isLike is -1 does nothing and a tap while it is 1 only shows a toast. Other
     * values need context to be a CheckLoginActivity reporting a login; without one nothing is
     * sent.
     */
    private void gotoZan(final int isLike) {
        if(isLike == -1){}else if (isLike == 1) {
            ToastUtils.showAtCenter(context,"已经点过赞了!" , Toast.LENGTH_SHORT);
            } else {
        if(((CheckLoginActivity) context).isLogin()){
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            if(ShareBuycardId!=0){
                params.add(new BasicNameValuePair("s_id", "" + ShareBuycardId));
            }

            // The bean being liked is captured so the success handler updates that bean even if
            // the cell has been bound to another card before the response arrives.
            final MainShareList likedCard = cardBean;
            NetWorkManager.getInstance().oldPost(StringUtil.getTrackUrl("https://api.shop.example/sharebuy/like/{s_id}", cardBean.getJump_url()), params, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean resp) {
                    // The liked card keeps its raised count and is_like, and while the cell shows
                    // it, isLike turns a second tap into the "liked already" toast.
                    int likeCt = Integer.valueOf(cardBean.getS_like_count());
                    likeCt++;
                    likedCard.setS_like_count(likedCard.getS_like_count() + 1);
                    likedCard.setIs_like(1);
                    if (likedCard.getS_id() == ShareBuycardId) {
                        HangShareBuyCardCell.this.isLike = 1;
                    }
                    if (cardBean.getIs_like() == 0) {
                    } else {
                    }
                    // The label shows the raised count, the icon switches to liked and the small
                    // heart flies from likeAnim toward the count. A failed request leaves the
                    // views unchanged.
                    likeNumTextView.setText("" + likeCt);
                    likeImage.setImageResource(R.drawable.liked_samll);
                    startAnimation(likeAnim, likeNumTextView);
                }

                @Override
                public void onFailure(ErrorRespBean resp) {

                }
            });
            }
        }


    }
    /**
     * Sends the reporter's uid, or a null value when no user is signed in, together with the post
     * id, the current reason and a fixed target type. Success and failure both close the popups;
     * failure shows the server's message.
     */
    public void reports(final MainShareList hangChannelBean) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        if (BaseApplication.getInstance().getmUser() != null) {
            params.add(new BasicNameValuePair("report_user_id", BaseApplication.getInstance().getmUser().getUid()));
        } else
            params.add(new BasicNameValuePair("report_user_id", null));
        params.add(new BasicNameValuePair("target_id", hangChannelBean.getS_id() + ""));
        params.add(new BasicNameValuePair("reason", reason));
        params.add(new BasicNameValuePair("target_type", "sharebuy"));

        NetWorkManager.getInstance().request(StringUtil.getTrackUrl("https://api.shop.example/report", hangChannelBean.getJump_url()), params, HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                dismissPopwindow();
                ToastUtils.showAtCenter(context,"举报成功！感谢您的举报",Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                dismissPopwindow();
            ToastUtils.showAtCenter(context,resp.getMsg(),Toast.LENGTH_SHORT);
            }
        });
    }
    /**
     * Checks for null and showing so it can be called whether or not either popup was ever opened.
     */
    private void dismissPopwindow() {
        if (personCenterPopupWindow != null && personCenterPopupWindow.isShowing()) {
            personCenterPopupWindow.dismiss();
        }
        if (reportPopupWindow != null && reportPopupWindow.isShowing()) {
            reportPopupWindow.dismiss();
        }
    }

    /**
     * Closes the options popup, then creates a new report popup at the bottom of the window,
     * raised by the app's virtual-bar height; context must be an Activity.
     */
    public void initPop(int i) {
        if (personCenterPopupWindow != null) {
            personCenterPopupWindow.dismiss();
        }
        reportPopupWindow = new AelectReportPopupWindow((Activity)context, this, i);
        View rootView = ((Activity) context).getWindow().getDecorView();
        reportPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, BaseApplication.getInstance().getVirturalHeight());
    }

    /**
     * A new popup is created on each tap and replaces the field that collectShareCard and the
     * delete branch use. It gets the bean's current collect state and whether the viewer owns the
     * post.
     */
    private void openPopuWindow(boolean isLoginUser) {
        View rootView = ((PersonalCenterActivity) context).getWindow().getDecorView();
        personCenterPopupWindow = new PersonCenterPopupWindow((PersonalCenterActivity) context, this,cardBean.is_collect, isLoginUser, PersonCenterPopupWindow.CellType.TYPE_VIDEO);
        personCenterPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, BaseApplication.getInstance().getVirturalHeight());
    }

    /**
     * 收藏或取消收藏晒单
     */
    private void collectShareCard() {
        // The toggle is applied before the request: is_collect and the popup state flip at once.
        // Success shows a toast and closes the popup; failure only closes it and leaves is_collect
        // as set above.
        if (cardBean.is_collect) {
             cardBean.is_collect = false;
            personCenterPopupWindow.setUnCollect();
            String unCollectUrl = String.format("https://api.shop.example/sharebuy/%s/uncollect", "" + cardBean.getS_id());
            // Uncollect is sent as a POST with no parameter list, while collect goes through
            // oldPost with an empty list.
            NetWorkManager.getInstance().request(StringUtil.getTrackUrl(unCollectUrl, cardBean.getJump_url()), null, HttpRequest.HttpMethod.POST, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean resp) {
                    cardBean.is_collect = false;
                    ToastUtils.showAtCenter(ab.mContext, "取消收藏");
                    if (personCenterPopupWindow != null && personCenterPopupWindow.isShowing()) {
                        personCenterPopupWindow.dismiss();
                    }
                }
                @Override
                public void onFailure(ErrorRespBean resp) {
                    if (personCenterPopupWindow != null && personCenterPopupWindow.isShowing()) {
                        personCenterPopupWindow.dismiss();
                    }
                }
            });
        } else {
             cardBean.is_collect = true;
            personCenterPopupWindow.setCollect();
            final String url = String.format("https://api.shop.example/sharebuy/%s/collect", "" + cardBean.getS_id());
            List<NameValuePair> params = new ArrayList<>();
            NetWorkManager.getInstance().oldPost(StringUtil.getTrackUrl(url, cardBean.getJump_url()), params, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean resp) {
                    ToastUtils.showAtCenter(ab.mContext, "收藏成功");
                    if (personCenterPopupWindow != null && personCenterPopupWindow.isShowing()) {
                        personCenterPopupWindow.dismiss();
                    }
                }

                @Override
                public void onFailure(ErrorRespBean resp) {
                    if (personCenterPopupWindow != null && personCenterPopupWindow.isShowing()) {
                        personCenterPopupWindow.dismiss();
                    }
                }
            });
        }
    }
    /**
     * This is asynchronous. shareEntity stays null until the response for the card bound now
     * arrives and is parsed; a response for an earlier card is ignored.
     */
    public void getShareEntity(){
        // The card in place when the request starts is captured so the handler can tell whether
        // the cell has been rebound meanwhile.
        final MainShareList requestCard = cardBean;
        shareEntity = null;
        // The share-info path from the bean is appended to the API host.
        String pershareinfo = "https://api.shop.example" + cardBean.shareinfoUrl;
        List<NameValuePair> params_share = new ArrayList<>();
        NetWorkManager.getInstance().nOldRequestGetU8(StringUtil.getTrackUrl(pershareinfo, cardBean.getJump_url()), params_share, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                if (requestCard != cardBean) {
                    return;
                }
                // The response data is parsed with fastjson into a ShareEntity. A failed request
                // leaves the field null, so a person-list share does nothing for this card.
                shareEntity = JSONObject.parseObject(resp.data, ShareEntity.class);
            }
            @Override
            public void onFailure(ErrorRespBean resp) {

            }
        });

    }
    /**
     * In person-list mode the share popup opens only once shareEntity has arrived; otherwise the
     * bean's own share_info is used right away. Both paths require a ShareBaseActivity context.
     */
    public void gotoForward() {
        if (isFromPersonList) {
            if(shareEntity!=null){
            ((ShareBaseActivity) context).openSharePop(100, shareEntity);
            }
        } else{
            ((ShareBaseActivity) context).openSharePop(100,cardBean.share_info);
        }
    }

    private void gotoComment(int sid) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("s_id", "" + sid);
        context.startActivity(intent);
    }

    /**
     * A non-empty jump_url on the card always wins and goes through JumpUtil; only without one
     * does the native goods screen open, with fixed referer and source extras.
     */
    private void gotoGoodsDetail(String gId, String track_info) {
        String jump_url=cardBean.getJump_url();
        if(!TextUtils.isEmpty(jump_url)){
            JumpUtil.JumpPlatfrom(context ,jump_url);
            
        }else{
            Intent intent = new Intent(context, GoodsDetail2Activity.class);
            intent.putExtra("g_id", gId);
            intent.putExtra("track_info", track_info);
            intent.putExtra("referer", "other");
            intent.putExtra("source", "0");
            context.startActivity(intent);
        }
    }

    /**
     * 开启动画
     */
    private boolean isAnimation;

    /**
     * Runs in two stages on the same view. First a 1000 ms bounce fades in and scales through 1,
     * 4, 3.5, 4 and 3. When it ends, a 500 ms stage shrinks back to 1, fades out and moves toward
     * destView.
     */
    private void startAnimation(final View orignalView, final View destView) {
        if (containerHeight == -1) {
            ToastUtils.showAtCenter(context, "加载中,稍后..", Toast.LENGTH_SHORT);
            return;
        }
        if (isAnimation) {
            return;
        }
        isAnimation = true;
        orignalView.setVisibility(View.VISIBLE);
        // The start position is saved before anything moves, so the end listener can put the view
        // back for the next like.
        final float orignalX = orignalView.getX();
        final float orignalY = orignalView.getY();
        PropertyValuesHolder pvScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 4f, 3.5f, 4.0f, 3.0f);
        PropertyValuesHolder pvScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 4f, 3.5f, 4.0f, 3.0f);
        PropertyValuesHolder pvAlpha = PropertyValuesHolder.ofFloat("alpha", 0.0f, 1.0f);
        final ObjectAnimator bouncesAnimation = ObjectAnimator.ofPropertyValuesHolder(orignalView, pvAlpha, pvScaleX, pvScaleY);
        bouncesAnimation.setDuration(1000);
        bouncesAnimation.start();

        //轨迹动画
        Keyframe pvh4 = Keyframe.ofFloat(.1f, orignalView.getX());
        Keyframe pvh5 = Keyframe.ofFloat(.2f, destView.getX());
        PropertyValuesHolder pvFrameX = PropertyValuesHolder.ofKeyframe("x", pvh4, pvh5);

        Keyframe pvv4 = Keyframe.ofFloat(.8f, orignalView.getY());
        // The target y is destView's y plus the measured picture-container height, which is why
        // the animation waits until containerHeight is known.
        Keyframe pvv5 = Keyframe.ofFloat(.9f, destView.getY() + containerHeight);
        PropertyValuesHolder pvFrameY = PropertyValuesHolder.ofKeyframe("Y", pvv4, pvv5);
        //缩小动画
        PropertyValuesHolder pvAlphaOut = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
        PropertyValuesHolder pvScaleXOut = PropertyValuesHolder.ofFloat("scaleX", 3.0f, 1.0f);
        PropertyValuesHolder pvScaleYOut = PropertyValuesHolder.ofFloat("scaleY", 3.0f, 1.0f);
        final ObjectAnimator translateAnimation = ObjectAnimator.ofPropertyValuesHolder(orignalView, pvScaleXOut, pvScaleYOut, pvAlphaOut, pvFrameX, pvFrameY);
        translateAnimation.setDuration(500);


        translateAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // Clearing the flag and restoring x and y lets the next successful like animate
                // from the same spot.
                isAnimation = false;
                orignalView.setX(orignalX);
                orignalView.setY(orignalY);
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
        bouncesAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                // Starting the second stage here chains the two animators, so the fly-out always
                // follows a finished bounce.
                translateAnimation.start();
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }
        });
    }
}
