/*
 * Lists the device's local videos in a grid so one can be picked and passed on to the cropping
 * screen. onCreate binds the title bar and grid, then builds the video list, then attaches it, and
 * that order matters because setAdapter reads both the grid and the list. The list comes from a
 * MediaStore query for videos between 3 s and 3 min, newest first, with any path containing
 * "encodeTmp" dropped. Tapping a cell starts CropVideoActivity with that video's path and the
 * incoming "channel" extra. Each onResume sends a request built from a URL template whose brace
 * names match four name/value pairs.
 */
package com.obrotia.redlips.activity.videopicker;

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
import com.obrotia.redlips.activity.BaseActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.choosevideo.GridViewAdapter;
import com.obrotia.redlips.choosevideo.MediaMode_video;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//显示本地视频文件 并跳转到截取视频页面
public class ChooseVideoActivity extends BaseActivity implements GridView.OnScrollListener {
    private static final Uri MEDIA_EXTERNAL_CONTENT_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    private static final String MEDIA_DATA = MediaStore.Video.Media.DATA;
    /**
     * Durations are in milliseconds: 3000 ms minimum and 180000 ms maximum, used both in the SQL
     * selection and again in the per-row check.
     */
    private static final int MIN_DURATION = 3 * 1000;
    private static final int MAX_DURATION = 3 * 60 * 1000;

    private ImageView leftBtn;
    private TextView title;
    private TextView rightBtn;

    private GridView mVideoGridView;
    private GridViewAdapter mVideoAdapter;
    /**
     * Stays null when the query returns no rows, because the list is only created once the cursor
     * has a first row; setAdapter treats null and empty alike.
     */
    private ArrayList<MediaMode_video> mGalleryModelList;//实际用到的本地视频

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
                finish();
            }
        });

        title = (TextView) findViewById(R.id.xhc_title_title);
        title.setText("选取视频");
        title.setTextColor(Color.parseColor("#000000"));

        rightBtn = (TextView) findViewById(R.id.xhc_title_right_btn);
        rightBtn.setVisibility(View.INVISIBLE);
    }


    //init video data
    public void initVideos() {
        String[] proj = {MEDIA_DATA, MediaStore.Video.Media._ID, MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.TITLE};

        // With the constants this reads "duration > 3000 and duration < 180000", so rows at
        // exactly 3 s or 3 min are already excluded before the looser Java check runs.
        String selection = MediaStore.Video.Media.DURATION + " > " + MIN_DURATION + " and "
                + MediaStore.Video.Media.DURATION + " < " + MAX_DURATION;
        // Sorting by DATE_TAKEN descending puts the most recently taken videos first in the grid.
        Cursor cursor = getContentResolver().query(
                MEDIA_EXTERNAL_CONTENT_URI,
                proj, selection, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");

        if (cursor.moveToFirst()) {
            int mDataColumnIndex = cursor.getColumnIndex(MEDIA_DATA);
            int nameIndex = cursor.getColumnIndex(MediaStore.Video.Media.TITLE);
            String url;
            String name;
            int duration;
            mGalleryModelList = new ArrayList<MediaMode_video>();
            while (!cursor.isAfterLast()) {
                url = cursor.getString(mDataColumnIndex);
                name = cursor.getString(nameIndex);
                // Reset to 0 for each row so that if the duration column lookup throws, the row
                // fails the minimum-duration test and is skipped instead of reusing the previous
                // row's value.
                duration = 0;
                try {
                    duration = cursor.getInt(cursor
                            .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                // 此处添加时长对于视频时长的筛选
                if (duration >= MIN_DURATION && duration <= MAX_DURATION && !isXhcTmpFile(url)) {
                    MediaMode_video image = new MediaMode_video(url, duration, name);
                    mGalleryModelList.add(image);
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
    }
    // 判断视频是否是编码时生成的encodeTmp临时文件
    private boolean isXhcTmpFile(String path) {
        // A null path is not treated as a temp file, so such a row is still added if its duration
        // fits.
        if (path!=null) {
            return path.contains("encodeTmp");
        }else {
            return false;
        }
    }
    //set video data
    private void setAdapter() {
        // The click and scroll listeners are only installed in this branch, so they can rely on
        // mVideoAdapter being non-null.
        if (mGalleryModelList != null && mGalleryModelList.size() > 0) {
            mVideoAdapter = new GridViewAdapter(mGalleryModelList, this);
            mVideoAdapter.setActivity(this);
            mVideoGridView.setAdapter(mVideoAdapter);
            mVideoGridView.setOnScrollListener(this);
            // Single-choice mode lets the grid keep one highlighted cell at a time.
            mVideoGridView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            mVideoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent_, View view, int position, long id) {
                    MediaMode_video mMedia = (MediaMode_video) (mVideoAdapter.getItem(position));
                    gotoCropActivity(mMedia.getUrl());
                }
            });
        } else {
            //no videos
            mVideoGridView.setVisibility(View.GONE);
            // With no videos the grid is hidden and only a short centered toast is shown; the
            // screen stays open.
            ToastUtils.showAtCenter(this,"找不到视频文件",Toast.LENGTH_SHORT);
        }
    }

    public GridViewAdapter getAdapter() {
        // Null whenever setAdapter took the empty branch, so callers must check before use.
        return mVideoAdapter != null ? mVideoAdapter : null;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The grid cells are refreshed when scrolling stops or follows a finger, but not during a
        // fling; mVideoAdapter is set whenever this listener is registered.
        if (view == mVideoGridView) {
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                case SCROLL_STATE_TOUCH_SCROLL:
                    mVideoAdapter.notifyDataSetChanged();
                    break;

                case SCROLL_STATE_FLING:
                    break;
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int arg1, int arg2, int arg3) {

    }

    // jump to cropActvity
    private void gotoCropActivity(String str) {
        Intent intent = new Intent();
        intent.setClass(this, CropVideoActivity.class);
        intent.putExtra(CropVideoActivity.KEY_VIDEO_PATH, str);
        // The "channel" extra is copied through even when absent, in which case a null string is
        // put into the new intent.
        if (getIntent()!=null) {
            intent.putExtra("channel",getIntent().getStringExtra("channel"));
        }
        startActivity(intent);
    }

    @Override
    public void onResume(){
        super.onResume();

        // Runs on every resume, so returning to this screen from the crop screen sends the request
        // again.
        analyzeVideoCount();
    }

    @Override
    public void onPause(){
        super.onPause();

    }

    private void analyzeVideoCount(){
        List<NameValuePair> param = new ArrayList<>();
        Logger.d("dddddd","shoot");
        // These names fill the {source}, {id}, {UUID} and {index} placeholders of the template;
        // the source value is "tab_shoot".
        param.add(new BasicNameValuePair("source","tab_" + "shoot"));
        param.add(new BasicNameValuePair("id","100"));
        param.add(new BasicNameValuePair("UUID",Util.getDeviceId(this)));
        param.add(new BasicNameValuePair("index","0"));
        NetWorkManager.getInstance().nOldRequestGetU8("https://napi.shop.example/setting/analyze/{source}/{id}?type=2&dev={UUID}&index={index}", param, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean successRespBean) {

            }

            @Override
            public void onFailure(ErrorRespBean errorRespBean) {

            }
        });
    }
}
