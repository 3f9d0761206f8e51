/*
 * Lets the user pick a music track from either an app resource folder or the device's external
 * audio media store, and returns the chosen file's path to the caller. Each radio button rebuilds
 * mGalleryModelList from its source and passes it to setAdapter, which installs a new MusicAdapter
 * and the item-click handler. A tap stores the path under KEY_AUDIO_PATH with RESULT_OK,
 * highlights the row and starts an AudioPlayer preview, releasing any earlier player first.
 * onPause releases the player, and both title buttons simply finish, so the caller gets the last
 * tapped path.
 */
package com.obrotia.redlips.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.adapter.MusicAdapter;
import com.obrotia.redlips.data.MusicBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.video.AudioPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择音乐，应用资源目录和本地媒体库两个来源
 */
public class ChooseAudioActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    /**
     * Key for the picked track's path in the result intent; callers read it back with this same
     * key.
     */
    public static final String KEY_AUDIO_PATH = "audio_path";

    private static final Uri MEDIA_EXTERNAL_CONTENT_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

    private static final String MEDIA_DATA = MediaStore.Audio.Media.DATA;

    private RadioButton xhcRadioButton, localRadioButton;

    private ImageView backImageView;
    private TextView titleTextView;
    private TextView nextTextView;
    private MusicAdapter mAudioAdapter;

    private ArrayList<MusicBean> mGalleryModelList;

    private ListView mAudioListView;

    private View mView;

    private AudioPlayer musicPlayer;


    /**
     * Index of the DATA column in mCursor, set only when the query returned at least one row.
     */
    private int mDataColumnIndex;
    /**
     * Held only while initUserAudio runs; its finally block closes the cursor and resets this to
     * null.
     */
    private Cursor mCursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooser_audio);

        // Widgets must be found before listeners are attached and before initXHCAudio fills the
        // list view, so the resource folder is the source shown on entry.
        initWidget();
        initWidgetListener();
        initXHCAudio(mView);

        needAnalyze = true;

    }

    public void initWidget() {
        xhcRadioButton = (RadioButton) findViewById(R.id.xhc_music);
        localRadioButton = (RadioButton) findViewById(R.id.local_music);
        mAudioListView = (ListView) findViewById(R.id.listView_chooserMusic);

        backImageView = (ImageView) findViewById(R.id.xhc_title_left_btn);
        titleTextView = (TextView) findViewById(R.id.xhc_title_title);
        nextTextView = (TextView) findViewById(R.id.xhc_title_right_btn);

        titleTextView.setText("音乐");
        nextTextView.setText("选择");
    }

    public void initWidgetListener() {
        xhcRadioButton.setOnClickListener(this);
        localRadioButton.setOnClickListener(this);
        nextTextView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.xhc_music:
                // The buttons are unchecked by hand here, so selecting one source clears the other
                // before the list is rebuilt.
                localRadioButton.setChecked(false);
                initXHCAudio(mView);
                break;
            case R.id.local_music:
                xhcRadioButton.setChecked(false);
                initUserAudio(mView);
                break;
            case R.id.xhc_title_left_btn:
            case R.id.xhc_title_right_btn:
                // Finishing keeps any result set by an earlier item click, so the right button
                // confirms the choice only by leaving.
                this.finish();
                break;
        }
    }

    private void initXHCAudio(View v) {
        mGalleryModelList = new ArrayList<MusicBean>();
        // Lists the folder returned by Util.getAppResoucePath and keeps only the entries whose
        // names MusicBean.isMusicValid accepts.
        File audioFile = new File(Util.getAppResoucePath(this));
        if (audioFile.exists() && audioFile.isDirectory()) {
            try {
                File[] files = audioFile.listFiles();
                for (int i = 0; i < files.length; i++) {
                    String url = files[i].getAbsolutePath();
                    if (MusicBean.isMusicValid(files[i].getName())) {
                        mGalleryModelList.add(new MusicBean(url, files[i].getName(), null));
                    }
                }
                // The adapter is built once after the loop, with the full filtered list.
                setAdapter(mGalleryModelList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A missing folder only shows a toast; the list view keeps whatever adapter it already
            // had.
            Toast.makeText(getApplicationContext(), "文件夹不存在！", Toast.LENGTH_SHORT).show();
        }
    }

    private void initUserAudio(View v) {
        try {
            String[] proj = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION};
            // Only four columns are fetched, newest modified first, so recently changed tracks
            // head the list.
            mCursor = this.getContentResolver().query(MEDIA_EXTERNAL_CONTENT_URI, proj, null, null, MediaStore.Audio.Media.DATE_MODIFIED + " DESC");

            int count = mCursor.getCount();
            if (count > 0) {
                mDataColumnIndex = mCursor.getColumnIndex(MEDIA_DATA);
                mCursor.moveToFirst();
                mGalleryModelList = new ArrayList<MusicBean>();
                for (int i = 0; i < count; i++) {
                    mCursor.moveToPosition(i);
                    String url = mCursor.getString(mDataColumnIndex);
                    String songName = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                    // The suffix test is case-sensitive: song.mp3 is kept, while song.MP3 or
                    // song.wav is skipped.
                    if (url.endsWith(".mp3") || url.endsWith(".aac")) {
                        mGalleryModelList.add(new MusicBean(url, songName, null));
                    }
                }
                setAdapter(mGalleryModelList);
            }
        } catch (Exception e) {
            // A failing query or read is only logged; the finally block still closes the cursor.
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
                mCursor = null;
            }
        }
    }

    private void setAdapter(List<MusicBean> _mGalleryModelList) {
        mAudioAdapter = new MusicAdapter(_mGalleryModelList, this);
        // The empty view appears when the list has no items, for example a resource folder with no
        // accepted files.
        View emptyView = findViewById(R.id.nocontent_letter);
        mAudioListView.setEmptyView(emptyView);
        mAudioListView.setAdapter(mAudioAdapter);
        mAudioListView.setOnScrollListener(this);
        mAudioListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mAudioListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MusicBean galleryModel = (MusicBean) mAudioAdapter.getItem(position);
                Intent intent = new Intent();
                // The result is overwritten on every tap, so the last tapped track is what the
                // caller receives.
                intent.putExtra(KEY_AUDIO_PATH, galleryModel.getUrl().toString());
                setResult(RESULT_OK, intent);

                // Records the tapped row in the adapter and redraws, so the highlight moves to it.
                mAudioAdapter.setPosition(position);
                mAudioAdapter.notifyDataSetChanged();

                // Releasing the previous player first keeps at most one preview playing.
                if (musicPlayer != null) {
                    musicPlayer.release();
                    musicPlayer = null;
                }
                musicPlayer = new AudioPlayer(galleryModel.getUrl());
            }
        });
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Rows are redrawn once scrolling is idle or touch-driven; refreshes are skipped while a
        // fling is under way.
        if (view == mAudioListView && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            mAudioAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Stops the preview whenever the screen leaves the foreground, including on finish.
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
        super.onPause();
    }
}
