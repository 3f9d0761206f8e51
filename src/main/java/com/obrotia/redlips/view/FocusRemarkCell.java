/*
 * Renders one video entry of a feed as a RelativeLayout cell, with author avatar, nick and date,
 * title, description, tags, like, comment and collect counts, and a cover image, and carries out
 * the actions its buttons start. setHeader binds a VideoBean, wires click listeners and fills the
 * views through loadData. onClick dispatches by view id to navigation, to like, collect and follow
 * requests sent through NetWorkManager, and to popups built by initPop, which receive this cell as
 * their click listener so their buttons come back through the same onClick. The mode flags given
 * to the constructor decide which controls show. On server success hangChannelBean's counts and
 * flags are changed in place, and hasFocsed, reason and the deleting views hold state between
 * calls. init must have run, through the five-argument or the attribute constructors, before
 * setHeader, because bindViews fills every view field.
 */
package com.obrotia.redlips.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.activity.PersonalOhtersActivity;
import com.obrotia.redlips.activity.ShareBaseActivity;
import com.obrotia.redlips.activity.VideoDetailActivity;
import com.obrotia.redlips.activity.adapter.ChannelHangAdapter;
import com.obrotia.redlips.adapter.ChannelHangAdapter1;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.data.VideoTagBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.overwrite.AelectReportPopupWindow;
import com.obrotia.redlips.view.overwrite.OtherPersonalFoucsDialog;
import com.obrotia.redlips.view.tagview.Tag;
import com.obrotia.redlips.view.tagview.TagNoFrameListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Implements ShareActionSheet.isVideoListener so that the share sheet can hand its delete button
 * back to this cell through give.
 */
public class FocusRemarkCell extends RelativeLayout implements View.OnClickListener, ShareActionSheet.isVideoListener {
	/**
	 * textView_zans_num always shows the like count followed by a newline and 赞, while
	 * textView_zans_num1 shows the bare count, or 赞 when the count is zero.
	 */
	public TextView textView_zans_num, textView_zans_num1;
	private ImageView zans_iamge;
	public ImageView hang_channel_video;
	ImageView imageView_hang_icon;
	public TextView hang_channel_content;
	private TagNoFrameListView tagNoFrameListView;
	private TextView commentNum;
	/**
	 * 评论
	 */
	private TextView remarkNum;
	private ChannelHangAdapter adapter;
	private ChannelHangAdapter1 adapter1;
	private DisplayImageOptions options;
	private BitmapUtils bitmapUtils;
	RelativeLayout container_hang_header;
	private RelativeLayout videoLayout;
	public TextView hang_channel_date, hang_channel_nick;
	/**
	 * The bound video. setHeader compares by reference, so binding the same instance again does
	 * not reload the views.
	 */
	public VideoBean hangChannelBean;
	private Context context;
	/**
	 * Set from the is_attention reply in checkIfFocus and flipped by a successful focusPerson.
	 * onClick reads it to choose between following and asking to unfollow.
	 */
	private boolean hasFocsed;
	/**
	 * 我的关注tab记录子建的位置
	 */
	public int data_position = -1;
	/**
	 * Defaults to true, and the attribute-set constructors pass this default to init, so a cell
	 * inflated from XML behaves as the remark page.
	 */
	private boolean isRemarkPage = true;
	/**
	 * 是不是关注的页面
	 */
	private boolean isFocusPage;
	/**
	 * 是否是关注的显示
	 */
	ImageView addFocusImageView;
	private boolean hasReport;
	private boolean hasDelete;
	private ImageView sectionImageView;
	public TextView remarkTextView;/* 评论 */
	/**
	 * 是不是点赞的页面 屏蔽所有转发和举报块
	 */
	private boolean islikeButton;
	private TextView sectionTextView;
	private ImageView collectView;
	private RelativeLayout contaienr_rremark;
	private TextView playcount/* 浏览量 */, /* 收藏量 */collectNums, video_description, video_play_num;
	private ProgressBar deletingBar;
	private TextView deletingTextView;
	private AelectReportPopupWindow reportPopupWindow;
	/**
	 * Guards startAnimation so that a second like tap while the kiss animation runs starts
	 * nothing. It is cleared in the animation's end listener.
	 */
	private boolean isAnimation;
	private VideoTagBean tags1;
	/**
	 * Holds the report reason chosen in the reason popup through initPop(type, reason). reports()
	 * later sends it as the content parameter, so it must be set before reports runs.
	 */
	private String reason;
	public onDelVideoListener ondelVideoListener;
	public onReportVideoListener onreportVideoListener;
	/**
	 * Rebuilt from the bean's tags on every loadData, with each Tag's id set to its index in the
	 * list.
	 */
	private List<Tag> mTags = new ArrayList<Tag>();
	ImageView vlogo;
	private ImageView gotoshare;
	ImageView remark_icon;
	private boolean isPersonalFragment/* 是不是个人主页 */;
	/**
	 * Only read and written through getCollectNum and setCollectNum. The collect requests change
	 * the bean's collect count instead.
	 */
	private int collectNum = 0;/* 收藏的数量 */
	private onStateRefresh stateRefresh;
	public TextView collectTextView;
	LinearLayout likeContainer, likeContainer1, collect/* 收藏容器 */, forward;
	ImageView collectImageView, kissImageView;
	/**
	 * On the remark page, clicks on the comment icon, comment count or recommend layout go to this
	 * listener instead of opening the detail page.
	 */
	public OnClickListener remarkListener;

	public FocusRemarkCell(Context context) {
		super(context);
	}

	/**
	 * Returns early on null or on the instance already bound. It then copies the video id into
	 * share_info, so the share popup opened by gotoForward carries this video, wires the listeners
	 * and fills the views. share_info must not be null.
	 */
	public void setHeader(VideoBean data) {
		if (data == null) {
			return;
		}
		if (hangChannelBean == data) {
			return;
		}
		hangChannelBean = data;
		hangChannelBean.share_info.id = data.getId();
		bindListener();
		loadData();

	}

	/**
	 * Stores the four mode flags, then inflates and looks up the views. These flags are read only
	 * later, in loadData and onClick.
	 */
	public FocusRemarkCell(Context context, boolean isFocusPage,
			boolean isPersonalFragment, boolean isRemarkPage, boolean islikeButton) {
		super(context);
		init(context, isFocusPage, isPersonalFragment, isRemarkPage, islikeButton);
	}

	public FocusRemarkCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Field initializers have already run at this point, so init receives isFocusPage false,
		// isPersonalFragment false, isRemarkPage true and islikeButton false.
		init(context, this.isFocusPage, isPersonalFragment, isRemarkPage, islikeButton);
	}

	public FocusRemarkCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, this.isFocusPage, isPersonalFragment, isRemarkPage, islikeButton);
	}

	/**
	 * 转发 删除和举报窗口接口回调
	 */
	@Override
	public void give(int flag) {
		if (flag == R.id.share_action_sheet_delete) {
			initPop(3);
		}
	}

	private void init(Context context, boolean isFocusPage,
			boolean isPersonalFragment, boolean isRemarkPage, boolean islikeButton) {
		this.context = context;
		this.isFocusPage = isFocusPage;
		this.isPersonalFragment = isPersonalFragment;
		this.isRemarkPage = isRemarkPage;
		this.islikeButton = islikeButton;
		// The image options come from the application singleton and are used when the avatar is
		// loaded in loadData.
		options = BaseApplication.getInstance().getDisplayImageOptions();
		bitmapUtils = new BitmapUtils(context);
		bindViews();

	}

	public void passAdapter(ChannelHangAdapter adapter) {
		this.adapter = adapter;
	}

	public void passAdapter1(ChannelHangAdapter1 adapter1) {
		this.adapter1 = adapter1;
	}

	/**
	 * 初始化视图
	 */
	private void bindViews() {
		// Inflating with this as the root attaches the layout to the cell, so view.findViewById
		// and this.findViewById search the same tree.
		View view = View.inflate(context, R.layout.cell4focus_remark, this);
		hang_channel_content = (TextView) view
				.findViewById(R.id.hang_channel_content);
		video_description = (TextView) view
				.findViewById(R.id.video_description);
		hang_channel_nick = (TextView) view
				.findViewById(R.id.hang_channel_nick);
		hang_channel_video = (ImageView) view
				.findViewById(R.id.hang_channel_video);
		hang_channel_date = (TextView) view
				.findViewById(R.id.hang_channel_date);
		textView_zans_num = (TextView) view
				.findViewById(R.id.zan_image);
		textView_zans_num1 = (TextView) view
				.findViewById(R.id.textView_zans_num1);
		zans_iamge = (ImageView) view.findViewById(R.id.zan_iamge);
		kissImageView=(ImageView) view.findViewById(R.id.imageView_kiss_animation);
		likeContainer = (LinearLayout) view.findViewById(R.id.hang_channel_like_container);
		likeContainer1 = (LinearLayout) view.findViewById(R.id.layout_zan);
		forward = (LinearLayout) view.findViewById(R.id.hang_channel_forwards);
		collectImageView=(ImageView) view.findViewById(R.id.imageView_collect);
		imageView_hang_icon = (ImageView) view
				.findViewById(R.id.imageView_hang_icon);
		container_hang_header = (RelativeLayout) view
				.findViewById(R.id.container_hang_header);
		// Passing this cell to each button's setOnClickListener routes every tap into onClick
		// below.
		addFocusImageView = (ImageView) findViewById(R.id.imageView_addFocus);
		collect = (LinearLayout) view
				.findViewById(R.id.hang_channel_collect);
		collectNums = (TextView) view.findViewById(R.id.collect_num);
		video_play_num = (TextView) view
				.findViewById(R.id.textView_video_play_num);
		video_play_num.setVisibility(View.GONE);
		contaienr_rremark = (RelativeLayout) this
				.findViewById(R.id.contaienr_rremark);
		vlogo = (ImageView) this.findViewById(R.id.vlogo);
		tagNoFrameListView = (TagNoFrameListView) this
				.findViewById(R.id.taglistView1);
		commentNum = (TextView) this.findViewById(R.id.commentNum);
		playcount = (TextView) this.findViewById(R.id.playcount);
		gotoshare = (ImageView) this.findViewById(R.id.gotoshare);
		remark_icon = (ImageView) view.findViewById(R.id.remark_icon);
		remarkNum  =(TextView)view.findViewById(R.id.remarkNum);
		// The recommend layout is wired here rather than in bindListener, so it responds before
		// any video is bound.
		LinearLayout recommendContent = (LinearLayout) view.findViewById(R.id.layout_recommend);
		recommendContent.setOnClickListener(this);
		videoLayout=(RelativeLayout) view.findViewById(R.id.video_player_container);
	}

	/**
	 * 绑定监听者
	 */
	private void bindListener() {
		// Every listener here is this cell. In the non-focus, non-like mode, loadData later
		// replaces the follow button's listener through gotoMore(false).
		likeContainer.setOnClickListener(this);
		likeContainer1.setOnClickListener(this);
		forward.setOnClickListener(this);
		collect.setOnClickListener(this);
		container_hang_header.setOnClickListener(this);
		addFocusImageView.setOnClickListener(this);
		remark_icon.setOnClickListener(this);
		remarkNum.setOnClickListener(this);
		commentNum.setOnClickListener(this);
		gotoshare.setOnClickListener(this);
		hang_channel_content.setOnClickListener(this);
		videoLayout.setOnClickListener(this);
	}

	/**
	 * The two views passed in belong to an outer screen. collectVideo and unCollectVideo update
	 * them, together with collectView from setImageView, only when both are non-null.
	 */
	public void passWeight(ImageView collectImageView, TextView collectTextview) {
		sectionImageView = collectImageView;
		sectionTextView = collectTextview;

	}

	/**
	 * remarkTextView receives the comment count or a placeholder in loadData, and collectView
	 * receives the collect icon after collect state changes.
	 */
	public void setImageView(ImageView collectImageView, TextView collectTextView) {
		this.collectView = collectImageView;
		remarkTextView = collectTextView;
	}

	/**
	 * 向数据占位符填充数据
	 */
	private void loadData() {

		// loadData reads every field of the bean, and several branches assume they are non-null:
		// tags, user id and, when the date is present, a numeric date string.
		if (hangChannelBean == null) {
			return;
		}
		// The tag list must hold at least one entry because get(0) is read first. A first tag
		// whose name is the text null, in any case, hides the tag list.
		if (hangChannelBean.getTags().get(0).getName().equalsIgnoreCase("null")) {
			tagNoFrameListView.setVisibility(View.GONE);

		} else {
			mTags.clear();
			tagNoFrameListView.setVisibility(View.GONE);
			for (int i = 0; i < hangChannelBean.getTags().size(); i++) {
				Tag task = new Tag();
				task.setId(i);
				task.setTitle(hangChannelBean.getTags().get(i).getName());
				task.setDirect(hangChannelBean.getTags().get(i).getDirect());
				mTags.add(task);
			}
			tagNoFrameListView.setTags(mTags);
			// Backgrounds are applied only after setTags, because getViewByTag looks up views that
			// setTags creates. The loop assumes one view per tag in mTags.
			for (int i = 0; i < hangChannelBean.getTags().size(); i++) {
				tagNoFrameListView.getViewByTag(mTags.get(i)).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.videotag_background));
			}
		}
		// An is_like value of 1 shows the red like icon. Any other value shows the gray one.
		if (hangChannelBean.getIs_like()==1) {
			zanChangeRed();
		}else{
			zanChangeGray();
		}
		tagNoFrameListView.setOnTagClickListener(new TagNoFrameListView.OnTagClickListener() {
			@Override
			public void onTagClick(TextView btnTask, Tag task) {
				// A tag tap is handed to JumpUtil with the tag's direct value, copied from the
				// bean's tag in the loop above.
				JumpUtil.JumpPlatfrom(context, task.getDirect());
			}
		});

		// For example, 12 likes shows "12" and 0 likes shows 赞.
		if (hangChannelBean.getLikes() > 0) {
			textView_zans_num1.setText(hangChannelBean.getLikes() + "");
		} else {
			textView_zans_num1.setText("赞");
		}
		// An empty comment string or "0" shows the label 评论. Otherwise the raw string is shown,
		// for example "7".
		if (!StringUtil.isStringEmpty(hangChannelBean.getComments())&&!hangChannelBean.getComments().equals("0")) {
			remarkNum.setText(hangChannelBean.getComments());
		} else {
			remarkNum.setText("评论");
		}
		collectNums.setText(hangChannelBean.getCollect_count() + "");
		hang_channel_nick.setText(hangChannelBean.getNick());
		if (hangChannelBean.getDate_add() != null) {
			// The date string is parsed with Long.valueOf, so a non-numeric value throws
			// NumberFormatException here.
			hang_channel_date.setText(StringUtil.formatDate(
					Long.valueOf(hangChannelBean.getDate_add()), "yyyy.MM.dd HH:mm"));
		}
		vlogo.setVisibility(View.INVISIBLE);

		// The logo is hidden first and shown again only for the user id 99, so a cell reused for
		// another video never keeps a stale logo.
		if (hangChannelBean.getUser_id().equalsIgnoreCase("99")) {
			vlogo.setVisibility(View.VISIBLE);
		}
		video_play_num.setText(hangChannelBean.getPlay_count() + "次播放");
		// An empty getComments counts as zero here. A non-numeric value still throws.
		if (!StringUtil.isStringEmpty(hangChannelBean.getComments())
				&& Integer.parseInt(hangChannelBean.getComments()) != 0) {
			if (remarkTextView != null) {
				remarkTextView.setText(hangChannelBean.getComments() + "");
			}

		} else {
			if (remarkTextView != null) {
				remarkTextView.setText("快来抢沙发吧");
			}
		}

		// An is_collection value of 0 shows the uncollected icon. Any other value shows the
		// collected one.
		if (hangChannelBean.getIs_collection() == 0) {
			collectImageView.setImageResource(R.drawable.collectfocus);
		} else {
			collectImageView.setImageResource(R.drawable.collectedfocus);
		}

		// Remark page: the follow state is fetched, the comment controls stop reacting and the
		// remark container is removed. Otherwise the flags below choose the controls.
		if (isRemarkPage) {
			checkIfFocus();
			remark_icon.setClickable(false);
			remarkNum.setClickable(false);
			contaienr_rremark.setVisibility(GONE);
		} else {
			if (islikeButton) {
				collectNums.setVisibility(View.GONE);
			} else {
				collectNums.setVisibility(View.VISIBLE);
			}
			// Personal pages allow delete and other pages allow report, but the next branch clears
			// both on focus and like pages.
			if (isPersonalFragment) {
				hasDelete = true;
				hasReport = false;
			} else {
				hasReport = true;
				hasDelete = false;
			}
			if (isFocusPage|| islikeButton) {
				hasReport = false;
				hasDelete = false;
				addFocusImageView.setVisibility(View.INVISIBLE);
			} else {
				// The follow button stays invisible here, but it is moved to the right edge with a
				// 13dp margin and vertically centered. gotoMore(false) then turns its click into a
				// login-checked share.
				addFocusImageView.setVisibility(View.INVISIBLE);
				forward.setVisibility(View.VISIBLE);
				gotoshare.setVisibility(View.VISIBLE);

				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

				param.rightMargin = Util.dipToPX(context, 13);
				param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
						RelativeLayout.TRUE);
				param.addRule(RelativeLayout.CENTER_VERTICAL,
						RelativeLayout.TRUE);
				addFocusImageView.setLayoutParams(param);
				gotoMore(false);
			}
		}

		// The avatar loads its small URL through ImageLoader with the shared options, while the
		// cover loads its big URL through BitmapUtils.
		ImageLoader.getInstance().displayImage(PictureUtils.getSmallIcontUrl(hangChannelBean.getIcon_url(),context),
				imageView_hang_icon, options);
		if(!TextUtils.isEmpty(hangChannelBean.getVtitle())){
			hang_channel_content.setVisibility(View.VISIBLE);
			hang_channel_content.setText(StringUtil.getCorrectString(hangChannelBean.getVtitle()).trim());
		}else{
			hang_channel_content.setText("TA很懒，什么也没说");
		}

		// A description of only whitespace is hidden. Otherwise newlines are removed, so "a\nb"
		// shows as "ab".
		if (!TextUtils.isEmpty(hangChannelBean.getVdesc())&&!TextUtils.isEmpty(hangChannelBean.getVdesc().trim())) {
			String desc = hangChannelBean.getVdesc().replaceAll("\n", "");
			video_description.setVisibility(View.VISIBLE);
			video_description.setText(desc);
		} else {
			video_description.setVisibility(View.GONE);
		}
		Logger.d("wepp",hangChannelBean.getFull_path());
			bitmapUtils.display(hang_channel_video,PictureUtils.getBigtUrl(hangChannelBean.getCover_url(), context));

		textView_zans_num.setText(hangChannelBean.getLikes()+"\n赞");
	}

	/**
	 * 检查是不是自己的视频
	 */
	private boolean checkIfMy() {

		if (BaseApplication.getInstance().getMainUser() != null
				&& BaseApplication.getInstance().getMainUser().getUid()
						.equals(hangChannelBean.getUser_id())) {
			addFocusImageView.setVisibility(View.INVISIBLE);
			return true;
		}
		return false;

	}

	/**
	 * 更多
	 */
	public void gotoMore(boolean visibility) {

		// true opens the report or delete popup that fits the owner. false replaces the follow
		// button's click with a share that requires login and that casts context to
		// CheckLoginActivity.
		if (visibility) {
			extractPopupWindow();
		} else {
			addFocusImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (((CheckLoginActivity) context).isLogin()) {
						gotoForward();
					}
				}
			});
		}

	}

	public void setOnRemarkListener(final OnClickListener remarkListener) {
		this.remarkListener = remarkListener;
	}

	@Override
	public void onClick(View v) {
		// Popups created in initPop pass this cell as their listener, so their button ids land
		// here too. Report leads to type 5, a reason button to type 2 with the reason stored, the
		// confirmations to the listeners, and delete to type 3.
		switch (v.getId()) {
		case R.id.commentNum:
			/* 去评论页面 */
			gotoRemarkpage(0);
			break;
		case R.id.container_comments_dynamic:
			/* 去评论页面 */
			gotoRemarkpage(0);
			break;
		case R.id.hang_channel_content:
		case R.id.video_player_container:
			gotoRemarkpage(0);
			break;
		case R.id.container_hang_header:
			// With no logged-in user the compared id is "0". The owner's own header opens the
			// personal tab and any other user's opens their profile. A null user id does nothing.
			User mUser = BaseApplication.getInstance().getMainUser();
			String id = "0";
			if (mUser != null) {
				id = mUser.getUid();
			}
			if (hangChannelBean.getUser_id()!=null) {
				if (!hangChannelBean.getUser_id().equals(id)) {
					gotoPersonalOtherActivity();
				} else {
					gotoMyHome();
				}
			} 


			break;
		case R.id.textView_report2_delete:
			/* 删除 */
			initPop(3);
			break;
		case R.id.textView_report2_share:
			/* 转发 */
			gotoForward();
			break;
		case R.id.textView_report2_cancel:
			/* 取消 */

			dismissWin();
			break;
		case R.id.textView_msg_report:
			/* 举报 */
			initPop(5);

			break;
		case R.id.textview_reason_copyright:
			/* 侵犯版权 */
			initPop(2,
					"侵犯版权");

			break;
		case R.id.textView_reason_yellow:
			/* 带有色情、反动或暴力内容 */
			initPop(2,
					"带有色情、反动或暴力内容");
			break;
		case R.id.textView_reason_other:
			/* 其他 */
			initPop(2, "其他");

			break;
		case R.id.textView_reason_cancle:
			/* 取消 */
			dismissWin();
			break;
		case R.id.textView_twice_del:
			/* 删除 */
			deletingBar.setVisibility(View.VISIBLE);
			deletingTextView.setVisibility(View.VISIBLE);

			dismissWin();
			ondelVideoListener.delVideo();
			break;
		case R.id.textView_twice_del_cancle:
			/* 取消 */
			dismissWin();

			break;
		/* 举报 */
		case R.id.textView_twice_report:
			// The report itself is delegated to the host listener. reports() is the method that
			// sends the stored reason.
			onreportVideoListener.report();
			dismissWin();
			break;
		/* 取消 */
		case R.id.textView_twice_cancle:
			dismissWin();

			break;
		/* 分享 */
		case R.id.textView_msg_share:
			gotoForward();
			break;
		/* 发送消息 */
		case R.id.textView_msg_letter:

			dismissWin();
			break;
		/* 取消 */
		case R.id.textView_msg_cancle:

			dismissWin();
			break;

		case R.id.imageView_addFocus:
			// 加关注
			if (context instanceof CheckLoginActivity) {
				if (((CheckLoginActivity) context).isLogin()) {
					if (!hasFocsed) {
						focusPerson();
					} else {
						gotoUnfocus();
					}
				}
			}

			break;
		case R.id.hang_channel_like_container:
		case R.id.layout_zan:
			// A logged-in user sends nick and uid. A guest sends a null name and "0", which
			// getZansNum treats as the guest path.
			if(BaseApplication.getInstance().getMainUser()!=null){
				getZansNum(hangChannelBean.getId(), BaseApplication.getInstance().getMainUser().getNick(), BaseApplication.getInstance().getMainUser().getUid(), hangChannelBean.getUser_id(),kissImageView,likeContainer);
			}else{
				getZansNum(hangChannelBean.getId(), null, "0", hangChannelBean.getUser_id(),kissImageView,likeContainer);
			}
			break;
		case R.id.hang_channel_forwards:
			gotoForward();
			break;
		case R.id.hang_channel_collect:
			gotoCollect();
			break;
		case R.id.gotoshare:
			// 分享
			if (((CheckLoginActivity) context).isLogin()) {
				gotoForward();
			}
			break;
		// On the remark page the click goes to remarkListener when one is set. Elsewhere it opens
		// the video detail page.
		case R.id.layout_recommend:
			if(isRemarkPage){
				if(remarkListener!=null){
					remarkListener.onClick(v);
				}
			}else{
				gotoRemarkpage(1);
			}
			break;
		case R.id.remarkNum:
		case R.id.remark_icon:
			if(isRemarkPage){
				if(remarkListener!=null){
					remarkListener.onClick(v);
				}
			}else{
				gotoRemarkpage(1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 隐藏弹窗
	 */
	private void dismissWin() {

		if (reportPopupWindow != null) {
			reportPopupWindow.dismiss();
		}
	}

	/**
	 * 取消关注
	 */
	private void gotoUnfocus() {
		final OtherPersonalFoucsDialog foucsDialog = new OtherPersonalFoucsDialog(
				context, R.style.Dialog);
		foucsDialog.show();
		foucsDialog.findViewById(R.id.container_foucs_bg_confirm)
		.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				focusPerson();
				foucsDialog.dismiss();

			}
		});

	}

	/**
	 * 去个人主页
	 */
	private void gotoMyHome() {
		pauseVideo();
		Intent intent = null;
		// CLEAR_TOP together with SINGLE_TOP brings an existing MainActivity to the front with the
		// index extra instead of stacking a new one. NEW_TASK allows starting from a non-activity
		// context.
		intent = new Intent(context, MainActivity.class);
		intent.putExtra("index", 4);// 去个人
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

	}

	/**
	 * 其他人的个人主页
	 */
	private void gotoPersonalOtherActivity() {

		pauseVideo();
		Intent intent = new Intent(context, PersonalOhtersActivity.class);
		// The profile screen receives only the owner's user id under the user_id key.
		intent.putExtra("user_id", hangChannelBean.getUser_id());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 去评论页面
	 */
	private void gotoRemarkpage(int state) {
		pauseVideo();
		// Only the video id is passed, under the vid key. NEW_TASK lets the start work from any
		// context.
		Intent intent = new Intent(context, VideoDetailActivity.class);
		intent.putExtra("vid", hangChannelBean.getId());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void closeVideo() {

	}

	public void pauseVideo() {

	}



	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

	}

	@Override
	protected void onDetachedFromWindow() {


		super.onDetachedFromWindow();
	}

	/**
	 * 点赞
	 */
	public void getZansNum(final String vid, final String login_name,
			final String login_id, final String uid, final ImageView kissImageView, final LinearLayout likeContainer) {

		// 该视频已经点过赞不能再点赞
		if (VideoBean.isLikedVideo(vid, context)) {
			zanChangeRed();
			ToastUtils.showAtCenter(context, "已经点过赞了!", Toast.LENGTH_SHORT);
			return;
		} else {
			zanChangeGray();
		}

		if (!login_id.equals("0")) {
			final ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
			pairs.add(new BasicNameValuePair("vid", vid));
			pairs.add(new BasicNameValuePair("uid", uid));
			pairs.add(new BasicNameValuePair("login_name", login_name));
			pairs.add(new BasicNameValuePair("login_id", login_id));
			NetWorkManager.getInstance().request(
					"https://www.app-server.example/api/video/add_like_count", pairs,
					HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {

						@Override
						public void onSuccess(SuccessRespBean result) {
							final String result1 = JSON
									.parseObject(result.data).getString("result");
							if ("true".equals(result1)) {
								// Only the member path records the like locally, so only a
								// member's next tap is stopped by isLikedVideo. A guest can like
								// the same video again.
								VideoBean.updateLikeVideo(vid, context);
								zanChangeRed();
								// The shown count is the bean's count plus one, for example 12
								// becomes "13\n赞" and "13". It is written back to the bean, so a
								// later loadData keeps it.
								hangChannelBean.setLikes(hangChannelBean.getLikes()+1);
								textView_zans_num.setText(hangChannelBean.getLikes()+"\n赞");
								textView_zans_num1.setText(hangChannelBean.getLikes()+"");
								startAnimation(kissImageView, zans_iamge);
							}
						}

						@Override
						public void onFailure(ErrorRespBean errResp) {

							// Only this one error code shows the server's message. Every other
							// failure is silent.
							if (errResp.getCode().equals("没有更多数据")) {
								ToastUtils.showAtCenter(context, errResp.getMsg(),
										Toast.LENGTH_SHORT);
							}

						}
					});
		} else {
			final List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
			pairs.add(new BasicNameValuePair("vid", vid));
			pairs.add(new BasicNameValuePair("uid", uid));
			/* 游客登录 */
			pairs.add(new BasicNameValuePair("login_id", "0"));
			NetWorkManager.getInstance().request(
					"https://www.app-server.example/api/video/add_like_count", pairs,
					HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
						@Override
						public void onSuccess(SuccessRespBean result) {

							final String result1 = JSON
									.parseObject(result.data).getString("result");
							if ("true".equals(result1)) {
								zanChangeRed();
								hangChannelBean.setLikes(hangChannelBean.getLikes()+1);
								textView_zans_num.setText(hangChannelBean.getLikes()+"\n赞");
								textView_zans_num1.setText(hangChannelBean.getLikes()+"");
								startAnimation(kissImageView, zans_iamge);
							}

						}

						@Override
						public void onFailure(ErrorRespBean errResp) {
							if (errResp.getCode().equals("没有更多数据")) {
								ToastUtils.showAtCenter(context, errResp.getMsg(),
										Toast.LENGTH_SHORT);
							}
						}
					});

		}

	}

	/**
	 * 检查是不是关注的
	 */
	private void checkIfFocus() {

		// The check is skipped with no logged-in user or on the user's own video, and checkIfMy
		// has already hidden the follow button in the second case.
		if (BaseApplication.getInstance().getMainUser() != null && !checkIfMy()) {

			final List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
			pairs.add(new BasicNameValuePair("uid", hangChannelBean.getUser_id()));
			NetWorkManager.getInstance().request(
					"https://www.app-server.example/api/user/is_attention", pairs,
					new NetWorkManager.OnRequestListener() {

						@Override
						public void onSuccess(SuccessRespBean result) {
							// The result field is read as a Boolean and decides both the follow
							// icon and hasFocsed. The play count view is hidden after any
							// successful reply.
							if (JSON.parseObject(result.data).getBoolean("result")) {
								addFocusImageView
								.setImageResource(R.drawable.video_detail_focused);
								hasFocsed = true;
							} else {
								addFocusImageView
								.setImageResource(R.drawable.video_detail_focus);
								hasFocsed = false;
							}
							playcount.setVisibility(View.GONE);
						}

						@Override
						public void onFailure(ErrorRespBean errResp) {


						}

					});
		}
	}

	/**
	 * 转发
	 */
	public void gotoForward() {
		// Opening the share popup needs a context that is both a CheckLoginActivity with a
		// logged-in user and a ShareBaseActivity. share_info already carries the video id from
		// setHeader.
		if (context instanceof CheckLoginActivity ) {
			if(((CheckLoginActivity) context).isLogin()){
				((ShareBaseActivity) context).openSharePop(1, hangChannelBean.share_info);
			}
		}
			
	}

	/**
	 * 收藏或取消收藏
	 */
	public void gotoCollect() {
		// Nothing happens without a bound video, or when the context is a CheckLoginActivity
		// without a logged-in user. The current is_collection flag picks collect or uncollect.
		if (hangChannelBean == null){	
			return;
		}
		if(context!=null&&context instanceof CheckLoginActivity &&!((CheckLoginActivity) context).isLogin()){
			return;
		}

		if (hangChannelBean.getIs_collection() == 0) {
			collectVideo(hangChannelBean.getId());

		} else {
			unCollectVideo(hangChannelBean.getId());
		}
	}

	/**
	 * 收藏的数量
	 */
	public int getCollectNum() {
		return collectNum;
	}

	/**
	 * 设置收藏的数量
	 * 
	 * @param collectNum
	 */
	public void setCollectNum(int collectNum) {
		this.collectNum = collectNum;
	}

	/**
	 * 回调 刷新收藏视频状态
	 * 
	 * @param stateRefresh
	 */
	public void setonStateRefresh(onStateRefresh stateRefresh) {
		this.stateRefresh = stateRefresh;

	}

	/**
	 * On success the icon turns collected, the count goes up by one (for example 5 becomes 6), the
	 * outer views update, is_collection becomes 1 and stateRefresh is told. Failure changes
	 * nothing.
	 */
	private void collectVideo(final String vid) {

		final List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("vid", vid));
		NetWorkManager.getInstance().request(
				"https://www.app-server.example/api2/video/add_video_collection", pairs,
				new NetWorkManager.OnRequestListener() {
					@Override
					public void onSuccess(SuccessRespBean result) {
						collectImageView.setImageResource(R.drawable.collectedfocus);
						ToastUtils.showAtCenter(context, "收藏成功", Toast.LENGTH_SHORT);
						hangChannelBean.setCollect_count(hangChannelBean.getCollect_count()+1);
						collectNums.setText(hangChannelBean.getCollect_count()+"");

						if (sectionImageView != null && sectionTextView != null) {
							sectionImageView
							.setImageResource(R.drawable.collectedfocus);
							collectView
							.setImageResource(R.drawable.collectedfocus);
							sectionTextView.setText("已收藏");
						}
						hangChannelBean.setIs_collection(1);
						if (stateRefresh != null) {
							stateRefresh.onStateChange();
						}
					}

					@Override
					public void onFailure(ErrorRespBean errResp) {
					}
				});

	}

	/**
	 * The reverse of collectVideo: the count goes down by one (for example 6 becomes 5) and
	 * is_collection returns to 0. The outer views update only when both section views were passed
	 * in.
	 */
	private void unCollectVideo(final String vid) {
		final List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("vid", vid));

		NetWorkManager.getInstance().request(
				"https://www.app-server.example/api2/video/un_video_collection", pairs,
				new NetWorkManager.OnRequestListener() {

					@Override
					public void onSuccess(SuccessRespBean result) {
						collectImageView.setImageResource(R.drawable.collectfocus);
						ToastUtils.showAtCenter(context, "取消收藏", Toast.LENGTH_SHORT);

						hangChannelBean.setCollect_count(hangChannelBean.getCollect_count()-1);
						collectNums.setText(hangChannelBean.getCollect_count()+"");
						hangChannelBean.setIs_collection(0);
						if (sectionImageView != null && sectionTextView != null) {
							sectionImageView
							.setImageResource(R.drawable.collectfocus);
							sectionTextView.setText("收藏");
							collectView
							.setImageResource(R.drawable.collectfocus);

						}

						if (stateRefresh != null) {
							stateRefresh.onStateChange();
						}

					}

					@Override
					public void onFailure(ErrorRespBean errResp) {

					}
				});
	}

	/**
	 * 点赞动画：放大显示后缩小并移向目标视图
	 */
	private void startAnimation(final View orignalView, View targetView) {


		// The target's screen location is taken before the guard, so it is measured on every call,
		// even one that returns at once.
		final int[] viewLocation = new int[2];
		targetView.getLocationOnScreen(viewLocation);
		if (isAnimation) {
			return;
		}
		isAnimation = true;
		orignalView.setVisibility(View.VISIBLE);

		final float orignalX = orignalView.getX();
		final float orignalY = orignalView.getY();
		PropertyValuesHolder scaleExpand = PropertyValuesHolder.ofFloat(
				"scaleX", 1f, 4f, 3.5f, 4f, 3f);
		PropertyValuesHolder scaleExpand1 = PropertyValuesHolder.ofFloat(
				"scaleY", 1f, 4f, 3.5f, 4f, 3f);

		ObjectAnimator scaleIn = ObjectAnimator.ofPropertyValuesHolder(
				orignalView,
				PropertyValuesHolder.ofFloat("alpha", 0f, 1f),
				scaleExpand, scaleExpand1);

		scaleIn.setDuration(1000);
		scaleIn.start();

		PropertyValuesHolder x = PropertyValuesHolder
				.ofKeyframe("x", Keyframe.ofFloat(0.1f, orignalView
						.getX()), Keyframe.ofFloat(0.2f, targetView
								.getX()));
		PropertyValuesHolder y = PropertyValuesHolder
				.ofKeyframe("Y", Keyframe.ofFloat(0.8f, orignalView
						.getY()), Keyframe.ofFloat(0.9f, viewLocation[1]
								));
		PropertyValuesHolder alphaScale = PropertyValuesHolder
				.ofFloat("alpha", 1f, 0f);
		final ObjectAnimator translateAnimation = ObjectAnimator
				.ofPropertyValuesHolder(orignalView, PropertyValuesHolder
						.ofFloat("scaleX", 3f, 1f), PropertyValuesHolder
						.ofFloat("scaleY", 3f, 1f), alphaScale, x, y);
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
				isAnimation = false;
				// Restoring the saved position and clearing the flag lets the next like replay the
				// animation from the same starting point.
				orignalView.setX(orignalX);
				orignalView.setY(orignalY);
			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});
		scaleIn.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {

			}

			@Override
			public void onAnimationRepeat(Animator arg0) {

			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				// The second stage is started only from the first stage's end callback, which
				// chains the two animators.
				translateAnimation.start();
			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}
		});


	}

	/**
	 * 举报和删除弹窗
	 * */
	private void extractPopupWindow() {

		// A logged-in viewer of another user's video gets popup type 1 and the owner gets type 4.
		// The two conditions exclude each other, so at most one popup opens, and none opens
		// without a logged-in user.
		if (hangChannelBean != null) {

			/* 举报 */
			if (BaseApplication.getInstance().getMainUser() != null &&
					hangChannelBean.getUser_id()!=null
					&& !hangChannelBean
					.getUser_id()
					.equals(BaseApplication.getInstance()
							.getMainUser()
							.getUid())) {
				initPop(1);
			}

			/* 删除 */
			if (BaseApplication.getInstance().getMainUser() != null 
					&& hangChannelBean.getUser_id()!=null
					&& hangChannelBean
					.getUser_id()
					.equals(BaseApplication.getInstance()
							.getMainUser()
							.getUid())) {
				initPop(4);
			}

		}

	}

	public void initPop(int type) {
		// Any previous popup is dismissed first, so the cell holds at most one. The new popup
		// receives this cell as its click listener, and context must be an Activity.
		if (reportPopupWindow != null) {
			reportPopupWindow.dismiss();
		}
		reportPopupWindow = new AelectReportPopupWindow((Activity) context,
				FocusRemarkCell.this, type);
		// Only the type 3 popup supplies the deleting bar and text. onClick shows them when delete
		// is confirmed, and delVideos hides them once the delete succeeds.
		if (type == 3) {
			deletingTextView = reportPopupWindow.getDeletingTextView();
			deletingBar = reportPopupWindow.getDeletingBar();
		}
		View rootview = ((Activity) context).getWindow().getDecorView();
		// The popup is anchored to the window's decor view, at the bottom center, raised by the
		// application's virtual height value.
		reportPopupWindow.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				BaseApplication.getInstance().getVirtualHeight());
	}

	/**
	 * 弹窗，并记录举报原因
	 */
	public void initPop(int type, String reason) {

		initPop(type);
		// The reason is stored after the popup is shown. It stays in place until a later call
		// replaces it.
		this.reason = reason;
	}

	public onDelVideoListener getDelVideoListener() {
		return ondelVideoListener;
	}

	public void setDelVideoListener(onDelVideoListener listener) {
		this.ondelVideoListener = listener;
	}

	public onReportVideoListener getOnReportVideoListener() {
		return onreportVideoListener;
	}

	public void setOnReportVideoListener(onReportVideoListener listener) {
		this.onreportVideoListener = listener;
	}

	/**
	 * 删除视频
	 */
	public void delVideos(VideoBean hangChannelBeans) {

		// The request sends only the video id. When the result is "true", a toast shows and the
		// deleting views are hidden. Any failure shows the server's message.
		String vid = hangChannelBeans.getId();

		final List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("vid", vid));
		NetWorkManager.getInstance().request(
				"https://www.app-server.example/api/video/delete", pairs,
				new NetWorkManager.OnRequestListener() {


					@Override
					public void onSuccess(SuccessRespBean result) {
						final String result4 = JSON
								.parseObject(result.data).getString("result");
						if (result4.equals("true")) {
							try {
								Thread.sleep(400);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// The toast uses the application context, so it does not depend on the
							// cell's own activity.
							ToastUtils.showAtCenter(BaseApplication.getInstance(), "删除成功", Toast.LENGTH_SHORT);
							if (deletingBar != null && deletingTextView != null) {
								deletingBar.setVisibility(View.GONE);
								deletingTextView.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onFailure(ErrorRespBean errResp) {
						ToastUtils.showAtCenter(context, errResp.getMsg(), Toast.LENGTH_SHORT);
					}
				});

	}

	/**
	 * 删除视频后回调
	 *
	 */
	public interface onDelVideoListener {
		void delVideo();
	}

	/**
	 * 举报视频
	 */
	public void reports(VideoBean videoBean) {

		final List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		// Without a logged-in user, report_uid and report_name are sent as null. The reported
		// user, nick and video id always come from the given bean, not from hangChannelBean.
		if(BaseApplication.getInstance().getMainUser()!=null){
			pairs.add(new BasicNameValuePair("report_uid", BaseApplication
					.getInstance().getMainUser().getUid()));	
		}else{
			pairs.add(new BasicNameValuePair("report_uid", null));
		}
		pairs.add(new BasicNameValuePair("by_report_id", videoBean
				.getUser_id()));
		if(BaseApplication.getInstance().getMainUser()!=null){
			pairs.add(new BasicNameValuePair("report_name", BaseApplication
					.getInstance().getMainUser().getNick()));
		}else{
			pairs.add(new BasicNameValuePair("report_name", null));

		}
		pairs.add(new BasicNameValuePair("by_report_name", videoBean.getNick()));
		pairs.add(new BasicNameValuePair("vid", videoBean.getId()));
		// reason is the value stored by initPop(type, reason), so the reason popup must have been
		// used before this call.
		pairs.add(new BasicNameValuePair("content", reason));
		NetWorkManager.getInstance().request(
				"https://www.app-server.example/api/report/add", pairs,
				HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {

					@Override
					public void onSuccess(SuccessRespBean result) {
						final String result4 = JSON
								.parseObject(result.data).getString("result");
						if ("true".equals(result4)) {
							ToastUtils.showAtCenter(context, "举报成功！感谢您的举报", Toast.LENGTH_SHORT);
						}

					}

					@Override
					public void onFailure(ErrorRespBean errResp) {
						ToastUtils
						.showAtCenter(context, errResp.getMsg(), Toast.LENGTH_SHORT);

					}
				});
	}

	/**
	 * 举报视频回调
	 *
	 */
	public interface onReportVideoListener {
		void report();
	}

	/**
	 * 关注某个用户
	 */
	private void focusPerson() {
		final List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("uid", BaseApplication.getInstance()
				.getMainUser().getUid()));
		pairs.add(new BasicNameValuePair("ruid", hangChannelBean.getUser_id()));
		pairs.add(new BasicNameValuePair("name", BaseApplication.getInstance()
				.getMainUser().getNick()));

		// opt 1 follows and opt 0 unfollows, chosen from the current hasFocsed.
		if (!hasFocsed) { // 关注
			pairs.add(new BasicNameValuePair("opt", "1"));
		} else { // 取消关注
			pairs.add(new BasicNameValuePair("opt", "0"));
		}

		NetWorkManager.getInstance().request(
				"https://www.app-server.example/api/user/user_index_recommend", pairs,
				new NetWorkManager.OnRequestListener() {

					@Override
					public void onFailure(ErrorRespBean errResp) {
					}

					@Override
					public void onSuccess(SuccessRespBean result) {
						final String result4 = JSON
								.parseObject(result.data).getString("result");
						// Only a "true" result changes anything: the icon switches and hasFocsed
						// flips, so the next tap sends the opposite opt.
						if (result4.equals("true")) {
							if (hasFocsed) {
								addFocusImageView
								.setImageResource(R.drawable.video_detail_focus);
								hasFocsed = !hasFocsed;

							} else {
								addFocusImageView
								.setImageResource(R.drawable.video_detail_focused);
								hasFocsed = !hasFocsed;
							}


						}
					}
				});

	}
 
	public  void onEvent(FirstEvent event){
		// Other cells showing the same count update both texts. The cell that sent the event
		// updates only the bare count, because getZansNum has already set its two-line text.
		if (event.cell!=this) {
			textView_zans_num.setText(event.getKissNum()+"\n赞");
		}
		textView_zans_num1.setText(event.getKissNum()+"");
	}


	public void zanChangeRed() {
		zans_iamge.setImageResource(R.drawable.liked_samll);
	}

	public void zanChangeGray() {

		zans_iamge.setImageResource(R.drawable.like_small);


	}


	/**
	 * Called after collectVideo or unCollectVideo succeeds, once the bean's collection flag and
	 * count have changed.
	 */
	public interface onStateRefresh {
		void onStateChange();
	}


}
