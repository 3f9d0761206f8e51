package com.obrotia.redlips.weex;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.orhanobut.Logger;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

public class ImageAdapter implements IWXImgLoaderAdapter {

    private Context context;

    public ImageAdapter(Context context) {
        this.context = context;
    }

    private boolean imgFromWeb = true;

    /**
     * Recomputed from the URL suffix at the start of every posted run; as a field, it is shared by
     * all requests through this adapter.
     */
    private boolean isGif = false;

    @Override
    public void setImage(final String url, final ImageView view, WXImageQuality quality, WXImageStrategy strategy) {
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Views without layout params are skipped, since the size check below reads them.
                if (view == null || view.getLayoutParams() == null) {
                    return;
                }
                if (TextUtils.isEmpty(url)) {
                    view.setImageBitmap(null);
                    return;
                }
                String temp = url;

                isGif = false;
                if (url.endsWith(".gif")) {
                    isGif = true;
                }
                // xhcwx:// points at a bundled drawable resource
                if (url.startsWith("xhcwx://")) {
                    String name = url.replace("xhcwx://", "");
                    if (isGif) {
                        name = name.replace(".gif", "");
                        Logger.d("weexlogweexlog", "isGif" + name);
                    }
                    temp = "android.resource://" + (context.getPackageName()) + "/drawable/" + name;
                } else if (url.startsWith("//")) {
                    temp = "http:" + url;
                }
                // Loads only when both layout dimensions are positive pixel sizes; MATCH_PARENT
                // and WRAP_CONTENT are negative constants, so such views are left as they are.
                if ((view.getLayoutParams().width > 0 && view.getLayoutParams().height > 0)) {
                    if (isGif) {
                        Logger.d("weexlogweexlog", "temp=" + temp);
                        // Glide is bound to the application context rather than the view's
                        // context, so the load is not tied to an activity lifecycle.
                        Glide.with(WXEnvironment.getApplication()).load(temp).asGif().into(view);
                    } else {
                        Logger.d("weexlogweexlog", "temp+++++=" + temp);
                        Glide.with(WXEnvironment.getApplication()).load(temp).into(view);
                    }
                }
            }
        }, 0);
    }
}
