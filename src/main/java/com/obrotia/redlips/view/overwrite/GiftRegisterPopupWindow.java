/*
 * Popup for a gift package in two forms: before claiming it shows a remote image with a close
 * button, and after claiming it shows a bundled image with share and close buttons. Both
 * constructors route clicks to one caller-supplied listener. Layout and view lookup happen in
 * initContent, and showAtLocation reveals the backdrop once the window is shown.
 */
package com.obrotia.redlips.view.overwrite;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;

/**
 * description   领取礼包界面的自定义popupwindows
 */
public class GiftRegisterPopupWindow extends BasePopupWin {

    private ImageView getImage;
    private ImageView delImage;
    private ImageView shareBtn;

    /**
     * 领取礼物前的显示
     */
    public GiftRegisterPopupWindow(Activity context, View.OnClickListener listener, String imgUrl) {
        // In this form the image itself and the close button are clickable, the share button stays
        // hidden, and the image is loaded from imgUrl using the application's transparent default
        // display options.
        super(context, listener, 0);
        shareBtn.setVisibility(View.GONE);
        delImage.setVisibility(View.VISIBLE);
        getImage.setOnClickListener(listener);
        delImage.setOnClickListener(listener);
        ImageLoader.getInstance().displayImage(imgUrl, getImage, BaseApplication.getInstance().getDisplayDafultTransparant());
    }

    /**
     * 领取礼物后的显示
     */
    public GiftRegisterPopupWindow(Activity context, View.OnClickListener listener) {
        // In this form the image comes from a bundled drawable and is not made clickable here;
        // only share and close go to the listener.
        super(context, listener, 0);
        getImage.setImageResource(R.drawable.popbag);
        delImage.setVisibility(View.VISIBLE);
        shareBtn.setVisibility(View.VISIBLE);
        shareBtn.setOnClickListener(listener);
        delImage.setOnClickListener(listener);
    }

    /**
     * Assigns the inherited bgImageView and menuContainer as well as this class's three image
     * views, which both constructors use right after super.
     */
    @Override
    public void initContent(Context context, View.OnClickListener listener, int style) {
        popupwindView = LayoutInflater.from(context).inflate(
                R.layout.view_popupwindow_getgift, null);
        bgImageView = (ImageView) popupwindView.findViewById(R.id.popwin_getgift_bg);
        menuContainer = popupwindView.findViewById(R.id.pop_container_getgift);

        getImage = (ImageView) popupwindView.findViewById(R.id.popup_getimage);
        shareBtn = (ImageView) popupwindView.findViewById(R.id.popup_sharebag);
        delImage = (ImageView) popupwindView.findViewById(R.id.popup_deletepng);

        setContentView(popupwindView);
    }

    /**
     * Unlike the other popups in this package, the backdrop is not null-checked here, so the
     * layout must contain it.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        bgImageView.setVisibility(View.VISIBLE);
    }
}
