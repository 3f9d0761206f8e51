/*
 * Row view for one private-letter conversation in the message list. It shows the sender's avatar,
 * nickname, last content, time and a per-user unread count. The count is read from the
 * application's message counter keyed by the uid as a string. Tapping the avatar opens that user's
 * home page. Tapping anywhere else on the row opens LetterActivity with a User built from the
 * bean.
 */
package com.obrotia.redlips.view.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.LetterActivity;
import com.obrotia.redlips.data.MessageListBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.StringUtil;

public class MessageLetterCell extends RelativeLayout {
    private ImageView letter_message_icon;
    private TextView letter_message_nickname;
    private TextView letter_message_remark;
    private TextView letter_message_time;
    private TextView letter_message_count;
    private Context context;
    private ImageView vlogo;
    private DisplayImageOptions options;

    /**
     * Delegates with null attributes, so both constructors run the same inflation and image-option
     * setup.
     */
    public MessageLetterCell(Context context) {
        this(context, null);
    }

    /**
     * init only inflates and looks up views, so setting the context after it is fine. Both the
     * context and the options must be set before bindData's click handlers or image load run.
     */
    public MessageLetterCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        this.context = context;

        // Avatars are cached in memory and on disk. The same loading_img drawable is shown while
        // loading, on failure and for an empty URL.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
                .showImageOnLoading(R.drawable.loading_img)
                .showImageOnFail(R.drawable.loading_img)
                .showImageForEmptyUri(R.drawable.loading_img).build();
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View message_item = inflater.inflate(
                R.layout.adapter_message_remark_item, this);

        letter_message_icon = (ImageView) message_item.findViewById(R.id.remark_message_icon);
        letter_message_nickname = (TextView) message_item.findViewById(R.id.remark_message_nickname);
        letter_message_remark = (TextView) message_item.findViewById(R.id.remark_message_remark);
        letter_message_time = (TextView) message_item.findViewById(R.id.remark_message_time);
        vlogo = (ImageView) message_item.findViewById(R.id.vlogo);
        letter_message_count = (TextView) message_item.findViewById(R.id.message_letter_count);
    }

    /**
     * The badge is hidden first and shown only for a non-zero count, so a reused row never keeps
     * another user's count. The counter is looked up twice with the same key, once to test and
     * once for the text.
     */
    public void bindData(final MessageListBean bean) {
        letter_message_count.setVisibility(GONE);
        if (BaseApplication.getMessageCount().getLetterPerCount("" + bean.getUid()) != 0) {
            letter_message_count.setVisibility(VISIBLE);
            letter_message_count.setText("" + BaseApplication.getMessageCount().getLetterPerCount("" + bean.getUid()));
        }
        ImageLoader.getInstance().displayImage(bean.getIcon_url(),
                letter_message_icon, options);
        letter_message_nickname.setText(bean.getNick());
        // The nickname is limited to about 14 ems on a single line. Longer names are cut at the
        // end with an ellipsis, since TruncateAt.valueOf("END") resolves to TruncateAt.END.
        letter_message_nickname.setMaxEms(14);
        letter_message_nickname.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        letter_message_nickname.setSingleLine();

        letter_message_remark.setText(bean
                .getContent());
        letter_message_time
                .setText(StringUtil.getDate(bean.getDate_add()));
        // INVISIBLE rather than GONE keeps the logo's space in the layout. The logo is made
        // visible only when the uid equals 99.
        vlogo.setVisibility(INVISIBLE);
        if (bean.getUid() == 99) {
            vlogo.setVisibility(VISIBLE);
        }
        letter_message_icon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The uid is turned into a string for JumpUtil, and the third argument is passed
                // as null.
                JumpUtil.gotoTaHome(context, bean.getUid() + "", null);
            }
        });
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the row opens the conversation with that user, passed whole as the "userbean" extra.
                User user = new User();
                // Only uid, nick and icon URL are copied into the User. Any other User fields keep
                // their defaults for the conversation screen.
                user.setUid(bean.getUid() + "");
                user.setNick(bean.getNick());
                user.setIcon_url(bean.getIcon_url());
                Intent intent = new Intent(context, LetterActivity.class);
                intent.putExtra("userbean", user);
                context.startActivity(intent);
            }
        });
    }

}
