/*
 * Shows a red-packet popup in one of two modes, chosen by constructor. In one mode a remote image
 * is itself the tap target. In the other a built-in bag picture is shown with separate share and
 * close buttons. initContent inflates the layout and caches the views, and the constructors then
 * configure those views, so they depend on initContent having run inside super(...).
 * showAtLocation reveals the dim background each time the window opens.
 */
package com.obrotia.redlips.overwrite;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;

/**
 * 红包弹窗
 */

public class GiftRegisterPopupWindow extends BasePopupWin {

    /**
     * These view fields have no initializers, so the values set by initContent during super(...)
     * survive; adding "= null" here would reset them after the base constructor returns.
     */
    private ImageView getImage;
    private TextView shareBtn;
    //底下的图标
    private ImageView delImage;

    public GiftRegisterPopupWindow(Activity context, View.OnClickListener itemsOnClick, String img) {
        super(context, itemsOnClick, 0);
        shareBtn.setVisibility(View.GONE);
        // INVISIBLE rather than GONE hides the close icon but keeps its space in the layout.
        delImage.setVisibility(View.INVISIBLE);
        getImage.setOnClickListener(itemsOnClick);
        ImageLoader.getInstance().displayImage(img, this.getImage, BaseApplication.getInstance().getDisplayDafultTransparant());
    }

    public GiftRegisterPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context, itemsOnClick, 0);
        getImage.setImageResource(R.drawable.popbag);
        delImage.setVisibility(View.VISIBLE);
        shareBtn.setVisibility(View.VISIBLE);
        shareBtn.setOnClickListener(itemsOnClick);
        delImage.setOnClickListener(itemsOnClick);
    }

    @Override
    public void initContent(Context context, View.OnClickListener itemsOnClick, int bgRes) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // 引入窗口配置文件
        popupwindView = inflater.inflate(R.layout.view_popupwindow_getgift, null);
        bgImageView = (ImageView) popupwindView.findViewById(R.id.popwin_getgift_bg);
        menuContainer = popupwindView.findViewById(R.id.pop_container_getgift);

        getImage = (ImageView) popupwindView.findViewById(R.id.popup_getimage);
        shareBtn = (TextView) popupwindView.findViewById(R.id.popup_sharebag);
        //底下的图标
        delImage = (ImageView) popupwindView.findViewById(R.id.popup_deletepng);


        // 设置弹出窗体的布局
        setContentView(popupwindView);

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        bgImageView.setVisibility(View.VISIBLE);
    }

}
