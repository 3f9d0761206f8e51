/*
 * A list row for one collected video, with the same structure as the share-buy row. Each
 * constructor inflates the layout into the cell and binds its child views. setValue fills in the
 * cover, title, duration, comment count and collect count from a UserCollectBean list item. A tap
 * on the uncollect area goes through LoginDialog.checkLogin and reaches the listener set with
 * setOnUncollectListener only from its onLogin callback.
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
 * @describe 个人收藏视频-自定义（cell）
 */
public class PersonalCollectVideoCell extends RelativeLayout implements View.OnClickListener {
	private ImageView album;// 专辑图
	private TextView title;// 标题
	private TextView time;// 时间
	private TextView commentNum;// 评论

    private TextView tvVideoCollectCount;
	// 取消收藏
    private LinearLayout collect;

    private Context mContext;
    private DisplayImageOptions options;

    /**
     * Stores the context that setValue uses for cover URL sizing and that onClick passes to the
     * login check.
     */
    public PersonalCollectVideoCell(Context context) {
        super(context);
        mContext=context;
        bindViews(context);
    }

	public PersonalCollectVideoCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		bindViews(context);
	}

	public PersonalCollectVideoCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		bindViews(context);
	}

	private void bindViews(Context context) {
        options = BaseApplication.getInstance().getDisplayDefaultImageView();
		// Inflating with the cell as the root attaches the video layout's views directly under
		// this RelativeLayout.
		View rootView = inflate(context,R.layout.layout_personal_collect_video_cell, this);
		album = (ImageView) rootView.findViewById(R.id.iv_album);
		title = (TextView) rootView.findViewById(R.id.tv_title);
		time = (TextView) rootView.findViewById(R.id.tv_time);
		commentNum = (TextView) rootView.findViewById(R.id.tv_commentNum);
        collect = (LinearLayout) rootView.findViewById(R.id.cn_collect);
        // onClick picks out this area by its cn_collect id.
        collect.setOnClickListener(this);
        tvVideoCollectCount = (TextView) rootView.findViewById(R.id.tvVideoCollectCount);
	}

	/**
	 * The title is set exactly as getDcrp returns it. The duration is shown as its raw numeric
	 * value through String.valueOf, with no time formatting. A comment count of 0 shows the label
	 * "评论" in place of a number.
	 */
	public void setValue(UserCollectBean.DataBean.ListBean videoCellBean) {
        ImageLoader.getInstance().displayImage(PictureUtils.getSmalltUrl(videoCellBean.getCover_url() ,mContext),album,options);
		title.setText(videoCellBean.getDcrp());
		time.setText(String.valueOf(videoCellBean.getDuration()));
		if(videoCellBean.getComment_count()==0){
            commentNum.setText("评论");
        }else{
            commentNum.setText(StringUtil.getFormatCount(videoCellBean.getComment_count(),""));
        }
        tvVideoCollectCount.setText(StringUtil.getFormatCount(videoCellBean.getCollect_count(),""));
	}


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cn_collect:
                // The listener runs only once LoginDialog reports a login, and the host must
                // already know which item to uncollect.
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
    public void setOnUncollectListener(OnUnCollectListener listener){
        this.listener=listener;
    }

}
