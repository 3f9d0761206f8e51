package com.obrotia.redlips.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.client.HttpRequest;
import com.orhanobut.Logger;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BannerActivity;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.DopeyActivity;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.activity.OneChannelActivity;
import com.obrotia.redlips.activity.VideoDetailActivity;
import com.obrotia.redlips.activity.discover.DiscoverActionActivity;
import com.obrotia.redlips.activity.discover.MoreChannelActivity;
import com.obrotia.redlips.activity.discover.ShareBuyDetailActivity;
import com.obrotia.redlips.activity.mall.GiftPaySuccessActivity;
import com.obrotia.redlips.activity.mall.GoodsAggrePullFallActivity;
import com.obrotia.redlips.activity.mall.GoodsBrandTagPullFallActivity;
import com.obrotia.redlips.activity.mall.GoodsDetail2Activity;
import com.obrotia.redlips.activity.mall.GoodsGiftActivity;
import com.obrotia.redlips.activity.mall.GoodsListActivity;
import com.obrotia.redlips.activity.mall.GroupBuyingDetailActivity_;
import com.obrotia.redlips.activity.mall.MallAggrActivity;
import com.obrotia.redlips.activity.mall.MaterialManagerActivity_;
import com.obrotia.redlips.activity.mall.MyOrderListNewActivity;
import com.obrotia.redlips.activity.mall.OrderFormActivity;
import com.obrotia.redlips.activity.mall.RegimentCommanderFreeActivity_;
import com.obrotia.redlips.activity.mall.ShopCartNewActivity;
import com.obrotia.redlips.activity.mall.SubmitGoodsActivity;
import com.obrotia.redlips.activity.message.MessageListActivity;
import com.obrotia.redlips.activity.message.MessageRemarkActivity;
import com.obrotia.redlips.activity.personal.GiftCertificateActivity;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.activity.personal.PersonalFansActivity;
import com.obrotia.redlips.activity.personal.XhcMessageActivity;
import com.obrotia.redlips.activity.photopicker.PhotoPickerNewActivity;
import com.obrotia.redlips.activity.picker.VideoChooseActivity;
import com.obrotia.redlips.activity.search.SearchDetailActivity2;
import com.obrotia.redlips.activity.search.SearchHomeNewActivity;
import com.obrotia.redlips.activity.sign.AllRedLipsActivity;
import com.obrotia.redlips.activity.sign.BeautySignActivity;
import com.obrotia.redlips.activity.sign.DayliySignActivity;
import com.obrotia.redlips.activity.sign.SelectTemplateActivity;
import com.obrotia.redlips.activity.sign.TodayLipsActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.TabIndexEvent;
import com.obrotia.redlips.data.bean.TypeIndexEvent;
import com.obrotia.redlips.data.bean.shareBean.ShareEntity;
import com.obrotia.redlips.view.WebViewBanner;
import com.obrotia.redlips.weex.WeexActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

/**
 * 类描述:跳转工具类
 */
public class JumpUtil {
    /**
     * Versions that gotoMallAggrActivity accepts; it holds only 1, so a call with requestVersion 2
     * opens nothing.
     */
    private static final ArrayList<Integer> supportVersion = new ArrayList<>(Arrays.asList(1));

    /**
     * 跳转
     *
     * @param context 上下文
     * @param url     将要跳转的url
     */
    public static boolean JumpPlatfrom(final Context context, String url) {
        // The URL is logged before the null check, so a null URL is logged as the text "null".
        Logger.t("hai").d("跳转的url： " + url);
        // A null or empty URL, or a null context, opens nothing and returns false.
        if (url == null || url.isEmpty() || context == null)
            return false;
        else if (url.startsWith("https://static.app.example/params") ||
                url.startsWith("http://static.app.example/params") ||
                url.startsWith("example://app/params") ||
                url.startsWith("http://www.app.example/index/params") ||
                url.startsWith("https://www.app.example/index/params") ||
                url.startsWith("https://static.app.example/params")) {
            // Only URLs that start with one of the listed prefixes are treated as in-app routes.
            // Their query parameter names, not the path, decide which screen opens.
            final Uri uri = Uri.parse(url);
            Set<String> keys = uri.getQueryParameterNames();
            // A matching URL with no query string has no keys to route on, so it returns false
            // without opening anything.
            if (keys == null || keys.size() == 0)
                return false;

            // Only an auth value of exactly "1" holds back navigation behind the login check. Any
            // other value falls through to the immediate parseUrl call below.
            if (keys.contains("auth")) {
                String authValue = uri.getQueryParameter("auth");
                if (authValue.equals("1")) {
                    final Set<String> finalKeys = keys;
                    final String finalUrl = url;
                    // The route runs inside the login callback, so it happens only after the user
                    // is signed in. The method still returns true right away, before that happens.
                    LoginDialog.checkLogin(context, () -> parseUrl(context, finalKeys, uri, finalUrl));
                    return true;
                }
            }

            // The method returns true once a prefix matched and at least one parameter was
            // present, even if parseUrl recognises none of the keys.
            parseUrl(context, keys, uri, url);
            return true;
        } else {
            // Any other non-empty URL opens as a web page in BannerActivity. The method still
            // returns false, so true means only "routed as an in-app link".
            gotoHtml(context, url);
            return false;
        }
    }

    /**
     * Routes on the first key found in this if/else chain, so order sets priority. For example, a
     * URL with both goods and video keys only opens the goods page. url2 is the full link, and
     * many branches pass it on as the track info.
     */
    private static void parseUrl(final Context context, Set<String> keys, Uri uri, String url) {
        String url2 = url;
        if (keys.contains("track_info")) {
            // The track info is stored before any branch runs, so it is saved even when the
            // matched branch opens nothing.
            SPUtil.putString(context, "TRACK_INFO", uri.getQueryParameter("track_info"));        //埋点  记录trackinfo
        }
        // A channel link takes the header address from "info" and the list address from "data".
        if (keys.contains("channelId")) {
            uri.getQueryParameter("channelId");//结果未使用
            String headerurl = uri.getQueryParameter("info");
            String really_url = uri.getQueryParameter("data");
            String trackInfo = "";
            // A localTrackInfo value is preferred over track_info. getQueryParameter has already
            // decoded it once, so the decode below is a second pass; "%2541" becomes "%41" and
            // then "A". With neither key present, trackInfo stays an empty string.
            if (keys.contains("localTrackInfo")) {
                trackInfo = uri.getQueryParameter("localTrackInfo");
                if (!TextUtils.isEmpty(trackInfo)) {
                    try {
                        // If decoding throws, trackInfo keeps the value decoded once and the
                        // channel still opens.
                        trackInfo = URLDecoder.decode(trackInfo, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (keys.contains("track_info")) {
                    trackInfo = url2;
                }
            }
            gotoChannelDetail(context, headerurl, really_url, trackInfo);
        } else if (keys.contains("messageIndex")) {
            // 消息首页
            gotoMsgIndex(context);
        } else if (keys.contains("userId")) {
            // 个人主页
            String userId = uri.getQueryParameter("userId");
            // The full URL goes along as track info only when a track_info key is present;
            // otherwise null is passed.
            if (keys.contains("track_info"))
                gotoPersonalDetail(context, userId, url2);
            else
                gotoPersonalDetail(context, userId, null);
        } else if (keys.contains("channelList")) {
            //频道列表
            gotoDiscoverAction(context);
        } else if (keys.contains("contact")) {
            //联系我们：不做跳转
        } else if (keys.contains("lipstick")) {
            // 晒口红
            String status = uri.getQueryParameter("lipstick");
            // isLogin shows the login screen when no user is signed in and returns false, so
            // nothing else opens. Only statuses "0", "1" and "2" map to a screen type; any other
            // value opens nothing.
            if (isLogin(context)) {
                if ("0".equalsIgnoreCase(status)) {
                    //默认
                    gotoAllRedLips(context, AllRedLipsActivity.TYPE_DEFFAULT);
                } else if ("1".equalsIgnoreCase(status)) {
                    //领取优惠卷
                    gotoAllRedLips(context, AllRedLipsActivity.TYPE_COUPON);
                } else if ("2".equalsIgnoreCase(status)) {
                    //首次购买奖励
                    gotoAllRedLips(context, AllRedLipsActivity.TYPE_PRODUCT);
                }
            }
        } else if (keys.contains("product")) {
            // 美颜签到
            String status = uri.getQueryParameter("product");
            // Only status "0" opens the sign page; other values are ignored, even for a signed-in
            // user.
            if (isLogin(context)) {
                if ("0".equalsIgnoreCase(status)) {
                    gotoBeautySign(context);
                }
            }
        } else if (keys.contains("goods")) {
            // 商品落地页面
            String goodsId = uri.getQueryParameter("goods");
            // A goods id of "0" means the mall tab rather than one product. Before the mall opens,
            // an optional "s" value is saved to preferences.
            if ("0".equalsIgnoreCase(goodsId)) {
                try {
                    String ss = uri.getQueryParameter("s");
                    if (!StringUtil.isStringEmpty(ss)) {
                        // Any exception while saving is swallowed, so the mall still opens.
                        SPUtil.putString(context, "", ss);   //保存购物车参数
                    }
                } catch (Exception e) {
                }
                // gotoMallActivity switches the tab in place when the context is MainActivity and
                // otherwise starts MainActivity.
                gotoMallActivity(context);
            } else {
                if (keys.contains("track_info")) {
                    // Every other goods id opens the detail page. The full URL is the track info
                    // only when track_info is present.
                    gotoGoodsDetail(context, goodsId, url2);
                } else {
                    gotoGoodsDetail(context, goodsId, null);
                }
            }
        } else if (keys.contains("video")) {
            // 视频落地页面
            String vid = uri.getQueryParameter("video");
            // Parameter names are matched exactly, so this branch reads the name with a capital L,
            // while the channel branch reads the lowercase one.
            if (keys.contains("LocalTrackInfo")) {
                String trackInfo = uri.getQueryParameter("LocalTrackInfo");
                try {
                    // This is a second decode on top of the one getQueryParameter did. If it
                    // throws, the video is not opened at all.
                    trackInfo = URLDecoder.decode(trackInfo, "UTF-8");
                    gotoVideo(context, vid, trackInfo);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                // Without a decoded track value, the full link is the track info when track_info
                // exists. Otherwise the one-argument overload opens the video.
                if (keys.contains("track_info")) {
                    gotoVideo(context, vid, url2);
                } else {
                    gotoVideo(context, vid);
                }
            }
        } else if (keys.contains("sd")) {
            // 晒单
            String id = uri.getQueryParameter("sd");
            // gotoShareBuy shows an error toast for an empty id and opens nothing for "0".
            if (keys.contains("track_info")) {
                gotoShareBuy(context, id, url2);
            } else {
                gotoShareBuy(context, id, null);
            }
        } else if (keys.contains("sdtag")) {
            // 晒单标签界面
            String status = uri.getQueryParameter("sdtag");
            // A status of "0" opens the tag list. Any other value reuses the channel page with the
            // info/data pair, like the channelId branch.
            if ("0".equalsIgnoreCase(status)) {
                gotoShareTag(context);
            } else {
                String headerurl = uri.getQueryParameter("info");
                String really_url = uri.getQueryParameter("data");
                if (keys.contains("track_info")) {
                    gotoChannelDetail(context, headerurl, really_url, url2);
                } else {
                    gotoChannelDetail(context, headerurl, really_url, null);
                }
            }
        } else if (keys.contains("vid")) { // 视频落地页
            // "vid" is only reached when no "video" key exists, because that branch comes earlier
            // in the chain.
            String id = uri.getQueryParameter("vid");
            if (keys.contains("track_info")) {
                gotoVideo(context, id, url2);
            } else {
                gotoVideo(context, id);
            }
        } else if (keys.contains("repository") || keys.contains("storeTags")) {// 商城标签页面
            // When both keys are present, repository wins.
            if (keys.contains("repository")) {
// 商卖家仓地页面
                String repository = uri.getQueryParameter("repository");
                String title = uri.getQueryParameter("name");
                String r_code = uri.getQueryParameter("r_code");
                // Type 3 selects GoodsAggrePullFallActivity in the six-argument overload. The name
                // goes in as goodsTag and r_code goes in as the rCode extra.
                gotoGoodsPullFullActivity(context, "", repository, title, r_code, 3);
            } else {
// 商城标签页面
                String tag_id = uri.getQueryParameter("storeTags");
                // Type 1 selects GoodsBrandTagPullFallActivity, with rtType "0" and the tag id
                // passed as goodsTag. This overload adds no rCode extra.
                gotoGoodsPullFullActivity(context, "", "0", tag_id, 1);
            }
        } else if (keys.contains("topic")) {
// 专题类型
            gotoMallTopicActivity(context, uri.getQueryParameter("topic"));
        } else if (keys.contains("index")) {
            // Integer.parseInt throws NumberFormatException on a missing or non-numeric value, and
            // nothing here catches it.
            int currentIndex = Integer.parseInt(uri.getQueryParameter("index"));
            // Subscribers get the requested index before the main screen is brought forward.
            TypeIndexEvent event = new TypeIndexEvent();
            event.currentIndex = currentIndex;
            EventBus.getDefault().post(event);
// 0 首页 1 商城
            if (currentIndex == 0) {
                // Only 0 picks sub-tab 0; any other number is treated as 1, so index=5 opens
                // sub-tab 1.
                gotoMain(context, 0);
            } else {
                gotoMain(context, 1);
            }
            // After navigating, a second event resets the tab index to 0 for its subscribers.
            TabIndexEvent sevent = new TabIndexEvent();
            sevent.currentIndex = 0;
            EventBus.getDefault().post(sevent);
        } else if (keys.contains("event")) {
            // 不做跳转
        } else if (keys.contains("skip")) {
            // Any non-empty skip value goes to the main screen on sub-tab 0; an empty value opens
            // nothing.
            String status = uri.getQueryParameter("skip");
            if (!TextUtils.isEmpty(status)) {
                gotoMain(context, 0);
            }
        } else if (keys.contains("search")) {
            // gotoSearch treats the keyword "0" as "no keyword".
            String keywords = uri.getQueryParameter("search");
            gotoSearch(context, keywords);
        } else if (keys.contains("discover")) {
            gotoDiscover(context);
        } else if (keys.contains("vip")) {
            gotoHomeMember(context);
        } else if (keys.contains("login")) {
            // The login value is read but never used. gotoLogin opens the login screen whether or
            // not a user is signed in.
            uri.getQueryParameter("login");
            gotoLogin(context);
        } else if (keys.contains("cart")) {
            gotoCartActivity(context);
        } else if (keys.contains("videoCollection")) {
//视频   专辑
            String videoCollection = uri.getQueryParameter("videoCollection");
            // The parameter value is itself a URL. Its own "title" parameter becomes the search
            // text, and the whole value is the address passed on. If the title is empty,
            // gotoSearchDetail falls back to the last saved home keyword.
            Uri videoUrl = Uri.parse(videoCollection);
            String title = videoUrl.getQueryParameter("title");
            gotoSearchDetail(context, title, videoCollection);
        } else if (keys.contains("shoot")) {
//跳到拍摄口红界面
            gotoShoot(context);
        } else if (keys.contains("storeSearch")) {
//商城搜索
            String keyWords = uri.getQueryParameter("storeSearch");
            // gotoStoreSearch marks the search as coming from the store and passes the keywords as
            // a hint.
            gotoStoreSearch(context, keyWords);
        } else if (keys.contains("cameraShot")) {
//新建视频
            context.startActivity(new Intent(context, VideoChooseActivity.class));
        } else if (keys.contains("react")) {
            // The special value channelList opens the channel list instead of a Weex page.
            String react = uri.getQueryParameter("react");
            if (react.equals("channelList")) {
                gotoDiscoverAction(context);
            } else {
                // Only the full URL reaches WeexActivity, because gotoWeexActivity does not put
                // the react name into the intent.
                gotoWeexActivity(context, react, url2);
            }

        } else if (keys.contains("storeSecondPage")) {
            String storeSecondPage = uri.getQueryParameter("storeSecondPage");
            // The URL already has a query string, since routing needed at least one key, so "&"
            // appends correctly. "...?storeSecondPage=7" becomes
            // "...?storeSecondPage=7&category=7".
            gotoWeexActivity(context, "XhcStoreSubIndex", url2 + "&category=" + storeSecondPage);
        } else if (keys.contains("weex")) {
            String weex = uri.getQueryParameter("weex");
            // As with react, the page name is not passed on; the Weex screen gets only the full
            // URL.
            gotoWeexActivity(context, weex, url2);
        } else if (keys.contains("html")) {
            String htmlUrl = uri.getQueryParameter("html");
            // The html parameter value, not the link itself, is loaded in the web page screen.
            gotoHtml(context, htmlUrl);

        } else if (keys.contains("activity")) {
            String activityId = uri.getQueryParameter("activity");
            // gotoGoodsGiftActivity passes the id as text.
            gotoGoodsGiftActivity(context, activityId);
        } else if (keys.contains("letterList")) {
//私信列表 cid=7
            gotoLetterList(context);
        } else if (keys.contains("sysMsgList")) {
            gotoSystemInfoList(context);
        } else if (keys.contains("feedback")) {
            // 不做跳转
        } else if (keys.contains("coupon")) {
//优惠券
            gotoCoupon(context);
        } else if (keys.contains("orderDetail")) {
// 普通订单详情
            String orderId = uri.getQueryParameter("orderDetail");
            // false marks an ordinary order; the group-buy branch below passes true.
            gotoStoreOrderDetail(context, orderId, false);
        } else if (keys.contains("groupOrderDetail")) {
// 拼团订单详情
            String orderId = uri.getQueryParameter("groupOrderDetail");
            // The same order screen opens with IS_NEW_GROUP_BUY set to true. Both branches require
            // a signed-in user.
            gotoStoreOrderDetail(context, orderId, true);
        } else if (keys.contains("msgRecommendList")) {
        /*
         * 群主推荐
         */
            gotoRecommendActivity(context, 1);
        } else if (keys.contains("msgShoppingGuideList")) {
        /*
         * 导购推荐
         */
            gotoRecommendActivity(context, 2);
        } else if (keys.contains("msgDynamicList")) {
        /*
         * 收到私信
         */
            gotoRecommendActivity(context, 3);
        } else if (keys.contains("msgPraiseList")) {
        /*
         * 点赞列表
         */
            gotopRariseListActivity(context);
        } else if (keys.contains("msgFansList")) {
        /*
         *新增粉丝消息
         */
            gotoFansListActivity(context);
        } else if (keys.contains("msgCommentList")) {
        /*
         *评论消息
         */
            gotoRemarkListActivity(context);
        }
        /**
         * 拼团
         */
        else if (keys.contains("bulk_goods")) {
            String goodsId = uri.getQueryParameter("bulk_goods");
            // The full URL is passed as track info every time, unlike most branches, which check
            // for track_info first.
            gotoStoreGroupDetailVc(context, goodsId, url);
        }
        /***
         * 美美分享
         */
        else if (keys.contains("beautyPoster")) {
            // Opens the template picker without any login check.
            gotoPost(context);
        }
        /***
         * 美颜签到
         */
        else if (keys.contains("beautyList")) {
            // Opens the daily sign page without any login check.
            gotoDayliySign(context);
        } else if (keys.contains("beautyZone")) {
            // goToBeauty waits for login through the dialog callback instead of returning early.
            goToBeauty(context);
        } else if (keys.contains("groupLeaderFree")) {
            // Starts the generated intent builder for the free page; no login check.
            gotoGroupLeaderFree(context);
        }
        /***
         * 素材管理
         */
        else if (keys.contains("material")) {
            String goods_id = uri.getQueryParameter("material");
            // share_info is expected to hold JSON that fastjson maps onto ShareEntity; the
            // material value is the goods id.
            ShareEntity shareEntity = JSON.parseObject(uri.getQueryParameter("share_info"), ShareEntity.class);
            Intent intent = new Intent(context, MaterialManagerActivity_.class);
            intent.putExtra("shareEntity", shareEntity);
            intent.putExtra("goodsId", goods_id);
            context.startActivity(intent);
        }
        /**
         * 立即购买
         */
        else if (keys.contains("orderConfirm")) {
            // This branch reads itemList and s, not the orderConfirm value itself, and always
            // sends isFromBuyNow as false.
            String item_list = uri.getQueryParameter("itemList");
            String s = uri.getQueryParameter("s");
            Intent intent = new Intent(context, SubmitGoodsActivity.class);
            intent.putExtra("itemList", item_list);
            intent.putExtra("s", s);
            intent.putExtra("isFromBuyNow", false);
            context.startActivity(intent);
        }
        /**
         * 订单列表
         */
        else if (keys.contains("orderList")) {
            // The orderList value is handed to the order list as its order_type.
            String orderListKey = uri.getQueryParameter("orderList");
            Intent intent = new Intent(context, MyOrderListNewActivity.class);
            intent.putExtra("order_type", orderListKey);
            context.startActivity(intent);
        }
        /**
         * 礼包购买成功
         */
        else if (keys.contains("memberPaySuccess")) {
            // Only member_qr_code is passed on; the memberPaySuccess value is ignored.
            String qrcode = uri.getQueryParameter("member_qr_code");
            goToGiftPaySuccess(context, qrcode);
        }
        /**
         * 显示优惠券Toast
         */
        else if (keys.contains("request")) {
            // The whole link is passed so getCoupon can pull out the nested request URL itself.
            getCoupon(url2, context);
        }
        /**
         * 优惠券跳列表
         */
        else if (keys.contains("couponGoods")) {
            // The coupon code, display name and raw track_info (null when absent) go to
            // DopeyActivity as extras.
            String cs_code = uri.getQueryParameter("couponGoods");
            String goodsTag = uri.getQueryParameter("name");
            String trackInfo = uri.getQueryParameter("track_info");
            Intent intent = new Intent(context, DopeyActivity.class);
            intent.putExtra("cs_code", cs_code);
            intent.putExtra("goodsTag", goodsTag);
            intent.putExtra("track_info", trackInfo);
            context.startActivity(intent);
        }
    }

    /**
     * 直接请求优惠券
     */
    public static void getCoupon(String url, final Context mContext) {
        // When no user is signed in, isLogin opens the login screen and no request is sent.
        if (!JumpUtil.isLogin(mContext)) {
            return;
        }
        // The request parameter holds a second URL. Its host, path and its own "body" and
        // "request_method" parameters describe the call to make.
        String requestString = Uri.parse(url).getQueryParameter("request");
        Uri uri = Uri.parse(requestString);
        String host = uri.getHost();
        // 请求带着登录用户的 token, 只发往本应用的域名, as the banner page hands its token only to them
        if (!WebViewBanner.isAppPage(requestString)) {
            return;
        }
        // The path is used only when the URL is rebuilt for non-GET requests.
        String path = uri.getPath();
        String body = uri.getQueryParameter("body");
        String request_method = uri.getQueryParameter("request_method");
        HttpRequest.HttpMethod method = null;
        List<NameValuePair> postList = null;
        // For non-GET methods the body must be a JSON object. Each value is turned back into JSON
        // text, so {"id":5,"name":"a"} gives the pairs id=5 and name="a", with the quotes kept.
        if (!request_method.equalsIgnoreCase("get")) {
            Object parse = JSON.parse(body);
            // When the body parses to null, no request is sent.
            if (parse == null) {
                return;
            }
            Map<String, Object> params = (Map<String, Object>) parse;
            postList = new ArrayList<>();
            for (Map.Entry<String, Object> next : params.entrySet()) {
                String key = next.getKey();
                Object value = next.getValue();
                String valueJSON = JSON.toJSONString(value);
                postList.add(new BasicNameValuePair(key, valueJSON));
            }
        }
        // The method name must match a HttpMethod constant after upper-casing; "post" becomes
        // POST. An unknown name makes valueOf throw IllegalArgumentException.
        method = HttpRequest.HttpMethod.valueOf(request_method.toUpperCase());
        String targetString = "";
        // GET sends the nested URL unchanged, with its whole query, and no form pairs (postList
        // stays null). Other methods rebuild an https address from host and path, drop the query
        // and send the body pairs instead.
        if (request_method.equalsIgnoreCase("get")) {
            targetString = requestString;
        } else {
            targetString = "https://" + host + path;
        }
        // The network manager's listener reports the result; both outcomes end in a centered toast
        // on the calling context.
        NetWorkManager.getInstance().request(targetString, postList, method, new NetWorkManager.OnRequestListener() {

            @Override
            public void onSuccess(SuccessRespBean resp) {
                // A successful response's data is parsed as JSON, and its optional "tip" text is
                // shown only when it is not empty.
                JSONObject jsonObject = JSON.parseObject(resp.data);
                String tip = (String) jsonObject.get("tip");
                if (!StringUtil.isEmpty(tip)) {
                    ToastUtils.showAtCenter(mContext, tip);
                }
            }

            @Override
            public void onFailure(ErrorRespBean e) {
                // A failure shows the message from the error response.
                ToastUtils.showAtCenter(mContext, e.getMsg());
            }
        });
    }

    /**
     * 跳转到会员支付成功页面
     *
     * @param context
     * @param qrcode  二维码链接
     */
    public static void goToGiftPaySuccess(Context context, String qrcode) {
        // No login check; the QR code text goes to the success page as member_qr_code.
        Intent intent = new Intent(context, GiftPaySuccessActivity.class);
        intent.putExtra("member_qr_code", qrcode);
        context.startActivity(intent);
    }

    /**
     * 带货新人扶持页
     *
     * @param context
     */
    private static void gotoGroupLeaderFree(Context context) {
        // The generated builder starts the page with no extras and no login check.
        RegimentCommanderFreeActivity_.intent(context).start();
    }

    /**
     * 校验登录 点赞信息列表 cid==6
     */
    private static void gotopRariseListActivity(Context context) {
        // The message list screen chooses its content by cid; 6 is the praise list.
        if (isLogin(context)) {
            Intent intent = new Intent(context, MessageListActivity.class);
            intent.putExtra("cid", 6);
            context.startActivity(intent);
        }
    }

    /**
     * 校验登录 评论信息
     */
    private static void gotoRemarkListActivity(Context context) {
        // The comment screen gets no extras; a signed-in user is required.
        if (isLogin(context)) {
            Intent intent = new Intent(context, MessageRemarkActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 校验登录 粉丝信息
     */
    private static void gotoFansListActivity(Context context) {
        if (isLogin(context)) {
            Intent intent = new Intent(context, PersonalFansActivity.class);
            intent.putExtra("fans", "粉丝");
            // Opens the fans list of the signed-in user, marked as opened from messages.
            intent.putExtra("user_id", BaseApplication.getApplication()
                    .getMainUser().getUid());
            intent.putExtra("ismessage", true);
            context.startActivity(intent);
        }
    }

// 1 群主推荐 2导购推荐 3私信
    private static void gotoRecommendActivity(Context context, int cid) {
        // The cid passed through here is 1, 2 or 3 in parseUrl, which sets which message list
        // opens.
        if (isLogin(context)) {
            Intent intent = new Intent(context, MessageListActivity.class);
            intent.putExtra("cid", cid);
            context.startActivity(intent);
        }
    }

    /**
     * 订单详情
     *
     * @param context
     * @param orderId
     */
    public static void gotoStoreOrderDetail(Context context, String orderId, boolean isNewGroupBuy) {
        // isPay is always false here. The group-buy flag comes from the caller.
        if (isLogin(context)) {
            Intent intent = new Intent(context, OrderFormActivity.class);
            intent.putExtra("orderId", orderId);
            intent.putExtra("IS_NEW_GROUP_BUY", isNewGroupBuy);
            intent.putExtra("isPay", false);
            context.startActivity(intent);
        }
    }

    /**
     * 拼团
     *
     * @param context
     * @param g_id
     * @param trackInfo
     */
    public static void gotoStoreGroupDetailVc(Context context, String g_id, String trackInfo) {
        // The track info is the value the caller passes; parseUrl passes the full link.
        GroupBuyingDetailActivity_.IntentBuilder_ intentBuilder_ = GroupBuyingDetailActivity_.intent(context);
        intentBuilder_.extra("track_info", trackInfo);
        intentBuilder_.extra("g_id", g_id);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context. Activities skip it so the page stays in the caller's task.
        if (!(context instanceof Activity)) {
            intentBuilder_.flags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intentBuilder_.start();
    }

    /**
     * 优惠券
     *
     * @param context
     */
    public static void gotoCoupon(Context context) {
        // Opens the coupon screen only for a signed-in user.
        if (isLogin(context)) {
            Intent intent = new Intent(context, GiftCertificateActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 私信 列表 跳到消息列表界面，尾号为7
     *
     * @param context
     */
    public static void gotoLetterList(Context context) {
        // cid 7 selects the private letter list.
        if (isLogin(context)) {
            Intent intent = new Intent(context, MessageListActivity.class);
            intent.putExtra("cid", 7);
            context.startActivity(intent);
        }
    }

    /**
     * 系统消息
     * cid==8
     */
    private static void gotoSystemInfoList(Context context) {
        // cid 8 selects the system message list.
        if (isLogin(context)) {
            Intent intent = new Intent(context, MessageListActivity.class);
            intent.putExtra("cid", 8);
            context.startActivity(intent);
        }
    }

    /**
     * Brings MainActivity to the front on the mall tab and passes tabIndex as its sub-tab.
     * CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and closes the screens stacked
     * above it.
     */
    public static void gotoMain(Context context, int tabIndex) {
        // The caller's name goes along only when the caller is the search home screen; otherwise
        // last_activity is empty.
        String last = "";
        if (context instanceof SearchHomeNewActivity) {
            last = context.getClass().getSimpleName();
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, MainActivity.class);
        intent.putExtra("last_activity", last);
        // The mall tab sits at position 2 or 1, depending on the application type flag.
        if (BaseApplication.AppType) {
            intent.putExtra(MainActivity.TAB, 2);
        } else {
            intent.putExtra(MainActivity.TAB, 1);
        }
        intent.putExtra("sub_index", tabIndex);
        intent.putExtra("index", 0);
        context.startActivity(intent);
        // The fade transition can only be applied when the caller is an Activity.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        }
    }

    /**
     * 跳转到礼品详情
     *
     * @param context
     */
    public static void gotoGoodsGiftActivity(Context context, String activity_id) {
        Intent intent = new Intent(context, GoodsGiftActivity.class);
        // Joining with "" turns a null id into the text "null" instead of a null extra.
        intent.putExtra("activity_id", "" + activity_id);
        context.startActivity(intent);
    }

    /**
     * 类描述: 跳转到频道列表
     */
    private static void gotoDiscoverAction(Context context) {
        Intent intent = new Intent();

        // Only non-Activity contexts need the new-task flag before starting the activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setClass(context, DiscoverActionActivity.class);
        context.startActivity(intent);
    }

    /**
     * 类描述: 跳转到消息首页
     */
    public static void gotoMsgIndex(Context context) {
        // The message home opens only for a signed-in user.
        if (isLogin(context)) {
            Intent intent = new Intent();

            intent.setClass(context, XhcMessageActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 类描述: 跳转到搜索界面
     */
    private static void gotoStoreSearch(Context context, String keyWords) {
        // The keywords show as a hint, not as a search to run; empty keywords add no extra.
        Intent intent = new Intent(context, SearchHomeNewActivity.class);
        if (!TextUtils.isEmpty(keyWords)) {
            intent.putExtra("searchHintKeyWords", keyWords);
        }
        // Status 1 marks a store search; gotoSearch writes 0 for the general search.
        SPUtil.putInt(context, "search_from_status", 1);
        // The new-task flag is added even when the caller is an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 类描述: 跳转到拍摄口红界面
     */
    private static void gotoShoot(Context context) {
        if (isLogin(context)) {
            Intent intent = new Intent(context, PhotoPickerNewActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 跳转到购物车界面
     *
     * @param mContext
     */
    private static void gotoCartActivity(Context mContext) {
        // The marker is saved before the login check, so it is written even if the user never
        // signs in and the cart never opens.
        SPUtil.putString(mContext, "last_activity", "isInsideMall");
        // LoginDialog.checkLogin runs the callback once a user is signed in; only then does the
        // cart open.
        LoginDialog.checkLogin(mContext, new LoginDialog.LoginCallback() {
            @Override
            public void onLogin() {
                Intent intent = new Intent(mContext, ShopCartNewActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * 登录页面
     *
     * @param context
     */
    public static void gotoLogin(Context context) {
        // Starts the login screen straight away, with no check for an existing user.
        context.startActivity(new Intent(context, LoginDialog.class));
    }

    /**
     * 类描述:跳转到搜索页
     *
     * @param context       上下文对象
     * @param search_string 搜索的关键词，0为无关键词
     */
    public static void gotoSearch(Context context, String search_string) {
        Intent intent1;
        // "0" opens an empty search box. Any other text, null included, is sent as the result
        // keyword.
        if ("0".equalsIgnoreCase(search_string)) {
// 搜索框
            intent1 = new Intent(context, SearchHomeNewActivity.class);

        } else {
// 搜索结果页面 search_string是关键词
            intent1 = new Intent(context, SearchHomeNewActivity.class);
            intent1.putExtra("search_result_key_words", search_string);
        }
        // Status 0 marks a general search, as opposed to the store search's 1.
        SPUtil.putInt(context, "search_from_status", 0);
        if (!(context instanceof Activity)) {
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent1);
    }

    /**
     * 类描述:跳转到会员界面
     *
     * @param mContext 上下文对象
     */
    public static void gotoHomeMember(final Context mContext) {
        // Inside MainActivity the tab bar switches to tab 1 on the UI thread, so no new activity
        // is started.
        if (mContext instanceof MainActivity) {
            ((MainActivity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) mContext).tabBar.setSelectedTab(1);
                }
            });

        } else {
            // From any other screen, MainActivity starts on tab 1, with the caller's class name as
            // last_activity.
            Intent intent = new Intent(mContext, MainActivity.class);

            String last = "";
            try {
                // Any exception while reading the class name is ignored and leaves last_activity
                // empty.
                last = mContext.getClass().getSimpleName();
            } catch (Exception e) {

            }
            intent.putExtra("last_activity", last);
            intent.putExtra(MainActivity.TAB, 1);
            mContext.startActivity(intent);
        }
    }

    /**
     * 类描述:跳转到发现界面
     *
     * @param mContext 上下文对象
     */
    public static void gotoDiscover(final Context mContext) {

        // Inside MainActivity, tab 3 is selected in place on the UI thread.
        if (mContext instanceof MainActivity) {

            ((MainActivity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) mContext).tabBar.setSelectedTab(3);
                }
            });

        } else {
            // Elsewhere MainActivity starts on tab 3. last_activity is filled only when the caller
            // is the search home screen.
            Intent intent = new Intent(mContext, MainActivity.class);

            String last = "";
            if (mContext instanceof SearchHomeNewActivity) {
                last = mContext.getClass().getSimpleName();
            }
            intent.putExtra("last_activity", last);
            intent.putExtra(MainActivity.TAB, 3);
            mContext.startActivity(intent);
        }
    }

    /**
     * intType 1 opens the brand/tag waterfall and 3 opens the aggregate waterfall. This overload
     * also sends r_code as rCode.
     */
    public static void gotoGoodsPullFullActivity(Context context, String brandUrl, String rtType, String goodsTag, String r_code, int intType) {
        Intent intent = null;
        if (intType == 1) {
            intent = new Intent(context, GoodsBrandTagPullFallActivity.class);
        } else if (intType == 3) {
            intent = new Intent(context, GoodsAggrePullFallActivity.class);
        }
        intent.putExtra("goodsTag", goodsTag);
        intent.putExtra("intType", intType);
        intent.putExtra("rttype", rtType);
        intent.putExtra("rCode", r_code);
        intent.putExtra("brandurl", brandUrl);
        // setFlags replaces any earlier flags, so the intent carries only the new-task flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same as the overload above but without the rCode extra.
     */
    public static void gotoGoodsPullFullActivity(Context context, String brandUrl, String rtType, String goodsTag, int intType) {
        Intent intent = null;
        if (intType == 1) {
            intent = new Intent(context, GoodsBrandTagPullFallActivity.class);
        } else if (intType == 3) {
            intent = new Intent(context, GoodsAggrePullFallActivity.class);
        }
        intent.putExtra("goodsTag", goodsTag);
        intent.putExtra("intType", intType);
        intent.putExtra("rttype", rtType);
        intent.putExtra("brandurl", brandUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The list screen opens in topic mode, with the topic id under "topic".
     */
    public static void gotoMallTopicActivity(Context context, String goodsTag) {
        Intent intent = new Intent(context, GoodsListActivity.class);
        intent.putExtra("topic", goodsTag);
        intent.putExtra("isTopic", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the aggregate mall page only for versions listed in supportVersion.
     */
    public static void gotoMallAggrActivity(Context context, int requestVersion, String requestUrl) {
        if (supportVersion.contains(requestVersion)) {
            Intent intent = new Intent(context, MallAggrActivity.class);

            intent.putExtra("requestUrl", requestUrl);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * The mall tab position depends on the application type flag: 2 when it is set, otherwise 1.
     */
    public static void gotoMallActivity(final Context mContext) {
        if (mContext instanceof MainActivity) {
            ((MainActivity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Inside MainActivity the tab switches in place on the UI thread.
                    if (BaseApplication.AppType) {
                        ((MainActivity) mContext).tabBar.setSelectedTab(2);
                    } else {
                        ((MainActivity) mContext).tabBar.setSelectedTab(1);
                    }
                }
            });

        } else {
            // From any other screen, MainActivity starts on the matching tab.
            Intent intent = new Intent(mContext, MainActivity.class);
            if (BaseApplication.AppType) {
                intent.putExtra(MainActivity.TAB, 2);
            } else {
                intent.putExtra(MainActivity.TAB, 1);
            }
            String last = "";
            // The caller's name goes along only from the search home or today-lips screens.
            if (mContext instanceof SearchHomeNewActivity || mContext instanceof TodayLipsActivity) {
                last = mContext.getClass().getSimpleName();
            }
            intent.putExtra("last_activity", last);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    /**
     * 商品详情
     *
     * @param context
     * @param gId
     * @param trackInfo
     */
    public static void gotoGoodsDetail(Context context, String gId, String trackInfo) {
        // Every detail opened through here carries referer "other" and source "0".
        Intent intent = new Intent(context, GoodsDetail2Activity.class);//跳转到商品详情界面
        intent.putExtra("g_id", gId);
        intent.putExtra("referer", "other");
        intent.putExtra("source", "0");
        intent.putExtra("track_info", trackInfo);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A null context skips the start without throwing.
        if (context != null) {
            context.startActivity(intent);
        }
    }

    /**
     * @param context
     * @param jumpType 跳转类型
     */
    public static void gotoAllRedLips(Context context, int jumpType) {
        // The jump type chooses the mode of the screen that opens, such as default, coupon or
        // product in parseUrl's lipstick branch.
        if (isLogin(context)) {
            Intent intent = new Intent(context, AllRedLipsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("jumpType", jumpType);
            context.startActivity(intent);

        }
    }

    /**
     * @param context
     * @param id
     */
    public static void gotoShareBuy(Context context, String id, String trackInfo) {
        // An empty id shows an error toast and stops.
        if ("".equals(id)) {
            ToastUtils.showAtCenter(context, "唇唇出错啦");
            return;
        }
        // "0" opens nothing. Other ids are trimmed and parsed, so " 42 " becomes 42, while a
        // non-numeric id throws NumberFormatException.
        if (!"0".equals(id)) {
            Intent intent = new Intent(context, ShareBuyDetailActivity.class);
            intent.putExtra("sahrebuydetail.shareId", Integer.valueOf(id.trim()));
            intent.putExtra("track_info", trackInfo);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 晒单标签界面
     */
    public static void gotoShareTag(Context context) {
        // Starts the more-channel screen without any new-task flag.
        context.startActivity(new Intent(context,
                MoreChannelActivity.class));
    }

    /**
     * 跳转到HTML页面
     */
    public static void gotoHtml(Context context, String html) {
        // The address goes to the web page screen under "urlViewPager"; the new-task flag is
        // always set.
        Intent intent = new Intent(context, BannerActivity.class);
        intent.putExtra("urlViewPager", html);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 单个频道
     *
     * @param context
     */
    public static void gotoChannelDetail(Context context, String headerurl, String really_url, String trackInfo) {
        // Header and list addresses are passed as given; a null track info is stored as a null
        // extra.
        Intent intent = new Intent(context, OneChannelActivity.class);//跳转到单个频道
        intent.putExtra("headerurl", headerurl);
        intent.putExtra("really_url", really_url);
        intent.putExtra("track_info", trackInfo);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转到视频界面
     */
    public static void gotoVideo(Context context, String vid) {
        // This overload always sets the new-task flag and sends no track info.
        Intent intent = new Intent(context, VideoDetailActivity.class);//跳转到单个视频
        intent.putExtra("vid", vid);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转到视频界面
     */
    public static void gotoVideo(Context context, String vid, String trackInfo) {
        // This overload adds the new-task flag only for non-Activity contexts.
        Intent intent = new Intent(context, VideoDetailActivity.class);//跳转到单个视频
        intent.putExtra("vid", vid);
        intent.putExtra("track_info", trackInfo);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Only forwards to gotoTaHome.
     */
    public static void gotoPersonalDetail(Context context, String uid, String trackInfo) {
        gotoTaHome(context, uid, trackInfo);
    }

    /**
     * The user id goes in under the key the personal center defines.
     */
    public static void gotoTaHome(Context context, String uid, String trackInfo) {
        Intent intent = new Intent(context, PersonalCenterActivity.class);
        intent.putExtra(PersonalCenterActivity.KEY_PERSONAL_ID, uid);
        intent.putExtra("track_info", trackInfo);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The react name is accepted but not put into the intent; the Weex screen reads only the URL.
     */
    private static void gotoWeexActivity(Context context, String react, String url) {
        Intent intent = new Intent(context, WeexActivity.class);
        intent.putExtra(WeexActivity.URL, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 美美分享
     */
    public static void gotoPost(Context context) {
        // No login check; the new-task flag is added only outside an Activity.
        Intent intent = new Intent(context, SelectTemplateActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 美颜签到
     */
    public static void gotoDayliySign(Context context) {
        // No login check; the new-task flag is added only outside an Activity.
        Intent intent = new Intent(context, DayliySignActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 美妆专区
     */
    public static void goToBeauty(Context context) {
        // The screen opens inside the login callback, so a user who signs in from the dialog still
        // reaches it.
        LoginDialog.checkLogin(context, () -> {
            Intent intent = new Intent(context, BeautySignActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        });
    }

    /**
     * 晒美美 含有登录检查的 美颜签到
     */
    public static void gotoBeautySign(Context context) {
        // Unlike goToBeauty, this returns once isLogin has shown the login screen, so after
        // signing in the user is not taken on to this page.
        if (isLogin(context)) {
            Intent intent = new Intent(context, BeautySignActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * 跳转搜索详情
     */
    public static void gotoSearchDetail(Context context, String searchString, String searchUrl) {
        Intent intent = new Intent(context, SearchDetailActivity2.class);
        // When no search text is given, the last saved home search keyword is used; it defaults to
        // an empty string.
        String key = SPUtil.getString(context, "search_home_keyWords", "");
        intent.putExtra("content", TextUtils.isEmpty(searchString) ? key : searchString);
        intent.putExtra("url", searchUrl);
        context.startActivity(intent);
    }

    /**
     * 类描述:检测用户是否登陆
     *
     * @param mContext 上下文对象
     * @return 是否登陆
     */
    public static boolean isLogin(final Context mContext) {
        // A missing main user counts as signed out. The login screen opens before false is
        // returned, so callers just stop.
        if (BaseApplication.getInstance().getMainUser() == null) {
            if (mContext.getApplicationContext() != null) {
                // The application context is not an Activity, so the new-task flag is required to
                // start the login screen from it.
                Intent intent = new Intent(mContext.getApplicationContext(), LoginDialog.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.getApplicationContext().startActivity(intent);
            }

            return false;
        }
        return true;
    }

}
