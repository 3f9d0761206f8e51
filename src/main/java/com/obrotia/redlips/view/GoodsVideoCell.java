/*
 * A list cell that shows one video post on a goods detail page and routes its taps. init takes the
 * shared image options and inflates cell_goods_video. bindViews keeps the child views and makes
 * the cell the click listener for them. onBind then fills the avatar, cover, title, nickname and
 * description from the entity's video. Taps on the cover, header, avatar, nickname or description
 * open the video detail screen, while the share button fetches share data from share_url and opens
 * the share popup. Each click first tags the clicked view with a page name and tracking info.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.Logger;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.ShareBaseActivity;
import com.obrotia.redlips.activity.VideoDetailSimplifyActivity;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.bean.homebean.HomeListEntity;
import com.obrotia.redlips.data.bean.shareBean.ShareEntity;
import com.obrotia.redlips.utils.ExpressionUtil;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.homecell.HomeRecommendCell;
import com.obrotia.redlips.view.homecell.HomeVideoCell;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class GoodsVideoCell extends RelativeLayout implements OnClickListener {

	private Context context;
	private LinearLayout layoutAll;
	private LinearLayout layoutUserNick;
	private ImageView iconImage;
	private ImageView foucusImage;
	private SimpleDraweeView videoImage;
	private TextView titleText;
	private TextView nickText;
	private TextView contentText;
	// 视频播放
	private RelativeLayout video_player_container;
	private RelativeLayout layout_header_view;
	private TextView tvLookNum;
	private RelativeLayout layoutBottom;
	private ImageView ivBottomPlay;
	private View loadingView;// 视频缓存显示
	private DisplayImageOptions options;
	/**
	 * Set by onBind and read by every click path; while it is null, content taps do nothing and
	 * getTrackInfo returns null.
	 */
	public HomeListEntity.video videoEntity;
	private boolean isLoginUser = false;
	private boolean isAnimation = false;
    private HomeRecommendCell recommendCell;
	public boolean isContentClick = false;
	public interface contentClick {
		void contentClick(String content);
	}

	// 素材中心，我的素材，-》视频详情
	private boolean isFromMaterialCenter = false;
    // 素材中心
    private LinearLayout layoutShare;
    private View bgWhite;
    private View bgGray;
	private User mUser;
	public GoodsVideoCell(Context context) {
		super(context);
		this.context=context;
			init(context);
	}

	public GoodsVideoCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GoodsVideoCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		options = BaseApplication.getInstance().getDisplayDefaultImageView();
		mUser = BaseApplication.getInstance().getMainUser();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.cell_goods_video, this);
		bindViews(view);
	}

	private void bindViews(View view) {
        layoutShare = (LinearLayout) view.findViewById(R.id.layoutShare);
		bgWhite = view.findViewById(R.id.bgWhite);
		bgGray = view.findViewById(R.id.bgGray);
		iconImage = (ImageView) view.findViewById(R.id.iv_icon);
		foucusImage = (ImageView) view.findViewById(R.id.iv_foucus);
		videoImage = (SimpleDraweeView) view.findViewById(R.id.iv_video);
		layoutAll = (LinearLayout) view.findViewById(R.id.layout_video);// 全部
		layoutUserNick = (LinearLayout) view
				.findViewById(R.id.layout_user_nick);// 视频列表中的头像和昵称部分
		titleText = (TextView) view.findViewById(R.id.tv_video_title);// 视频title
		nickText = (TextView) view.findViewById(R.id.tv_nick);// 用户昵称
		contentText = (TextView) view.findViewById(R.id.tv_content);// 视频描述
		video_player_container = (RelativeLayout) view
				.findViewById(R.id.video_player_container);

		layout_header_view = (RelativeLayout) view
				.findViewById(R.id.layout_header_view);

		ivBottomPlay = (ImageView) view.findViewById(R.id.iv_play_bottom);
		layoutBottom = (RelativeLayout) view
				.findViewById(R.id.layout_video_bottom);

		tvLookNum = (TextView) view.findViewById(R.id.textView_video_play_num);

		loadingView = view.findViewById(R.id.loading_view);

		recommendCell = (HomeRecommendCell) view.findViewById(R.id.view_recommend);

		// These three are forced visible here, whatever visibility the layout file gives them.
		videoImage.setVisibility(VISIBLE);
		layoutBottom.setVisibility(VISIBLE);
		ivBottomPlay.setVisibility(VISIBLE);

		bindListener(view);
	}

	private void bindListener(View view) {
		layoutAll.setOnClickListener(this);// 全部
		layoutUserNick.setOnClickListener(this);
		video_player_container.setOnClickListener(this);
		layout_header_view.setOnClickListener(this);
		iconImage.setOnClickListener(this);
		foucusImage.setOnClickListener(this);
		videoImage.setOnClickListener(this);
		contentText.setOnClickListener(this);
		// This is the same view bindViews stored as layoutShare, so share taps also reach onClick.
		view.findViewById(R.id.layoutShare).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		//点击统计位置
		v.setTag(R.id.tag_track_page, "goods_detail_page");
		v.setTag(R.id.tag_track_info, getTrackInfo());

		switch (v.getId()) {
		case R.id.iv_icon:
		case R.id.iv_video:
		case R.id.layout_header_view:
		case R.id.layout_user_nick:
		case R.id.layout_video:
		case R.id.tv_content:
			if (videoEntity != null) {
				jumpVideoDetail();
			}
			break;

        case R.id.layoutShare:
			// Only material-centre cells add the extra component tag and post the share log; every
			// cell then goes on to gotoForward.
			if(isFromMaterialCenter){
				v.setTag(R.id.tag_track_component, "material_center_detail_content_share");
				PushLogUtils.PostSignUrl("view=materialCenterDetailContentView&action=share&info=materialCenterDetailContentShare");
			}
        	gotoForward();
            break;
		default:
			break;
		}
	}

	/**
	 * 是否是来自素材中心的，用于区别不同的统计参数
	 * @param isFromMaterialCenter
	 */
	public void setFromMaterialCenter(boolean isFromMaterialCenter){
		this.isFromMaterialCenter = isFromMaterialCenter;
	}

	/**
	 * 获取统计信息，优先使用服务器返回的trank_info，否则使用jump_url
	 * @return
	 */
	public String getTrackInfo(){
		if (videoEntity == null) {
			return null;
		}
		String trank_info = videoEntity.trank_info;
		// trank_info wins whenever it has text; otherwise jump_url is returned as it is, even if
		// it too is empty or null.
		if(!TextUtils.isEmpty(trank_info)){
			return trank_info;
		}else{
			return videoEntity.jump_url;
		}
	}

	/**
	 * 进入视频详情
	 */
	private void jumpVideoDetail() {
		if (videoEntity != null) {
			Intent intent = new Intent(context, VideoDetailSimplifyActivity.class);
			// The whole video entity travels in the "data" extra, so its type must be one putExtra
			// accepts, such as Serializable or Parcelable.
			intent.putExtra("data", videoEntity);
			context.startActivity(intent);
		}
	}

	public void onBind(HomeListEntity homeData){
		
		// If homeData.video is null, the views keep what an earlier bind showed, but clicks now do
		// nothing because videoEntity is null.
		this.videoEntity = homeData.video;
		if(videoEntity != null){
			// Every view update, the cover included, sits inside this user check, so a video
			// without a user leaves the cell showing its previous content.
			if(videoEntity.user != null){
				if (!StringUtil.isStringEmpty(videoEntity.user.avatar)){
					ImageLoader.getInstance().displayImage(
							PictureUtils.getSmallIcontUrl(videoEntity.user.avatar,context), iconImage,
							options);
				}
				if (!StringUtil.isStringEmpty(videoEntity.cover_url)){
					// GIF covers go to the two-argument setImageURI with the raw URL; other covers
					// first pass through PictureUtils.getSingleListUrl.
					if (videoEntity.cover_url.endsWith("gif")) {
						videoImage.setImageURI(videoEntity.cover_url, context);
					}else{
						videoImage.setImageURI(PictureUtils.getSingleListUrl(videoEntity.cover_url,context));
					}
				}
				titleText.setText(videoEntity.title);
				nickText.setText(videoEntity.user.nick);
				if (!StringUtil.isStringEmpty(videoEntity.dcrp)) {
					// The lazy pattern passed to getHomeDesc matches from one # to the next, so
					// "#a# b #c#" yields "#a#" and "#c#". Tapping such a tag opens the detail
					// screen, as tapping the description does.
					SpannableString spannableString = ExpressionUtil
							.getHomeDesc(context, videoEntity.dcrp, "\\#.{0,}?#", new HomeVideoCell.contentClick() {
								
								@Override
								public void contentClick(String content) {
									// 点击了#关键词
									if (videoEntity != null) {
										jumpVideoDetail();
									}
								}
							});
					contentText.setText(spannableString);
					// LinkMovementMethod is what lets the clickable spans receive taps.
					contentText.setMovementMethod(LinkMovementMethod
							.getInstance());
					contentText.setVisibility(VISIBLE);
				} else {
					contentText.setVisibility(GONE);
				}
			}
		}
	}
    /**
     * Holds the last parsed share data; each successful share request replaces it.
     */
    ShareEntity shareEntity = null;

	/**
	 * 有share_url时拉取分享信息并弹出分享框
	 */
	public void gotoForward() {
		if (videoEntity != null
				&& !StringUtil.isStringEmpty(videoEntity.share_url)) {
			getShareEntity();
		}
	}

	public void getShareEntity() {
		if (videoEntity != null
				&& !StringUtil.isStringEmpty(videoEntity.share_url)) {
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			String trank_info = getTrackInfo();
			// The track info is folded into share_url by StringUtil.getTrackUrl before the GET;
			// params stays empty.
			String url = StringUtil.getTrackUrl(videoEntity.share_url, trank_info);
			NetWorkManager.getInstance().nOldRequestGetU8(url, params,
					new NetWorkManager.OnRequestListener() {
						@Override
						public void onSuccess(SuccessRespBean success) {
							// success.data is parsed into a ShareEntity, whose id is then
							// overwritten with this video's id.
							shareEntity = JSON.parseObject(success.data,
									ShareEntity.class);
                            shareEntity.id = String.valueOf(videoEntity.id);
                            // The popup opens only when the cell's context is a
                            // CheckLoginActivity, and that context is then used as a
                            // ShareBaseActivity. A failed request is only logged.
                            if(context instanceof CheckLoginActivity) {
                                ((ShareBaseActivity) context).openSharePop(1, shareEntity);
                            }
						}

						@Override
						public void onFailure(ErrorRespBean error) {
							Logger.d("bilang", error.getMsg());
						}
					});
		}
	}

	/**
	 * 判断是否登录 统一登录逻辑
	 * 
	 * @return
	 */
	public boolean isLogin() {
		// With no main user, LoginDialog is started as an activity and false is returned so the
		// caller can stop.
		if (BaseApplication.getInstance().getMainUser() == null) {
			if (context != null) {
				Intent intent_dialog = new Intent(context,
						LoginDialog.class);
				context.startActivity(intent_dialog);
			}
			return false;
		} else {
			return true;
		}
	}

    /**
     * Shows the share button and swaps the white background for the gray one; nothing in this
     * class hides them again.
     */
    public void showMaterialBtn(){
        layoutShare.setVisibility(VISIBLE);
		bgGray.setVisibility(VISIBLE);
		bgWhite.setVisibility(GONE);
    }
}
