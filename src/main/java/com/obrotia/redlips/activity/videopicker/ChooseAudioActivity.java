/*
 * Lets the user pick one audio track, either from a folder bundled with the app or from the
 * device's media library, preview it, and return its path. Two list views share the screen, and
 * the radio buttons switch between them. Each source is loaded when its list is null or empty; a
 * non-empty cached list is only redrawn. Tapping an item marks it as the only chosen entry across
 * both lists, stores it in Model and creates a fresh AudioPlayer for it. The done button sends
 * Model's url back under KEY_AUDIO_PATH with RESULT_OK, and onPause releases any player.
 */
package com.obrotia.redlips.activity.videopicker;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Audio.Media;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseActivity;
import com.obrotia.redlips.activity.adapter.MusicAdapter;
import com.obrotia.redlips.activity.adapter.MusicMobileAdapter;
import com.obrotia.redlips.data.MusicBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.video.AudioPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChooseAudioActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * mAudioListView shows the app-folder tracks and mListViewMobile the media-library tracks; the
	 * loaders and item taps hide one list and show the other.
	 */
	private ListView mAudioListView;
	private ListView mListViewMobile;

	/**
	 * Cached tracks of each source. A null or empty list makes the matching loader read its source
	 * again, while a non-empty one is only redrawn.
	 */
	private ArrayList<MusicBean> mGalleryModelList = null;
	private ArrayList<MusicBean> mGalleryModelListMobile = null;

	private View mView;
	private MusicAdapter mAudioAdapter;
	private MusicMobileAdapter mMobileAdapter;

	public static final String KEY_AUDIO_PATH = "audio_path";
	private TextView titleTextView;// 标题
	private TextView nextTextView;// 下一步
	private ImageView backImageView;// 返回
	private RadioButton xhcRadioButton;
	private RadioButton localRadioButton;
	private Cursor mCursor;
	private View tv_left_bg;
	private View tv_right_bg;
	/**
	 * Column and table of the MediaStore audio provider queried by initUserAudio.
	 */
	private static final String MEDIA_DATA = MediaStore.Audio.Media.DATA;
	private static final Uri MEDIA_EXTERNAL_CONTENT_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	private int mDataColumnIndex;
	private AudioPlayer musicPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chooser_audio);
		initView();
		initWidgetListener();
		// The app-folder tab is loaded first, matching the left tab background that initView
		// leaves visible.
		initXHCAudio(mView);
		needAnalyze = true;
	}

	/**
	 * 1 while the app-folder tab is shown, 2 for the media-library tab; set in onClick.
	 */
	private int showActity = 1;

	public void initView() {
		xhcRadioButton = (RadioButton) findViewById(R.id.xhc_music);
		localRadioButton = (RadioButton) findViewById(R.id.local_music);
		mAudioListView = (ListView) findViewById(R.id.listView_choosermusic);
		mListViewMobile = (ListView) findViewById(R.id.listView_mobilemusic);

		backImageView = (ImageView) findViewById(R.id.xhc_title_left_btn);
		titleTextView = (TextView) findViewById(R.id.xhc_title_title);
		nextTextView = (TextView) findViewById(R.id.xhc_title_right_btn);

		titleTextView.setText("音乐");
		nextTextView.setText("完成");

		tv_left_bg = findViewById(R.id.tv_left_bg);
		tv_right_bg = findViewById(R.id.tv_right_bg);
		tv_right_bg.setVisibility(View.INVISIBLE);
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
		case R.id.xhc_title_right_btn:
			// With no track chosen, no result is set before the screen closes.
			if (Model != null) {
				Intent intent = new Intent();
				intent.putExtra(KEY_AUDIO_PATH, Model.getUrl().toString());
				setResult(RESULT_OK, intent);
			}
			finish();

		case R.id.xhc_title_left_btn:
			finish();
			break;
		case R.id.xhc_music:
			// Unchecks the other button explicitly so only one tab shows as checked.
			localRadioButton.setChecked(false);
			// 加载应用自带的音乐文件夹
			initXHCAudio(mView);
			showActity = 1;
			tv_left_bg.setVisibility(View.VISIBLE);
			tv_right_bg.setVisibility(View.INVISIBLE);
			break;
		case R.id.local_music:
			xhcRadioButton.setChecked(false);
			// 加载用户本地的音乐
			initUserAudio(mView);
			showActity = 2;
			tv_left_bg.setVisibility(View.INVISIBLE);
			tv_right_bg.setVisibility(View.VISIBLE);

			break;
		}

	}

	private void initXHCAudio(View v) {
		mListViewMobile.setVisibility(View.GONE);
		mAudioListView.setVisibility(View.VISIBLE);

		if (mGalleryModelList != null && mGalleryModelList.size() > 0) {
			mAudioAdapter.notifyDataSetChanged();
		} else {
			mGalleryModelList = new ArrayList<MusicBean>();
			File dataFile = Util.getAppResoucePath(this);
			// Each file whose name MusicBean.isMusicValid accepts becomes an entry with its
			// absolute path and file name. If listFiles returns null, the list stays empty but the
			// adapter is still installed, so the empty view shows.
			if (dataFile.exists() && dataFile.isDirectory()) {
				File[] tempfileAry;
				try {
					tempfileAry = dataFile.listFiles();

					if (tempfileAry != null) {
						for (int i = 0; i < tempfileAry.length; i++) {
							String url = tempfileAry[i].getAbsolutePath();
							if (MusicBean.isMusicValid(tempfileAry[i].getName())) {
								mGalleryModelList.add(new MusicBean(url, tempfileAry[i].getName(), null));
							}
						}
					}
					setAdapter(mGalleryModelList);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// A missing folder only shows a toast; no adapter is installed.
				ToastUtils.showAtCenter(getApplicationContext(), "文件夹不存在！", Toast.LENGTH_SHORT);
			}
		}
	}

	private void initUserAudio(View v) {
		mListViewMobile.setVisibility(View.VISIBLE);
		mAudioListView.setVisibility(View.GONE);

		if (mGalleryModelListMobile != null && mGalleryModelListMobile.size() > 0) {
			mMobileAdapter.notifyDataSetChanged();
		} else {
			try {
				String[] proj = { BaseColumns._ID, MEDIA_DATA, AudioColumns.TITLE, AudioColumns.DURATION,

				};
				// Asks MediaStore for the id, file path, title and duration of external audio,
				// newest modified first.
				mCursor = this.getContentResolver().query(MEDIA_EXTERNAL_CONTENT_URI, proj, null, null, Media.DATE_MODIFIED + " DESC");

				int curserCount = mCursor.getCount();
				Log.e("choose", "本地音乐数量---" + curserCount);
				// When the query returns no rows, no adapter is installed and the list field is
				// left unchanged.
				if (curserCount > 0) {
					mDataColumnIndex = mCursor.getColumnIndex(MEDIA_DATA);
					mCursor.moveToFirst();
					mGalleryModelListMobile = new ArrayList<MusicBean>();
					// moveToPosition(i) walks rows in query order, so the kept tracks stay newest
					// first.
					for (int i = 0; i < curserCount; i++) {
						mCursor.moveToPosition(i);
						String path = mCursor.getString(mDataColumnIndex);
						Log.e("choose", "文件路径---->" + path);
						String title = mCursor.getString(mCursor.getColumnIndexOrThrow(AudioColumns.TITLE));
						Log.e("choose", "歌曲名---->" + title);
						// Only rows whose path passes this test are kept. Each keeps the path and
						// title, so the title shown comes from MediaStore rather than the file
						// name.
						if (!path.contains("sucai2") && path.endsWith(".mp3") || path.endsWith(".aac")) {
							mGalleryModelListMobile.add(new MusicBean(path, title, "", ""));
						}
					}
					setMobileAdapter(mGalleryModelListMobile);
				}
			} catch (Exception e) {
				Log.e("choose", "错误---->" + e);
				e.printStackTrace();
				// Dropping the list on any failure makes the next tap on the local tab query
				// again; the finally block closes the cursor in every case.
				mGalleryModelListMobile = null;
			} finally {
				if (mCursor != null) {
					mCursor.close();
					mCursor = null;
				}
			}
		}
	}

	private void setMobileAdapter(List<MusicBean> mobileModelList) {
		// Empties and drops the previous adapter before a new one is built around the given list.
		if (mMobileAdapter != null) {
			mMobileAdapter.list.clear();
			mMobileAdapter = null;
		}
		mMobileAdapter = new MusicMobileAdapter(mobileModelList, this);
		View emptyView = findViewById(R.id.nocontent_letter);
		mListViewMobile.setEmptyView(emptyView);
		mListViewMobile.setAdapter(mMobileAdapter);
		// Single choice mode, together with the choose flags set in the item listener, keeps one
		// highlighted track.
		mListViewMobile.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mMobileAdapter.notifyDataSetChanged();
		mListViewMobile.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				MusicBean galleryModel = (MusicBean) parent.getItemAtPosition(position);
				Model = galleryModel;
				// Clears every flag in this list and, if the app-folder list is loaded, in that
				// list too, then sets only the tapped entry. E.g. picking a library track after an
				// app track unmarks the app track and hides the app list.
				for (MusicBean c : mGalleryModelListMobile) {
					c.choose = false;
				}
				galleryModel.choose = true;
				if (mGalleryModelList != null && mGalleryModelList.size() > 0) {
					for (MusicBean b : mGalleryModelList) {
						b.choose = false;
					}
					mAudioAdapter.notifyDataSetChanged();
					mAudioListView.setVisibility(View.GONE);
				}
				mListViewMobile.setVisibility(View.VISIBLE);
				mMobileAdapter.notifyDataSetChanged();

				// Releases the previous preview before creating one for the new url, so this
				// activity holds at most one AudioPlayer.
				if (musicPlayer != null) {
					musicPlayer.release();
					musicPlayer = null;
				}
				musicPlayer = new AudioPlayer(galleryModel.getUrl());
			}
		});
	}

	private void setAdapter(List<MusicBean> xhcModelList) {
		if (mAudioAdapter != null) {
			mAudioAdapter.list.clear();
			mAudioAdapter = null;
		}
		mAudioAdapter = new MusicAdapter(xhcModelList, this);
		View emptyView = findViewById(R.id.nocontent_letter);
		mAudioListView.setEmptyView(emptyView);
		mAudioListView.setAdapter(mAudioAdapter);
		mAudioListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mAudioAdapter.notifyDataSetChanged();
		mAudioListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {

				MusicBean galleryModel = (MusicBean) parent.getItemAtPosition(position);
				Model = galleryModel;
				// Same single-selection steps as the library listener, with the roles of the two
				// lists swapped.
				for (MusicBean c : mGalleryModelList) {
					c.choose = false;
				}
				galleryModel.choose = true;
				if (mGalleryModelListMobile != null && mGalleryModelListMobile.size() > 0) {
					for (MusicBean b : mGalleryModelListMobile) {
						b.choose = false;
					}
					mMobileAdapter.notifyDataSetChanged();
					mListViewMobile.setVisibility(View.GONE);
				}
				mAudioListView.setVisibility(View.VISIBLE);
				mAudioAdapter.notifyDataSetChanged();

				if (musicPlayer != null) {
					musicPlayer.release();
					musicPlayer = null;
				}
				musicPlayer = new AudioPlayer(galleryModel.getUrl());
			}
		});

	}

	/**
	 * The currently selected track, shared by both item listeners and read by the done button;
	 * null until the first tap.
	 */
	private MusicBean Model = null;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		// Releases the preview player when the screen leaves the foreground; a later tap creates a
		// new one.
		if (musicPlayer != null) {
			musicPlayer.release();
			musicPlayer = null;
		}
		super.onPause();
	}

}
