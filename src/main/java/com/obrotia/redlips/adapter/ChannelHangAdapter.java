/*
 * Binds VideoBean items into FocusRemarkCell rows of a ListView, shows a single EmptyHangCell when
 * the list is empty, and drives a floating back-to-top button. initScroll wires that button and a
 * scroll listener. Scroll direction is worked out from the first visible child's position and top
 * offset, a change of direction slides the button in or out over 300 ms, and every scroll event is
 * then passed on to an outside listener. The most recently bound content cell is kept in a field
 * that pauseVideo, stopVideo and getCell act on. Helper methods find the visible cell showing more
 * than half its video, start its download and prefetch the next short video into the cache.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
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
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.video.VideoPlayer;
import com.obrotia.redlips.view.EmptyHangCell;
import com.obrotia.redlips.view.FocusRemarkCell;

import java.io.File;
import java.util.List;

public class ChannelHangAdapter extends MeAdapter<VideoBean> {

    /**
     * Holds the content cell bound last by CreatView, not necessarily one on screen; it is
     * overwritten on every content bind.
     */
    FocusRemarkCell cell;
    int videoNum;
    /**
     * Outside scroll listener, read on each scroll event, so it may be set before or after
     * initScroll.
     */
    private AbsListView.OnScrollListener l;

    // 发点赞变化的广播
    public static String ACTION_ZAN = "android.zan.num.ZAN_CHANGE";
    public static String ACTION_REMARKS = "com.obrotia.redlips.rm.broadcase";
    public static String KEY_VIDEO = "videoMoudle";
    private FocusRemarkCell.onStateRefresh statel;

    private static final int SCROLL_DOWN = -1;
    private static final int SCROLL_UP = 1;
    private static final int SCROLL_NO_CHANGE = 0;
    private static final String TAG = "ChannelHangAdapter";

    // 处理滚动效果
    private ImageView backToTop;
    private ListView listView;
    /**
     * Scroll-tracking state shared by getScrollDirection and isScollDirectionChanged.
     * lastScrollDirection starts at 0 (no change), so the first scroll always counts as a
     * direction change.
     */
    private int lastVisibleItem = -1;
    private int lastFirstPosition = 0;
    private float lastTop = 0;
    private int lastScrollDirection = 0;
    private ObjectAnimator shrinkAnimator, expandAnimator;
    private boolean isTag;

    private HttpUtils extraDownloadUtil;
    /**
     * Handle of the running prefetch; findFirstVideoPlayer cancels it before starting a new one,
     * or when the visible cell needs the same URL.
     */
    private HttpHandler<File> extraDownloderHanlder; // 用来计算下一个可能播放视频，先下载下来
    private String extraURL; // 正在下载额外url

    /**
     * Must equal the number of distinct values getItemViewType can return, here the empty type and
     * the content type.
     */
    private int VIEW_COUNT = 2;
    private final int VIEW_EMPTY = 0; // 空view,作为服务器约定无数据，应该显示空提示
    private final int VIEW_CONTENT = 1; // 内容使用FocusRemarkCell

    public boolean isRemarkPage;
    public boolean isSearchOrFocus;
    public boolean isPersonalFragment;
    public boolean isLikeButton;

    /**
     * @param list                data
     * @param context             context
     * @param isTag               页面类型
     * @param isLikeButtonChecked 是否是小红唇页面
     * @param isPersonalFragment  是否是个人页面
     * @param isSearchOrFocus     是否是搜索或者关注
     * @param listview            listview
     * @param backtoTop           backtoTop
     */
    public ChannelHangAdapter(List<VideoBean> list, Context context, boolean isTag, boolean isLikeButtonChecked,
                              boolean isPersonalFragment, boolean isSearchOrFocus, boolean isRemarkPage, ListView listview, ImageView backtoTop) {
        super(list, context);
        this.isTag = isTag;
        this.isLikeButton = isLikeButtonChecked;
        this.isPersonalFragment = isPersonalFragment;
        this.isSearchOrFocus = isSearchOrFocus;
        this.isRemarkPage = isRemarkPage;
        this.listView = listview;
        this.backToTop = backtoTop;
        // Prefetch downloads use the shared download client from the NetWorkManager singleton.
        extraDownloadUtil = NetWorkManager.getInstance().getDonwloadUtils();
    }

    /**
     * The listener is handed to each content cell in CreatView, so only cells bound after this
     * call receive it.
     */
    public void setonStateFreshListener(FocusRemarkCell.onStateRefresh l) {
        this.statel = l;
    }

    @Override
    public int getCount() {
        // An empty list still reports one row, so the ListView asks for the empty-hint cell at
        // position 0.
        return list.size() == 0 ? 1 : list.size();
    }

    public int getViewTypeCount() {
        return VIEW_COUNT;
    }

    public int getItemViewType(int position) {
        /** 已无数据的情况下，显示空提示 */
        return list.size() == 0 ? VIEW_EMPTY : VIEW_CONTENT;
    }

    /**
     * Must be called once after construction; it dereferences backToTop and listView without a
     * null check.
     */
    public void initScroll() {
        // 响应点击回到顶部事件
        backToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // A synthetic ACTION_CANCEL ends any touch or fling in progress before the jump,
                // so the list does not keep scrolling past the top.
                ChannelHangAdapter.this.listView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                sendStopVideoBroadcast();
                listView.setSelection(0);
            }
        });

        // 注册滚动的事件,处理小红唇点击效果和列表滚动的处理
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Checks lastFirstPosition against the list size before asking for the view type,
                // so a stale index past the end is never used.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && lastFirstPosition < list.size() && getItemViewType(lastFirstPosition) == VIEW_CONTENT) {
                }
                // 调用外部的事件处理
                if (l != null) l.onScrollStateChanged(absListView, scrollState);
            }
            // 滚动的事件回调，处理显示回到顶部悬浮按钮
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.d("wzh","222");
                // Runs on every onScroll call; the button only animates when the computed
                // direction flips, not on each frame.
                if (isScollDirectionChanged()) {
                    // SCROLL_DOWN means the content moved toward the top of the list, so the
                    // button slides in; any other direction slides it out.
                    if (lastScrollDirection == SCROLL_DOWN)
                        expandTopBtn();
                    else shrinkTopBtn();
                }
                //  处理滚动逻辑
                if (l != null) l.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    @Override
    public View CreatView(final int position, View view, ViewGroup viewGroup) {
        View cell_view = null;
        int type = getItemViewType(position);
        if (type == VIEW_CONTENT) {
            // A recycled view of the content type is reused and rebound. Only a null view makes a
            // new cell with the page flags.
            if (view == null)
                this.cell = new FocusRemarkCell(context, isSearchOrFocus, isPersonalFragment, isRemarkPage,
                        isLikeButton);
            else cell = (FocusRemarkCell) view;
            cell.setonStateRefresh(statel);
            // data_position records which list index this cell shows; findFirstVideoPlayer later
            // uses it to look up the URL and the next item.
            cell.data_position = position;
            VideoBean hangChannelBean = list.get(position);
            cell.setHeader(hangChannelBean);
            //删除视频的时候刷新
            cell.setDelVideoListener(new FocusRemarkCell.onDelVideoListener() {
                @Override
                public void delVideo() {
                    VideoBean hangChannelBean = list.get(position);
                    Logger.d("position", "--hangchannel-->" + hangChannelBean.getVdesc());
                    list.remove(position);
                    cell.delVideos(hangChannelBean);
                    notifyDataSetChanged();
                }
            });
            if (isPersonalFragment) cell.passAdapter(this);
            // 回到顶部时停止视频
            backToTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    ChannelHangAdapter.this.listView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                    sendStopVideoBroadcast();
                    listView.setSelection(0);
                }
            });
            cell_view = cell;
        } else if (type == VIEW_EMPTY) {
            EmptyHangCell cell = null;
            // The empty cell is only built when no recycled view is given; a recycled one is cast
            // back without rebinding, since it shows no data.
            if (view == null) cell = new EmptyHangCell(context, isLikeButton, isPersonalFragment, isSearchOrFocus);
            else cell = (EmptyHangCell) view;
            cell_view = cell;
        }
        return cell_view;
    }

    public FocusRemarkCell getCell() {
        return cell;
    }

    public void sendStopVideoBroadcast() {
        // Broadcasts "-1" as the video to play on the player's play action. initScroll and
        // CreatView send it before jumping to the top.
        Intent i = new Intent(VideoPlayer.ACTION_PLAY);
        i.putExtra(VideoPlayer.KEY_VIDEO_PLAY, "-1");
        context.sendBroadcast(i);
    }

    public void pauseVideo() {
        // Only the last bound cell is paused or closed; nothing happens if no content cell has
        // been bound yet.
        if (cell != null) cell.pauseVideo();
    }

    public void stopVideo() {
        if (cell != null) cell.closeVideo();
    }

    /**
     * 开始收起动画
     */
    private void shrinkTopBtn() {
        // A shrink already running is not restarted, and a running expand is cancelled first, so
        // the two animations never fight over the x property.
        if (backToTop != null && (shrinkAnimator == null || !shrinkAnimator.isRunning())) {
            if (expandAnimator != null && expandAnimator.isRunning()) expandAnimator.cancel();
            // Moves the button's x from 78 dp to 20 dp left of the right screen edge. If the width
            // is 1080 px and dipToPX gives 234 and 60, x goes from 846 to 1020, leaving most of
            // the button off screen.
            float sourceX = Util.getScreenWidth(context) - Util.dipToPX(context, 78);
            float destX = Util.getScreenWidth(context) - Util.dipToPX(context, 20);
            PropertyValuesHolder pvStart = PropertyValuesHolder.ofFloat("x", sourceX),
                    pvEnd = PropertyValuesHolder.ofFloat("x", destX);
            shrinkAnimator = ObjectAnimator.ofPropertyValuesHolder(backToTop, pvStart, pvEnd);
            shrinkAnimator.setDuration(300);
            shrinkAnimator.start();
        }
    }

    /**
     * 开始展开动画
     */
    private void expandTopBtn() {
        if (backToTop != null && (expandAnimator == null || !expandAnimator.isRunning())) {
            if (shrinkAnimator != null && shrinkAnimator.isRunning()) shrinkAnimator.cancel();
            // The reverse of the shrink: x moves from 20 dp back to 78 dp from the right edge over
            // 300 ms.
            float sourceX = Util.getScreenWidth(context) - Util.dipToPX(context, 20);
            float destX = Util.getScreenWidth(context) - Util.dipToPX(context, 78);
            PropertyValuesHolder pvStart = PropertyValuesHolder.ofFloat("x", sourceX),
                    pvEnd = PropertyValuesHolder.ofFloat("x", destX);
            expandAnimator = ObjectAnimator.ofPropertyValuesHolder(backToTop, pvStart, pvEnd);
            expandAnimator.setDuration(300);
            expandAnimator.start();
        }
    }

    /**
     * 如果scroll方向发生改变，则更新scroll方向，并返回true
     */
    private boolean isScollDirectionChanged() {
        // Side effect: getScrollDirection also updates lastFirstPosition and lastTop, so this must
        // run once per scroll event to keep the baseline current.
        int curScrollDirection = getScrollDirection();
        if (curScrollDirection != lastScrollDirection) {
            lastScrollDirection = curScrollDirection;
            return true;
        } else return false;
    }

    /**
     * 计算并返回当前滚动方向
     * * 请注意，暂时未计算stop，stop方向结果可能不准确
     */
    private int getScrollDirection() {
        // Up is the default. Down is chosen when the first visible index drops, or stays the same
        // while its top offset grows. Example: index 3 with top -40 then index 3 with top -20
        // gives down. With both index and top unchanged, the previous direction is kept.
        int curScrollDirection = SCROLL_UP, curFirstPosition = listView.getFirstVisiblePosition();
        View curFirstView = listView.getChildAt(0);
        float curTop = curFirstView == null ? 0 : curFirstView.getTop();
        if (curFirstPosition < lastFirstPosition) curScrollDirection = SCROLL_DOWN;
        if (curFirstPosition == lastFirstPosition && curTop > lastTop) curScrollDirection = SCROLL_DOWN;
        if (lastFirstPosition == curFirstPosition && lastTop == curTop)
            curScrollDirection = lastScrollDirection;
        lastFirstPosition = curFirstPosition;
        lastTop = curTop;
        return curScrollDirection;
    }

    /**
     * 检查是否可以自动播放
     */
    private boolean checkCanAutoPlay() {
        // Returns false as written, so findFirstVideoPlayer exits at its first check.
        return false;
    }

    /**
     * 停止正在播放的视频
     */
    private void stopFirstVideo() {
        // Walks the visible children top to bottom and resets loading on the first content cell
        // that shows half or less of its video, then stops.
        for (int i = 0; i < listView.getChildCount(); i++) {
            View v = listView.getChildAt(i);
            if (v != null && v instanceof FocusRemarkCell) {
                if (!isVieoShowMoreThanHalf(v)) {
                    FocusRemarkCell v_cell = (FocusRemarkCell) v;
                    v_cell.hang_channel_video.resetLoading();
                    break;
                }
            }
        }
    }

    /**
     * 开始播放第一个视频
     */
    private void findFirstVideoPlayer() {
        if (!checkCanAutoPlay()) return;
        FocusRemarkCell cell = null;
        // Picks the first visible content cell, from the top, that passes the more-than-half test.
        for (int i = 0; i < listView.getChildCount(); i++) {
            View v = listView.getChildAt(i);
            if (v != null && v instanceof FocusRemarkCell) {
                // 找到的第一个超过一半的view
                if (isVieoShowMoreThanHalf(v)) {
                    cell = (FocusRemarkCell) v;
                    break;
                }
            }
        }
        if (cell != null) {
            //找到那个有视频的cell， 一开始的时候是没有数据的 需要手动控制下
            //超过一半时，重新设置url
            String cur_url = list.get(cell.data_position).getFull_path();
            // When the prefetch in flight is for this cell's own URL it is cancelled, since
            // startdownload below fetches that video for the cell. Otherwise the prefetch is left
            // running.
            if (extraDownloderHanlder == null || extraDownloderHanlder.isCancelled() || !cur_url.equalsIgnoreCase(extraURL)) {
                Logger.d("VideoPlayer", "extra handler is null");
            } else {
                extraDownloderHanlder.cancel();
                Logger.d("VideoPlayer", "extra cancel called:" + extraDownloderHanlder);
            }
            if (cell.hang_channel_video != null)
                cell.hang_channel_video.startdownload();
            /**!!!!!!!!!!!!!!!!!!下载下一个应该下载的视频!!!!!!!!!!!!!!!!!**/
            if (cell.data_position != -1 && list.size() > cell.data_position + 1) {
                int extraPosition = cell.data_position + 1;
                // A URL equal to the last prefetch target is skipped. extraURL is updated before
                // the short-video and cache checks, so a skipped URL is not checked again.
                if (extraURL != null && extraURL.equalsIgnoreCase(list.get(extraPosition).getFull_path())) return;
                else extraURL = list.get(extraPosition).getFull_path();
                String extraMD5URL = StringUtil.stringToMD5(extraURL);
                String cacheDir = Util.getCachedirPath(context);
                boolean isShortVideo = list.get(extraPosition).getIs_short() == 1;
                // Only short videos are prefetched, and only if cacheDir + MD5(url) + ".mp4" does
                // not yet exist.
                if (!isShortVideo || (new File(cacheDir + extraMD5URL + ".mp4")).exists()) {
                    return;
                }
                String tmpDir = Util.getDownloadTempPath(context);
                if (extraDownloderHanlder != null) extraDownloderHanlder.cancel();
                RequestParams rp = new RequestParams();
                rp.setPriority(NetWorkManager.DOWNLOAD_PRIORITY);
                // The file downloads to the temp directory under the URL's MD5 and is renamed into
                // the cache directory with ".mp4" only on success, so a partial file never gets
                // the cached name.
                extraDownloderHanlder = extraDownloadUtil.download(extraURL, tmpDir + extraMD5URL,
                        rp, false, false, new RequestCallBack<File>() {
                            @Override
                            public void onStart() {
                                Logger.d("VideoPlayer", "conn..");
                            }

                            @Override
                            public void onLoading(long total, long current, boolean isUploading) {
                                Logger.d("VideoPlayer", "loading:" + current + "/" + total);
                            }

                            @Override
                            public void onSuccess(ResponseInfo<File> response) {
                                response.result.renameTo(new File(cacheDir + extraMD5URL + ".mp4"));
                                Logger.d("VideoPlayer", "success");
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                Logger.d("VideoPlayer", "failure:" + s);
                            }
                        });
            }
            Logger.d("VideoPlayer", "extra download start:" + extraDownloderHanlder);
        }
    }

    /**
     * 判断当前video的视图积分是否超过一半
     */
    private boolean isVieoShowMoreThanHalf(View view) {
        boolean isShowMoreThanHalf = true;
        int top = view.getTop(), bottom = view.getBottom();
        int scr_h = Util.getScreenHeight(context);
        int left = view.getLeft(), right = view.getRight();
        int videoWidth = right - left;
        int channel_title_height = Util.dipToPX(context, 50);
        int video_half_height = 0;
        // The threshold is half the view's width, plus 50 dp of title height unless isTag is set.
        // Example: width 1080 with isTag gives 540.
        if (isTag) video_half_height = videoWidth / 2;
        else video_half_height = videoWidth / 2 + channel_title_height;
        // A view starting on screen fails only if it runs past the bottom and less than the
        // threshold is visible. Screen 1920, top 1500, bottom 2600: 420 < 540 gives false.
        if (top >= 0) {
            if (!(bottom <= scr_h) && (scr_h - top < video_half_height)) {
                isShowMoreThanHalf = false;
            }
        } else {
            // A view cut off at the top fails only if it ends on screen and more than the
            // threshold is hidden above. A view overflowing both edges counts as more than half
            // shown.
            if (bottom <= scr_h && Math.abs(top) > video_half_height) {
                isShowMoreThanHalf = false;
            }
        }
        return isShowMoreThanHalf;
    }

    /**
     * The listener is called after this adapter's own button handling, and only once initScroll
     * has installed the list's scroll listener.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        this.l = l;
    }
}
