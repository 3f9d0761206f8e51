/*
 * Message-list row for a reply: the replier's avatar, nick, date and text, the quoted parent text,
 * and the target item's cover, title and description. Every constructor runs init, which inflates
 * message_remark_item into this row, finds its views, registers this row as click listener and
 * builds two image option sets. setRemarkBean stores the bean and its list position, then
 * refreshes everything through reload. A tap on the container opens the target detail, the reply
 * button posts an EventBus event, and the avatar opens the replier's personal center.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.VideoDetailActivity;
import com.obrotia.redlips.activity.discover.ShareBuyDetailActivity;
import com.obrotia.redlips.activity.message.MessageRemarkActivity;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.data.MessageDetailBean;
import com.obrotia.redlips.utils.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class RemarkDetailCell extends RelativeLayout implements View.OnClickListener {
    private Context context;
    private TextView remarkName, remarkDate, remark, remarkBtn,remarkTheme,remarkContent;
    private ImageView remarkIcon,remarkAlbum;
    private MessageDetailBean remarkBean;
    /**
     * options show default_head for the avatar, and defaultOptions show loading_img for the cover
     * while loading, on failure or with an empty URI; both cache in memory and on disk as
     * ARGB_8888.
     */
    private DisplayImageOptions options,defaultOptions;
    private RelativeLayout container;
    private TextView remarkType;
    private TextView parent_con;
    private ImageView type;
    /**
     * List index from setRemarkBean, used only in the reply event so the receiver can find the
     * row.
     */
    int position;

    public RemarkDetailCell(Context context) {
        super(context);
        init(context);
    }

    public RemarkDetailCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RemarkDetailCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        this.context = context;
        // The layout is attached to this row, so findViewById on view or on this searches the same
        // tree, which is why the last three lookups in bindView use this.
        View view = RelativeLayout.inflate(context, R.layout.message_remark_item, this);
        bindView(view);
        bindListener();

        options = new DisplayImageOptions.Builder().
                cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnLoading(R.drawable.default_head).showImageOnFail(R.drawable.default_head)
                .showImageForEmptyUri(R.drawable.default_head).build();
        defaultOptions=new DisplayImageOptions.Builder().
                cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnLoading(R.drawable.loading_img).showImageOnFail(R.drawable.loading_img)
                .showImageForEmptyUri(R.drawable.loading_img).build();

    }

    private void bindView(View v) {
        remarkName = (TextView) v.findViewById(R.id.message_remark_name);
        remarkDate = (TextView) v.findViewById(R.id.message_remark_date);
        remark = (TextView) v.findViewById(R.id.message_remark_remark);
        remarkBtn = (TextView) v.findViewById(R.id.message_remark_reply);
        remarkTheme= (TextView) v.findViewById(R.id.message_remark_theme);
        remarkContent= (TextView) v.findViewById(R.id.message_remark_content);
        remarkIcon= (ImageView) v.findViewById(R.id.message_remark_icon);
        remarkAlbum=(ImageView) v.findViewById(R.id.message_remark_album);
        container= (RelativeLayout) v.findViewById(R.id.message_remark_container);
        remarkName.setTypeface(LtTextView.LT_BOLD);
        parent_con= (TextView) findViewById(R.id.message_remark_parent_con);
        remarkType= (TextView) findViewById(R.id.message_remark_type);
        type= (ImageView) findViewById(R.id.message_remark_video);
    }

    private void bindListener() {
        remarkIcon.setOnClickListener(this);
        remarkBtn.setOnClickListener(this);
        container.setOnClickListener(this);
    }

    private void reload() {
        // With no bean the row keeps whatever it showed before.
        if (remarkBean == null) {
            return;
        }
        remarkName.setText(remarkBean.nick);
        // create_time is divided by 1000 before StringUtil.getDate formats it; for example, 45000
        // becomes 45.
        remarkDate.setText(StringUtil.getDate(remarkBean.create_time/1000));
        // Null or empty titles hide the theme line; the text is set either way.
        if(remarkBean.title==null||"".equals(remarkBean.title)) {
            remarkTheme.setVisibility(GONE);
        }else{
            remarkTheme.setVisibility(VISIBLE);
        }
        remarkTheme.setText(remarkBean.title);
        remarkContent.setText(remarkBean.desc);
        // A "sharebuy" type, in any case, hides the video marker; every other type shows it.
        if("sharebuy".equalsIgnoreCase(remarkBean.type)){
            type.setVisibility(View.GONE);
        }else{
            type.setVisibility(VISIBLE);
        }
        // Read remarks use the gray color and unread ones use black.
        if (remarkBean.is_read) {
            remark.setTextColor(getResources().getColor(R.color.xhc_999999));
        }else{
            remark.setTextColor(getResources().getColor(R.color.xhc_black));
        }
        remark.setText(remarkBean.content);
        remarkType.setText(acquireRemarkType());
        // TextUtils.isEmpty treats null and "" alike, so both hide the quoted parent text.
        if(!TextUtils.isEmpty(remarkBean.parent_content)) {
            parent_con.setVisibility(VISIBLE);
            parent_con.setText(remarkBean.parent_content);
        }else{
            parent_con.setVisibility(GONE);
        }
        ImageLoader.getInstance().displayImage(remarkBean.icon_url,remarkIcon,options);
        ImageLoader.getInstance().displayImage(remarkBean.cover_url,remarkAlbum,defaultOptions);
    }

    private String acquireRemarkType(){
        String type="";
        // A switch on a String throws NullPointerException when reply_type is null; values other
        // than the three listed leave the label empty.
        switch (remarkBean.reply_type){
            case "sharebuy":
                type="回复了"+"晒单";
                break;
            case "video":
                type="回复了"+"视频";
                break;
            case "comment":
                type="回复了"+"评论";
                break;
        }
        return type;
    }

    public void setRemarkBean(MessageDetailBean remarkBean,int position) {
        this.remarkBean = remarkBean;
        this.position=position;
        reload();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_remark_container:
                gotoDetail();
                break;
            case R.id.message_remark_reply:
                // The bean and position go to every subscriber of this event type on the default
                // bus; this row does nothing else on reply.
                EventBus.getDefault().post(new MessageRemarkActivity.MessageEvent(remarkBean,position));
                break;
            case R.id.message_remark_icon:
                gotoPerson();

                break;
        }
    }

    private void gotoPerson() {
        Intent intent = new Intent(context, PersonalCenterActivity.class);
        intent.putExtra("user_id", remarkBean.uid);
        context.startActivity(intent);
    }

    private void gotoDetail() {
        // The route follows type, the target's kind, not reply_type.
        if("sharebuy".equalsIgnoreCase(remarkBean.type)){
            gotoShareBuy();
        }else{
            gotoVideoDetail();
        }
    }

    private void gotoShareBuy() {
        Intent intent = new Intent(context, ShareBuyDetailActivity.class);
        // Share-buy gets target_id as an Integer under "sahrebuydetail.shareId", while the video
        // route gets it as a String under "vid".
        intent.putExtra("sahrebuydetail.shareId", Integer.valueOf(remarkBean.target_id));
        context.startActivity(intent);
    }

    private void gotoVideoDetail(){
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra("vid", String.valueOf(remarkBean.target_id));
        context.startActivity(intent);
    }
}
