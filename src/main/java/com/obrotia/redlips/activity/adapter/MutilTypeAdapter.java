/*
 * Feeds a ListView with mixed feed items. getItemViewType maps each DetailBean's type to one of
 * four cell kinds, and CreatView reuses or creates the matching video remark cell, share-buy card,
 * user list or empty placeholder and binds it. The last bound video cell is remembered so that
 * stopVideo and pauseVideo can act on it. initScroll wires the back-to-top button and the scroll
 * listener. Further fields hold scroll-direction state, back-to-top animators and a single
 * prefetch download of the next short video into a cache directory.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.orhanobut.Logger;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.HangShareBuyCardBean;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.data.bean.sharebuy.MainShareList;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.MyScrollerLinster;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.EmptyHangCell;
import com.obrotia.redlips.view.FocusRemarkCell;
import com.obrotia.redlips.view.HangShareBuyCardCell;
import com.obrotia.redlips.view.homecell.HomeFocusUserListCellOld;
import com.obrotia.redlips.view.video.VideoPlayer;

import java.io.File;
import java.util.List;

public class MutilTypeAdapter extends MeAdapter<HangShareBuyCardBean.DetailBean> {
	/**
	 * Must equal the number of values getItemViewType can return (0 to 3), since ListView keeps a
	 * recycled-view pool per type index.
	 */
	private int VIEW_COUNT = 4;
	private final int VIEW_EMPTY = 0;
	private final int VIEW_CONTENT = 1;
	private final int VIEW_SHAREBUY = 2;
	private final int VIEW_MASTER = 3;
	private boolean isTag;
	private Context mContext;
	public boolean isSearchOrFocus;
	public boolean isPersonalFragment;
	public boolean isLikeButton;
	public boolean isRemarkPage;
	/**
	 * Last FocusRemarkCell bound in CreatView, which is not necessarily the one on screen;
	 * stopVideo, pauseVideo and getCell act on it.
	 */
	private FocusRemarkCell cell;
	/**
	 * Set by findFirstVideoPlayer to the first video cell it finds showing more than half.
	 */
	FocusRemarkCell video;
	private AbsListView.OnScrollListener scrollListener;
	private FocusRemarkCell.onStateRefresh statel;
	private ListView listView;
	private ImageView backToTop;
	private HttpUtils extraDownloadUtil;
	/**
	 * Video URL of the item last chosen for prefetch; it is compared case-insensitively so the
	 * same download is not started twice.
	 */
	private String extraURL;
	/**
	 * Handle of the current prefetch; a new prefetch cancels it before starting.
	 */
	private HttpHandler<File> extraDownloderHanlder;
	private static final int SCROLL_DOWN = -1;
	private static final int SCROLL_NO_CHANGE = 0;
	private static final int SCROLL_UP = 1;
	/**
	 * Direction, first position and top offset from the previous getScrollDirection call, which
	 * compares against them and then overwrites them.
	 */
	private int lastScrollDirection;
	private int lastFirstPosition = 0;
	private float lastTop = 0;
	private HangShareBuyCardCell shareBuycardCell;
	private int lastVisibleItem = -1;
	private HomeFocusUserListCellOld userListCellOld;
	private ObjectAnimator shrinkAnimator;
	private ObjectAnimator expandAnimator;

	public void setonStateFreshListener(FocusRemarkCell.onStateRefresh listener) {
		this.statel = listener;
	}

	public MutilTypeAdapter(List<HangShareBuyCardBean.DetailBean> list, Context context, boolean isTag, boolean isLikeButtonChecked,
			boolean isPersonalFragment, boolean isSearchOrFocus, boolean isRemarkPage, ListView listview, ImageView backtoTop) {
		super(list, context);
		this.isTag = isTag;
		this.mContext = context;
		this.isLikeButton = isLikeButtonChecked;
		this.isPersonalFragment = isPersonalFragment;
		this.isSearchOrFocus = isSearchOrFocus;
		this.isRemarkPage = isRemarkPage;
		this.listView = listview;
		this.backToTop = backtoTop;
		extraDownloadUtil = NetWorkManager.getInstance().getDownloadUtils();
	}

	@Override
	public int getCount() {
		// An empty list still yields one row, so the empty placeholder cell can be shown.
		return list.size() >= 1 ? list.size() : 1;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Types other than 1, 2 or 3 fall through to VIEW_EMPTY, so such items render as the empty
		// cell.
		int type = 0;
		if (list.size() == 0) {
			type = VIEW_EMPTY;
		} else {
			int detail_type = list.get(position).getType();
			if (detail_type == 1) {
				type = VIEW_CONTENT;
			} else if (detail_type == 2) {
				type = VIEW_SHAREBUY;
			} else if (detail_type == 3) {
				type = VIEW_MASTER;
			}
		}
		return type;
	}

	/**
	 * Needs the non-null listView and backToTop given to the constructor; neither listener is
	 * attached until this runs.
	 */
	public void initScroll() {
		backToTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// A synthetic ACTION_CANCEL ends any touch gesture in progress on the list before
				// the jump to the top. The event is recycled because obtain takes it from a pool.
				MotionEvent ev = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
						MotionEvent.ACTION_CANCEL, 0, 0, 0);
				listView.dispatchTouchEvent(ev);
				ev.recycle();
				sendStopVideoBroadcast();
				listView.setSelection(0);
			}
		});
		listView.setOnScrollListener(new MyScrollerLinster(mContext, backToTop,listView));
	}

	@Override
	public View CreatView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewGroup cell = null;
		if (type == VIEW_CONTENT) {
			if (convertView == null) {
				this.cell = new FocusRemarkCell(context, isSearchOrFocus, isPersonalFragment, isRemarkPage,isLikeButton);
			} else {
				this.cell = (FocusRemarkCell) convertView;
			}
			// Rebound on every call because a reused cell still carries the previous row's
			// listener and position.
			this.cell.setonStateRefresh(statel);
			// Lets findFirstVideoPlayer map an on-screen cell back to its list item.
			this.cell.data_position = position;
			VideoBean video = list.get(position).getVideo();
			this.cell.setHeader(video);
			final FocusRemarkCell reportCell = this.cell;
			// Removes the item at the position bound here and refreshes the list. It then reports
			// the removed video through the cell that was tapped.
			this.cell.setOnReportVideoListener(new FocusRemarkCell.onReportVideoListener() {
				@Override
				public void report() {
					VideoBean hangChannelBean = list.get(position).getVideo();
					Logger.d("position", "--hangchannel-->" + hangChannelBean.getVdesc());
					list.remove(position);
					MutilTypeAdapter.this.notifyDataSetChanged();
					reportCell.reports(hangChannelBean);
				}
			});
			cell = this.cell;
		} else if (type == VIEW_SHAREBUY) {
			if (convertView == null) {
				shareBuycardCell = new HangShareBuyCardCell(context, HangShareBuyCardCell.cellType.TYPE_FOCUS);
			} else {
				shareBuycardCell = (HangShareBuyCardCell) convertView;
			}
			MainShareList sharebuyBean = list.get(position).getMainShareList();
			shareBuycardCell.setCardData(sharebuyBean);
			cell = shareBuycardCell;
		} else if (type == VIEW_MASTER) {
			if (convertView == null) {
				userListCellOld = new HomeFocusUserListCellOld(context);
			} else {
				userListCellOld = (HomeFocusUserListCellOld) convertView;
			}
			userListCellOld.bindData(list.get(position).user);
			cell = userListCellOld;

		} else {
			// Only type VIEW_EMPTY reaches this branch, so a recycled view here is an
			// EmptyHangCell. Its flags come from creation and are not rebound.
			if (convertView == null) {
				cell = new EmptyHangCell(context, isLikeButton, isPersonalFragment, isSearchOrFocus);
			} else {
				cell = (EmptyHangCell) convertView;
			}

		}
		return cell;
	}

	/**
	 * Acts only on the last bound video cell and does nothing before any VIEW_CONTENT row has been
	 * built.
	 */
	public void stopVideo() {
		if (cell != null) {
			cell.closeVideo();
		}
	}

	public void pauseVideo() {
		if (cell != null) {
			cell.pauseVideo();
		}
	}

	public FocusRemarkCell getCell() {
		return cell;
	}

	public void sendStopVideoBroadcast() {
		// Broadcasts VideoPlayer.ACTION_PLAY with "-1" under KEY_VIDEO_PLAY. The back-to-top click
		// sends it before scrolling to the top.
		Intent intent = new Intent(VideoPlayer.ACTION_PLAY);
		intent.putExtra(VideoPlayer.KEY_VIDEO_PLAY, "-1");
		context.sendBroadcast(intent);
	}

	private void shrinkTopBtn() {
		if (backToTop != null && (shrinkAnimator == null || !shrinkAnimator.isRunning())) { // 如果动画为null或者动画已经执行完毕
			if (expandAnimator != null && expandAnimator.isRunning()) { // 如果动画尚未执行完毕，就关闭展开动画
				expandAnimator.cancel();
			}
			// 收起动画。
			float sourceX = Util.getScreenWidth(context) - Util.dipToPX(context, 78);
			float destX = Util.getScreenWidth(context) - Util.dipToPX(context, 20);
			// Moves x from screen width minus 78dp to screen width minus 20dp over 300 ms.
			PropertyValuesHolder pvStart = PropertyValuesHolder.ofFloat("x", sourceX);
			PropertyValuesHolder pvEnd = PropertyValuesHolder.ofFloat("x", destX);
			shrinkAnimator = ObjectAnimator.ofPropertyValuesHolder(backToTop, pvStart, pvEnd);
			shrinkAnimator.setDuration(300);
			shrinkAnimator.start();
		}
	}

	/**
	 * Mirror of shrinkTopBtn: it cancels a running shrink and slides x back from 20dp to 78dp left
	 * of the right edge. An expand that is still running is not restarted.
	 */
	private void expandTopBtn() {
		if (backToTop != null && (expandAnimator == null || !expandAnimator.isRunning())) { // 展开动画。
			if (shrinkAnimator != null && shrinkAnimator.isRunning()) {
				shrinkAnimator.cancel();
			}
			float sourceX = Util.getScreenWidth(context) - Util.dipToPX(context, 20);
			float destX = Util.getScreenWidth(context) - Util.dipToPX(context, 78);
			PropertyValuesHolder pvStart = PropertyValuesHolder.ofFloat("x", sourceX);
			PropertyValuesHolder pvEnd = PropertyValuesHolder.ofFloat("x", destX);
			expandAnimator = ObjectAnimator.ofPropertyValuesHolder(backToTop, pvStart, pvEnd);
			expandAnimator.setDuration(300);
			expandAnimator.start();
		}
	}

	/**
	 * Returns true only when the newly computed direction differs from the stored one, and stores
	 * it. Each call also advances the position state kept by getScrollDirection.
	 */
	private boolean isScollDirectionChanged() {
		int curScrollDirection = getScrollDirection();
		if (curScrollDirection == lastScrollDirection) {
			return false;
		} else {
			lastScrollDirection = curScrollDirection;
			return true;
		}
	}

	private int getScrollDirection() {
		// Up is the default. For example, a first position that goes from 5 to 3 gives
		// SCROLL_DOWN. The same position with top moving from -40 to -10 also gives SCROLL_DOWN.
		// An unchanged position and top keep the previous direction.
		int curScrollDirection = SCROLL_UP;
		int curFirstPosition = listView.getFirstVisiblePosition();
		View curFirstView = listView.getChildAt(0);
		float curTop = 0;
		if (curFirstView == null) {// 说明listView没有子项
			curTop = 0;
		} else {
			curTop = curFirstView.getTop();
		}
		if (curFirstPosition < lastFirstPosition) {// 如果此次第一个可见位置小于上次的位置则向下滑动
			curScrollDirection = SCROLL_DOWN;
		}
		if (curFirstPosition == lastFirstPosition && curTop > lastTop) {// 如果第一个位置和上次一样但是位置向下移了则向下滑动
			curScrollDirection = SCROLL_DOWN;
		}
		if (lastFirstPosition == curFirstPosition && lastTop == curTop) {// 说明上次和这次的位置相同，方向不变
			curScrollDirection = lastScrollDirection;
		}
		lastFirstPosition = curFirstPosition;
		lastTop = curTop;
		return curScrollDirection;
	}

	private boolean checkCanAutoPlay() {
		// Prefetch runs only when Util.getNetworkType returns 1 or the application's auto-play
		// setting is on.
		return (Util.getNetworkType(context) == 1 || BaseApplication.getInstance().isAutoPlay());
	}

	/**
	 * 找到第一个显示过半的视频条目，并预先下载其短视频到缓存目录
	 */
	private void findFirstVideoPlayer() {
		if (!checkCanAutoPlay()) {
			return;
		}
		FocusRemarkCell cell = null;
		// Scans the visible children from top to bottom and stops at the first FocusRemarkCell
		// showing more than half, so at most one cell is chosen.
		for (int i = 0; i < listView.getChildCount(); i++) {
			View view_listView_item = listView.getChildAt(i);
			if (view_listView_item != null && view_listView_item instanceof FocusRemarkCell
					&& isVieoShowMoreThanHalf(view_listView_item)) {
				cell = (FocusRemarkCell) view_listView_item;
				break;
			}
		}
		if (cell != null) {
			if (list.get(cell.data_position).getVideo() != null
					&& list.get(cell.data_position).getVideo().getFull_path() != null) {
				String cur_url = list.get(cell.data_position).getVideo().getFull_path();
				// If the cell now shown is the video that was being prefetched, that download is
				// cancelled; otherwise only a log line is written.
				if (extraDownloderHanlder != null && !extraDownloderHanlder.isCancelled()
						&& cur_url.equalsIgnoreCase(extraURL)) {
					extraDownloderHanlder.cancel();
					Logger.d("VideoPlayer", "extra cancel called:" + extraDownloderHanlder);
				} else {
					Logger.d("VideoPlayer", "extra handler is null");
				}
			}
			video = cell;
		} else {
			return;
		}
		// Requires a bound position with at least one item after it. The prefetch itself is for
		// the item after the cell's own one.
		if (cell.data_position != -1 && list.size() > cell.data_position + 1) {
			int extraPosition = cell.data_position + 1;
			// The next item may be a share-buy or master card, which has no video to prefetch.
			if (list.get(extraPosition).getVideo() == null || list.get(extraPosition).getVideo().getFull_path() == null) {
				return;
			}
			if (extraURL != null) {
				if (extraURL.equalsIgnoreCase(list.get(extraPosition).getVideo().getFull_path())) {
					return;
				}
			}
			extraURL = list.get(extraPosition).getVideo().getFull_path();
			// The cache name is the MD5 of the URL plus ".mp4", so a finished prefetch is found
			// again from the same URL.
			final String extraMD5URL = StringUtil.stringToMD5(extraURL);
			final String cacheDir = Util.getCachedirPath(context).getAbsolutePath() + File.separator;
			// Only items with is_short equal to 1 are prefetched, and only when their cached file
			// is missing.
			boolean canPlay = (list.get(extraPosition).getVideo().getIs_short() == 1);
			if (canPlay && !new File(cacheDir + extraMD5URL + ".mp4").exists()) {
				// Downloads to a temp path and renames into the cache only on success, so a
				// partial file never carries the cached .mp4 name.
				String tmpDir = Util.getDownloadTempPath(context).getAbsolutePath() + File.separator;
				if (extraDownloderHanlder != null) {
					extraDownloderHanlder.cancel();
				}
				RequestParams rp = new RequestParams();
				rp.setPriority(NetWorkManager.DOWNLOAD_PRIORITY);
				extraDownloderHanlder = extraDownloadUtil.download(extraURL, tmpDir + extraMD5URL, rp, false, false,
						new RequestCallBack<File>() {
							@Override
							public void onStart() {
								Logger.d("VideoPlayer", "conn..");
							}

							@Override
							public void onLoading(long total, long current, boolean isUploading) {
								Logger.d("VideoPlayer", "loading:" + current + "/" + total);
							}

							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {
								responseInfo.result.renameTo(new File(cacheDir + extraMD5URL + ".mp4"));
								Logger.d("VideoPlayer", "success");
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								Logger.d("VideoPlayer", "failure:" + msg);
							}
						});
			}
		}
	}

	/**
	 * Measures against screen height, not the list bounds. The half height is width/2, plus 50dp
	 * when isTag is false. For example, width 1080 with 50dp at 150 px gives 690. A cell with top
	 * 1500 on a 1920 screen and its bottom past that edge then shows only 420 px and fails.
	 */
	private boolean isVieoShowMoreThanHalf(final View view) {
		int top = view.getTop();
		int bottom = view.getBottom();
		int scr_h = Util.getScreenHeight(context);
		int left = view.getLeft();
		int right = view.getRight();
		int videoWidth = right - left;
		int channel_title_height = Util.dipToPX(context, 50);
		int video_half_height = (isTag ? videoWidth / 2 : videoWidth / 2 + channel_title_height);
		// A cell fully inside the screen, or spanning both edges, passes. If it is cut off at the
		// bottom, it needs at least the half height visible below its top. If it is cut off at the
		// top, its hidden part |top| may be at most the half height.
		if (top >= 0) {
			if (bottom > scr_h) {
				if (scr_h - top >= video_half_height) {
					return true;
				} else {
					return false;
				}
			} else {
				return true;
			}
		} else {
			if (bottom > scr_h) {
				return true;
			} else {
				if (Math.abs(top) <= video_half_height) {
					return true;
				} else {
					return false;
				}
			}
		}
	}

	public void setOnScrollListener(AbsListView.OnScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}
}
