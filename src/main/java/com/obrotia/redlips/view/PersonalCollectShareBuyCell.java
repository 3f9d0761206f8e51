/*
 * A list row for one collected share-buy post. Each constructor inflates the row layout into the
 * cell and looks up its child views. The host then calls setValue for each item to show its cover,
 * title, picture count, comment count and collect count. A tap on the uncollect area first goes
 * through LoginDialog.checkLogin, and only its onLogin callback reaches the listener set through
 * setOnUnCollectListener.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.data.UserCollectBean;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.StringUtil;

/**
 * @describe 个人中心收藏晒单-自定义（cell）
 */
public class PersonalCollectShareBuyCell extends RelativeLayout implements
		View.OnClickListener {
	private ImageView iv_SampleAlbum;// 专辑图
	private TextView tv_SampleTitle;// 标题
	private TextView tv_SamplePicCount;// 图片张数
	private TextView tv_SampleCommentCount;// 评论数
	// 取消收藏
    private LinearLayout collect;
	private Context mContext;
    private ImageView ivShareBuyCollect;
    private DisplayImageOptions options;
	/**
	 * Each constructor stores the context before binding, because setValue uses it to size cover
	 * URLs and onClick passes it to the login check.
	 */
	public PersonalCollectShareBuyCell(Context context) {
		super(context);
        this.mContext = context;
		bindViews(mContext);
	}

	public PersonalCollectShareBuyCell(Context context, AttributeSet attrs) {
		super(context, attrs);
        this.mContext = context;
		bindViews(context);
	}

	public PersonalCollectShareBuyCell(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
        this.mContext = context;
		bindViews(context);
	}
    private TextView tvShareBuyCollectCount;
	private void bindViews(Context context) {
        // Cover images use the application-wide default display options held by the
        // BaseApplication singleton.
        options = BaseApplication.getInstance().getDisplayDefaultImageView();
		// Inflating with this cell as the root attaches the layout's views as children of the
		// cell, so the later findViewById calls made directly on the cell find the same views as
		// those made through rootView.
		View rootView = inflate(context,
				R.layout.layout_personal_collect_sharebuy_cell, this);
		iv_SampleAlbum = (ImageView) rootView.findViewById(R.id.ivShareBuyAlbum);
		tv_SampleTitle = (TextView) rootView.findViewById(R.id.tvShareBuyTitle);
		tv_SamplePicCount = (TextView) rootView.findViewById(R.id.tvShareBuyPicCount);
		tv_SampleCommentCount = (TextView) rootView.findViewById(R.id.tvShareBuyCommentCount);
        collect = (LinearLayout) rootView.findViewById(R.id.cn_collect);
        // The cell is its own click handler, and onClick tells clicks apart by view id.
        collect.setOnClickListener(this);
        ivShareBuyCollect = (ImageView) findViewById(R.id.ivShareBuyCollect);
        tvShareBuyCollectCount = (TextView) findViewById(R.id.tvShareBuyCollectCount);
	}

	/**
	 * A comment count of 0 shows the label "评论" instead of a number. The picture count gets the
	 * suffix "张", so a pic_count of 12 shows "12张".
	 */
	public void setValue(UserCollectBean.DataBean.ListBean sampleCellBean) {
        ImageLoader.getInstance().displayImage(PictureUtils.getSmalltUrl(sampleCellBean.getCover_url(),mContext),iv_SampleAlbum,options);
		tv_SampleTitle.setText(StringUtil.getCorrectString(sampleCellBean.getDcrp()));
		tv_SamplePicCount.setText(sampleCellBean.getPic_count()+"张");
        if(sampleCellBean.getComment_count()==0){
            tv_SampleCommentCount.setText("评论");
        }else{
            tv_SampleCommentCount.setText(StringUtil.getFormatCount(sampleCellBean.getComment_count(),""));
        }
        tvShareBuyCollectCount.setText(StringUtil.getFormatCount(sampleCellBean.getCollect_count(),""));
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cn_collect:
                // uncollect is called only from the login callback. The cell passes no item data,
                // so the host has to know which row the listener belongs to.
                LoginDialog.checkLogin(mContext, new LoginDialog.LoginCallback() {
                    @Override
                    public void onLogin() {
                        listener.uncollect();
                    }
                });

                break;
        }
    }
    public interface OnUnCollectListener{
        public void uncollect();
    }
    private OnUnCollectListener listener;
    public void setOnUnCollectListener(OnUnCollectListener listener){
        this.listener=listener;
    }
}
