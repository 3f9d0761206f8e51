/*
 * Shows a popup that loads a caller-supplied image URL with the transparent default display
 * options, plus a visible close button wired to the caller's listener; the image itself gets no
 * listener. initContent inflates its own layout, and the background is revealed each time the
 * popup is shown.
 */
package com.obrotia.redlips.overwrite;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;

/**
 * 用法与弹窗几近相同,都是传入一个图片和相应资源
 */

public class LiveHeatDialog extends BasePopupWin {

    /**
     * No initializers here, so the views assigned by initContent during super(...) are kept.
     */
    private ImageView getImage;
    private ImageView delImage;

    public LiveHeatDialog(Activity context, View.OnClickListener itemsOnClick, String img) {
        super(context, itemsOnClick, 0);
        delImage.setVisibility(View.VISIBLE);
        delImage.setOnClickListener(itemsOnClick);
        ImageLoader.getInstance().displayImage(img, this.getImage, BaseApplication.getInstance().getDisplayDafultTransparant());
    }

    @Override
    public void initContent(Context context, View.OnClickListener itemsOnClick, int bgRes) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // 引入窗口配置文件
        popupwindView = inflater.inflate(R.layout.layout_live_heat_dialog, null);
        bgImageView = (ImageView) popupwindView.findViewById(R.id.popwin_getgift_bg);
        menuContainer = popupwindView.findViewById(R.id.pop_container_getgift);

        getImage = (ImageView) popupwindView.findViewById(R.id.imageView_live_heat);
        delImage = (ImageView) popupwindView.findViewById(R.id.popup_delete);
        // 设置弹出窗体的布局
        setContentView(popupwindView);

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        bgImageView.setVisibility(View.VISIBLE);
    }

}
