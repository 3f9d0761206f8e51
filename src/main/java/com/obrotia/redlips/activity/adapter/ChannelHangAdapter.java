/*
 * Feeds a ListView with FocusRemarkCell rows built from VideoBean items, and shows a single blank
 * placeholder row when the list is empty. The flags passed to the constructor are handed to every
 * new cell to pick its mode. The field cell holds the cell bound most recently, and getCell,
 * pauseVideo and stopVideo act on it. The back-to-top button cancels the list's touch handling,
 * broadcasts a stop-playback request and then jumps to the top. Private helpers track scroll
 * direction, slide the button sideways, and prefetch the next short video into a cache named after
 * the MD5 of its URL.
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
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.orhanobut.Logger;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.MyScrollerLinster;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.FocusRemarkCell;
import com.obrotia.redlips.view.video.VideoPlayer;

import java.io.File;
import java.util.List;

/**
 *
 * 频道详情 adapter
 */
public class ChannelHangAdapter extends MeAdapter<VideoBean> {
    /**
     * getItemViewType returns one of the two row types, and VIEW_COUNT must equal their number so
     * that the ListView keeps a separate recycle pool for each type.
     */
    private final int VIEW_EMPTY = 0, VIEW_CONTENT = 1, VIEW_COUNT = 2;
    private static final String TAG = "ChannelHangAdapter";
    /**
     * Direction codes from getScrollDirection: SCROLL_DOWN means the content moved down, toward
     * the list's start, and SCROLL_UP means it moved toward the end.
     */
    private static final int SCROLL_DOWN = -1;
    private static final int SCROLL_UP = 1;
    private static final int SCROLL_NO_CHANGE = 0;
    private boolean isTag; // 是否是标签
    private ListView listView;
    private ImageView backToTop;
    /**
     * Snapshot of the first visible position and its child's top from the previous
     * getScrollDirection call; both start at 0.
     */
    private int lastFirstPosition = 0;
    private float lastTop = 0.0f;
    private int lastScrollDirection = 0;
    private ObjectAnimator shrinkAnimator, expandAnimator;
    private AbsListView.OnScrollListener scrollListener;
    private Context mContext;
    /**
     * Handle and URL of the current prefetch download; extraURL is remembered so the same next
     * item is not requested again.
     */
    private HttpHandler<File> extraDownloderHanlder;
    private HttpUtils extraDownloadUtil;
    private String extraURL;
    int videoNum;
    public boolean isLikeButton;
    public boolean isPersonalFragment;
    public boolean isSearchOrFocus;
    public boolean isRemarkPage;
    public static String ACTION_REMARKS = "com.obrotia.redlips.rm.broadcase", KEY_VIDEO =
            "videoMoudle";
    public static String ACTION_ZAN = "android.zan.num"
            + ".ZAN_CHANGE";

    public ChannelHangAdapter(List<VideoBean> list, Context context, boolean isTag, boolean
            isLikeButton, boolean
                                      isPersonalFragment, boolean
                                      isSearchOrFocus,boolean isRemarkPage, ListView listView, ImageView backToTop) {
        super(list, context);
        this.isTag = isTag;
        this.mContext = context;
        this.isLikeButton = isLikeButton;
        this.isPersonalFragment = isPersonalFragment;
        this.isSearchOrFocus = isSearchOrFocus;
        this.isRemarkPage = isRemarkPage;
        this.listView = listView;
        this.backToTop = backToTop;
        extraDownloadUtil = NetWorkManager.getInstance().getDownloadUtils();
    }
    /**
     * Refresh listener given to each cell on bind; cells bound before the setter is called keep
     * the old value until they are rebound.
     */
    private FocusRemarkCell.onStateRefresh statel;
    public void setonStateFreshListener( FocusRemarkCell.onStateRefresh istate)
    {
        statel=istate;
    }
    /**
     * Reporting one row for an empty list pairs with getItemViewType: position 0 then maps to
     * VIEW_EMPTY, so CreatView never calls list.get on the empty list.
     */
    @Override
    public int getCount() {
        // 在没有数据的时候为了方便控制 item 条目设置为空view
        return list.size() == 0 ? 1 : list.size();
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return list.size() == 0 ? VIEW_EMPTY : VIEW_CONTENT;
    }

    /**
     * The owner must call this to install the scroll listener; the click listener set here is
     * replaced by the identical one that CreatView sets on each content bind.
     */
    public void initScroll() {
        backToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list's touch gesture is cancelled and playback is told to stop before the
                // list jumps to position 0.
                listView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                sendStopVideoBroadcast();
                listView.setSelection(0);
            }
        });
        listView.setOnScrollListener(new MyScrollerLinster(mContext,backToTop, listView));
    } FocusRemarkCell cell;
    @Override
    @SuppressWarnings("deprecation")
    public View CreatView(final int position, View convertView, ViewGroup parent) {
        // Because the row types have separate recycle pools, a convertView offered here always
        // comes from a content row, which makes the cast to FocusRemarkCell hold.
        if (getItemViewType(position) == VIEW_CONTENT) {

            if (convertView == null) {
                cell = new FocusRemarkCell(
                        context,isSearchOrFocus,
                        isPersonalFragment,
                        isRemarkPage,isLikeButton);
            } else {
                cell =(FocusRemarkCell) convertView;
            }
            cell.setonStateRefresh(statel);
            // The cell stores its list index so that findFirstVideoPlayer can map a visible cell
            // back to its VideoBean.
            cell.data_position = position;
            cell.setHeader(list.get(position));
            // The listener captures this bind's position, removes that entry, passes the removed
            // bean to the cell's delVideos, and refreshes; if the list becomes empty, getCount
            // switches to the single placeholder row.
            cell.setDelVideoListener(new FocusRemarkCell.onDelVideoListener() {
                @Override
                public void delVideo() {
                    VideoBean vb=list.get(position);
                    Logger.d("position","--hangchannel-->"+vb.getVdesc());
                    list.remove(position);
                    cell.delVideos(vb);
                    notifyDataSetChanged();
                }
            });
            // The adapter is handed to the cell only in personal-page mode.
            if (isPersonalFragment) {
                cell.passAdapter(this);
            }
            backToTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
                    sendStopVideoBroadcast();
                    listView.setSelection(0);
                }
            });
            return cell;
        } else {
            // 空 item 条目
            return new View(context);
        }
    }
    /**
     * Returns the cell from the most recent content bind, or null before any content row has been
     * bound.
     */
    public FocusRemarkCell getCell(){
        return cell;
    }
    /**
     * Broadcasts VideoPlayer.ACTION_PLAY with the value "-1" under KEY_VIDEO_PLAY; both
     * back-to-top handlers send it before jumping to the top.
     */
    public void sendStopVideoBroadcast() {
        Intent intent = new Intent(VideoPlayer.ACTION_PLAY);
        intent.putExtra(VideoPlayer.KEY_VIDEO_PLAY, "-1");
        context.sendBroadcast(intent);
    }

    public void pauseVideo()
    {
        // cell stays null until the first content bind, so the call is skipped until then.
        if(cell!=null)
        cell.pauseVideo();
    }
    public void stopVideo()
    {
        if(cell!=null)
        cell.closeVideo();
    }

    /**
     * Slides the button's x position from screen width minus 78dp to screen width minus 20dp over
     * 300 ms. For example, on a 720px-wide screen at density 2 it moves from 564 to 680. It
     * returns early if it is already shrinking, and cancels a running expand so the two animations
     * never drive x at the same time.
     */
    private void shrinkTopBtn() {
        // 如果正在执行向右滑动， 取消动画执行
        if (backToTop == null)
            return;
        if (shrinkAnimator != null && shrinkAnimator.isRunning())
            return;
        if (expandAnimator != null && expandAnimator.isRunning()) {
            expandAnimator.cancel();
        }
        // 向右
        float sx = (float) (Util.getScreenWidth(context) - Util.dipToPX(context, 78f));
        float ex = (float) (Util.getScreenWidth(context) - Util.dipToPX(context, 20f));
        PropertyValuesHolder backGoneHolder0 = PropertyValuesHolder.ofFloat("x", sx);
        PropertyValuesHolder backGoneHolder1 = PropertyValuesHolder.ofFloat("x", ex);
        shrinkAnimator = ObjectAnimator.ofPropertyValuesHolder(backToTop, backGoneHolder0,
                backGoneHolder1);
        shrinkAnimator.setDuration(300);
        shrinkAnimator.start();
    }

    /**
     * Mirror of shrinkTopBtn: moves x from width minus 20dp back to width minus 78dp, returns if
     * already expanding, and cancels a running shrink.
     */
    private void expandTopBtn() {
        if (backToTop == null)
            return;
        if (expandAnimator != null && expandAnimator.isRunning())
            return;
        if (shrinkAnimator != null && shrinkAnimator.isRunning()) {
            shrinkAnimator.cancel();
        }
        // 向左
        float sx = (float) (Util.getScreenWidth(context) - Util.dipToPX(context, 20f));
        float ex = (float) (Util.getScreenWidth(context) - Util.dipToPX(context, 78f));
        PropertyValuesHolder backGoneHolder0 = PropertyValuesHolder.ofFloat("x", sx);
        PropertyValuesHolder backGoneHolder1 = PropertyValuesHolder.ofFloat("x", ex);
        expandAnimator = ObjectAnimator.ofPropertyValuesHolder(backToTop, backGoneHolder0,
                backGoneHolder1);
        expandAnimator.setDuration(300);
        expandAnimator.start();
    }

    /**
     * getScrollDirection advances the stored snapshot on every call, so this returns true only on
     * the first call after a direction change, and then records the new direction.
     */
    private boolean isScollDirectionChanged() {
        int current = getScrollDirection();
        if (current == lastScrollDirection) {
            return false;
        } else {
            lastScrollDirection = current;
            return true;
        }
    }

    // 计算当前的滑动方向
    private int getScrollDirection() {
        // The first visible position is compared first; when it is unchanged, the top of the first
        // child decides. Example: last position 3 with top -40, now position 3 with top -60 gives
        // top < lastTop, so SCROLL_UP. A rise in position defaults to SCROLL_UP. Equal tops keep
        // the last direction. An empty list has no child, so its top is 0.
        int current = listView.getFirstVisiblePosition();
        View topView = listView.getChildAt(0);
        float top = topView == null ? 0 : topView.getTop();

        int result = SCROLL_UP;
        if (current < lastFirstPosition) {
            result = SCROLL_DOWN;
        } else if (current == lastFirstPosition) {
            if (top > lastTop) {
                result = SCROLL_DOWN;
            } else if (top < lastTop) {
                result = SCROLL_UP;
            } else {
                result = lastScrollDirection;
                // 没变
            }
        }

        lastFirstPosition = current;
        lastTop = top;
        return result;
    }

    // 查找listView中第一个显示不足一半的视频项
    private void stopFirstVideo() {
        // Scans the children from top to bottom and stops at the first FocusRemarkCell that
        // isVieoShowMoreThanHalf rejects.
        FocusRemarkCell videoCell = null;
        for (int i = 0; i < listView.getChildCount(); i++) {
            View view = listView.getChildAt(i);
            if (view != null && view instanceof FocusRemarkCell && !isVieoShowMoreThanHalf(view)) {
                videoCell = (FocusRemarkCell) view;
                break;
            }
        }
    }

    // 找到第一个显示超过一半的视频，并预先下载下一个列表项的短视频
    private void findFirstVideoPlayer() {
        // Nothing below runs unless checkCanAutoPlay permits auto-play.
        if (!checkCanAutoPlay()) {
            return;
        }
        FocusRemarkCell videoCell = null;
        // 完整的获取了第一个视频
        for (int i = 0; i < listView.getChildCount(); i++) {
            // The chosen cell is the first child, counting from the top, that passes the
            // more-than-half visibility test.
            View view = listView.getChildAt(i);
            if (view != null && view instanceof FocusRemarkCell && isVieoShowMoreThanHalf(view)) {
                videoCell = (FocusRemarkCell) view;
                break;
            }
        }

        if (videoCell == null) {
            return;
        }
        String currentURL = list.get(videoCell.data_position).getFull_path();
        // A prefetch still running for the URL of the cell that is now chosen gets cancelled.
        if (extraDownloderHanlder != null && !extraDownloderHanlder.isCancelled() &&
                currentURL.equalsIgnoreCase(
                extraURL)) {
            extraDownloderHanlder.cancel();
            Logger.d("VideoPlayer", "extra cancel called:" + extraDownloderHanlder);
        } else {
            Logger.d("VideoPlayer", "extra handler is null");
        }

        ImageView thumbView = videoCell.hang_channel_video;

        // The method stops when the cell has no position or is the last item; for example, with
        // size 5 and data_position 4, 5 <= 5 returns.
        if (videoCell.data_position == -1 || list.size() <= videoCell.data_position + 1) {
            Logger.d("VideoPlayer", "extra download start:" + extraDownloderHanlder);
            return;
        }
        int nextInfoIndex = videoCell.data_position + 1;

        // extraURL is updated before the short and cache checks, so a next item that is skipped
        // for those reasons is not checked again until the next URL changes.
        if ((extraURL != null) && extraURL.equalsIgnoreCase(list.get(nextInfoIndex).getFull_path())) {
            return;
        } else {
            extraURL = list.get(nextInfoIndex).getFull_path();
        }
        // The cache file is named by the MD5 of the URL plus ".mp4". The download goes to the temp
        // directory under the bare MD5 and is renamed into the cache only on success, so a partial
        // file never appears under the cache name.
        String md5 = StringUtil.stringToMD5(extraURL);
        String cachePath = Util.getCachedirPath(context).getAbsolutePath() + File.separator;

        // Only items with is_short equal to 1 are prefetched.
        boolean isShort = list.get(nextInfoIndex).getIs_short() == 1 ? true : false;
        if (!(isShort)) {
            return;
        }

        File aimFile = new File(cachePath + md5 + ".mp4");
        if (aimFile.exists()) {
            return;
        }

        String downloadTempPath = Util.getDownloadTempPath(context).getAbsolutePath() + File.separator;

        // Any earlier prefetch is cancelled, so at most one runs at a time.
        if (extraDownloderHanlder != null) {
            extraDownloderHanlder.cancel();
        }

        RequestParams reqParameter = new RequestParams();
        reqParameter.setPriority(NetWorkManager.DOWNLOAD_PRIORITY);
        final String finalMd5 = md5;
        extraDownloderHanlder = extraDownloadUtil.download(extraURL, downloadTempPath + md5, reqParameter, false, false,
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
                File tempFile = responseInfo.result;
                // Moves the finished temp file to its cache name, where the aimFile check above
                // will find it next time.
                tempFile.renameTo(new File(cachePath + finalMd5 + ".mp4"));
                Logger.d("VideoPlayer", "success");
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.d("VideoPlayer", "failure:" + msg);

            }
        });
        Logger.d("VideoPlayer", "extra download start:" + extraDownloderHanlder);
    }

    /**
     * The threshold is half the view's width, plus 50dp when not in tag mode. A view lying fully
     * within the screen height passes. A view cut at the bottom needs its visible part, screen
     * height minus top, to reach the threshold. A view cut at the top passes if the hidden part,
     * the absolute value of top, is within the threshold. A view cut at both ends passes. Example:
     * width 720, density 2, not tag, so the threshold is 360+100=460; top 1000 on a 1280 screen
     * leaves 280 < 460, so it fails.
     */
    private boolean isVieoShowMoreThanHalf(View view) {
        int top = view.getTop();
        int bottom = view.getBottom();
        int screen = Util.getScreenHeight(context);
        int data = 50;
        int width = view.getRight() - view.getLeft();

        int stand = Util.dipToPX(context, data);
        if (isTag == false) {
            stand = width / 2 + stand;
        } else {
            stand = width / 2;
        }
        // 判断是否超过一半
        if (top >= 0) {
            // 顶部没顶到底部
            if (bottom <= screen)
                return true;
            return (screen - top) >= stand;
        } else {
            // 底部顶部
            if (bottom <= screen)
                return (Math.abs(top)) <= stand;
            return true;
        }
    }

    // 判断第一个列表项是否达到自动播放的条件
    private boolean checkCanAutoPlay() {
        return false;
    }
    public void setOnScrollListener(AbsListView.OnScrollListener listener)
    {
        scrollListener=listener;
    }
}
