/*
 * Lists two kinds of drafts in one ListView: edited video files found in the app's temporary edit
 * folder (type 1) and the signed-in user's saved image-and-text drafts read through
 * ShareBuyTableOperate (type 2). onCreate builds the views, then fills the list with the video
 * files directly, then requests the database drafts. The callback for that request posts them to
 * the handler, which appends them on the main thread. The activity's list and the adapter's files
 * field are the same object, so appends in the handler and removals in the delete dialog are seen
 * by both. Tapping a row either returns a video path as a result or reopens the image draft for
 * editing, depending on the row type and formWhere.
 */
package com.obrotia.redlips.activity.videopicker;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.photopicker.BaseActivity;
import com.obrotia.redlips.activity.photopicker.PublishImageActivity;
import com.obrotia.redlips.activity.picker.VideoChooseActivity;
import com.obrotia.redlips.data.PublishPhotoBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.bean.sharebuy.LocalDraftListEntity;
import com.obrotia.redlips.db.sharebuy.ShareBuyBeanDataSource;
import com.obrotia.redlips.db.sharebuy.ShareBuyTableOperate;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.MyVideoThumbLoader;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ViewUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 视频草稿箱
 */
public class LocalDraftsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView actionbar_left;
    private TextView actionbar_title, actionbar_right;
    private RelativeLayout drafts_empty_layout;
    ListView videoListview;
    private videAdapter adapter;
    /**
     * Shared backing list for the adapter: video rows are added first in initData, and database
     * rows are appended later by the handler.
     */
    private List<LocalDraftListEntity> list = new ArrayList<LocalDraftListEntity>();
    /**
     * 标示位，意味着是从哪来的，如果是编辑则表明是从编辑里面跳进来的，点了草稿箱，如果是从发布按钮点了草稿箱，则表明是点发布的
     * 点发布的和点编辑的草稿箱，后续的操作是不同的。
     */
    private String formWhere = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_drafts_layout);
        // The value is passed through StringUtil.isStringEmpty in initView before the click
        // listener compares it.
        formWhere = getIntent().getStringExtra("formWhere");
        // initView must run first because initData sets the adapter on the ListView it finds.
        // initData must run before initShareBuyData because the handler that receives those drafts
        // calls adapter.notifyDataSetChanged.
        initView();
        initData();
        initShareBuyData();
        VideoChooseActivity.addActivity(this);
    }

    /**
     * Requests the saved image drafts of the current user; with no signed-in user this method
     * sends nothing to the handler.
     */
    private void initShareBuyData() {
        User user = BaseApplication.getInstance().getMainUser();
        if (user != null) {
            ShareBuyTableOperate mShareBuyTableOperate = new ShareBuyTableOperate(this);
            mShareBuyTableOperate.getShareBuyContents(user.getUid(), new ShareBuyTableOperate.ShareBuyLoadContentsCallBack() {
                @Override
                public void onDataNotAcailable() {
                    // Message 2 carries no data; the handler only recomputes whether the
                    // empty-state layout should show.
                    handler.sendEmptyMessage(2);
                }

                @Override
                public void oncontentsLoaded(List<ShareBuyBeanDataSource> beans) {
                    // The beans travel in msg.obj so that they are appended to list, and the
                    // adapter is notified, on the handler's thread rather than inside the
                    // callback.
                    Message msg = handler.obtainMessage(1, beans);
                    handler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * 初始化标题栏和布局
     */
    private void initView() {
        if (StringUtil.isStringEmpty(formWhere)) {
            formWhere = "";
        }
        actionbar_title = (TextView) findViewById(R.id.xhc_title_title);
        actionbar_left = (ImageView) findViewById(R.id.xhc_title_left_btn);
        actionbar_right = (TextView) findViewById(R.id.xhc_title_right_btn);
        // The right title button is not used on this screen.
        actionbar_right.setVisibility(View.GONE);
        drafts_empty_layout = (RelativeLayout) findViewById(R.id.drafts_empty_layout);
        actionbar_title.setText("草稿箱");
        actionbar_left.setOnClickListener(this);
        videoListview = (ListView) findViewById(R.id.listview_video);
    }

    /**
     * 初始化本地草稿箱的数据
     */
    private void initData() {
        list.clear();
        // Each returned file becomes one type 1 row, so a folder holding three files yields three
        // rows.
        File[] files = ViewUtil.getLocalViedoFile(Util.getAppEditVideoTmpPath(this));
        for(int i = 0; i < files.length; i++) {
            LocalDraftListEntity mLocalDraftListEntity = new LocalDraftListEntity();
            mLocalDraftListEntity.type = 1;
            mLocalDraftListEntity.videoFile = files[i];
            list.add(mLocalDraftListEntity);
        }
        // Reverses the order the files were returned in, so the last file returned becomes the
        // first row; database drafts appended later come after all video rows.
        Collections.reverse(list);
        adapter = new videAdapter(this);
        adapter.setList(list);
        videoListview.setAdapter(adapter);
        videoListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list directly, which matches the displayed rows because the
                // adapter reads the same list object.
                LocalDraftListEntity mLocalDraftListEntity = list.get(position);
                if(mLocalDraftListEntity.type == 1) {
                    // Video rows act only when formWhere is "PublishActivity": the chosen path
                    // goes back to the caller under "videopath" with result code 20001. From
                    // "EditActivity" or with no formWhere, tapping a video row does nothing.
                    if (!formWhere.equals("EditActivity")) {
                        if (formWhere.equals("PublishActivity")) {
                            Intent intent = new Intent(LocalDraftsActivity.this, PublishActivity.class);
                            intent.putExtra("videopath",mLocalDraftListEntity.videoFile.getAbsolutePath());
                            LocalDraftsActivity.this.setResult(20001, intent);
                            finish();
                            return;
                        }
                    }
                } else if(mLocalDraftListEntity.type == 2) {
                    // Image drafts are reopened by passing their database id as "reEdit", and this
                    // screen closes after starting the editor.
                    Intent mIntent = new Intent(LocalDraftsActivity.this, PublishImageActivity.class);
                    mIntent.putExtra("reEdit", mLocalDraftListEntity.shareBuyBeanDataSource.id);
                    startActivity(mIntent);
                    finish();
                }
            }
        });
    }

    

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xhc_title_left_btn:
                finish();
                break;
        }
    }

    /**
     * Binds draft rows from a list it shares with the activity rather than a copy. getView reads
     * video rows from the activity's list at the same position, which matches only while both
     * fields point at one list.
     */
    public class videAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private DisplayImageOptions options;
        private ImageLoader loader = ImageLoader.getInstance();
        List<LocalDraftListEntity> files = new ArrayList<LocalDraftListEntity>();
        private MyVideoThumbLoader mVideoThumbLoader; // 异步获取内存卡里面视频的缩略图
        private Context mContext;

        public videAdapter(Context context) {
            mContext = context;
            inflater = LayoutInflater.from(context);
            mVideoThumbLoader = new MyVideoThumbLoader();
        }

        /**
         * Clears the list held before, then keeps a reference to newlist without copying it, so
         * later changes to newlist show up here.
         */
        public void setList(List<LocalDraftListEntity> newlist) {
            if (files.size() > 0) {
                files.clear();
            }
            files = newlist;
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a view is inflated and its children are cached in a ViewHolder
            // only when convertView is null; otherwise the cached holder is reused. A reused row
            // can therefore still show values from a row of the other type until they are
            // overwritten below.
            ViewHolder hold;
            if (convertView == null) {
                hold = new ViewHolder();
                convertView = inflater.inflate(R.layout.layout_video_drafts_item, null);
                hold.time = (TextView) convertView.findViewById(R.id.tv_video_time);
                hold.type = (TextView) convertView.findViewById(R.id.tv_video_type);
                hold.img = (ImageView) convertView.findViewById(R.id.iv_video_icon);
                hold.videoCover = (ImageView) convertView.findViewById(R.id.iv_cover);
                hold.delete = (ImageView) convertView.findViewById(R.id.tv_video_delete);
                hold.shareBuyCover = (ImageView) convertView.findViewById(R.id.sharebuy_cover);
                convertView.setTag(hold);
            } else {
                hold = (ViewHolder) convertView.getTag();
            }
            final LocalDraftListEntity mLocalDraftListEntity = (LocalDraftListEntity) getItem(position);

            if(mLocalDraftListEntity.type == 1) {
                String path = list.get(position).videoFile.getAbsolutePath();
                hold.img.setTag(path); // 设置Tag, 作为解析完,设置缩率图时判断
                hold.videoCover.setVisibility(View.VISIBLE);
                hold.shareBuyCover.setVisibility(View.GONE);
                hold.type.setText("编辑视频");
                // 参数说明： 异步多线程的方式加载视频的第一针画面当缩略图显示
                mVideoThumbLoader.showThumbByAsynctack(path, hold.img);
                // Formats the file's last-modified time in milliseconds as year.month.day, with
                // month and day padded to two digits.
                SimpleDateFormat imageformatter = new SimpleDateFormat("yyyy.MM.dd");
                hold.time.setText(imageformatter.format(mLocalDraftListEntity.videoFile.lastModified()));
            } else if(mLocalDraftListEntity.type == 2) {
                ShareBuyBeanDataSource mShareBuyBeanDataSource = mLocalDraftListEntity.shareBuyBeanDataSource;
                SimpleDateFormat imageformatter = new SimpleDateFormat("yyyy.MM.dd");
                // The stored date is a string of epoch milliseconds; Long.valueOf throws
                // NumberFormatException if it is not a number.
                hold.time.setText(imageformatter.format(Long.valueOf(mShareBuyBeanDataSource.date)));
                hold.videoCover.setVisibility(View.GONE);
                hold.shareBuyCover.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(mShareBuyBeanDataSource.title)) {
                    hold.type.setText(mShareBuyBeanDataSource.title);
                } else {
                    hold.type.setText("未命名图文");
                }
                List<PublishPhotoBean> futures = mShareBuyBeanDataSource.photoBeans;
                if(futures != null && futures.size() > 0) {
                    PublishPhotoBean mTemp = futures.get(0);
                    if(!StringUtil.isStringEmpty(mTemp.endUrl)) {
                        loader.displayImage("file://" + mTemp.endUrl, hold.img, options);
                    } else {
                        loader.displayImage("file://" + mTemp.photoUrl, hold.img, options);
                    }
                }
            }

            hold.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting needs the activity's dialog helper, so the tap is ignored with any
                    // other context.
                    if (!(mContext instanceof LocalDraftsActivity)) {
                        return;
                    }
                    LocalDraftsActivity mActivity = (LocalDraftsActivity) mContext;
                    mActivity.showDoubleBtnDialog("是否确认删除?", "确认", "取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_NEGATIVE:
                                    cancelDialog();
                                    break;
                                case DialogInterface.BUTTON_POSITIVE:
                                    cancelDialog();
                                    // The entity and position used here are the ones captured when
                                    // this row was bound.
                                    LocalDraftListEntity mTemp = mLocalDraftListEntity;
                                    if(mTemp.type == 1) {
                                        // Video drafts are deleted from storage, while image
                                        // drafts are deleted from the database by their id
                                        // converted to a string.
                                        ViewUtil.deleteFile(mTemp.videoFile);
                                    } else {
                                        ShareBuyTableOperate mShareBuyTableOperate = new ShareBuyTableOperate(mContext);
                                        mShareBuyTableOperate.deleteShareBuyContent(mTemp.shareBuyBeanDataSource.id + "");
                                    }
                                    showToast("已删除",0);
                                    // Removing from files also removes the row from the activity's
                                    // list, since both refer to one list. The empty layout appears
                                    // once the last row is gone.
                                    files.remove(position);
                                    drafts_empty_layout.setVisibility(ListUtils.isEmpty(files) ? View.VISIBLE : View.GONE);
                                    notifyDataSetChanged();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView time;
            TextView type;
            ImageView img;
            ImageView videoCover;
            ImageView delete;
            ImageView shareBuyCover;
        }

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the key event is still passed on to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 appends each database draft as a type 2 row after the video rows. Message
            // 2 goes straight to the empty-state check.
            if (msg.what == 1) {
                List<ShareBuyBeanDataSource> mBeans = (List<ShareBuyBeanDataSource>) msg.obj;
                for(int i = 0; i < mBeans.size(); i++) {
                    LocalDraftListEntity mLocalDraftListEntity = new LocalDraftListEntity();
                    mLocalDraftListEntity.type = 2;
                    mLocalDraftListEntity.shareBuyBeanDataSource = mBeans.get(i);
                    list.add(mLocalDraftListEntity);
                }
                adapter.notifyDataSetChanged();
            }
            // Runs for every message, so the empty layout shows when there are neither video files
            // nor database drafts.
            drafts_empty_layout.setVisibility(ListUtils.isEmpty(list) ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    protected void onDestroy() {
        // Drops pending draft messages so the handler does not touch the adapter or views after
        // the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
