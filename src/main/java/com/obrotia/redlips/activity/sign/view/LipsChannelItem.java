/*
 * A tappable row that inflates its own layout and shows an icon, a value text and a gray overlay.
 * Callers bind a TodayLipsItem with setItemData and then call update, which makes the row
 * clickable with the overlay hidden when click is true, grays and disables it otherwise, and shows
 * desc as the text. A tap opens the item's jump_address through JumpUtil when that address is
 * non-empty.
 */
package com.obrotia.redlips.activity.sign.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.sign.data.LipsNumInfo;
import com.obrotia.redlips.utils.JumpUtil;

public class LipsChannelItem extends RelativeLayout
{
    private TextView value;
    private View bg;
    private ImageView iv;
    private Context context;
    /**
     * Stays null until setItemData; the click handler and update both return early while it is
     * null.
     */
    private LipsNumInfo.TodayLipsItem itemData;

    public LipsNumInfo.TodayLipsItem getItemData()
    {
        return itemData;
    }

    /**
     * Stores the item without refreshing the views; call update afterwards.
     */
    public void setItemData(LipsNumInfo.TodayLipsItem itemData)
    {
        this.itemData = itemData;
    }

    public LipsChannelItem(Context context)
    {
        this(context, null);
    }

    public LipsChannelItem(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public LipsChannelItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public void initViews()
    {
        LayoutInflater.from(context).inflate(R.layout.item_lips_today, LipsChannelItem.this); // inflate时跟上root，不然宽高会等于0
        // These lookups find the inflated children because the inflate above attached them to this
        // view.
        iv = (ImageView) findViewById(R.id.iv);
        bg = findViewById(R.id.bg);
        value = (TextView) findViewById(R.id.value);
        // The lambda reads itemData at tap time, so a later setItemData changes the target without
        // registering again.
        this.setOnClickListener(view -> {
            if (itemData == null || itemData == null) {
                return;
            }
            // A null or empty address makes the tap do nothing.
            if (itemData.jump_address != null && itemData.jump_address.length() > 0) {
                JumpUtil.JumpPlatfrom(context, itemData.jump_address);
            }
        });
    }


    public void setGray()
    {
        // setOnClickListener in initViews made this view clickable; registering a listener again
        // later would turn clicks back on.
        this.setClickable(false);
        // The visibility check skips setting a value the overlay already has.
        if (bg.getVisibility() != View.VISIBLE) {
            bg.setVisibility(View.VISIBLE);
        }
    }

    public void setBlank()
    {
        this.setClickable(true);
        if (bg.getVisibility() != View.GONE) {
            bg.setVisibility(View.GONE);
        }
    }

    /**
     * s must be a color string Color.parseColor accepts, for example "#ff0000", or an
     * IllegalArgumentException is thrown.
     */
    public void setImgBg(String s)
    {
        iv.setBackgroundColor(Color.parseColor(s));

    }

    public void setValueString(String s)
    {
        value.setText(s);
    }

    /**
     * icon_0 is a drawable resource id.
     */
    public void setPic(int icon_0)
    {
        iv.setImageResource(icon_0);
    }

    /**
     * 数据绑定结束后使用 根据数据强制刷新布局
     */
    public void update()
    {
        if (null == itemData) {
            return;
        }
        // click true leaves the row tappable with no overlay; false shows the overlay and blocks
        // taps.
        if (itemData.click) {
            setBlank();
        } else {
            setGray();
        }
        setValueString(itemData.desc);
    }
}
