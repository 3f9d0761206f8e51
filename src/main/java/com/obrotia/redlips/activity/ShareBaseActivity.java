/*
 * Base activity that turns a piece of app content into a share on Weibo, QQ, Qzone, WeChat chat or
 * WeChat Moments. Each open method records the content kind in the static currentShare, refills
 * the static shareAnalyzeParams, and stores its model in shareEntity or paramter before it shows a
 * bottom sheet. The sheet's platform click comes back through onSnsClick, or through an inline
 * listener, to shareSina, shareQQ or shareWechat, and these read that same static state to build
 * the platform message. Weibo and WeChat messages are built on new threads because they download
 * thumbnails over HTTP. QQ shares are sent on the calling thread and report back through
 * qqShareListener, which deletes the screenshot file, calls the optional WebViewBanner callback
 * and posts the analytics pairs. init must have run so the three SDK clients exist before any
 * sheet is clicked.
 */
package com.obrotia.redlips.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.activityreact.PicsData;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.Constants;
import com.obrotia.redlips.data.DetailChannelHeader;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.GifBean;
import com.obrotia.redlips.data.SaveGoodsPosterEvent;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.data.bean.channelbean.MixtureHeaderBean;
import com.obrotia.redlips.data.bean.shareBean.ShareEntity;
import com.obrotia.redlips.data.bean.sharebuy.GoInChannel;
import com.obrotia.redlips.data.bean.sharebuy.GoInChannelList;
import com.obrotia.redlips.data.bean.sharebuy.MainShareList;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.ShareUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.utils.Util;
import com.obrotia.redlips.utils.ViewUtil;
import com.obrotia.redlips.view.ShareActionSheet;
import com.obrotia.redlips.view.ShareBuyCell;
import com.obrotia.redlips.view.ShareActionSheetOther;
import com.obrotia.redlips.view.ShareWeChatSheet;
import com.obrotia.redlips.view.WebViewBanner;
import com.obrotia.redlips.wxapi.AccessTokenKeeper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

/**
 * Implements both sheet listener interfaces so ShareActionSheet and ShareActionSheetOther report
 * their clicks to onSnsClick. Nearly all share state is static, so whichever instance opened a
 * sheet last decides what every instance will share.
 */
public class ShareBaseActivity extends BaseActivity implements ShareActionSheet.OnShareSnsClickListener, ShareActionSheetOther.OnShareSnsClickListener1 {

    /**
     * Platform codes the sheets hand to onSnsClick, also compared inside shareQQ and shareWechat.
     * They overlap the 0 to 4 range of the content kinds below but travel in a separate argument,
     * so SINA and channelInt both being 0 never collide.
     */
    public static final int SINA = 0;
    public static final int QQ = 1;
    public static final int QZONE = 2;
    public static final int WECHAT = 3;
    public static final int TIMELINE = 4;
    /**
     * Content kinds stored in currentShare. Every builder branches on this value, and a kind that
     * appears in none of a builder's branches produces no message there; shareWechat, for example,
     * returns when msg stays null.
     */
    public static final int channelInt = 0;
    public static final int videoInt = 1;
    public static final int redlipsGoodsInt = 80;
    public static final int userInt = 4;
    public static final int goodInt = 5;
    public static final int redBagInt = 6;
    public static final int h5Int = 7;
    public static final int recommendInt = 8;
    public static final int tuanInt = 11;
    public static final int shareBuy0 = 9;
    public static final int shareBuy1 = 10;
    public static final int shareBuyCard = 12;
    public static final int publishVideoInt = 15;
    public static final int channelsInt = 16;
    public static final int publishPictureInt = 17;

    /**
     * Poster kinds: poster, goosdPoster and blukposter send a ready-made picture. The poster
     * sheet's normal-share switch moves them to posterNormal, normal and blukposterNormal, which
     * the builders handle as ordinary link shares.
     */
    public static final int poster = 99;
    public static final int goosdPoster = 98;
    public static final int posterNormal = 97;
    public static final int goods_tag = 96;
    public static final int normal = 100;
    public static final int blukposter = 88;
    public static final int blukposterNormal = 89;

    /**
     * Flags passed to success(); only SHARE_SUCCESS maps to the Success callback string, and every
     * other value maps to Failed.
     */
    public static final int SHARE_FAILED = 0;
    public static final int SHARE_SUCCESS = 1;

    /**
     * Text templates filled with String.format: the title takes the tag name and the channel URL
     * takes the tag id. The Sina text takes the tag name first and the link second, so the link
     * ends the post, which the 140-character trimming in shareSina relies on.
     */
    private static final String SHARE_CHANNEL_CONTENT = "学美妆、秀穿搭、编发型、练身材，悦颜，你的变美频道！";
    private static final String SHARE_CHANNEL_CONTENT_SINA = "我正在@悦颜App 上看 #%s# 频道，学美妆、秀穿搭、编发型、练身材，悦颜，你的变美频道！ %s";
    private static final String SHARE_CHANNEL_TITLE = "我正在悦颜App 上看 \"%s\" 频道";
    private static final String SHARE_CHANNEL_URL = "https://www.shareapp.example/share_tags/%s";
    public static final String SHARE_NEW_SINA_CONTENT = "我刚注册了@悦颜App ，这里是时尚好物推荐 真人视频分享社区。快和大家一起分享化妆美甲、减肥发型、美食星座的经验和话题吧。悦颜，你的变美频道！下载链接戳这里 https://www.shareapp.example ";
    public static final String SHARE_SHAREBUY_TITLE = "我正在悦颜App上看 \"%s\" 频道";
    /**
     * Share-buy link templates: URL_0 takes a GoInChannel dt id and URL_1 takes a MainShareList s
     * id.
     */
    public static final String SHARE_SHAREBUY_URL_0 = "https://www.shareapp.example/index/share?sdtag=%s";
    public static final String SHARE_SHAREBUY_URL_1 = "https://www.shareapp.example/index/share?sd=%s";

    /**
     * Current share payload with the per-platform slots weibo, qq, qqzone, weixin and pengyouquan.
     * It is static, so every instance shares it, and each open call that takes a ShareEntity
     * replaces it.
     */
    public static ShareEntity shareEntity;
    public static boolean iSshowPop;

    /**
     * Analytics pairs posted when a QQ share completes. Every open method clears the list first,
     * then adds type and, when known, type_id; shareQQ appends a target pair just before sending.
     */
    public static ArrayList<NameValuePair> shareAnalyzeParams = new ArrayList<>();

    /**
     * currentShareType records the last platform picked and currentShare the content kind. Both
     * stay -1 until an open method or a click sets them.
     */
    public static int currentShareType = -1;
    public static int currentShare = -1;
    /**
     * Model slots that the builders read back by cast: slot 0 holds the GoInChannel, MainShareList
     * or channel header, and slot 1 holds the GoInChannelList for shareBuy0. Both must be filled
     * before the sheet can be clicked.
     */
    public static Object[] paramter = new Object[3];

    /**
     * Not final because init overwrites one of them, depending on BaseApplication.AppType. That
     * overwrite happens inside init just before the SDK clients are created from these values.
     */
    public static String wx_appId = "YOUR_WECHAT_APP_ID";
    public static String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
    /**
     * Redirect and scope are used only to build the AuthInfo for Weibo sharing when the Weibo app
     * is not installed.
     */
    public static final String SINA_REDIRECT_URL = "http://sns.whalecloud.com/sina2/callback";
    public static final String SINA_SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";

    public static final String qq_appId = "YOUR_QQ_APP_ID";
    /**
     * Static handle to the last activity that opened a share through openShareSheetWithH5 or
     * openSharePopNormal, the two methods that also set mCallback.
     */
    public static ShareBaseActivity Instance = null;
    public static int successPulishShareType =0;//发布分享包类型
    public static VideoBean successPublishVideoBean;//成功发布的视频
    public static boolean successPulishShareMore;//是否成功点击更多分享
    /**
     * Weibo client, recreated and registered on each init call. shareSina asks it whether the
     * Weibo app is installed to choose between a direct send and an authorised send.
     */
    public IWeiboShareAPI mWeiboShareAPI;
    /**
     * Host for every sheet, resource lookup and SDK call. It is cast to Activity throughout, so
     * anything passed in must be an Activity. onCreate points it at this activity, and setContext
     * or openShareSheetWithH5 can redirect it.
     */
    public Context mContext;
    /**
     * Bottom offset for the sheets, set to the navigation bar height when the device has one. It
     * is never reset, so on a device without a bar it keeps 0 or its last value.
     */
    private int height = 0;
    private Tencent mTencent;
    private IWXAPI api;
    private Oauth2AccessToken accessToken;
    /**
     * Web-page callback, set only by openShareSheetWithH5 and openSharePopNormal. success() and
     * the QQ cancel path report through it, and it stays null for the other entry points.
     */
    private WebViewBanner.Callback mCallback;
    /**
     * One listener serves every QQ and Qzone share and the results that onActivityResult routes to
     * it. Each outcome first deletes the screenshot file, so a temporary image does not outlive
     * the share.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            removeBitmapFromFile(mContext);
            success(SHARE_SUCCESS);
            // The analytics post uses shareAnalyzeParams as they stand at completion, including
            // the target pair that shareQQ added. The success toast appears only when this post
            // succeeds; a failed post is only logged.
            NetWorkManager.getInstance().request("https://www.shareapp.example/api/user/analyze_share", shareAnalyzeParams, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean res) {
                    // Toasts go through mContext when it is set and otherwise through this
                    // activity, since setContext can change or clear mContext.
                    if (null != mContext) {
                        ToastUtils.showAtCenter(mContext, "分享成功");
                    } else {
                        ToastUtils.showAtCenter(ShareBaseActivity.this, "分享成功");
                    }
                }

                @Override
                public void onFailure(ErrorRespBean msg) {
                    Log.e("bilang", msg.getMsg());
                }
            });
        }

        @Override
        public void onError(UiError uiError) {
            removeBitmapFromFile(mContext);
            Log.e("bilang", uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            removeBitmapFromFile(mContext);
            if (null != mContext) {
                ToastUtils.showAtCenter(mContext, "取消分享");
            } else {
                ToastUtils.showAtCenter(ShareBaseActivity.this, "取消分享");
            }
            // A cancel is reported to the web page as Failed through success(SHARE_FAILED).
            if (null != mCallback) {
                success(SHARE_FAILED);
            }
        }
    };

    /**
     * mContext is assigned before init because init builds the SDK clients from it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Redirects later sheets and SDK calls to another activity. It does not rerun init, so the SDK
     * clients keep the context they were created with.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Builds the WeChat, QQ and Weibo clients. When BaseApplication.AppType is true the Sina key
     * is reassigned; otherwise the WeChat id comes from Constants.APP_ID. This choice must come
     * before the clients below are created. Each call replaces all three clients, which is how
     * openShareSheetWithH5 rebinds them to a new context.
     */
    private void init() {
        if (BaseApplication.AppType) {
            SINA_APP_KEY = "YOUR_SINA_APP_KEY";
        } else {
            wx_appId = Constants.APP_ID;
        }
        // The WeChat and QQ factories get the application context, while the Weibo client below
        // gets mContext itself.
        api = WXAPIFactory.createWXAPI(mContext.getApplicationContext(), wx_appId, false);
        api.registerApp(wx_appId);

        mTencent = Tencent.createInstance(qq_appId, mContext.getApplicationContext());
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, SINA_APP_KEY);
        mWeiboShareAPI.registerApp();
    }


    /**
     * Opens the sheet for a video. A shareRedLips equal to videoInt shows the full sheet with the
     * video id and the tuan and authentication flags. A value of 2 shows the sheet built from the
     * tuan flag alone. Any other value only records shareEntity, the analytics pairs and
     * currentShare, and shows nothing. A null share returns before any state changes.
     */
    public void openShareSheetWithVideoRight(int shareRedLips, ShareEntity share, String videoId, boolean isFromTuan, boolean isAuthtication, String trackInfo) {
        if (null == share) {
            return;
        } else {
            shareEntity = share;
        }
        // Sets the bottom offset to the navigation bar height so the sheet sits above the bar.
        if (ViewUtil.checkDeviceHasNavigationBar(mContext)) {
            height = ViewUtil.getBottomStatusHeight(mContext);
        }
        // The list is static, so it must be cleared before refilling; otherwise pairs from the
        // previous share would be posted too.
        shareAnalyzeParams.clear();
        shareAnalyzeParams.add(new BasicNameValuePair("type_id", videoId));
        shareAnalyzeParams.add(new BasicNameValuePair("type", "video"));
        // track_info is always present in the analytics pairs; a null trackInfo is sent as an
        // empty value.
        if (null != trackInfo) {
            shareAnalyzeParams.add(new BasicNameValuePair("track_info", trackInfo));
        } else {
            shareAnalyzeParams.add(new BasicNameValuePair("track_info", ""));
        }
        currentShare = videoInt;
        if (videoInt == shareRedLips) {
            View share_window = getWindow().getDecorView();
            ShareActionSheet shareActionSheetOther;
            shareActionSheetOther = new ShareActionSheet((Activity) mContext, isFromTuan, isAuthtication, videoId, true);
            shareActionSheetOther.setOnShareSnsClickListener(this);
            shareActionSheetOther.showAtLocation(share_window, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
        } else if (2 == shareRedLips) {
            View share_window = getWindow().getDecorView();
            ShareActionSheet shareActionSheetOther;
            shareActionSheetOther = new ShareActionSheet((Activity) mContext, isFromTuan);
            shareActionSheetOther.setOnShareSnsClickListener(this);
            shareActionSheetOther.showAtLocation(share_window, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
        }

    }


    /**
     * Shares a share-buy channel. The GoInChannel and its GoInChannelList go into paramter slots 0
     * and 1, which the shareBuy0 branches of all three builders cast back. Both must be stored
     * before openShareSheet lets the user click.
     */
    public void openShareSheetWithSharebuy0(GoInChannel shareBuyChild, GoInChannelList goInChannelList) {
        if (null == shareBuyChild) {
            return;
        }
        shareAnalyzeParams.clear();
        shareAnalyzeParams.add(new BasicNameValuePair("type_id", shareBuyChild.getDt_id() + ""));
        shareAnalyzeParams.add(new BasicNameValuePair("type", "shareOrder"));
        currentShare = shareBuy0;
        paramter[0] = shareBuyChild;
        paramter[1] = goInChannelList;
        openShareSheet();
    }

    /**
     * Detail-page variant that uses ShareActionSheetOther and kind shareBuyCard; its builders read
     * the post's share link and image from paramter[0]. The offset passed to showAtLocation is
     * recomputed from the application instance and is the navigation bar height or 0.
     */
    public void openShareSheetWithSharebuyDetail(MainShareList shareBuyChild, boolean isFromTuan, boolean isAuthtication) {
        if (null == shareBuyChild) {
            return;
        }
        if (ViewUtil.checkDeviceHasNavigationBar(mContext)) {
            height = ViewUtil.getBottomStatusHeight(mContext);
        }
        shareAnalyzeParams.clear();
        shareAnalyzeParams.add(new BasicNameValuePair("type_id", shareBuyChild.getS_id() + ""));
        shareAnalyzeParams.add(new BasicNameValuePair("type", "shareOrder"));
        currentShare = shareBuyCard;
        paramter[0] = shareBuyChild;
        View share_window = getWindow().getDecorView();
        ShareActionSheetOther shareActionSheetOther = new ShareActionSheetOther((Activity) mContext, isFromTuan, isAuthtication);
        shareActionSheetOther.setOnShareSnsClickListener(this);
        shareActionSheetOther.showAtLocation(share_window, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, ViewUtil.checkDeviceHasNavigationBar(BaseApplication.getInstance()) ? ViewUtil.getBottomStatusHeight(BaseApplication.getInstance()) : 0);
    }

    /**
     * List variant with kind shareBuy1. Its builders take the title from the post's first property
     * brand or goods, and the link from its s id.
     */
    public void openShareSheetWithSharebuy1(MainShareList shareBuyChild) {
        if (null == shareBuyChild) {
            return;
        }
        shareAnalyzeParams.clear();
        shareAnalyzeParams.add(new BasicNameValuePair("type_id", shareBuyChild.getS_id() + ""));
        shareAnalyzeParams.add(new BasicNameValuePair("type", "shareOrder"));
        currentShare = shareBuy1;
        paramter[0] = shareBuyChild;
        openShareSheet();
    }

    /**
     * Shares a share-buy post from its cell, on a sheet that also offers report or delete
     * (ShareActionSheetOther shows one of them only when just one is offered).
     */
    public void openShareSheetWithSharebuy1(MainShareList shareBuyChild, boolean hasReport, boolean hasDelete, ShareBuyCell cell) {
        if (null == shareBuyChild) {
            return;
        }
        shareAnalyzeParams.clear();
        shareAnalyzeParams.add(new BasicNameValuePair("type_id", shareBuyChild.getS_id() + ""));
        shareAnalyzeParams.add(new BasicNameValuePair("type", "shareOrder"));
        currentShare = shareBuy1;
        paramter[0] = shareBuyChild;
        ShareActionSheetOther sheet = new ShareActionSheetOther((Activity) mContext, hasReport, hasDelete);
        sheet.setOnShareSnsClickListener(this);
        // Showing a popup over a finishing activity's window fails with a bad-token error, so the
        // sheet is skipped in that case. The share state set above stays in place.
        if (!((Activity) mContext).isFinishing())
            sheet.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
    }

    /**
     * Shares a user: the user's nick, intro and icon on every platform.
     * The code names no page of a user, so the link is the site's.
     */
    public void openShareSheetWithUser(User user) {
        // One ShareData object fills all five platform slots, so a change made through one slot is
        // seen by all of them. The poster switch rewriting weibo.icon_url is one such change.
        ShareEntity.ShareData data = new ShareEntity.ShareData();
        data.title = user.getNick();
        data.content = user.getDesc();
        data.icon_url = user.getIcon();
        data.target_url = "https://www.shareapp.example";
        ShareEntity share = new ShareEntity();
        share.id = user.getUid();
        share.shareTitle = user.getNick();
        share.weibo = share.qq = share.qqzone = share.weixin = share.pengyouquan = data;
        // openSharePop with userInt adds type_id set to the uid and type user, then shows the
        // plain sheet. user must not be null, because its getters are called without a check.
        openSharePop(userInt, share);
    }

    /**
     * Shares a channel tag: the header goes into paramter[0] for the channelInt branches, and the
     * tag id goes into the analytics pairs with type tags.
     */
    public void openShareSheetWithChannel(DetailChannelHeader channelShare, String url) {
        if (null == channelShare) {
            return;
        }
        shareAnalyzeParams.clear();
        shareAnalyzeParams.add(new BasicNameValuePair("type_id", channelShare.getTag_id()));
        shareAnalyzeParams.add(new BasicNameValuePair("type", "tags"));
        currentShare = channelInt;
        paramter[0] = channelShare;
        openShareSheet();
    }

    /**
     * Screenshot share (god-eye detail): the bitmap goes to the file setBitmapToFile writes, which
     * the QQ listener deletes again, and is sent as a local picture.
     */
    public void openShareSheet(Bitmap bitmap, String title, String id) {
        // The sheet opens only when the bitmap is non-null and was written. The path handed on is
        // the same path that removeBitmapFromFile deletes after a QQ result.
        if (null != bitmap && setBitmapToFile(mContext, bitmap)) {
            openPicShareSheet(getOwnCacheDirectory(mContext) + "/" + imageName);
        }
    }

    /**
     * Forwards a GIF already cached under the MD5 of its full path in record.Util's cache dir.
     */
    public void openShareSheetWithGif(GifBean gif, String title) {
        // The cache file name is the MD5 of the GIF's full path, appended to the cache directory
        // path. openPicShareSheet clears the analytics pairs, so no type is reported for this
        // share.
        openPicShareSheet(com.obrotia.redlips.record.Util.getCachedirPath(mContext).getAbsolutePath() + StringUtil.stringToMD5(gif.getFull_path()));
    }

    /**
     * Local-picture sheet with its own listener, so currentShare and currentShareType are left
     * untouched and the ShareUtils helpers receive the path directly. The analytics list is
     * emptied, so a completed QQ share posts no pairs.
     */
    private void openPicShareSheet(final String path) {
        shareAnalyzeParams.clear();
        ShareActionSheet sheet = new ShareActionSheet((Activity) mContext);
        sheet.setOnShareSnsClickListener(new ShareActionSheet.OnShareSnsClickListener() {
            @Override
            public void onSnsClick(int snsTo) {
                Activity activity = (Activity) mContext;
                if (snsTo == SINA) {
                    ShareUtils.sharePicToSina(activity, path, mWeiboShareAPI);
                } else if (snsTo == QQ) {
                    ShareUtils.sharePicToQQ(activity, mTencent, qqShareListener, path);
                } else if (snsTo == QZONE) {
                    ShareUtils.sharePicToQzone(activity, mTencent, qqShareListener, path);
                } else if (!api.isWXAppInstalled()) {
                    ToastUtils.showAtCenter(mContext, "请先安装微信客户端！");
                } else if (snsTo == WECHAT) {
                    ShareUtils.sharePicToWechat(activity, api, path);
                } else if (snsTo == TIMELINE) {
                    ShareUtils.sharePicToTimeline(activity, api, path);
                }
            }
        });
        if (!((Activity) mContext).isFinishing())
            sheet.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
    }

    /**
     * Entry for a web page. mContext and mCallback are switched to the caller's before init, so
     * the SDK clients are rebuilt against that context. share must not be null, because its
     * shareType is set right away. The kind is poster, the analytics type is vip-poster, and
     * Instance is set after the sheet is shown.
     */
    public void openShareSheetWithH5(ShareEntity share, Context context, WebViewBanner.Callback callback) {
        currentShare = poster;
        mContext = context;
        mCallback = callback;
        shareEntity = share;
        shareEntity.shareType = currentShare;
        init();
        shareAnalyzeParams.clear();
        shareAnalyzeParams.add(new BasicNameValuePair("type", "vip-poster"));
        if (null != share) {
            openSharePosterSheet(shareEntity);
        }
        Instance = this;
    }


    /**
     * Share-bag entry: kind normal with no analytics pairs, shown on the WeChat-styled sheet. The
     * dismiss listener is passed on to that sheet.
     */
    public void opensharewithShareBag(ShareEntity share, View.OnClickListener listener, PopupWindow.OnDismissListener dismissListener) {
        shareAnalyzeParams.clear();
        currentShare = normal;
        shareEntity = share;
        openShareSheetWithWin(listener, dismissListener);
    }

    /**
     * Same kind-to-analytics mapping and sheet choice as openSharePop, plus the web-page callback
     * and Instance. For example, goodInt adds type_id and goods, recommendInt adds only
     * share_red_bag, and a kind with no branch, such as h5Int, posts no pairs. goosdPoster and
     * blukposter open the poster sheet, and every other kind, poster included, opens the plain
     * sheet.
     */
    public void openSharePopNormal(int shareType, ShareEntity shareData, WebViewBanner.Callback callback) {
        shareAnalyzeParams.clear();
        shareEntity = shareData;
        mCallback = callback;
        currentShare = shareType;
        Instance = this;
        shareEntity.shareType = currentShare;
        if (shareType == goodInt) {
            shareAnalyzeParams.add(new BasicNameValuePair("type_id", shareEntity.id));
            shareAnalyzeParams.add(new BasicNameValuePair("type", "goods"));
        } else if (shareType == userInt) {
            shareAnalyzeParams.add(new BasicNameValuePair("type_id", shareData.id));
            shareAnalyzeParams.add(new BasicNameValuePair("type", "user"));
        } else if (shareType == videoInt) {
            shareAnalyzeParams.add(new BasicNameValuePair("type_id", shareData.id));
            shareAnalyzeParams.add(new BasicNameValuePair("type", "video"));
        } else if (shareType == recommendInt) {
            shareAnalyzeParams.add(new BasicNameValuePair("type", "share_red_bag"));
        } else if (shareType == goosdPoster) {
            shareAnalyzeParams.add(new BasicNameValuePair("type", "goods-poster"));
        } else if (shareType == poster) {
            shareAnalyzeParams.add(new BasicNameValuePair("type", "vip-poster"));
        } else if (shareType == goods_tag) {
            shareAnalyzeParams.add(new BasicNameValuePair("type", "goods_tags"));
        } else if (shareType == blukposter) {
            shareAnalyzeParams.add(new BasicNameValuePair("type", "goods-poster"));
        }
        if (currentShare == goosdPoster || currentShare == blukposter) {
            openSharePosterSheet(shareData);
        } else {
            openShareSheet();
        }
    }

    /**
     * Variant without a callback. mCallback keeps whatever an earlier openShareSheetWithH5 or
     * openSharePopNormal stored, so success() reports to that earlier page. shareData must not be
     * null.
     */
    public void openSharePop(int shareType,ShareEntity shareData) {
        shareAnalyzeParams.clear();
        shareEntity = shareData;
        currentShare = shareType;
        shareEntity.shareType = currentShare;
        if (shareType == goodInt) {
            shareAnalyzeParams.add(new BasicNameValuePair("type_id", shareEntity.id));
            shareAnalyzeParams.add(new BasicNameValuePair("type", "goods"));
        } else if (shareType == userInt) {
            shareAnalyzeParams.add(new BasicNameValuePair("type_id", shareData.id));
            shareAnalyzeParams.add(new BasicNameValuePair("type", "user"));
        } else if (shareType == videoInt) {
            shareAnalyzeParams.add(new BasicNameValuePair("type_id", shareData.id));
            shareAnalyzeParams.add(new BasicNameValuePair("type", "video"));
        } else if (shareType == recommendInt) {
            shareAnalyzeParams.add(new BasicNameValuePair("type", "share_red_bag"));
        } else if (shareType == goosdPoster) {
            shareAnalyzeParams.add(new BasicNameValuePair("type", "goods-poster"));
        } else if (shareType == poster) {
            shareAnalyzeParams.add(new BasicNameValuePair("type", "vip-poster"));
        } else if (shareType == goods_tag) {
            shareAnalyzeParams.add(new BasicNameValuePair("type", "goods_tags"));
        } else if (shareType == blukposter) {
            shareAnalyzeParams.add(new BasicNameValuePair("type", "goods-poster"));
        }
        if (currentShare == goosdPoster || currentShare == blukposter) {
            openSharePosterSheet(shareData);
        } else {
            openShareSheet();
        }
    }

    @Override
    protected void onNavigationBarStatusChanged() {
        super.onNavigationBarStatusChanged();
    }

    /**
     * Poster sheet. Its share clicks go to onSnsClick, and its normal-share switch converts the
     * poster share into a link share. Every shown caller passes the object already stored in
     * shareEntity, so edits made through either name reach the same entity.
     */
    protected void openSharePosterSheet(final ShareEntity shareData) {
        if (ViewUtil.checkDeviceHasNavigationBar(mContext)) {
            this.height = ViewUtil.getBottomStatusHeight(mContext);
        }
        Window wnd = ((Activity) mContext).getWindow();
        View share_window = wnd.getDecorView();
        ShareActionSheet shareActionSheet = new ShareActionSheet((Activity) mContext, true, shareData);
        shareActionSheet.setOnShareSnsClickListener(this);
        shareActionSheet.setNormalShareClick(new ShareActionSheet.showNormalSharePopListener() {
            @Override
            public void showNormalShareClick() {
                // blukposterNormal is the state that the blukposter switch leaves behind, so a
                // second switch click on the reopened sheet does nothing.
                if (shareData.shareType == blukposterNormal) {
                    return;
                }
                // The switch rewrites the Weibo image and the kind. poster becomes posterNormal
                // with the large poster URL; goosdPoster becomes normal and blukposter becomes
                // blukposterNormal, both with normalWeiboIconUrl. shareSina later downloads
                // weibo.icon_url for these kinds.
                if (currentShare == poster) {
                    shareEntity.weibo.icon_url = shareEntity.postBigUrl;
                    currentShare = posterNormal;
                } else if (currentShare == goosdPoster) {
                    shareEntity.weibo.icon_url = shareEntity.normalWeiboIconUrl;
                    currentShare = normal;
                } else if (currentShare == blukposter){
                    shareEntity.weibo.icon_url = shareEntity.normalWeiboIconUrl;
                    currentShare = blukposterNormal;
                }
                shareAnalyzeParams.clear();
                shareEntity = shareData;
                // The branch tests shareType, the kind stamped when the sheet was opened, not the
                // switched currentShare. goosdPoster reopens as a goods link and poster as a vip
                // link; blukposter is restamped blukposterNormal and reopened on this poster
                // sheet.
                if (shareEntity.shareType == goosdPoster) {//商品
                    shareAnalyzeParams.add(new BasicNameValuePair("type_id", shareEntity.id));
                    shareAnalyzeParams.add(new BasicNameValuePair("type", "goods"));
                    openNormalGoodsShareSheet(shareEntity);
                } else if (shareEntity.shareType == poster) {
                    shareAnalyzeParams.add(new BasicNameValuePair("type", "vip"));
                    openNormalGoodsShareSheet(shareEntity);
                }else if (shareEntity.shareType == blukposter){//重新走分享流程
                    shareData.shareType = currentShare;
                    openSharePosterSheet(shareEntity);
                }
            }
        });
        if (null != shareEntity && shareEntity.isFromeTuan) {
            shareActionSheet.isFromTuan(shareEntity.diffNumTuan);
        }
        if (!((Activity) mContext).isFinishing())
            shareActionSheet.showAtLocation(share_window, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
    }

    /**
     * Plain sheet built from the entity without the poster flag, used after the switch. Clicks
     * still go to onSnsClick, which reads the switched currentShare.
     */
    protected void openNormalGoodsShareSheet(ShareEntity shareData) {
        if (ViewUtil.checkDeviceHasNavigationBar(mContext)) {
            this.height = ViewUtil.getBottomStatusHeight(mContext);
        }
        Window wnd = ((Activity) mContext).getWindow();
        View share_window = wnd.getDecorView();
        ShareActionSheet shareActionSheet = new ShareActionSheet((Activity) mContext, shareData);
        shareActionSheet.setOnShareSnsClickListener(this);
        if (null != shareEntity && shareEntity.isFromeTuan) {
            shareActionSheet.isFromTuan(shareEntity.diffNumTuan);
        }
        if (!((Activity) mContext).isFinishing())
            shareActionSheet.showAtLocation(share_window, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
    }


    /**
     * Plain sheet whose clicks reach onSnsClick. Callers must set currentShare and shareEntity or
     * paramter first, since nothing is captured here.
     */
    protected void openShareSheet() {
        if (ViewUtil.checkDeviceHasNavigationBar(mContext)) {
            this.height = ViewUtil.getBottomStatusHeight(mContext);
        }
        Window wnd = ((Activity) mContext).getWindow();
        View share_window = wnd.getDecorView();
        ShareActionSheet shareActionSheet = new ShareActionSheet((Activity) mContext);
        shareActionSheet.setOnShareSnsClickListener(this);
        if (null != shareEntity && shareEntity.isFromeTuan) {
            shareActionSheet.isFromTuan(shareEntity.diffNumTuan);
        }
        if (!((Activity) mContext).isFinishing())
            shareActionSheet.showAtLocation(share_window, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
    }

    /**
     * WeChat-styled sheet with its own listener. The listener mirrors onSnsClick without the
     * save-poster code, and the sheet uses this activity's window rather than mContext's.
     */
    protected void openShareSheetWithWin(View.OnClickListener listener, PopupWindow.OnDismissListener dismissListener) {
        if (ViewUtil.checkDeviceHasNavigationBar(mContext)) {
            this.height = ViewUtil.getBottomStatusHeight(mContext);
        }
        Window wnd = getWindow();
        View share_window = wnd.getDecorView();
        ShareWeChatSheet shareActionSheet = new ShareWeChatSheet((Activity) mContext);
        shareActionSheet.setOnShareSnsClickListener(new ShareWeChatSheet.OnShareSnsClickListener() {
            @Override
            public void onSnsClick(final int snsTo) {
                if (snsTo == SINA) {
                    currentShareType = SINA;
                    shareSina(currentShare);
                } else if (snsTo == QQ) {
                    currentShareType = QQ;
                    shareQQ(QQ, currentShare);
                } else if (snsTo == QZONE) {
                    currentShareType = QZONE;
                    shareQQ(QZONE, currentShare);
                } else if (snsTo == WECHAT) {
                    if (api.isWXAppInstalled()) {
                        currentShareType = WECHAT;
                        shareWechat(WECHAT, currentShare);
                    } else {
                        ToastUtils.showAtCenter(mContext, "请先安装微信客户端！");
                    }
                } else if (snsTo == TIMELINE) {
                    if (api.isWXAppInstalled()) {
                        currentShareType = TIMELINE;
                        shareWechat(TIMELINE, currentShare);
                    } else {
                        ToastUtils.showAtCenter(mContext, "请先安装微信客户端！");
                    }
                }
            }
        });
        if (!((Activity) mContext).isFinishing())
            shareActionSheet.showAtLocation(share_window, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
        // The dismiss listener is attached after showing; PopupWindow reads it only at dismissal,
        // so it still fires for this sheet.
        shareActionSheet.setOnDismissListener(dismissListener);
    }

    /**
     * Handles platform clicks from the sheets that have this activity as their listener. Code
     * 10001 posts a sticky SaveGoodsPosterEvent, which EventBus keeps so a subscriber that
     * registers later still receives it. The platform codes record currentShareType and hand
     * currentShare to the matching builder. WeChat codes first require the WeChat app and record
     * the platform only when it is installed.
     */
    @Override
    public void onSnsClick(final int snsTo) {
        if (snsTo == 10001) {
            EventBus.getDefault().postSticky(new SaveGoodsPosterEvent());
        } else if (snsTo == SINA) {
            currentShareType = SINA;
            shareSina(currentShare);
        } else if (snsTo == QQ) {
            currentShareType = QQ;
            shareQQ(QQ, currentShare);
        } else if (snsTo == QZONE) {
            currentShareType = QZONE;
            shareQQ(QZONE, currentShare);
        } else if (snsTo == WECHAT) {
            if (api.isWXAppInstalled()) {
                currentShareType = WECHAT;
                shareWechat(WECHAT, currentShare);
            } else {
                ToastUtils.showAtCenter(mContext, "请先安装微信客户端！");
            }
        } else if (snsTo == TIMELINE) {
            if (api.isWXAppInstalled()) {
                currentShareType = TIMELINE;
                shareWechat(TIMELINE, currentShare);
            } else {
                ToastUtils.showAtCenter(mContext, "请先安装微信客户端！");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ 分享返回的请求码
        if (requestCode == 10103) {
            // For the request code named above, the static Tencent call routes the result to
            // qqShareListener. The instance call below still receives every result whenever the
            // client exists.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }
        if (null != mTencent) {
            mTencent.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds a Weibo multi-message for the given kind and sends it. The install check runs on the
     * calling thread with mContext or this activity. Building the message runs on a new thread
     * because it opens HTTP connections, which Android forbids on the main thread. in and conn are
     * shared by all branches and released once in finally. An exception outside the download
     * blocks ends the share with only a stack trace.
     */
    public void shareSina(final int shareType) {
        if (null != mContext) {
            if (!ViewUtil.isWeiboInstalled(mContext)) {
                ToastUtils.showAtCenter(mContext, "微博客户端未安装，请确认");
                return;
            }
        } else {
            if (!ViewUtil.isWeiboInstalled(this)) {
                ToastUtils.showAtCenter(ShareBaseActivity.this, "微博客户端未安装，请确认");
                return;
            }
        }
        new Thread() {
            public void run() {
                super.run();
                HttpURLConnection conn = null;
                InputStream in = null;
                try {
                    String title = "";
                    String content = "";
                    String url = "";
                    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                    // Video kinds: the text comes from the weibo slot, with content preferred over
                    // desc. When the Weibo client reports the app present, the message carries a
                    // VideoObject with a downloaded thumbnail.
                    if (shareType == videoInt || shareType == publishVideoInt) {
                        title = shareEntity.weibo.title;
                        url = shareEntity.weibo.target_url;
                        if (!StringUtil.isStringEmpty(shareEntity.weibo.content)) {
                            content = shareEntity.weibo.content;
                        } else if (!StringUtil.isStringEmpty(shareEntity.weibo.desc)) {
                            content = shareEntity.weibo.desc;
                        }

                        TextObject textObject = new TextObject();
                        textObject.title = title;
                        textObject.text = content;
                        textObject.actionUrl = url;

                        if (!mWeiboShareAPI.isWeiboAppInstalled()) {
                            ImageObject imageObject = new ImageObject();
                            imageObject.imageData = Util.bmpToByteArray(null, true);
                            imageObject.actionUrl = url;
                            weiboMessage.imageObject = imageObject;
                        } else {
                            byte[] thumbData = null;
                            conn = null;
                            try {
                                // The thumbnail comes from the thumbnail form of weibo.icon_url,
                                // with 5-second connect and read limits. Any failure leaves
                                // thumbData null, and the launcher icon is used instead after
                                // comBitmapOption shrinks it to at most 32768 bytes.
                                URL destUrl = new URL(PictureUtils.getThumbUrl(shareEntity.weibo.icon_url));
                                // 得到连接
                                conn = (HttpURLConnection) destUrl.openConnection();
                                // 设置连接超时
                                conn.setConnectTimeout(5000);
                                conn.setReadTimeout(5000);
                                conn.setRequestMethod("GET");
                                conn.setUseCaches(false);
                                conn.connect();
                                in = conn.getInputStream();
                                thumbData = readStream(in);
                            } catch (Exception e) {
                            }
                            VideoObject videoObject = new VideoObject();
                            videoObject.identify = Utility.generateGUID();
                            videoObject.title = title;
                            videoObject.description = content;
                            if (null == thumbData) {
                                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
                                videoObject.thumbData = comBitmapOption(bitmap);
                            } else {
                                videoObject.thumbData = thumbData;
                            }
                            videoObject.actionUrl = url;
                            videoObject.dataUrl = url;
                            videoObject.dataHdUrl = url;
                            // The duration is a fixed 10, and the action, data and HD URLs all
                            // point at the target page.
                            videoObject.duration = 10;
                            videoObject.defaultText = content;
                            weiboMessage.mediaObject = videoObject;
                        }
                        weiboMessage.textObject = textObject;
                    } else if (shareType == goods_tag || shareType == posterNormal || shareType == goosdPoster
                            || shareType == blukposter || shareType == poster || shareType == publishPictureInt
                            || shareType == h5Int || shareType == redBagInt || shareType == goodInt
                            || shareType == normal || shareType == recommendInt || shareType == tuanInt
                            || shareType == userInt || shareType == channelsInt || shareType == blukposterNormal) {
                        // Link kinds: a null weibo slot leaves the message without text or image.
                        // Poster kinds use the image URL as given, while other kinds pass it
                        // through PictureUtils.getSingleListUrl first. The text object carries the
                        // title as its text.
                        if (null != shareEntity.weibo) {
                            title = shareEntity.weibo.title;
                            url = shareEntity.weibo.target_url;
                            content = shareEntity.weibo.content;

                            TextObject textObject = new TextObject();
                            textObject.title = title;
                            textObject.text = title;
                            textObject.actionUrl = url;

                            //弹层图片
                            ImageObject imageObject = new ImageObject();
                            Bitmap bitmap = null;
                            byte[] data = new byte[2048];
                            int len;

                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            conn = null;
                            try {
                                URL destUrl;
                                if (shareType == poster || shareType == goosdPoster || shareType == blukposter || shareType == blukposterNormal || shareType == posterNormal) {
                                    destUrl = new URL(shareEntity.weibo.icon_url);
                                } else {
                                    destUrl = new URL(PictureUtils.getSingleListUrl(shareEntity.weibo.icon_url, mContext));
                                }
                                Log.e("ShareBase", "大图下载地址" + shareEntity.weibo.icon_url);
                                // 得到连接
                                conn = (HttpURLConnection) destUrl.openConnection();
                                // 设置连接超时
                                conn.setConnectTimeout(5000);
                                conn.setReadTimeout(5000);
                                conn.setRequestMethod("GET");
                                conn.setUseCaches(false);
                                conn.connect();
                                in = conn.getInputStream();
                                // 海报类型保留原始字节，其余解码为位图
                                if (shareType != poster && shareType != posterNormal && shareType != goosdPoster && shareType != blukposter) {
                                    bitmap = BitmapFactory.decodeStream(in);
                                } else {
                                    try {
                                        // Poster bytes are copied in 2048-byte chunks so the
                                        // picture is sent as downloaded, without a decode and
                                        // re-encode. A read error keeps the bytes received so far.
                                        while ((len = in.read(data, 0, data.length)) != -1) {
                                            bos.write(data, 0, len);
                                        }
                                    } catch (Exception e) {
                                        Log.e("ShareBase", "sss");
                                    }
                                }
                            } catch (Exception e) {
                                // A connection failure sets the launcher icon as the bitmap, and
                                // only the non-poster encoding below uses that bitmap.
                                Log.e("ShareBase", "shareType==" + shareType + "-------" + e);
                                bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
                            }
                            // The raw-bytes list here leaves out blukposterNormal. That kind
                            // therefore fetches the URL as given but is sent as a decoded and
                            // re-encoded bitmap.
                            if (shareType == poster || shareType == posterNormal || shareType == goosdPoster || shareType == blukposter) {
                                imageObject.imageData = bos.toByteArray();
                            } else {
                                imageObject.imageData = Util.bmpToByteArray(bitmap, true);
                            }
                            imageObject.actionUrl = url;
                            weiboMessage.textObject = textObject;
                            weiboMessage.imageObject = imageObject;
                        }
                    }
                    //分享买列表
                    else if (shareType == shareBuyCard) {
                        // Share-buy card: the title is the author's nick plus the post title, else
                        // its description, else a generic picture-post phrase. The link is the
                        // server-provided share.link.
                        MainShareList shareBuyChild = (MainShareList) paramter[0];
                        String nick = shareBuyChild.getS_user().getU_nick();
                        if (!StringUtil.isStringEmpty(shareBuyChild.getS_title())) {
                            title = "我正在@悦颜App 上看" + nick + "分享的" + shareBuyChild.getS_title();
                        } else if (!StringUtil.isStringEmpty(shareBuyChild.getS_desc())) {
                            title = "我正在@悦颜App 上看" + nick + "分享的" + shareBuyChild.getS_desc();
                        } else {
                            title = "我正在@悦颜App 上看" + nick + "分享的图文";
                        }
                        url = shareBuyChild.share.link;
                        content = title + url;
                        // 截断到 140 字以内，保留链接
                        if (content.length() > 140) {
                            // Keeps the link whole. Suppose the content is 180 characters and ends
                            // in a 30-character link: s is the link, and the head keeps 140 - 30 -
                            // 4 = 106 characters. Adding the 4-character ellipsis and the link
                            // gives exactly 140.
                            String s = content.substring(content.indexOf(url));
                            content = content.substring(0, 140 - s.length() - 4) + "... " + s;
                        }

                        TextObject textObject = new TextObject();
                        textObject.title = title;
                        textObject.text = content;
                        textObject.actionUrl = url;

                        //弹层图片
                        ImageObject imageObject = new ImageObject();
                        Bitmap bitmap = null;
                        conn = null;
                        try {
                            // The image comes from the share-size form of share.image. On failure,
                            // imageData stays null and the launcher icon is encoded instead.
                            URL destUrl = new URL(PictureUtils.getShareUrl(shareBuyChild.share.image));
                            // 得到连接
                            conn = (HttpURLConnection) destUrl.openConnection();
                            // 设置连接超时
                            conn.setConnectTimeout(5000);
                            conn.setReadTimeout(5000);
                            conn.setRequestMethod("GET");
                            conn.setUseCaches(false);
                            conn.connect();
                            in = conn.getInputStream();

                            imageObject.imageData = readStream(in);
                        } catch (Exception e) {
                        }
                        if (null == imageObject.imageData) {
                            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
                            imageObject.imageData = (Util.bmpToByteArray(bitmap, true));
                        }
                        imageObject.actionUrl = url;
                        weiboMessage.textObject = textObject;
                        weiboMessage.imageObject = imageObject;
                    }
                    //分享标签
                    else if (shareType == channelInt) {
                        // Channel tag: the link and title are formatted from the tag id and name.
                        // The Sina template wraps the tag name in # marks and follows it with the
                        // link, and then the same 140-character trim applies.
                        MixtureHeaderBean.DataBean channelShareEntity = (MixtureHeaderBean.DataBean) paramter[0];
                        url = String.format(SHARE_CHANNEL_URL, channelShareEntity.getTag_id());
                        title = String.format(SHARE_CHANNEL_TITLE, channelShareEntity.getTag_name());
                        content = String.format(SHARE_CHANNEL_CONTENT_SINA, channelShareEntity.getTag_name(), url);
                        if (content.length() > 140) {
                            String s = content.substring(content.indexOf(url));
                            content = content.substring(0, 140 - s.length() - 4) + "... " + s;
                        }

                        //文字
                        TextObject textObject = new TextObject();
                        textObject.text = content;
                        textObject.title = title;
                        textObject.actionUrl = url;
                        //弹层图片
                        ImageObject imageObject = new ImageObject();
                        Bitmap bitmap = null;
                        conn = null;
                        try {
                            URL destUrl = new URL(PictureUtils.getShareUrl(channelShareEntity.getFocus_url()));
                            // 得到连接
                            conn = (HttpURLConnection) destUrl.openConnection();
                            // 设置连接超时
                            conn.setConnectTimeout(5000);
                            conn.setReadTimeout(5000);
                            conn.setRequestMethod("GET");
                            conn.setUseCaches(false);
                            conn.connect();
                            in = conn.getInputStream();
                            imageObject.imageData = readStream(in);
                        } catch (Exception e) {
                        }
                        if (null == imageObject.imageData) {
                            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
                            imageObject.imageData = (Util.bmpToByteArray(bitmap, true));
                        }
                        imageObject.actionUrl = url;
                        weiboMessage.textObject = textObject;
                        weiboMessage.imageObject = imageObject;
                    }
                    else if (shareType == shareBuy0) {
                        // Share-buy channel: the title and link come from the GoInChannel name and
                        // id, and the text reuses the channel Sina template with that name and
                        // link. The picture is the list's s_image.
                        GoInChannel shareBuyChild = (GoInChannel) paramter[0];
                        GoInChannelList goInChannelList = (GoInChannelList) paramter[1];
                        title = String.format(SHARE_SHAREBUY_TITLE, shareBuyChild.getDt_name());
                        url = String.format(SHARE_SHAREBUY_URL_0, shareBuyChild.getDt_id());
                        content = String.format(SHARE_CHANNEL_CONTENT_SINA, shareBuyChild.getDt_name(), url);
                        if (content.length() > 140) {
                            String s = content.substring(content.indexOf(url));
                            content = content.substring(0, 140 - s.length() - 4) + "... " + s;
                        }

                        TextObject textObject = new TextObject();
                        textObject.title = title;
                        textObject.text = content;
                        textObject.actionUrl = url;
                        //弹层图片
                        ImageObject imageObject = new ImageObject();
                        Bitmap bitmap = null;
                        conn = null;
                        try {
                            URL destUrl = new URL(PictureUtils.getShareUrl(goInChannelList.getS_image()));
                            conn = (HttpURLConnection) destUrl.openConnection();
                            // 设置连接超时
                            conn.setConnectTimeout(5000);
                            conn.setReadTimeout(5000);
                            conn.setRequestMethod("GET");
                            conn.setUseCaches(false);
                            conn.connect();
                            in = conn.getInputStream();
                            imageObject.imageData = readStream(in);
                        } catch (Exception e) {
                        }
                        if (null == imageObject.imageData) {
                            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
                            imageObject.imageData = (Util.bmpToByteArray(bitmap, true));
                        }
                        imageObject.actionUrl = url;
                        weiboMessage.textObject = textObject;
                        weiboMessage.imageObject = imageObject;
                    }
                    else if (shareType == shareBuy1) {
                        // Share-buy post: the title uses the first property's brand, else its
                        // goods, else a generic phrase. Because title starts as an empty string,
                        // TextUtils.isEmpty catches both the missing-property case and the
                        // empty-field case.
                        MainShareList shareBuyChild = (MainShareList) paramter[0];
                        if (shareBuyChild.getS_property() != null && shareBuyChild.getS_property().size() > 0) {
                            MainShareList.SPropertyEntity prop = shareBuyChild.getS_property().get(0);
                            if (!TextUtils.isEmpty(prop.getBrand())) {
                                title = shareBuyChild.getS_user().getU_nick() + "分享的" + prop.getBrand();
                            } else if (!TextUtils.isEmpty(prop.getGoods())) {
                                title = shareBuyChild.getS_user().getU_nick() + "分享的" + prop.getGoods();
                            }
                        }
                        if (TextUtils.isEmpty(title)) {
                            title = shareBuyChild.getS_user().getU_nick() + "分享的图文";
                        }

                        url = String.format(SHARE_SHAREBUY_URL_1, shareBuyChild.getS_id());
                        // The text is a fixed prefix, the title and the s id link, trimmed the
                        // same way when it is longer than 140 characters.
                        content = "我正在@悦颜App 上看" + title + url;
                        if (content.length() > 140) {
                            String s = content.substring(content.indexOf(url));
                            content = content.substring(0, 140 - s.length() - 4) + "... " + s;
                        }

                        TextObject textObject = new TextObject();
                        textObject.title = title;
                        textObject.text = content;
                        textObject.actionUrl = url;
                        //弹层图片
                        ImageObject imageObject = new ImageObject();
                        Bitmap bitmap = null;
                        conn = null;
                        try {
                            URL destUrl = new URL(PictureUtils.getShareUrl(shareBuyChild.getS_image()));
                            // 得到连接
                            conn = (HttpURLConnection) destUrl.openConnection();
                            // 设置连接超时
                            conn.setConnectTimeout(5000);
                            conn.setReadTimeout(5000);
                            conn.setRequestMethod("GET");
                            conn.setUseCaches(false);
                            conn.connect();
                            in = conn.getInputStream();
                            imageObject.imageData = readStream(in);
                        } catch (Exception e) {
                        }
                        if (null == imageObject.imageData) {
                            bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
                            imageObject.imageData = (Util.bmpToByteArray(bitmap, true));
                        }
                        imageObject.actionUrl = url;
                        weiboMessage.textObject = textObject;
                        weiboMessage.imageObject = imageObject;
                    }
                    // The transaction id is the current time in milliseconds.
                    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                    request.transaction = String.valueOf(System.currentTimeMillis());
                    request.multiMessage = weiboMessage;
                    // With the Weibo app installed, the request goes straight to it. Otherwise it
                    // is sent with an AuthInfo built from the app key, redirect and scope, plus
                    // the saved access token or an empty token when none is stored. The auth
                    // callbacks are ignored.
                    if (mWeiboShareAPI.isWeiboAppInstalled()) {
                        mWeiboShareAPI.sendRequest((Activity) mContext, request);
                    } else {
                        AuthInfo authInfo = new AuthInfo(mContext, SINA_APP_KEY,
                                SINA_REDIRECT_URL, SINA_SCOPE);
                        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
                        String token = "";
                        if (accessToken != null) {
                            token = accessToken.getToken();
                        }
                        mWeiboShareAPI.sendRequest((Activity) mContext, request, authInfo, token, new WeiboAuthListener() {

                            @Override
                            public void onWeiboException(WeiboException arg0) {
                            }

                            @Override
                            public void onComplete(Bundle bundle) {
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Only the last stream and connection are closed here, since each branch opens
                    // at most one.
                    try {
                        if (null != in) {
                            in.close();
                        }
                        if (null != conn) {
                            conn.disconnect();
                        }
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Builds the QQ or Qzone request on the calling thread. The content blocks use separate ifs,
     * but each tests a different kind, so at most one of them fills title, content, url and the
     * image list. Poster kinds then send a picture and return; every other kind falls through to
     * the generic link share at the end. qqShareListener receives the outcome.
     */
    public void shareQQ(int shareType, int currentShare1) {
        Bundle params = new Bundle();
        ArrayList<String> arr = new ArrayList<String>();
        String title = "";
        String content = "";
        String url = "";
        // Channel tag: the thumbnail form of the focus image is stored both as imageUrl for QQ and
        // in the list that Qzone uses.
        if (currentShare1 == channelInt) {
            MixtureHeaderBean.DataBean channelShareEntity = (MixtureHeaderBean.DataBean) paramter[0];
            url = String.format(SHARE_CHANNEL_URL, channelShareEntity.getTag_id());
            title = String.format(SHARE_CHANNEL_TITLE, channelShareEntity.getTag_name());
            content = SHARE_CHANNEL_CONTENT;
            params.putString("imageUrl", PictureUtils.getThumbUrl(channelShareEntity.getFocus_url()));
            arr.add(PictureUtils.getThumbUrl(channelShareEntity.getFocus_url()));
        }
        // Share-buy channel: the channel description is preferred over the fixed channel text.
        if (currentShare1 == shareBuy0) {
            GoInChannel shareBuyChild = (GoInChannel) paramter[0];
            GoInChannelList goInChannelList = (GoInChannelList) paramter[1];
            title = String.format(SHARE_SHAREBUY_TITLE, shareBuyChild.getDt_name());
            if (!TextUtils.isEmpty(shareBuyChild.getDt_desc())) {
                content = shareBuyChild.getDt_desc();
            } else {
                content = SHARE_CHANNEL_CONTENT;
            }
            url = String.format(SHARE_SHAREBUY_URL_0, shareBuyChild.getDt_id());
            params.putString("imageUrl", PictureUtils.getThumbUrl(goInChannelList.getS_image()));
            arr.add(PictureUtils.getThumbUrl(goInChannelList.getS_image()));
        }
        // Share-buy post: same title rule as the Weibo branch, with a fixed placeholder text when
        // the post has no description.
        if (currentShare1 == shareBuy1) {
            MainShareList shareBuyChild = (MainShareList) paramter[0];
            if (shareBuyChild.getS_property() != null && shareBuyChild.getS_property().size() > 0) {
                MainShareList.SPropertyEntity prop = shareBuyChild.getS_property().get(0);
                if (!TextUtils.isEmpty(prop.getBrand())) {
                    title = shareBuyChild.getS_user().getU_nick() + "在悦颜App上分享的" + prop.getBrand();
                } else if (!TextUtils.isEmpty(prop.getGoods())) {
                    title = shareBuyChild.getS_user().getU_nick() + "在悦颜App上分享的" + prop.getGoods();
                }
            }
            if (TextUtils.isEmpty(title)) {
                title = shareBuyChild.getS_user().getU_nick() + "在悦颜App上分享的图文";
            }
            if (TextUtils.isEmpty(shareBuyChild.getS_desc())) {
                content = "TA很懒,什么也木有说";
            } else {
                content = shareBuyChild.getS_desc();
            }
            url = String.format(SHARE_SHAREBUY_URL_1, shareBuyChild.getS_id());
            params.putString("imageUrl", PictureUtils.getThumbUrl(shareBuyChild.getS_image()));
            arr.add(PictureUtils.getThumbUrl(shareBuyChild.getS_image()));
        }
        // Share-buy card: the title is set only when there is a post title or a non-null picture
        // list, so it can stay empty. Without a post description, the first picture's text is
        // used, which stays empty when that text is blank. The link falls back to the channel
        // template filled with the s id when share.link is null.
        if (currentShare1 == shareBuyCard) {
            MainShareList shareBuyChild = (MainShareList) paramter[0];
            List<PicsData> pics = shareBuyChild.getPics();
            String nick = shareBuyChild.getS_user().getU_nick();
            //拼接title
            if (!TextUtils.isEmpty(shareBuyChild.getS_title())) {
                title = nick + "在悦颜App上分享的" + shareBuyChild.getS_title();
            } else {
                if (null != shareBuyChild.getPics()) {
                    title = nick + "在悦颜App上分享的图文";
                }
            }
            //拼接desc
            if (!TextUtils.isEmpty(shareBuyChild.getS_desc())) {
                content = shareBuyChild.getS_desc();
            } else if (null != pics && pics.size() > 0) {
                if (!StringUtil.isStringEmpty(pics.get(0).desc)) {
                    content = pics.get(0).desc;
                }
            } else {
                content = "TA很懒,什么也木有说";
            }
            String url1 = shareBuyChild.share.link;
            if (null != url1) {
                url = url1;
            } else {
                url = String.format(SHARE_CHANNEL_URL, shareBuyChild.getS_id());
            }
            params.putString("imageUrl", PictureUtils.getThumbUrl(shareBuyChild.share.image));
            arr.add(PictureUtils.getThumbUrl(shareBuyChild.share.image));
        }
        if ((currentShare1 == videoInt || currentShare1 == publishVideoInt)
                || currentShare1 == goodInt
                || currentShare1 == recommendInt
                || currentShare1 == redBagInt
                || currentShare1 == h5Int
                || currentShare1 == normal
                || currentShare1 == tuanInt
                || currentShare1 == userInt
                || currentShare1 == goods_tag
                || currentShare1 == posterNormal
                || currentShare1 == blukposterNormal
                || currentShare1 == publishPictureInt
                || currentShare1 == channelsInt) {

            // Entity kinds read the qq slot for QQ and the qqzone slot for Qzone. A null qq slot
            // leaves every field empty.
            if (null != shareEntity.qq) {
                if (shareType == QQ) {
                    title = shareEntity.qq.title;
                    content = shareEntity.qq.content;
                    url = shareEntity.qq.target_url;
                    params.putString("imageUrl", PictureUtils.getThumbUrl(shareEntity.qq.icon_url));
                    arr.add(PictureUtils.getThumbUrl(shareEntity.qq.icon_url));
                } else {
                    title = shareEntity.qqzone.title;
                    content = shareEntity.qqzone.content;
                    url = shareEntity.qqzone.target_url;
                    params.putString("imageUrl", PictureUtils.getThumbUrl(shareEntity.qqzone.icon_url));
                    arr.add(PictureUtils.getThumbUrl(shareEntity.qqzone.icon_url));
                }
            }
        }
        // Vip poster: the picture is the local file in the poster save directory whose name is the
        // 16-character MD5 of postBigUrl plus .jpg, so the poster must already be saved there. QQ
        // gets it as imageLocalUrl; Qzone gets it in the image list with a fixed title. No earlier
        // block fills title or summary for this kind, so both stay empty for QQ.
        if (currentShare1 == poster) {
            String fileDirPath = com.obrotia.redlips.record.Util.getPosterSavePath(mContext);//这里直接返回的地址文件路径
            String fileName = Util.get16Md5Value(shareEntity.postBigUrl) + ".jpg";
            if (shareType == QQ) {
                // The target pair is added before the send, so the listener's analytics post names
                // the platform.
                shareAnalyzeParams.add(new BasicNameValuePair("target", "qq"));
                params.putInt("req_type", 5);
                params.putString("title", title);
                params.putString("summary", content);
                params.putString("imageLocalUrl", fileDirPath + File.separator + fileName);
                params.putString("targetUrl", "http://www.shareapp.example");
                params.putString("appName", "悦颜");
                mTencent.shareToQQ((Activity) mContext, params, qqShareListener);
                return;
            } else if (shareType == QZONE) {
                arr.add(fileDirPath + File.separator + fileName);
                shareAnalyzeParams.add(new BasicNameValuePair("target", "qzone"));
                params.putInt("req_type", 1);
                params.putInt("cflag", 1);
                params.putString("title", "会员让你更精彩");
                params.putString("summary", content);
                params.putString("targetUrl", "http://www.shareapp.example");
                params.putStringArrayList("imageUrl", arr);
                mTencent.shareToQzone((Activity) mContext, params, qqShareListener);
                return;
            }
        }
        // goosdPoster and blukposter use the entity's localShareImageUrl in the same two forms,
        // with a different fixed Qzone title.
        if (currentShare1 == goosdPoster || currentShare1 == blukposter) {
            if (shareType == QQ) {
                shareAnalyzeParams.add(new BasicNameValuePair("target", "qq"));
                params.putInt("req_type", 5);
                params.putString("title", title);
                params.putString("summary", content);
                params.putString("imageLocalUrl", shareEntity.localShareImageUrl);
                params.putString("targetUrl", "http://www.shareapp.example");
                params.putString("appName", "悦颜");
                mTencent.shareToQQ((Activity) mContext, params, qqShareListener);
                return;
            } else if (shareType == QZONE) {
                arr.add(shareEntity.localShareImageUrl);
                shareAnalyzeParams.add(new BasicNameValuePair("target", "qzone"));
                params.putInt("req_type", 1);
                params.putInt("cflag", 1);
                params.putString("title", "还商品-尽在悦颜");
                params.putString("summary", content);
                params.putString("targetUrl", "http://www.shareapp.example");
                params.putStringArrayList("imageUrl", arr);
                mTencent.shareToQzone((Activity) mContext, params, qqShareListener);
                return;
            }
        }
        // Generic link share: QQ gets the single imageUrl string. For Qzone the imageUrl key is
        // overwritten with the list, since a Bundle keeps one value per key.
        if (shareType == QQ) {
            shareAnalyzeParams.add(new BasicNameValuePair("target", "qq"));
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", content);
            params.putString("targetUrl", url);
            params.putString("appName", "悦颜");
            mTencent.shareToQQ((Activity) mContext, params, qqShareListener);
        }
        if (shareType == QZONE) {
            shareAnalyzeParams.add(new BasicNameValuePair("target", "qzone"));
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", content);
            params.putString("targetUrl", url);
            params.putString("appName", "悦颜");
            params.putStringArrayList("imageUrl", arr);
            mTencent.shareToQzone((Activity) mContext, params, qqShareListener);
        }
    }

    /**
     * Reports a share outcome to the web-page callback; without a callback it does nothing.
     */
    public void success(int flag) {
        if (null != mCallback) {
            if (flag == SHARE_SUCCESS)
                mCallback.onCallback("Success");
            else
                mCallback.onCallback("Failed");
        }
    }

    /**
     * Builds and sends the WeChat request on a new thread, since thumbnails are downloaded over
     * HTTP. shareType picks the chat (WECHAT) or Moments (TIMELINE) scene, and currentShare picks
     * the content. Several cases end the thread without sending: a null entity for the entity
     * kinds, a kind with no branch, or a thumbnail that can be neither downloaded nor decoded.
     * Exceptions also end it silently.
     */
    public void shareWechat(final int shareType, final int currentShare) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                InputStream in = null;
                HttpURLConnection conn = null;
                try {
                    WXMediaMessage msg = null;
                    Bitmap bmp = null;
                    byte[] data = null;
                    String title = "";
                    String content = "";
                    String url = "";
                    // Video kinds: Moments reads the pengyouquan slot and chat reads the weixin
                    // slot, but the thumbnail always comes from weixin.icon_url.
                    if (currentShare == videoInt || currentShare == publishVideoInt) {
                        if (null != shareEntity) {
                            if (shareType == TIMELINE) {
                                title = shareEntity.pengyouquan.title;
                                content = shareEntity.pengyouquan.content;
                                url = shareEntity.pengyouquan.target_url;
                            } else {
                                title = shareEntity.weixin.title;
                                content = shareEntity.weixin.content;
                                url = shareEntity.weixin.target_url;
                            }
                        } else {
                            return;
                        }
                        WXVideoObject video = new WXVideoObject();
                        video.videoUrl = url;
                        msg = new WXMediaMessage(video);
                        msg.title = title;
                        msg.description = content;
                        conn = null;
                        try {
                            URL destUrl = new URL(PictureUtils.getThumbUrl(shareEntity.weixin.icon_url));
                            // 得到连接
                            conn = (HttpURLConnection) destUrl.openConnection();
                            // 设置连接超时
                            conn.setConnectTimeout(5000);
                            conn.setReadTimeout(5000);
                            conn.setRequestMethod("GET");
                            conn.setUseCaches(false);
                            conn.connect();
                            in = conn.getInputStream();
                            data = readStream(in);
                        } catch (Exception e) {
                        }
                        // A failed download leaves data null, and the launcher icon is queued for
                        // compression at the end.
                        if (null == data) {
                            bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
                        }
                    } else if (currentShare == goods_tag || currentShare == posterNormal || currentShare == h5Int
                            || currentShare == redBagInt || currentShare == goodInt || currentShare == normal
                            || currentShare == recommendInt || currentShare == tuanInt || currentShare == publishPictureInt
                            || currentShare == userInt || currentShare == channelsInt || currentShare == blukposterNormal) {
                        // Link kinds follow the video rule for text, but the thumbnail always
                        // comes from pengyouquan.icon_url, with the share_goods drawable as
                        // fallback.
                        if (null != shareEntity) {
                            if (shareType == TIMELINE) {
                                title = shareEntity.pengyouquan.title;
                                content = shareEntity.pengyouquan.content;
                                url = shareEntity.pengyouquan.target_url;
                            } else {
                                title = shareEntity.weixin.title;
                                content = shareEntity.weixin.content;
                                url = shareEntity.weixin.target_url;
                            }
                        } else {
                            return;
                        }
                        WXWebpageObject weixinPage = new WXWebpageObject();
                        weixinPage.webpageUrl = url;
                        msg = new WXMediaMessage(weixinPage);
                        msg.title = title;
                        msg.description = content;
                        // This URL is built outside the inner try, so a malformed address reaches
                        // the outer catch and nothing is sent.
                        URL destUrl = new URL(PictureUtils.getThumbUrl(shareEntity.pengyouquan.icon_url));
                        conn = null;
                        try {
                            conn = (HttpURLConnection) destUrl.openConnection();
                            // 设置连接超时
                            conn.setConnectTimeout(5000);
                            conn.setReadTimeout(5000);
                            conn.setRequestMethod("GET");
                            conn.setUseCaches(false);
                            conn.connect();
                            in = conn.getInputStream();
                            data = readStream(in);
                        } catch (Exception e) {
                        }
                        if (null == data) {
                            bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_goods);
                        }
                    } else if (currentShare == poster) {
                        // Vip poster: sends the saved poster file as an image, found by the same
                        // MD5-based file name that shareQQ uses. A copy scaled to 120 by 180
                        // serves as the thumbnail, and the branch returns before the shared tail.
                        // A missing file decodes to null, so the scaling call throws and the outer
                        // catch ends the share.
                        String fileDirPath = com.obrotia.redlips.record.Util.getPosterSavePath(mContext);//这里直接返回的地址文件路径
                        String fileName = Util.get16Md5Value(shareEntity.postBigUrl) + ".jpg";
                        if (shareType == TIMELINE) {
                            title = shareEntity.pengyouquan.title;
                            content = shareEntity.pengyouquan.content;
                            url = shareEntity.pengyouquan.target_url;

                            WXImageObject imageObject = new WXImageObject();
                            imageObject.setImagePath(fileDirPath + File.separator + fileName);
                            WXMediaMessage wxMediaMessage = new WXMediaMessage();
                            wxMediaMessage.mediaObject = imageObject;
                            Bitmap bmp1 = BitmapFactory.decodeFile(fileDirPath + File.separator + fileName);
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp1, 120, 180, true);
                            wxMediaMessage.setThumbImage(thumbBmp);
                            bmp1.recycle();
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = String.valueOf(System.currentTimeMillis());
                            req.message = wxMediaMessage;
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            api.sendReq(req);
                            return;
                        } else {
                            WXImageObject imageObject = new WXImageObject();
                            imageObject.setImagePath(fileDirPath + File.separator + fileName);
                            WXMediaMessage wxMediaMessage = new WXMediaMessage();
                            wxMediaMessage.mediaObject = imageObject;
                            Bitmap bmp1 = BitmapFactory.decodeFile(fileDirPath + File.separator + fileName);
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp1, 120, 180, true);
                            wxMediaMessage.setThumbImage(thumbBmp);
                            bmp1.recycle();
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = String.valueOf(System.currentTimeMillis());
                            req.message = wxMediaMessage;
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            api.sendReq(req);
                            return;
                        }


                    } else if (currentShare == goosdPoster || currentShare == blukposter) {
                        // goosdPoster and blukposter send the entity's localShareImageUrl. Their
                        // thumbnail is shrunk by comBitmapOption to at most 32768 bytes rather
                        // than scaled to a fixed size.
                        if (shareType == TIMELINE) {
                            WXImageObject imageObject = new WXImageObject();
                            imageObject.setImagePath(shareEntity.localShareImageUrl);
                            WXMediaMessage wxMediaMessage = new WXMediaMessage();
                            wxMediaMessage.mediaObject = imageObject;
                            Bitmap bmp1 = BitmapFactory.decodeFile(shareEntity.localShareImageUrl);
                            byte[] thumbBmp = comBitmapOption(bmp1);
                            bmp1.recycle();
                            wxMediaMessage.thumbData = thumbBmp;
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = String.valueOf(System.currentTimeMillis());
                            req.message = wxMediaMessage;
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            api.sendReq(req);
                            return;
                        } else {
                            title = shareEntity.weixin.title;
                            content = shareEntity.weixin.content;
                            url = shareEntity.weixin.target_url;
                            Log.e("bilang", "分享到朋友对话");
                            WXImageObject imageObject = new WXImageObject();
                            imageObject.setImagePath(shareEntity.localShareImageUrl);
                            WXMediaMessage wxMediaMessage = new WXMediaMessage();
                            wxMediaMessage.mediaObject = imageObject;
                            Bitmap bmp1 = BitmapFactory.decodeFile(shareEntity.localShareImageUrl);
                            byte[] thumbBmp = comBitmapOption(bmp1);
                            bmp1.recycle();
                            wxMediaMessage.thumbData = thumbBmp;
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = String.valueOf(System.currentTimeMillis());
                            req.message = wxMediaMessage;
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            api.sendReq(req);
                            return;
                        }

                    } else if (currentShare == channelInt) {
                        // Channel tag: the description is the Sina channel template, so it
                        // contains the tag link, formatted a second time.
                        MixtureHeaderBean.DataBean channelShareEntity = (MixtureHeaderBean.DataBean) paramter[0];
                        url = String.format(SHARE_CHANNEL_URL, channelShareEntity.getTag_id());
                        title = String.format(SHARE_CHANNEL_TITLE, channelShareEntity.getTag_name());
                        content = String.format(SHARE_CHANNEL_CONTENT_SINA, channelShareEntity.getTag_name(), String.format(SHARE_CHANNEL_URL, channelShareEntity.getTag_id()));

                        WXWebpageObject weixinPage = new WXWebpageObject();
                        weixinPage.webpageUrl = url;
                        msg = new WXMediaMessage(weixinPage);
                        msg.title = title;
                        msg.description = content;
                        conn = null;
                        try {
                            URL destUrl = new URL(PictureUtils.getThumbUrl(channelShareEntity.getFocus_url()));
                            // 得到连接
                            conn = (HttpURLConnection) destUrl.openConnection();
                            // 设置连接超时
                            conn.setConnectTimeout(5000);
                            conn.setReadTimeout(5000);
                            conn.setRequestMethod("GET");
                            conn.setUseCaches(false);
                            conn.connect();
                            in = conn.getInputStream();
                            data = readStream(in);
                        } catch (Exception e) {
                        }
                        if (null == data) {
                            bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
                        }
                    } else if (currentShare == shareBuy0) {
                        // Share-buy channel: the fixed fallback text has the same wording as
                        // SHARE_CHANNEL_CONTENT.
                        GoInChannel shareBuyChild = (GoInChannel) paramter[0];
                        GoInChannelList goInChannelList = (GoInChannelList) paramter[1];
                        title = String.format(SHARE_SHAREBUY_TITLE, shareBuyChild.getDt_name());
                        if (!TextUtils.isEmpty(shareBuyChild.getDt_desc())) {
                            content = shareBuyChild.getDt_desc();
                        } else {
                            content = "学美妆、秀穿搭、编发型、练身材，悦颜，你的变美频道！";
                        }
                        url = String.format(SHARE_SHAREBUY_URL_0, shareBuyChild.getDt_id());

                        WXWebpageObject weixinPage = new WXWebpageObject();
                        weixinPage.webpageUrl = url;
                        msg = new WXMediaMessage(weixinPage);
                        msg.title = title;
                        msg.description = content;
                        conn = null;
                        try {
                            URL destUrl = new URL(PictureUtils.getThumbUrl(goInChannelList.getS_image()));
                            // 得到连接
                            conn = (HttpURLConnection) destUrl.openConnection();
                            // 设置连接超时
                            conn.setConnectTimeout(5000);
                            conn.setReadTimeout(5000);
                            conn.setRequestMethod("GET");
                            conn.setUseCaches(false);
                            conn.connect();
                            in = conn.getInputStream();
                            data = readStream(in);
                        } catch (Exception e) {
                        }
                        if (null == data) {
                            bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
                        }
                    } else if (currentShare == shareBuy1) {
                        // Share-buy post: same title and description rules as in shareQQ.
                        MainShareList shareBuyChild = (MainShareList) paramter[0];
                        if (shareBuyChild.getS_property() != null && shareBuyChild.getS_property().size() > 0) {
                            MainShareList.SPropertyEntity prop = shareBuyChild.getS_property().get(0);
                            if (!TextUtils.isEmpty(prop.getBrand())) {
                                title = shareBuyChild.getS_user().getU_nick() + "在悦颜App上分享的" + prop.getBrand();
                            } else if (!TextUtils.isEmpty(prop.getGoods())) {
                                title = shareBuyChild.getS_user().getU_nick() + "在悦颜App上分享的" + prop.getGoods();
                            }
                        }
                        if (TextUtils.isEmpty(title)) {
                            title = shareBuyChild.getS_user().getU_nick() + "在悦颜App上分享的图文";
                        }
                        if (TextUtils.isEmpty(shareBuyChild.getS_desc())) {
                            content = "TA很懒,什么也木有说";
                        } else {
                            content = shareBuyChild.getS_desc();
                        }
                        url = String.format(SHARE_SHAREBUY_URL_1, shareBuyChild.getS_id());

                        WXWebpageObject weixinPage = new WXWebpageObject();
                        weixinPage.webpageUrl = url;
                        msg = new WXMediaMessage(weixinPage);
                        msg.title = title;
                        msg.description = content;
                        conn = null;
                        try {
                            URL destUrl = new URL(PictureUtils.getThumbUrl(shareBuyChild.getS_image()));
                            // 得到连接
                            conn = (HttpURLConnection) destUrl.openConnection();
                            // 设置连接超时
                            conn.setConnectTimeout(5000);
                            conn.setReadTimeout(5000);
                            conn.setRequestMethod("GET");
                            conn.setUseCaches(false);
                            conn.connect();
                            in = conn.getInputStream();
                            data = readStream(in);
                        } catch (Exception e) {
                        }
                        if (null == data) {
                            bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
                        }
                    } else if (currentShare == shareBuyCard) {
                        // Share-buy card: without a post description, chat takes the first
                        // picture's text when it has one, and Moments takes the generic
                        // picture-post phrase. The link is share.link, unchanged.
                        MainShareList shareBuyChild = (MainShareList) paramter[0];
                        List<PicsData> pics = shareBuyChild.getPics();

                        String nick = shareBuyChild.getS_user().getU_nick();
                        //拼接title
                        if (!StringUtil.isStringEmpty(shareBuyChild.getS_title())) {
                            title = nick + "在悦颜App上分享的" + shareBuyChild.getS_title();
                        } else {
                            title = nick + "在悦颜App上分享的图文";
                        }
                        //拼接desc
                        if (!StringUtil.isStringEmpty(shareBuyChild.getS_desc())) {
                            content = shareBuyChild.getS_desc();
                        } else if (null != pics && pics.size() > 0) {
                            if (shareType == WECHAT) {
                                if (!StringUtil.isStringEmpty(pics.get(0).desc)) {
                                    content = pics.get(0).desc;
                                }
                            } else {
                                content = nick + "在悦颜App上分享的图文";
                            }
                        } else {
                            content = "TA很懒,什么也木有说";
                        }
                        String url1 = shareBuyChild.share.link;
                        url = url1;
                        WXWebpageObject weixinPage = new WXWebpageObject();
                        weixinPage.webpageUrl = url;
                        msg = new WXMediaMessage(weixinPage);
                        msg.title = title;
                        msg.description = content;
                        conn = null;
                        try {
                            URL destUrl = new URL(PictureUtils.getThumbUrl(shareBuyChild.share.image));
                            // 得到连接
                            conn = (HttpURLConnection) destUrl.openConnection();
                            // 设置连接超时
                            conn.setConnectTimeout(5000);
                            conn.setReadTimeout(5000);
                            conn.setRequestMethod("GET");
                            conn.setUseCaches(false);
                            conn.connect();
                            in = conn.getInputStream();
                            data = readStream(in);
                        } catch (Exception e) {
                        }
                        if (null == data) {
                            // The fallback icon is decoded with this activity's resources rather
                            // than mContext's.
                            bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                        }
                    }
                    // msg is still null when currentShare matched none of the branches above, as
                    // with redlipsGoodsInt, so nothing is sent.
                    if (null == msg) {
                        return;
                    }
                    // 优先使用下载的缩略图，否则压缩备用图
                    if (null != data) {
                        // Downloaded bytes are used as the thumbnail unchanged, with no size
                        // check. A fallback bitmap is compressed to at most 32768 bytes.
                        msg.thumbData = data;
                    } else {
                        if (null == bmp) {
                            return;
                        }
                        msg.thumbData = comBitmapOption(bmp);
                    }

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The transaction is the word type followed by the time in milliseconds. The
                    // scene is chat for WECHAT and Moments for TIMELINE; any other shareType
                    // leaves the scene field unassigned.
                    req.transaction = "type" + System.currentTimeMillis();
                    req.message = msg;
                    if (shareType == WECHAT) {
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                    }

                    if (shareType == TIMELINE) {
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    }
                    api.sendReq(req);
                } catch (Exception e) {
                    // 分享失败时静默结束
                } finally {
                    try {
                        if (null != in) {
                            in.close();
                        }
                        if (null != conn) {
                            conn.disconnect();
                        }
                    } catch (IOException ioe) {
                    }
                }
            }
        }.start();
    }

    /**
     * Reads the whole stream into memory in 1024-byte chunks until read returns -1. An empty
     * response gives a zero-length array, not null, so the builders' null checks treat it as a
     * successful download.
     */
    private byte[] readStream(InputStream inStream) throws Exception {
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        byte[] data = bos.toByteArray();
        bos.close();
        return data;
    }

    /**
     * Encodes the bitmap, then, while the result exceeds 32768 bytes, decodes again from the PNG
     * buffer with inSampleSize 2, then 3 and so on, re-encoding each time. The caller's bitmap
     * must be non-null. A result of exactly 32768 bytes ends the loop.
     */
    private byte[] comBitmapOption(Bitmap bitmap) {
        ByteArrayInputStream isBm = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        int options = 1;
        BitmapFactory.Options option = new BitmapFactory.Options();
        byte[] bytes = Util.bmpToByteArray(bitmap, true);
        // 逐步加大采样率，直到缩略图不超过 32KB
        while (bytes.length > 32768) {
            options++;
            isBm = new ByteArrayInputStream(baos.toByteArray());
            option.inSampleSize = options;
            Bitmap bmp = BitmapFactory.decodeStream(isBm, null, option);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
            bytes = Util.bmpToByteArray(bmp, true);
        }
        try {
            baos.close();
            if (null != isBm) {
                isBm.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * Uses the shareapp folder on external storage when it is mounted, creating the folder if
     * needed. If storage is not mounted, or the folder is absent and cannot be created, the app's
     * internal cache directory is returned instead.
     */
    public File getOwnCacheDirectory(Context context) {
        File appCacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            appCacheDir = new File(Environment.getExternalStorageDirectory(), cacheDir);
        }
        if (appCacheDir == null || (!appCacheDir.exists() && !appCacheDir.mkdirs())) {
            appCacheDir = context.getCacheDir();
        }
        return appCacheDir;
    }

    /**
     * Folder and file names for the single screenshot slot, so every screenshot share overwrites
     * the same file. The name contains no .png, so setBitmapToFile writes JPEG.
     */
    private String cacheDir = "shareapp";
    private String imageName = "shareQQImg";

    /**
     * Deletes the screenshot at the same path that setBitmapToFile writes. File.delete returns
     * false instead of throwing when the file is absent, so calling this after shares that wrote
     * no file just returns.
     */
    public void removeBitmapFromFile(Context activity) {
        String bitmapName = getOwnCacheDirectory(activity) + "/" + imageName;
        File dir = null;
        try {
            dir = new File(bitmapName);
            dir.delete();
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("remove bitmap from " + bitmapName + " file is not exist");
        }
    }

    /**
     * Writes the bitmap at quality 100 to the screenshot path and returns true only after flush
     * and close succeed. Any exception is printed and gives false, which stops
     * openShareSheet(Bitmap, ...) from showing the sheet.
     */
    public boolean setBitmapToFile(Context activity, Bitmap mBitmap) {
        boolean isSaved = false;
        try {
            File f = new File(getOwnCacheDirectory(activity) + "/" + imageName);
            FileOutputStream fos = new FileOutputStream(f);
            if (imageName != null && (imageName.contains(".png") || imageName.contains(".PNG"))) {
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } else {
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            fos.flush();
            fos.close();
            isSaved = true;
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("setBitmapToFile image file fail");
        }
        return isSaved;
    }


}
