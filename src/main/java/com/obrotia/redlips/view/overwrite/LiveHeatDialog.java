/*
 * A popup that shows one image, loaded from a URL given to the constructor, with a delete button
 * wired to the caller's click listener. initContent inflates the layout and holds the views, which
 * the constructor uses right after super returns. Showing the popup also reveals its background
 * image.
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

public class LiveHeatDialog extends BasePopupWin{
    private ImageView getImage,delImage;
    public LiveHeatDialog(Activity context, View.OnClickListener itemsOnClick, String url) {
        super(context, itemsOnClick, 0);
        // The delete button gets the caller's listener, so the caller decides what that tap does,
        // including dismissing.
        delImage.setVisibility(View.VISIBLE);
        delImage.setOnClickListener(itemsOnClick);
        ImageLoader.getInstance().displayImage(url, getImage, BaseApplication.getInstance().getDisplayDafultTransparant());
    }

    @Override
    public void initContent(Context context, View.OnClickListener itemsOnClick, int tag) {
        this.popupwindView = LayoutInflater.from(context).inflate(R.layout.layout_live_heat_dialog, null);
        this.bgImageView = (ImageView) this.popupwindView.findViewById(R.id.popwin_getgift_bg);
        this.menuContainer = this.popupwindView.findViewById(R.id.pop_container_getgift);
        getImage = (ImageView)this.popupwindView.findViewById(R.id.imageView_live_heat);
        delImage = (ImageView)this.popupwindView.findViewById(R.id.popup_delete);
        this.setContentView(this.popupwindView);
    }
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The background image becomes visible only after the popup is placed on screen.
        super.showAtLocation(parent, gravity, x, y);
        bgImageView.setVisibility(View.VISIBLE);
    }
}
