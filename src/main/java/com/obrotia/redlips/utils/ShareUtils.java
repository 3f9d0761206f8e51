package com.obrotia.redlips.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

/**
 * 分享一张本地图片到微信、朋友圈、微博、QQ、QQ 空间
 */
public class ShareUtils {

    private static void sharePicToWx(IWXAPI api, String path, int scene) {
        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(path);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        Bitmap bmp = BitmapFactory.decodeFile(path);
        if (bmp != null) {
            msg.setThumbImage(Bitmap.createScaledBitmap(bmp, 120, 180, true));
            bmp.recycle();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    public static void sharePicToWechat(Activity activity, IWXAPI api, String path) {
        sharePicToWx(api, path, SendMessageToWX.Req.WXSceneSession);
    }

    public static void sharePicToTimeline(Activity activity, IWXAPI api, String path) {
        sharePicToWx(api, path, SendMessageToWX.Req.WXSceneTimeline);
    }

    public static void sharePicToSina(Activity activity, String path, IWeiboShareAPI weiboShareAPI) {
        Bitmap bmp = BitmapFactory.decodeFile(path);
        if (bmp == null) {
            return;
        }
        ImageObject imageObject = new ImageObject();
        imageObject.imageData = Util.bmpToByteArray(bmp, true);
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.imageObject = imageObject;
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        weiboShareAPI.sendRequest(activity, request);
    }

    /**
     * QQ 纯图片分享(req_type 5)
     */
    public static void sharePicToQQ(Activity activity, Tencent tencent, IUiListener listener, String path) {
        Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", path);
        tencent.shareToQQ(activity, params, listener);
    }

    /**
     * QQ 空间图片分享
     */
    public static void sharePicToQzone(Activity activity, Tencent tencent, IUiListener listener, String path) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putInt("cflag", 1);
        ArrayList<String> images = new ArrayList<>();
        images.add(path);
        params.putStringArrayList("imageUrl", images);
        tencent.shareToQzone(activity, params, listener);
    }
}
