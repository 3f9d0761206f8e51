/*
 * Binds a mixed feed of ShareBuyListBean items to a ListView: items of type 1 get a
 * FocusRemarkCell, and all other items get a ShareBuyCell. Report and delete callbacks drop an
 * item from the shared list and refresh the rows. initScroll wires the list itself. A back-to-top
 * button ends the touch gesture, broadcasts a video stop and jumps to row 0. A scroll listener
 * works out the scroll direction from the first visible row and its top offset, slides that button
 * in or out, and forwards every event to the listener given through setOnScrollListener.
 */
package com.obrotia.redlips.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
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
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.MeAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.bean.sharebuy.MainShareList;
import com.obrotia.redlips.data.bean.sharebuy.ShareBuyListBean;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.video.VideoPlayer;
import com.obrotia.redlips.view.EmptyHangCell;
import com.obrotia.redlips.view.FocusRemarkCell;
import com.obrotia.redlips.view.ShareBuyCell;

import java.io.File;
import java.util.List;

public class ChannelHangAdapter1 extends MeAdapter<ShareBuyListBean> {
    public static String ACTION_ZAN = "android.zan.num.ZAN_CHANGE";
    public static String ACTION_REMARKS = "com.obrotia.redlips.rm.broadcase";
    public static String KEY_VIDEO = "videoMoudle";
    private static final String TAG = "ChannelHangAdapter";
    private static final int SCROLL_DOWN = -1;
    private static final int SCROLL_NO_CHANGE = 0;
    private static final int SCROLL_UP = 1;
    /**
     * Three view types, matching VIEW_EMPTY, VIEW_CONTENT and VIEW_SHAREBUY (0 to 2);
     * getItemViewType must stay below this count for ListView's view recycling.
     */
    private int VIEW_COUNT = 3;
    private final int VIEW_EMPTY = 0;
    private final int VIEW_CONTENT = 1;
    private final int VIEW_SHAREBUY = 2;
    private ImageView backToTop;
    private ListView listView;
    private ObjectAnimator shrinkAnimator;
    private ObjectAnimator expandAnimator;
    private int lastVisibleItem = -1;
    /**
     * State that getScrollDirection reads and overwrites on each scroll event: the first visible
     * position and the first child's top offset from the previous call, plus the last direction
     * found.
     */
    private int lastFirstPosition = 0;
    private float lastTop = 0;
    private int lastScrollDirection = SCROLL_NO_CHANGE;

    /**
     * Outside listener that gets every scroll event after this adapter's own handling; initScroll
     * takes the ListView's single scroll listener slot, so callers register here instead.
     */
    private AbsListView.OnScrollListener l;
    private boolean isTag = false;
    public boolean isLikeButton = false;
    public boolean isPersonalFragment = false;
    public boolean isSearchOrFocus = false;
    public boolean isRemarkPage = false;
    /**
     * Last content cell bound in CreatView; stopVideo, pauseVideo and getCell act on this one cell
     * only, whatever row it now shows.
     */
    private FocusRemarkCell cell;
    private FocusRemarkCell.onStateRefresh statel;
    private HttpUtils extraDownloadUtil;
    /**
     * Handle of the running prefetch download, kept so that a newer prefetch, or the item coming
     * on screen, can cancel it.
     */
    private HttpHandler<File> extraDownloderHanlder;
    /**
     * URL of the item last picked for prefetch; it is compared case-insensitively so the same next
     * item is not fetched twice.
     */
    private String extraURL;
    int whattype;
    /**
     * The list, flags and both views are held as given; initScroll must be called afterwards to
     * attach the button and scroll handling, and backToTop must be non-null at that point.
     */
    public ChannelHangAdapter1(List<ShareBuyListBean> list, Context context, boolean isTag, boolean isLikeButtonChecked, boolean isPersonalFragment, boolean isSearchOrFocus, boolean isRemarkPage, ListView listview, ImageView backtoTop) {
        super(list, context);
        this.isTag = isTag;
        this.isLikeButton = isLikeButtonChecked;
        this.isPersonalFragment = isPersonalFragment;
        this.isSearchOrFocus = isSearchOrFocus;
        this.isRemarkPage = isRemarkPage;
        this.listView = listview;
        this.backToTop = backtoTop;
        this.extraDownloadUtil = NetWorkManager.getInstance().getDownloadUtils();
    }

    public void setonStateFreshListener(FocusRemarkCell.onStateRefresh l) {
        this.statel = l;
    }

    @Override
    public int getCount() {
        // Equal to list.size() for any list; an empty list gives zero rows.
        return list.size() < 1 ? 0 : list.size();
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 maps to the video cell, and every other type value maps to the share-buy cell.
        return list.size() == 0 ? VIEW_EMPTY : (list.get(position).getType() == 1 ? VIEW_CONTENT : VIEW_SHAREBUY);
    }

    public void initScroll() {
        backToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                // A synthetic ACTION_CANCEL ends any touch gesture the list is tracking before
                // video is stopped and the list jumps to its first row.
                listView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(),
                        MotionEvent.ACTION_CANCEL, 0, 0, 0));
                sendStopVideoBroadcast();
                listView.setSelection(0);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {


                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastFirstPosition < list.size()) {
                }
                // The outside listener is read at each event, so it may be set before or after
                // initScroll.
                if (l != null) {
                    l.onScrollStateChanged(view, scrollState);
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.d("wzh", "");
                // Only a change of direction animates the button: moving back toward the top
                // (SCROLL_DOWN) slides it in, and any other direction slides it out; repeated
                // events in one direction do nothing.
                if (isScollDirectionChanged()) {
                    if (lastScrollDirection == SCROLL_DOWN) {
                        expandTopBtn();
                    } else {
                        shrinkTopBtn();
                    }
                }
                if (l != null) {
                    l.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }

            }
        });

    }

    @Override
    public View CreatView(final int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        if (type == VIEW_CONTENT) {
            if (convertView == null) {
                // A new cell is built only when there is nothing to recycle; a recycled view is
                // cast to FocusRemarkCell because ListView hands back views of the same view type.
                cell = new FocusRemarkCell(context, isSearchOrFocus, isPersonalFragment, isRemarkPage, isLikeButton);
            } else {
                cell = (FocusRemarkCell) convertView;
            }
            cell.setonStateRefresh(statel);
            // Records which list index this cell shows; findFirstVideoPlayer reads it back to look
            // up the item.
            cell.data_position = position;
            final VideoBean hangChannelBean = list.get(position).getVideo();
            Logger.d("wepp", "" + hangChannelBean);
            cell.setHeader(hangChannelBean);
            final FocusRemarkCell reportCell = cell;
            // The listener keeps this bind's position. When a report fires, whatever item sits at
            // that index at that moment is removed, the rows are refreshed, and the item is handed
            // to the cell's reports.
            cell.setOnReportVideoListener(new FocusRemarkCell.onReportVideoListener() {
                @Override
                public void report() {
                    final VideoBean hangChannelBean = list.get(position).getVideo();
                    Logger.d("position", "--hangchannel-->" + hangChannelBean.getVdesc());
                    list.remove(position);
                    notifyDataSetChanged();
                    reportCell.reports(hangChannelBean);

                }
            });
            if (isPersonalFragment) {
                cell.passAdapter1(this);
            }

            return cell;
        }
        if (type == VIEW_SHAREBUY) {
            Logger.d("ppp", "" + position);

            if (convertView == null) {
                sahrebuycell = new ShareBuyCell(context, isPersonalFragment, isSearchOrFocus);
            } else {
                sahrebuycell = (ShareBuyCell) convertView;
            }
            // As with reports, a delete removes the item at the index captured when this row was
            // bound.
            sahrebuycell.setDelShareBuyListener(new ShareBuyCell.DelShareBuyListener() {
                @Override
                public void delShareBuy() {
                    list.remove(position);
                    notifyDataSetChanged();
                }
            });
            final MainShareList sharebuyBean = list.get(position).getShare();
            sahrebuycell.setShareBuyData(sharebuyBean);
            final ShareBuyCell reportShareCell = sahrebuycell;
            sahrebuycell.setOnReportVideoListener(new ShareBuyCell.onReportVideoListener1() {
                @Override
                public void report() {
                    final MainShareList sharebuyBean = list.get(position).getShare();
                    reportShareCell.reports(sharebuyBean);
                }
            });
            return sahrebuycell;
        }

        if (convertView == null) {
            return new EmptyHangCell(context, isLikeButton, isPersonalFragment, isSearchOrFocus);
        } else {
            return (EmptyHangCell) convertView;
        }

    }

    private ShareBuyCell sahrebuycell;

    /**
     * Closes the video of the content cell bound last, if any; rows bound earlier are not touched.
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
        // The broadcast carries "-1" under KEY_VIDEO_PLAY; the back-to-top click sends it before
        // jumping to row 0.
        Intent intent = new Intent(VideoPlayer.ACTION_PLAY);
        intent.putExtra(VideoPlayer.KEY_VIDEO_PLAY, "-1");
        context.sendBroadcast(intent);
    }

    private void shrinkTopBtn() {
        // Returns early while its own animation runs, so repeated calls do not restart it; a
        // running expand is cancelled so the two never move the button at once.
        if (backToTop == null || (shrinkAnimator != null && shrinkAnimator.isRunning())) {
            return;
        }

        if (expandAnimator != null && expandAnimator.isRunning()) {
            expandAnimator.cancel();
        }

        // Slides x from 78 dp to 20 dp left of the screen's right edge. On a 1080 px screen where
        // those come to 234 and 60 px, x goes from 846 to 1020 over 300 ms, leaving at most 60 px
        // of the button on screen.
        float sourceX = Util.getScreenWidth(context) - Util.dipToPX(context, 78);
        float destX = Util.getScreenWidth(context) - Util.dipToPX(context, 20);
        PropertyValuesHolder pvStart = PropertyValuesHolder.ofFloat("x", sourceX);
        PropertyValuesHolder pvEnd = PropertyValuesHolder.ofFloat("x", destX);
        shrinkAnimator = ObjectAnimator.ofPropertyValuesHolder(backToTop, pvStart, pvEnd);
        shrinkAnimator.setDuration(300);
        shrinkAnimator.start();
    }

    private void expandTopBtn() {
        if (backToTop == null || (expandAnimator != null && expandAnimator.isRunning())) {
            return;
        }

        if (shrinkAnimator != null && shrinkAnimator.isRunning()) {
            shrinkAnimator.cancel();
        }

        // The reverse path, from 20 dp back to 78 dp off the right edge; both animations start
        // from fixed x values, not from the button's current x.
        float sourceX = Util.getScreenWidth(context) - Util.dipToPX(context, 20);
        float destX = Util.getScreenWidth(context) - Util.dipToPX(context, 78);

        PropertyValuesHolder pvStart = PropertyValuesHolder.ofFloat("x", sourceX);
        PropertyValuesHolder pvEnd = PropertyValuesHolder.ofFloat("x", destX);
        expandAnimator = ObjectAnimator.ofPropertyValuesHolder(backToTop, pvStart, pvEnd);
        expandAnimator.setDuration(300);
        expandAnimator.start();
    }

    private boolean isScollDirectionChanged() {
        int curScrollDirection = getScrollDirection();
        // Equal directions report no change; otherwise the new direction is stored before
        // returning true, so each change is reported once.
        if (curScrollDirection == lastScrollDirection) {
            return false;
        } else {
            lastScrollDirection = curScrollDirection;
            return true;
        }
    }

    private int getScrollDirection() {
        // Defaults to SCROLL_UP (moving toward the list's end). Example: last position 5 with top
        // -40, now position 5 with top -20, gives curTop > lastTop, so SCROLL_DOWN; position 4
        // gives SCROLL_DOWN directly; position 6, or top -60, keeps SCROLL_UP.
        int curScrollDirection = SCROLL_UP;
        int curFirstPosition = listView.getFirstVisiblePosition();
        View curFirstView = listView.getChildAt(0);
        float curTop = curFirstView == null ? 0 : curFirstView.getTop();
        if (curFirstPosition < lastFirstPosition) {
            curScrollDirection = SCROLL_DOWN;
        }
        if (curFirstPosition == lastFirstPosition && curTop > lastTop) {
            curScrollDirection = SCROLL_DOWN;
        }
        // No movement at all keeps the previous direction, so isScollDirectionChanged sees no
        // change.
        if (lastFirstPosition == curFirstPosition && lastTop == curTop) {
            curScrollDirection = lastScrollDirection;
        }
        // Stored on every call, so the next event is compared against this one.
        lastFirstPosition = curFirstPosition;
        lastTop = curTop;
        return curScrollDirection;
    }
    /**
     * 判断是否可以自动播放视频
     * 1）是wifi环境
     * 2）用户设置开启允许自动播放
     */
    private boolean checkCanAutoPlay() {
        return Util.getNetworkType(context) == ConnectivityManager.TYPE_WIFI
                && BaseApplication.getInstance().isAutoPlay();
    }
    /**
     * 查找滚动停止后，屏幕上第一个需要自动播放的视频，如果有了，就开始播放
     */
    private void findFirstVideoPlayer() {
        if (!checkCanAutoPlay()) {
            return;
        }

        FocusRemarkCell cell = null;
        // Scans visible children top to bottom and takes the first video cell that passes
        // isVieoShowMoreThanHalf; share-buy and empty cells are skipped.
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (child != null && (child instanceof FocusRemarkCell) && isVieoShowMoreThanHalf(child)) {
                cell = (FocusRemarkCell) child;
                break;
            }
        }

        // When no video cell qualifies, the previously chosen cell's video is closed and nothing
        // new starts.
        if (cell == null) {
            if (video != null)
                video.closeVideo();
            return;
        }
        if (list.get(cell.data_position).getVideo() != null && list.get(cell.data_position).getVideo().getFull_path() != null) {
            // stop the old extra handler
            String cur_url = list.get(cell.data_position).getVideo().getFull_path();
            // If the chosen item's own URL is the one being prefetched and that download is still
            // live, it is cancelled now that the item is on screen.
            if (extraDownloderHanlder != null && !extraDownloderHanlder.isCancelled() && cur_url.equalsIgnoreCase(extraURL)) {
                extraDownloderHanlder.cancel();
                Logger.d("VideoPlayer", "extra cancel called:" + extraDownloderHanlder);
            } else {
                Logger.d("VideoPlayer", "extra handler is null");
            }
        }

        // The cell shows a still cover (hang_channel_video) and opens the post page on tap:
        // it has no inline player to start here.
        // Remembered so a later pass can close its video when nothing qualifies.
        video = cell;


        // 开始预下载
        if (cell.data_position != -1) {
            // 避免边界
            if (list.size() > cell.data_position + 1) {
                // The prefetch reads the item after the cell's own one.
                int extraPosition = cell.data_position + 1;
                // The next item may be a card without a video, which has nothing to prefetch.
                if (list.get(extraPosition).getVideo() == null || list.get(extraPosition).getVideo().getFull_path() == null) {
                    return;
                }
                if (extraURL != null && extraURL.equalsIgnoreCase(list.get(extraPosition).getVideo().getFull_path())) {
                    return;
                }
                // extraURL is set even when nothing is downloaded (long video or already cached),
                // so later passes with the same next item stop at the check above. Example:
                // data_position 4 with 6 items targets index 5; with 5 items the size check skips
                // the prefetch.
                extraURL = list.get(extraPosition).getVideo().getFull_path();
                // Temp and cache files are named by the MD5 of the URL; the cached copy gets a
                // .mp4 suffix.
                String extraMD5URL = StringUtil.stringToMD5(extraURL);
                String cacheDir = Util.getCachedirPath(context).getAbsolutePath() + File.separator;
                boolean is_short_video = (list.get(extraPosition).getVideo().getIs_short() == 1) ? true : false;
                // Only short videos (is_short == 1) are prefetched, and only when no cached .mp4
                // exists for them.
                if (is_short_video && !new File(cacheDir + extraMD5URL + ".mp4").exists()) {
                    String tmpDir = Util.getDownloadTempPath(context).getAbsolutePath() + File.separator;
                    // One prefetch runs at a time: the previous handle is cancelled before a new
                    // one replaces it.
                    if (extraDownloderHanlder != null) {
                        extraDownloderHanlder.cancel();
                    }
                    RequestParams rp = new RequestParams();
                    rp.setPriority(NetWorkManager.DOWNLOAD_PRIORITY);
                    // Downloads into the temp directory first, passing false for xUtils'
                    // auto-resume and auto-rename options.
                    extraDownloderHanlder = extraDownloadUtil.download(extraURL, tmpDir + extraMD5URL, rp, false, false, new RequestCallBack<File>() {

                        @Override
                        public void onStart() {
                            Logger.d("VideoPlayer", "conn..");

                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            Logger.d("VideoPlayer", "loading:" + current + "/" + total);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<File> arg0) {
                            // Moving the finished file into the cache directory is what the exists
                            // check above looks for on later passes.
                            arg0.result.renameTo(new File(cacheDir + extraMD5URL + ".mp4"));
                            Logger.d("VideoPlayer", "success");
                        }

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            Logger.d("VideoPlayer", "failure:" + arg1);
                        }
                    });
                }
            }
        }

    }

    /**
     * 停止第一个视频自动播放
     */
    private void stopFirstVideo() {
        // Closes the video of only the first video cell, top to bottom, that is less than half
        // shown, then stops.
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (child != null && (child instanceof FocusRemarkCell) && !isVieoShowMoreThanHalf(child)) {
                ((FocusRemarkCell) child).closeVideo();
                break;
            }
        }
    }

    FocusRemarkCell video;

    /**
     * 判断该cell中的视频有没有显示一半
     */
    private boolean isVieoShowMoreThanHalf(View child) {
        int top = child.getTop();
        int bottom = child.getBottom();
        int scr_h = Util.getScreenHeight(context);
        int left = child.getLeft();
        int right = child.getRight();
        int videoWidth = (right - left);
        int channel_title_height = Util.dipToPX(context, 50);
        // Half of the cell's width is the threshold, plus a 50 dp title strip unless isTag is set.
        int video_half_height = isTag ? (videoWidth / 2) : (videoWidth / 2 + channel_title_height);
        // The child's top and bottom, in the list's coordinates, are compared with the full screen
        // height. Example: width 1080 with isTag gives a threshold of 540; top 1500 and bottom
        // 2600 on a 1920 px screen shows 420 px, so the result is false. A child inside the
        // screen, or spanning past both edges, counts as shown.
        if (top >= 0) {
            if (bottom > scr_h) {
                int show_height = scr_h - top;
                if (show_height < video_half_height) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        } else {
            // Scrolled off the top: passes while no more than the threshold is hidden above.
            if (bottom <= scr_h) {
                int hide_height = Math.abs(top);
                if (hide_height > video_half_height) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return true;
            }
        }
    }


    /**
     * Sets the listener that initScroll's scroll handler forwards to, replacing any earlier one.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        this.l = l;
    }
}
