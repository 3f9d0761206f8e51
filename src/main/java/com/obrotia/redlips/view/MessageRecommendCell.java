/*
 * Displays one entry of the message list in one of three styles (recommend, notify or update) and
 * turns a tap into navigation to the matching screen. Callers hand over the message with
 * setRecommend and then call setType, which picks the style from a type code and redraws. reload
 * and onClick both read the stored message and style, choosing label, text and target from the
 * message's msgtype. Most targets open directly with the message's source id, while an H5
 * recommendation first asks the server for a URL and opens a web page only when that request
 * succeeds.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.ActivityDetailActivity;
import com.obrotia.redlips.activity.BannerActivity;
import com.obrotia.redlips.activity.ChannelDetailActivity;
import com.obrotia.redlips.activity.LetterActivity;
import com.obrotia.redlips.activity.PersonalOhtersActivity;
import com.obrotia.redlips.activity.RemarkActivity2;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.MessageDetailBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MessageRecommendCell extends RelativeLayout implements View.OnClickListener {
    
    /**
     * Message subtypes under the recommend style; these codes decide both the bracketed label and
     * which screen a tap opens.
     */
    private static final int MESSAGE_VIDEO = 11;
    
    private static final int MESSAGE_CHANNEL = 12;
    
    private static final int MESSAGE_ACTIVITY = 13;
    
    private static final int MESSAGE_PERSON = 14;
    
    private static final int MESSAGE_H5 = 15;
    
    private static final int MESSAGE_OTHER = 16;
    
    /**
     * Subtypes shown in the notify style: report, subscription and the three recommend codes
     * below.
     */
    private static final int MESSAGE_REPORT = 21;
    
    private static final int MESSAGE_BOOK = 23;
    
    private static final int MESSAGE_VIDEO_RECOMMEND = 22;
    
    private static final int MESSAGE_ACTIVITY_RECOMMEND = 27;
    
    private static final int MESSAGE_CHANNEL_RECOMMEND = 26;
    
    /**
     * Subtypes shown in the update style.
     */
    private static final int MESSAGE_VIDEO_UPDATE = 31;
    
    private static final int MESSAGE_CHANNEL_UPDATE = 32;
    
    private static final int MESSAGE_ACTIVITY_UPDATE = 33;
    
    /**
     * Message set by setRecommend; reload and onClick use it without a null check, so it must be
     * set before setType.
     */
    private MessageDetailBean bean;
    
    private Context context;
    
    private TextView title;// 标题部分
    
    private TextView recommend;
    
    private TextView intro;
    
    private LinearLayout rootView;// 包含了标题、简介在内的rootview
    
    private TextView date;
    
    private TextView notify;
    
    private ImageView icon;
    
    /**
     * Style chosen by setType; it starts as recommend, so a new cell given an unknown type code
     * draws in that style.
     */
    private Category status = Category.recommend;
    
    private DisplayImageOptions options;
    
    // 为了需要type分别对应那三种item
    private int t;
    
    /**
     * setType selects recommend for code 10, notify for 20 and update for 30.
     */
    enum Category {
        recommend, update, notify
    }
    
    public MessageRecommendCell(Context context) {
        super(context);
        init(context);
    }
    
    public MessageRecommendCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public MessageRecommendCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    private void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.message_recommend_item, this);
        // No displayer is set, so loaded images appear with the loader's default display rather
        // than a fade-in.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.loading_img)
                .showImageOnFail(R.drawable.loading_img)
                .showImageForEmptyUri(R.drawable.loading_img).build();
        bindView(view);
    }
    
    private void bindView(View view) {
        date = (TextView) view.findViewById(R.id.message_date);
        recommend = (TextView) view.findViewById(R.id.message_recommend);
        title = (TextView) view.findViewById(R.id.message_title);
        intro = (TextView) view.findViewById(R.id.message_intro);
        notify = (TextView) view.findViewById(R.id.message_notify);
        icon = (ImageView) view.findViewById(R.id.message_icon);
        rootView = (LinearLayout) view.findViewById(R.id.message_recommend_root);
        // The whole cell is the click target, so onClick gets this view and does not check its id.
        setOnClickListener(this);
    }
    
    /**
     * Only stores the message; nothing is redrawn until setType runs.
     */
    public void setRecommend(MessageDetailBean bean) {
        this.bean = bean;
    }
    
    /**
     * Codes other than 10, 20 and 30 keep the current style, so the cell redraws in whatever style
     * it last had. For example, setType(20) selects notify, and reload then draws the notify
     * layout.
     */
    public void setType(int type) {
        t = type;
        if (type == 10)
            status = Category.recommend;
        if (type == 30)
            status = Category.update;
        if (type == 20)
            status = Category.notify;
        reload();
    }
    
    private void reload() {
        if (status.equals(Category.recommend)) {
            // H5 and any unmatched subtype share the same generic label; only the channel,
            // activity, video and person codes get their own.
            if (bean.msgtype == MESSAGE_CHANNEL)
                recommend.setText("【频道推荐】");
            else if (bean.msgtype == MESSAGE_ACTIVITY)
                recommend.setText("【活动推荐】");
            else if (bean.msgtype == MESSAGE_VIDEO)
                recommend.setText("【视频推荐】");
            else if (bean.msgtype == MESSAGE_PERSON)
                recommend.setText("【个人推荐】");
            else if (bean.msgtype == MESSAGE_H5)
                recommend.setText("【其他推荐】");
            else
                recommend.setText("【其他推荐】");
            // The content goes on the title line by default; when the message has a non-empty
            // title, the title line shows that instead and the content moves to the intro line.
            title.setText(bean.content);
            date.setText(StringUtil.getDate(bean.date_add));
            // The icon is hidden first, and the icon URL check below decides whether it comes
            // back.
            icon.setVisibility(GONE);
            if (bean.title == null || "".trim().equalsIgnoreCase(bean.title)) {
                intro.setVisibility(GONE);
            }
            
            else {
                title.setText(bean.title);
                intro.setText(bean.content);
                intro.setVisibility(VISIBLE);
            }
            
            // A null or empty icon URL keeps the icon hidden; otherwise the icon is shown and
            // loaded asynchronously, with the placeholder drawable displayed until the image
            // arrives.
            if (bean.icon_url == null || "".trim().equalsIgnoreCase(bean.icon_url))
                icon.setVisibility(GONE);
            else {
                icon.setVisibility(VISIBLE);
                ImageLoader.getInstance().displayImage(bean.icon_url, icon, options);
            }
        }
        
        if (status.equals(Category.notify)) {
            
            // Notify rows swap the bracketed label for the notify tag, keeping the label's space
            // with INVISIBLE, and use a normal typeface at 13dp for the title.
            recommend.setVisibility(INVISIBLE);
            notify.setVisibility(VISIBLE);
            icon.setVisibility(GONE);
            title.setTypeface(LtTextView.LT_NORMAL);
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            // 对这里的文本进行处理：加粗引号括起的部分
            SpannableString ss = new SpannableString(bean.content);
            // Bolds the first single-quoted part, quotes included. For "User 'abc' joined", start
            // is 5 and end is 9, so the span covers indices 5 through 9. With only one quote, end
            // is -1, no span is added and the text shows plain.
            if (bean.content.contains("'")) {
                
                int start = bean.content.indexOf("'");
                int end = bean.content.indexOf("'", start + 1);
                if (end > start) {
                    ss.setSpan(new StyleSpan(Typeface.BOLD), start, end + 1,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                title.setText(ss);
            }
            else
                title.setText(bean.content);
            
            date.setText(StringUtil.getDate(bean.date_add));
            
            // Only these subtypes set the tag text; any other subtype leaves whatever text the tag
            // view already had.
            if (bean.msgtype == MESSAGE_REPORT)
                notify.setText("举报");
            if (bean.msgtype == MESSAGE_BOOK)
                notify.setText("订阅");
            if (bean.msgtype == MESSAGE_VIDEO_RECOMMEND || bean.msgtype == MESSAGE_ACTIVITY_RECOMMEND
                    || bean.msgtype == MESSAGE_CHANNEL_RECOMMEND)
                notify.setText("推荐");
        }
        
        if (status.equals(Category.update)) {
            
            date.setText(StringUtil.getDate(bean.date_add));
            // An unmatched subtype leaves the label's previous text in place.
            if (bean.msgtype == MESSAGE_CHANNEL_UPDATE)
                recommend.setText("【频道更新】");
            if (bean.msgtype == MESSAGE_VIDEO_UPDATE)
                recommend.setText("【关注更新】");
            if (bean.msgtype == MESSAGE_ACTIVITY_UPDATE)
                recommend.setText("【活动更新】");
            title.setText(bean.content);
            if (bean.icon_url != null && !"".trim().equalsIgnoreCase(bean.icon_url)) {
                icon.setVisibility(VISIBLE);
                ImageLoader.getInstance().displayImage(bean.icon_url, icon, options);
            }
            else
                icon.setVisibility(GONE);
        }
        
    }
    
    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Taps re-check the same style and subtype as reload; a subtype with no branch here, such
        // as the other-recommend code, does nothing. Most branches pass the message's source as
        // the target id, while H5 passes the message's own id.
        if (status.equals(Category.recommend)) {
            if (bean.msgtype == MESSAGE_CHANNEL)
                gotoChannel(String.valueOf(bean.source));
            if (bean.msgtype == MESSAGE_VIDEO)
                gotoVideo(String.valueOf(bean.source));
            if (bean.msgtype == MESSAGE_PERSON)
                gotoPerson(String.valueOf(bean.source));
            if (bean.msgtype == MESSAGE_ACTIVITY)
                gotoActivity(String.valueOf(bean.source));
            if (bean.msgtype == MESSAGE_H5)
                downH5(String.valueOf(bean.id));
        }
        if (status.equals(Category.notify)) {
            
            // A report notice opens a chat with the support account rather than a content screen,
            // and subscription notices open the channel.
            if (bean.msgtype == MESSAGE_REPORT) {
                gotoFeedBack();
            }
            if (bean.msgtype == MESSAGE_VIDEO_RECOMMEND)
                gotoVideo(String.valueOf(bean.source));
            if (bean.msgtype == MESSAGE_CHANNEL_RECOMMEND)
                gotoChannel(String.valueOf(bean.source));
            if (bean.msgtype == MESSAGE_ACTIVITY_RECOMMEND)
                gotoActivity(String.valueOf(bean.source));
            if (bean.msgtype == MESSAGE_BOOK)
                gotoChannel(String.valueOf(bean.source));
        }
        if (status.equals(Category.update)) {
            if (bean.msgtype == MESSAGE_CHANNEL_UPDATE)
                gotoChannel(String.valueOf(bean.source));
            if (bean.msgtype == MESSAGE_VIDEO_UPDATE)
                gotoVideo(String.valueOf(bean.source));
            if (bean.msgtype == MESSAGE_ACTIVITY_UPDATE)
                gotoActivity(String.valueOf(bean.source));
        }
    }
    
    /**
     * Each goto method starts its screen from the context the cell was created with, passing the
     * id under a key specific to that target.
     */
    private void gotoChannel(String id) {
        Intent intent = new Intent(context, ChannelDetailActivity.class);
        intent.putExtra("channel_id", id);
        context.startActivity(intent);
        
    }
    
    private void gotoVideo(String id) {
        Intent intent = new Intent(context, RemarkActivity2.class);
        intent.putExtra("vid", id);
        context.startActivity(intent);
    }
    
    private void gotoActivity(String id) {
        Intent intent = new Intent(context, ActivityDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }
    
    private void gotoPerson(String id) {
        Intent intent = new Intent(context, PersonalOhtersActivity.class);
        intent.putExtra("user_id", id);
        context.startActivity(intent);
    }
    
    /**
     * Builds a fixed support-assistant user with uid 99 locally and passes it to the letter
     * screen, so no request is made before the chat opens.
     */
    private void gotoFeedBack() {
        User userbean = new User();
        userbean.setNick("客服助手");
        userbean.setUid("99");
        userbean.setSex("2");
        userbean.setIcon("http://images.example/3A01A07107281561");
        userbean.setIcon_url("http://images.example/3A01A07107281561");
        Intent intent = new Intent(context, LetterActivity.class);
        intent.putExtra("userbean", userbean);
        context.startActivity(intent);
    }
    
    /**
     * Two-step open: sends the message id to the server, reads the url field from the JSON in the
     * reply's data, and only then opens the page; on failure the tap has no visible effect.
     */
    private void downH5(String id) {
        String url = "https://api.example/api2/message/gurl";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        NetWorkManager.getInstance().request(url, params, new NetWorkManager.OnRequestListener() {
            
            @Override
            public void onSuccess(SuccessRespBean resp) {
                JSONObject obj = JSONObject.parseObject(resp.data);
                String url = obj.getString("url");
                gotoHTML5(url);
            }
            
            @Override
            public void onFailure(ErrorRespBean resp) {
            }
        });
    }
    
    /**
     * Opens the web page screen with the fetched address under the urlViewPager extra.
     */
    private void gotoHTML5(String url) {
        Intent intent = new Intent(context, BannerActivity.class);
        intent.putExtra("urlViewPager", url);
        context.startActivity(intent);
    }
}
