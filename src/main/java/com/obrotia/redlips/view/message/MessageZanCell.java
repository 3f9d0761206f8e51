/*
 * A list row that shows one message: the sender's nickname, avatar, cover image, date and text
 * fields, plus a marker for video targets. Every constructor inflates the same layout into this
 * RelativeLayout and looks up the child views once. bindData then fills those views from a
 * MessageListBean and installs click handlers, so it can be called again when the row is reused
 * for another bean. Tapping the row opens the bean's jump URL through JumpUtil, and tapping the
 * avatar opens the sender's personal center.
 */
package com.obrotia.redlips.view.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.data.MessageListBean;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.StringUtil;

public class MessageZanCell extends RelativeLayout{

    public TextView name;
    public TextView date;
    public ImageView icon;
    public ImageView album;
    public TextView way;
    public TextView con;
    public TextView theme;
    public ImageView type;
    private Context context;
    private DisplayImageOptions options;
    public MessageZanCell(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MessageZanCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MessageZanCell(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating with this as the root attaches the layout's views directly under the cell,
        // which is why bindView can search the returned view.
        View view = LayoutInflater.from(context).inflate(R.layout.message_zan_item,this);
        // Options are built for each cell: images are cached in memory and on disk and decoded as
        // RGB_565, and the loading drawable stands in while loading, on failure and for an empty
        // URI.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.loading_img).showImageOnFail(R.drawable.loading_img).showImageForEmptyUri(R.drawable.loading_img).build();
        bindView(view);
    }

    private void bindView(View view) {
        name = view.findViewById(R.id.message_zan_name);
        date = view.findViewById(R.id.message_zan_date);
        icon = view.findViewById(R.id.message_zan_icon);
        album = view.findViewById(R.id.message_zan_album);
        way = view.findViewById(R.id.message_zan_way);
        con = view.findViewById(R.id.message_zan_content);
        theme = view.findViewById(R.id.message_zan_theme);
        type = view.findViewById(R.id.message_zan_type);
    }

    public void bindData(final MessageListBean bean){
        name.setText(bean.getNick());
        // The type marker shows only for the exact jump type "video"; any other value, including
        // null, hides it.
        if("video".equals(bean.getJumptype())){
            type.setVisibility(View.VISIBLE);
        }else{
            type.setVisibility(View.GONE);
        }
        // Only an exactly empty title hides the theme line; a null title leaves it visible.
        if("".trim().equals(bean.getTitle())){
            theme.setVisibility(View.GONE);
        }else{
            theme.setVisibility(View.VISIBLE);
        }
        if("".trim().equals(bean.getContent())){
            con.setVisibility(View.GONE);
        }else{
            con.setVisibility(View.VISIBLE);
        }
        date.setText(StringUtil.getDate(bean.getDate_add()));
        theme.setText(bean.getContent());
        theme.setSingleLine();
        con.setText(bean.getDesc());
        ImageLoader.getInstance().displayImage(bean.getIcon_url(),icon,options);
        ImageLoader.getInstance().displayImage(bean.getCover_url(),album,options);
        // Listeners are replaced on every bind and capture the current bean, so a reused cell
        // always jumps for the bean it last displayed.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                JumpUtil.JumpPlatfrom(context,bean.getJump_url());
            }
        });
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                gotoPerson(bean);
            }
        });
    }
    private void gotoPerson(MessageListBean detailBean) {
        // A uid of -1 makes the avatar tap do nothing; any other uid goes to
        // PersonalCenterActivity as a string extra under user_id.
        if(detailBean.getUid() != - 1){
            Intent intent = new Intent(context, PersonalCenterActivity.class);
            intent.putExtra("user_id",String.valueOf(detailBean.getUid()));
            context.startActivity(intent);
        }
    }
}
