/*
 * Shares a fixed sample video to Weibo through the Weibo SDK. Tapping the button builds a
 * multi-message holding one video object, stores it as the pending request, and then starts SSO
 * authorization. Only when authorization completes does the listener send that stored request with
 * the new access token. The SSO result arrives through onActivityResult and must be passed to the
 * SSO handler, while the share outcome returns as a new intent that the share API turns into an
 * onResponse toast.
 */
package com.obrotia.redlips.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.orhanobut.Logger;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.obrotia.redlips.R;
import com.obrotia.redlips.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ShareVideoActivity extends Activity implements IWeiboHandler.Response {

    /**
     * Kept as a field so onActivityResult can hand the authorization result to the same handler
     * that started it; it stays null until the first share click.
     */
    private SsoHandler     mSsoHandler;
    IWeiboShareAPI         weiboAPI;
    /**
     * Built on each click and read later by the auth listener, so a second click before
     * authorization finishes replaces the request that gets sent.
     */
    SendMultiMessageToWeiboRequest request;
    AuthInfo authInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_video);
        // Registering with the app key lets the share API route its result back to this activity.
        weiboAPI = WeiboShareSDK.createWeiboAPI(this, ShareBaseActivity.SINA_APP_KEY);
        weiboAPI.registerApp();
        // The launching intent is only checked for a share response when the activity is being
        // recreated; fresh results arrive through onNewIntent.
        if (savedInstanceState != null) {
            weiboAPI.handleWeiboResponse(getIntent(), this);
        }
    }

    /**
     * Click handler bound by name from the layout; only the video flag is true, so the message
     * carries a single video media object.
     */
    public void btnShareVideo(View view) {
        Logger.d("pngpng","click");
        sendMultiMessage(false, false, false, false, true, false);
    }

    private VideoObject videoObject() {

        VideoObject videoObject = new VideoObject();
        videoObject.title = "title";
        // A new GUID on each call gives every shared video object its own identity.
        videoObject.identify = Utility.generateGUID();
        videoObject.description = "description";


        // The app launcher icon is decoded and used as the video thumbnail.
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
        ByteArrayOutputStream output = null;
        try {
            output = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        videoObject.setThumbImage(bitmap);
        videoObject.actionUrl = "https://www.shortvideo.example/index/video?vid=14598";
        videoObject.dataUrl = "www.shortvideo.example";
        videoObject.dataHdUrl = "www.shortvideo.example";
        videoObject.duration = 10;
        videoObject.defaultText = "Vedio 默认文案";
        return videoObject;
    }

    private void sendMultiMessage(boolean hasText, boolean hasImage, boolean hasWebpage,
                                  boolean hasMusic, boolean hasVideo, boolean hasVoice) {

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (hasVideo) {
            weiboMessage.mediaObject = videoObject();
        }

        request = new SendMultiMessageToWeiboRequest();

        // The current time in milliseconds becomes the transaction string that tags this request.
        request.transaction = String.valueOf(System.currentTimeMillis());

        request.multiMessage = weiboMessage;
        Logger.d("pngpng", "sendmsg"+weiboMessage.mediaObject.description);
        // The request is sent once SSO authorization has completed (see SinaAuthListener)
        authInfo = new AuthInfo(this, ShareBaseActivity.SINA_APP_KEY, "http://sns.whalecloud.com/sina2/callback", "email,direct_messages_read,direct_messages_write,"
                + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                + "follow_app_official_microblog,"
                + "invitation_write");
        // A new handler is made for each share and stored, so onActivityResult can route the SSO
        // result to it; authorize opens the login flow with SinaAuthListener as its callback.
        mSsoHandler = new SsoHandler(this, authInfo);
        mSsoHandler.authorize(new SinaAuthListener());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d("pngpng","new intent");
        weiboAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        Logger.d("pngpng","response");
        // Codes other than OK, cancel and fail match no case and show no toast.
        switch (baseResponse.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                ToastUtils.showAtCenter(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG);
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                ToastUtils.showAtCenter(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG);
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                ToastUtils.showAtCenter(this,
                        getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResponse.errMsg, Toast.LENGTH_LONG);
                break;
        }
    }

    private class SinaAuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            Logger.d("pngpng", "complete");
            Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(values);
            weiboAPI.sendRequest(ShareVideoActivity.this, request, authInfo, newToken.getToken(), new WeiboAuthListener() {

                @Override
                public void onWeiboException( WeiboException e ) {
                    Logger.d("pngpng", "sendmsg"+e.getMessage());
                    ToastUtils.showAtCenter(ShareVideoActivity.this, "Auth exception : " + e.getMessage());
                }

                @Override
                public void onComplete( Bundle bundle ) {
                    Logger.d("pngpng", "complete");
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                    ToastUtils.showAtCenter(getApplicationContext(), "onAuthorizeComplete token = " + newToken.getToken());
                }

                @Override
                public void onCancel() {
                }
            } );
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Logger.d("pngpng", "sendmsg2"+e.getMessage());
            ToastUtils.showAtCenter(
                    ShareVideoActivity.this, "Auth exception : " + e.getMessage(), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
