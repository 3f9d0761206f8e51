/*
 * Lists device videos from the external media store whose duration falls between three seconds and
 * three minutes, and opens CropVideoActivity with the tapped file's path. onCreate binds the title
 * bar, then initVideos queries and filters the store, then setAdapter either installs a
 * GridViewAdapter over the results or hides the grid and shows a toast. Each onResume sends an
 * analytics request through NetWorkManager that carries the device id.
 */
package com.obrotia.redlips.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.choosevideo.GridViewAdapter;
import com.obrotia.redlips.choosevideo.MediaMode_video;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.record.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 选择视频页面
 */
public class ChooseVideoActivity extends BaseActivity implements AbsListView.OnScrollListener {

    private static final Uri MEDIA_EXTERNAL_CONTENT_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    private static final String MEDIA_DATA = MediaStore.Video.Media.DATA;

    /**
     * Upper duration bound in milliseconds: 180000 ms is 180 s. Used both in the SQL selection and
     * in the per-row check.
     */
    private static final int MAX_DURATION = 180000;

    /**
     * Lower duration bound in milliseconds: 3000 ms is 3 s.
     */
    private static final int MIN_DURATION = 3000;

    private ArrayList<MediaMode_video> mGalleryModelList;

    private GridViewAdapter mVideoAdapter;

    private GridView mVideoGridView;

    private ImageView leftBtn;

    private TextView title,rightBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_video);

        bindViews();
        initVideos();
        setAdapter();

        needAnalyze = true;
    }

    private void bindViews() {
        mVideoGridView = (GridView) findViewById(R.id.gridView_choose_video);

        leftBtn = (ImageView) findViewById(R.id.xhc_title_left_btn);
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                ChooseVideoActivity.this.finish();
            }
        });

        title = (TextView) findViewById(R.id.xhc_title_title);
        title.setText("选取视频");
        title.setTextColor(Color.parseColor("#000000"));

        rightBtn = (TextView) findViewById(R.id.xhc_title_right_btn);
        // Hidden because a choice is made by tapping a grid item, not by a confirm button.
        rightBtn.setVisibility(View.INVISIBLE);
    }

    public void initVideos() {
        String[] proj = {MEDIA_DATA, MediaStore.Video.Media._ID, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.TITLE};

        // The bounds are strict here, giving "duration > 3000 and duration < 180000". A clip of
        // exactly 3000 ms is therefore excluded by the query, even though the loop check below
        // uses >= and <=.
        String where = MediaStore.Video.Media.DURATION + " > " + MIN_DURATION + " and " + MediaStore.Video.Media.DURATION + " < " + MAX_DURATION;
        Cursor mCursor = getContentResolver().query(MEDIA_EXTERNAL_CONTENT_URI, proj, where, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");

        // On an empty result mGalleryModelList stays null, and setAdapter treats that as finding
        // no videos.
        if (mCursor.moveToFirst()) {
            int mDataColumnIndex = mCursor.getColumnIndex(MEDIA_DATA);
            int mTitleIndex = mCursor.getColumnIndex(MediaStore.Video.Media.TITLE);
            mGalleryModelList = new ArrayList<MediaMode_video>();
            while (!mCursor.isAfterLast()) {
                String url = mCursor.getString(mDataColumnIndex);
                String title = mCursor.getString(mTitleIndex);
                // If the DURATION column is missing, duration stays 0 and the range check drops
                // the row.
                int duration = 0;
                try {
                    duration = mCursor.getInt(mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

                // Rows are checked again in code, and paths containing encodeTmp are skipped.
                if (duration >= MIN_DURATION && duration <= MAX_DURATION && !isXhcTmpFile(url)) {
                    mGalleryModelList.add(new MediaMode_video(url, duration, title));
                }
                mCursor.moveToNext();
            }
            mCursor.close();
        }
    }

    /**
     * True only for a non-null path containing encodeTmp anywhere, so a null path is not filtered
     * by this test.
     */
    private boolean isXhcTmpFile(String url) {
        return url != null
                && url.contains("encodeTmp");
    }

    private void setAdapter() {
        // Covers both a null list from an empty query and a list emptied by the filters.
        if (mGalleryModelList != null && mGalleryModelList.size() > 0) {
            mVideoAdapter = new GridViewAdapter(mGalleryModelList, ChooseVideoActivity.this);
            mVideoAdapter.setActivity(ChooseVideoActivity.this);
            mVideoGridView.setAdapter(mVideoAdapter);
            mVideoGridView.setOnScrollListener(ChooseVideoActivity.this);
            mVideoGridView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            mVideoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MediaMode_video galleryModel = (MediaMode_video) mVideoAdapter.getItem(position);
                    gotoCropActivity(galleryModel.getUrl());
                }
            });
        } else {
            mVideoGridView.setVisibility(View.GONE);
            Toast.makeText(this, "找不到视频文件", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null when no videos were found, because mVideoAdapter is created only in
     * setAdapter's non-empty branch.
     */
    public GridViewAdapter getAdapter() {
        if (mVideoAdapter != null) return mVideoAdapter;
        return null;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // mVideoAdapter is non-null here, since this listener is registered only after the adapter
        // is created.
        if (view == mVideoGridView && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            mVideoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private void gotoCropActivity(String path) {
        Intent intent = new Intent();
        intent.setClass(this, CropVideoActivity.class);
        // Passes the path under the key video_path, along with the channel extra from this
        // screen's own intent.
        intent.putExtra("video_path", path);
        /*
		 *  将来源的 channel 传递过去
		 */
        if (getIntent() != null)
            intent.putExtra("channel", getIntent().getStringExtra("channel"));
        // This screen is not finished, so going back from cropping returns to the grid.
        startActivity(intent);
    }

    @Override
    public void onResume() {
        // Runs on every resume, including the first one after onCreate and each return from
        // cropping, so one request goes out per resume.
        super.onResume();

        // analyze
        analyzeVideoCount();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void analyzeVideoCount() {
        // Each pair's name matches a brace placeholder in the request template, for example
        // {source} with tab_shoot and {UUID} with the device id.
        List<NameValuePair> urlList = new ArrayList<NameValuePair>();
        Logger.d("dddddd", "shoot", new Object[0]);
        urlList.add(new BasicNameValuePair("source", "tab_shoot"));
        urlList.add(new BasicNameValuePair("id", "100"));
        urlList.add(new BasicNameValuePair("UUID", Util.getDeviceId(ChooseVideoActivity.this)));
        urlList.add(new BasicNameValuePair("index", "0"));
        // Both callbacks are empty, so the request's outcome, success or failure, leaves the
        // screen unchanged.
        NetWorkManager.getInstance().nrequest("https://api.shopapp.example/setting/analyze/{source}/{id}?type=2&dev={UUID}&index={index}",
                urlList,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean data) {

                    }

                    @Override
                    public void onFailure(ErrorRespBean errorRespBean) {

                    }
                });

    }
}
