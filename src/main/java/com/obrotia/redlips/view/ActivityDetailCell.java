/*
 * A list cell that shows one GIF with its like count, a selection frame and an upload progress
 * bar. setGifBean is the entry point: it tears down the previous GIF, download and receiver,
 * registers a broadcast receiver if the bean still needs uploading, then fills the views. showGif
 * loads the GIF from a cache file named after the MD5 of its URL, or downloads it there while
 * showing percentage progress. The shared receiver field is unregistered by resetGif, by detach,
 * or by the receiver itself once the matching upload finishes.
 */
package com.obrotia.redlips.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.Manifest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.GifBean;
import com.handmark.pulltorefresh.library.internal.MyGifView;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.StringUtil;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

public class ActivityDetailCell extends RelativeLayout {
    private Context context;
    private MyGifView gifView;
    private TextView likeView;

    /**
     * Shared download utility taken from NetWorkManager, not owned by this cell.
     */
    private HttpUtils downloadUtil;
    /**
     * The in-flight download for the current bean; it is cancelled in resetGif so a rebound cell
     * stops fetching the old file.
     */
    private HttpHandler<File> downloadHandler;
    private ImageView selectedBg;
    private GifBean gifBean;
    private ProgressBar progressBar;
    private TextView loadingProgress;
    /**
     * At most one receiver is registered at a time. It is null whenever nothing is registered, so
     * unregister calls are skipped.
     */
    private UploadReceiver receiver = null;

    public ActivityDetailCell(Context context) {
        super(context);
        init(context);
    }

    public ActivityDetailCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ActivityDetailCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        downloadUtil = NetWorkManager.getInstance().getDownloadUtils();
        bindViews();
        setListeners();
    }

    private void bindViews() {
        View contentView = RelativeLayout.inflate(context, R.layout.adapter_activity_detail_item, this);
        selectedBg = (ImageView) contentView.findViewById(R.id.activity_selected_imageview);
        gifView = (MyGifView) contentView.findViewById(R.id.activity_gifView);
        likeView = (TextView) contentView.findViewById(R.id.textView_activity_detail_zans);
        progressBar = (ProgressBar) contentView.findViewById(R.id.activity_progressView);
        loadingProgress = (TextView) contentView.findViewById(R.id.activity_loading_progress);
    }

    private void setListeners() {

    }

    public void setFrameVisiblity(boolean visibility) {
        if (visibility) {
            selectedBg.setVisibility(VISIBLE);
        } else {
            selectedBg.setVisibility(INVISIBLE);
        }
    }

    public void setGifBean(GifBean gif) {
        // The comparison is by identity, so passing the same bean object again does nothing;
        // refreshContent updates only the like count.
        if (gifBean != gif) {
            gifBean = gif;
            // resetGif must run first, because it unregisters the old receiver before a new one is
            // registered.
            resetGif();
            registUploadReceiver();
            setContent();
        }
    }

    private void registUploadReceiver() {
        if (gifBean != null) {
            if (gifBean.isNeedUpload()) {
                receiver = new UploadReceiver();
                // The permission argument means only broadcasters holding that permission reach
                // this receiver. With a null scheduler, onReceive runs on the main thread.
                context.registerReceiver(receiver, new IntentFilter("com.obrotia.redlips.gif_upload_done"), Manifest.permission.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (receiver != null) {
            // Unregistering here and nulling the field keeps resetGif below from unregistering the
            // same receiver a second time.
            context.unregisterReceiver(receiver);
        }
        receiver = null;
        resetGif();
        super.onDetachedFromWindow();
    }

    private void resetGif() {
        Drawable drawable = gifView.getDrawable();
        if (drawable != null) {
            if (drawable instanceof GifDrawable) {
                ((GifDrawable) drawable).stop();
                ((GifDrawable) drawable).recycle();
            }
        }
        gifView.setImageDrawable(null);
        if (downloadHandler != null) {
            downloadHandler.cancel(true);
            downloadHandler = null;
        }
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        loadingProgress.setText("");
        loadingProgress.setVisibility(GONE);
        // Clears any retry listener left by showErrorTip, so a stale tap does not reload.
        loadingProgress.setOnClickListener(null);
    }

    /**
     * 向前台填充内容
     */
    private void setContent() {
        showGif();
        likeView.setText(gifBean.getZans() + "");
        if (gifBean.isNeedUpload()) {
            progressBar.setVisibility(VISIBLE);
        } else {
            progressBar.setVisibility(GONE);
        }
    }

    private void showGif() {
        if (gifBean != null) {
            // A null or empty path shows a tip without retry and clears gifURL, so any late
            // download result is ignored.
            if (gifBean.getFull_path() == null || gifBean.getFull_path().isEmpty()) {
                gifView.gifURL = null;
                showErrorTip("图片地址失效", false);
                return;
            }
            final String gifURL = gifBean.getFull_path();
            gifView.gifURL = gifURL;
            // The cache file name is the MD5 of the URL appended to the cache directory path, so
            // the same URL always maps to the same file.
            final String path = Util.getCachedirPath(context) + StringUtil.stringToMD5(gifURL);
            File localFile = new File(path);
            if (localFile.exists()) {
                GifDrawable drawable = null;
                try {
                    drawable = new GifDrawable(path);
                } catch (IOException e) {
                    e.printStackTrace();
                    // A file that fails to decode is deleted, so the next showGif downloads it
                    // again instead of failing on it.
                    localFile.delete();
                    showErrorTip("图片损坏", false);
                }
                gifView.setImageDrawable(drawable);
            } else {
                loadingProgress.setVisibility(VISIBLE);
                loadingProgress.setText("0%");
                RequestParams rp = new RequestParams();
                rp.setPriority(NetWorkManager.DOWNLOAD_PRIORITY);
                downloadHandler = downloadUtil.download(gifURL, path, rp, false, false, new RequestCallBack<File>() {
                    @Override
                    public void onLoading(long total, final long current, boolean isUploading) {
                        // The guard skips updates when the total length is unknown. Example:
                        // 250000 of 1000000 bytes gives 0.25, shown as "25%".
                        if (total > 0) {
                            float progress = current * 1f / total;
                            loadingProgress.setText((int) (progress * 100) + "%");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        File file = new File(path);
                        // Deleting the partial file stops the next showGif from treating it as a
                        // cached GIF.
                        file.delete();
                        showErrorTip("下载失败\n点击重试", true);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> fileInfo) {
                        // If the cell was rebound to another URL while downloading, the finished
                        // file is left in the cache but not shown.
                        if (gifView.gifURL != null && gifView.gifURL.equalsIgnoreCase(gifURL)) {
                            loadingProgress.setVisibility(GONE);
                            String filePath = fileInfo.result.getAbsolutePath();
                            GifDrawable gifFromPath = null;
                            try {
                                gifFromPath = new GifDrawable(filePath);
                                gifView.setImageDrawable(gifFromPath);
                            } catch (IOException e) {
                                e.printStackTrace();
                                fileInfo.result.delete();
                                showErrorTip("图片损坏", false);
                            }
                        }
                    }
                });
            }
        }
    }

    private void showErrorTip(String tip, boolean hasClickListener) {
        loadingProgress.setVisibility(VISIBLE);
        loadingProgress.setText(tip);
        if (hasClickListener) {
            loadingProgress.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is passed to NBSEventTrace before the retry runs.
                    NBSEventTrace.onClickEvent(v);
                    // Retrying calls showGif again, which finds the cache or starts a new
                    // download.
                    showGif();
                }
            });
        } else {
            loadingProgress.setOnClickListener(null);
        }
    }


    public void refreshContent() {
        // Updates only the like text and assumes a bean has already been set.
        likeView.setText(gifBean.getZans() + "");
    }

    private class UploadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast carries the uploaded bean as a Serializable extra under "gif_bean"; a
            // broadcast without it is ignored.
            GifBean gifBean = (GifBean) intent.getSerializableExtra("gif_bean");
            if (gifBean != null) {
                if (ActivityDetailCell.this.gifBean != null) {
                    // Only a bean with a matching local path takes the server id and stops needing
                    // upload. Only then is the progress bar hidden and the receiver unregistered.
                    if (ActivityDetailCell.this.gifBean.getLocal_path() != null && ActivityDetailCell.this.gifBean.getLocal_path().equalsIgnoreCase(gifBean.getLocal_path())) {
                        ActivityDetailCell.this.gifBean.setId(gifBean.getId());
                        ActivityDetailCell.this.gifBean.setNeedUpload(false);
                        progressBar.setVisibility(GONE);
                        // The receiver unregisters itself through the outer field, so resetGif and
                        // detach later skip it.
                        context.unregisterReceiver(receiver);
                        receiver = null;
                    }
                }
            }
        }
    }
}
