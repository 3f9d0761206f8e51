/*
 * A popup shown after a publish succeeds, with a description, an icon, a see-more link, a close
 * button and five share icons, all sending clicks to one listener. It picks one of two layouts
 * from an app-wide flag, then fills the text and icon from the QQ entry of the share data. A tap
 * above the menu container runs the inherited closing animation, and showAtLocation runs the
 * inherited opening animation after showing.
 */
package com.obrotia.redlips.view.overwrite;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.data.bean.shareBean.ShareEntity;
import com.obrotia.redlips.utils.PictureUtils;

/**
 * @act 发布成功
 */

public class PublishSuccessPopupWindow extends BasePopupWin {
    public ImageView icon, del;
    private TextView desc, seeMore;
    private ImageView sina, wechat, wechatFriend, qZone, qq;
    /**
     * This initializer runs after super(...) returns, so nothing done during the super call can
     * keep a value here; the constructor assigns the real entity afterwards.
     */
    public ShareEntity shareEntity = null;

    public PublishSuccessPopupWindow(Activity activity, View.OnClickListener onClickListeners, ShareEntity shareEntity) {
        // The width argument of 0 is passed on; initContent here does not read it.
        super(activity, onClickListeners, 0);
        this.shareEntity = shareEntity;

        // initData needs the views that initContent assigns and the entity stored above, so it
        // must come last.
        initData();
    }

    @Override
    public void initContent(Context context, View.OnClickListener onClickListeners, int width) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both layouts must define every id looked up below; a missing one yields null and the
        // setOnClickListener call throws.
        if (BaseApplication.AppType) {
            popupwindView = inflater.inflate(R.layout.view_popwin_publishsuccess, null);
        } else {
            popupwindView = inflater.inflate(R.layout.view_popwin_publishsuccess1, null);
        }

        bgImageView = (ImageView) popupwindView.findViewById(R.id.popwindow_del_bg);
        menuContainer = popupwindView.findViewById(R.id.popwin_pubsuccess_container);
        icon = (ImageView) popupwindView.findViewById(R.id.popwin_pubsuccess_icon);
        desc = (TextView) popupwindView.findViewById(R.id.popwin_pubsuccess_desc);
        seeMore = (TextView) popupwindView.findViewById(R.id.popwin_pubsuccess_gotosee);
        del = (ImageView) popupwindView.findViewById(R.id.popwin_pubsuccess_del);
        sina = (ImageView) popupwindView.findViewById(R.id.popwin_pubsuccess_sina);
        wechat = (ImageView) popupwindView.findViewById(R.id.popwin_pubsuccess_wechat);
        wechatFriend = (ImageView) popupwindView.findViewById(R.id.popwin_pubsuccess_wechatfriend);
        qq = (ImageView) popupwindView.findViewById(R.id.popwin_pubsuccess_qq);
        qZone = (ImageView) popupwindView.findViewById(R.id.popwin_pubsuccess_qzone);
        // All seven views share one listener, which must tell them apart by view id.
        seeMore.setOnClickListener(onClickListeners);
        del.setOnClickListener(onClickListeners);
        sina.setOnClickListener(onClickListeners);
        wechatFriend.setOnClickListener(onClickListeners);
        wechat.setOnClickListener(onClickListeners);
        qq.setOnClickListener(onClickListeners);
        qZone.setOnClickListener(onClickListeners);
        setContentView(popupwindView);
    }

    private void initData() {
        // shareEntity and its qq entry must be non-null. A null or empty publishTitle falls back
        // to the plain title.
        String publishTitle = shareEntity.qq.publishTitle;
        if (TextUtils.isEmpty(publishTitle)) {
            publishTitle = shareEntity.qq.title;
        }
        desc.setText(publishTitle);
        // The icon is loaded by the shared image loader using the application's display options.
        ImageLoader.getInstance().displayImage(PictureUtils.getSingleListUrl(shareEntity.qq.icon_url, context), icon, BaseApplication.getInstance().getDisplayImageOptions());

    }

    /**
     * Public way for callers to close the popup with its animation rather than an instant dismiss.
     */
    public void closePop() {
        invokeStopAnim();
    }

    @Override
    protected void touchListener() {
        popupwindView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // Same backdrop test as in the other popups: a release above the container's top
                // edge closes the popup, and every touch is consumed.
                int height = menuContainer.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        invokeStopAnim();
                    }
                }
                return true;
            }
        });

    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        invokeStartAnim();
    }
}
