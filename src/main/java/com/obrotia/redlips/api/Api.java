/*
 * Holds the app's HTTP endpoint addresses and a set of fixed message texts as static fields, read
 * directly as Api.NAME by client code without creating an instance. Many of the URLs are templates
 * that a caller fills in before sending a request. They use three placeholder styles: named
 * {braces}, positional %s slots for String.format, and colon tokens such as :id. Every field
 * except BEAUTY_SIGN_STATISTICS is final and set from a literal or a literal sum, which makes it a
 * compile-time constant. Java inlines such constants into each class that reads them, so a changed
 * value takes effect only after those classes are recompiled.
 */
package com.obrotia.redlips.api;

/**
 * Has only static members and the default constructor, so each value is shared by every caller and
 * needs no initialisation order beyond class loading.
 */
public class Api {

    /**
     * Host prefix for the older endpoints. Fields built as BASE_URL plus a literal path are
     * constant expressions, folded to one string at compile time. Several fields on this same host
     * spell the host out in full instead, so editing this value does not move those fields.
     */
    public static final String BASE_URL = "https://www.app.example";
    /**
     * Host of the newer endpoints. The many constants on this host below write it out in full
     * rather than building on this field, so changing it alone redirects none of them.
     */
    public static final String TEST_URL = "https://napi.app.example";


    //注册 手机 密码
    public static final String API_REGIST = "https://napi.app.example/user/check_iden_code?mobile={mobile}&iden_code={iden_code}";

    /**
     * Has no placeholder and no query, so it is used verbatim. Any user data must travel in
     * whatever request the caller builds around it.
     */
    public static final String API_REGIST_MODIFTY_USERINFO = "https://napi.app.example/user";
    public static final String API_REGIST_FROMMOBILE = "https://napi.app.example/user/register/mobile";

    //登录 立刻登录 成功，获取该用户第3方关联信息
    public static final String API_BIND_PLATFROM = BASE_URL + "/api/user/get_user_bind";

    public static final String API_GET_MY_SUBCRITE_CHANNELS = BASE_URL + "/api/collection/get_my_tags_id";

    //登录获取sn
    public static final String API_LOGIN_OAUTH_CODE = BASE_URL + "/api/auth/send_sms_login";

    // 发送短信
    public static final String API_REGIST_OAUTH_CODE = "https://www.app.example/api/auth/send_sms_icode";
    public static final String AGREEMENT = "https://napi.app.example/v1/user/agreement/is_latest";
    public static final String AGREE_PROTOCOL = "https://napi.app.example/v1/user/agreement/agree";

    // 绑定第三方平台
    public static final String API_BIND_THIRD = BASE_URL + "/api/user/sso_bind";

    // 微信获取token
    public static final String API_GETTOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token?appid={APPID}&secret={SECRET}&code={CODE}&grant_type=authorization_code";
    // 微信授权成功后用token来获取相关信息
    public static final String API_GETWXUER = "https://api.weixin.qq.com/sns/userinfo?access_token={ACCESS_TOKEN}&openid={OPENID}";

    // 解绑第三方平台
    public static final String API_UNBIND_THIRD = BASE_URL + "/api/user/sso_unbind";

    // 绑定手机号
    public static final String API_BIND_PHONE = BASE_URL + "/api/user/mobile_bind";
    public static final String API_BIND_PHONE_MOBILE = "https://napi.app.example/user/bind_mobile";

    // 检查昵称重复
    public static final String API_CHECKDIFF = BASE_URL + "/api/user/chk_nick?nick={nickname}";
    /**
     * Differs from API_REGIST_FROMOTHER only by the v4 path segment. Both fields exist side by
     * side, so the route taken depends solely on which field a caller reads.
     */
    public static final String API_REGIST_FROMOTHER = "https://napi.app.example/user/register/sso";
    public static final String API_REGIST_FROMOTHER_NEW = "https://napi.app.example/user/v4/register/sso";
    public static final String API_REGIST_LOGIN_CODE = "https://napi.app.example/user/register/iden";


    // 重置密码（设置密码）
    public static final String API_RESET_PSW = BASE_URL + "/api/user/reset_passwd";
    // 修改密码
    public static final String API_CHANGE_PWD = BASE_URL + "/api/user/update_passwd";
    // 重置密码（设置密码）短信
    public static final String API_RESET_PSW_OAUTH_CODE = BASE_URL + "/api/user/send_sms_reset";
    // 设置支付密码
    public static final String API_SET_PAY_PWD = "https://napi.app.example/member/:member_id/pay_password";


    //获取微信用户的openId
    public static final String API_GET_WECHAT_OPENID = "https://napi.app.example/user/user_info_by_code?code=%s&source=2";
    //验证verify_key
    public static final String API_GET_WECHAT_SECRET = "https://napi.app.example/user/check_sso_code?code=%s&source=2&device_id=%s";
    //获取修改个人信息
    public static final String API_MOD_PINFO = BASE_URL + "/api/user/update_userinfo";
    /**
     * Shares the BASE_URL prefix and api/user path with API_MOD_PINFO; only the final segment
     * differs.
     */
    public static final String API_MOD_PINFO_NEW = BASE_URL + "/api/user/update_userdesc";
    public static final String API_MODIFTY_PWD = "https://napi.app.example/user/password/old_password";
    //获取验证码是否正确
    public static final String API_CHECK_ORIGIN_PASSWORD = "https://napi.app.example/user/check_password";
    /**
     * Same path and query keys as API_REGIST, but with positional %s slots instead of named
     * braces. String.format(API_CHECK_CODE_AVAILABE, m, c) places m after mobile= and c after
     * iden_code=, binding strictly by order. A missing argument throws
     * MissingFormatArgumentException, extra arguments are ignored, and String.format does no URL
     * encoding of the values.
     */
    public static final String API_CHECK_CODE_AVAILABE = "https://napi.app.example/user/check_iden_code?mobile=%s&iden_code=%s";
    public static final String API_CHANGE_CODE_PWD = "https://napi.app.example/user/password/iden/v2";
    //获取将要关注的频道商品列表
    public static final String API_FINDLIST = "https://napi.app.example/sharebuy/select";
    public static final String API_SELECTED_THREE = "https://napi.app.example/sharebuy/tag/homepage/list";
    //点击关注的频道
    public static final String API_FOUCS_CHANNEL = BASE_URL + "/api/collection/add";
    //取消关注的频道
    public static final String API_UNFOUCS_CHANNEL = BASE_URL + "/api/collection/unbind_collections";
    /**
     * Lives under the api2 prefix rather than api. Both prefixes hang off BASE_URL and differ only
     * in the literal path.
     */
    public static final String API_COME_IN_CHANNEL = BASE_URL + "/api2/tags/in_tag";
    public static final String API_COME_IN_CHANNEL_FROM_HOT = BASE_URL + "/api/index/log_new";
    public static final String API_CHECK_GODEYE_NAME = BASE_URL + "/api/godeye/check_godeye_name";
    public static final String API_ACTIVITY_COMMENT = BASE_URL + "/api2/godeye/add";
    public static final String SEARCH_CHANNEL = BASE_URL + "/api/search/query_tags";
    public static final String SEARCH_RECOMMEND_CHANNEL = BASE_URL + "/api/tags/get_recommends";
    public static final String PERSONAL_MESSAGE = BASE_URL + "/api/letter/add";
    /**
     * Spells out the newer host literally, unlike API_FOUCS_PERSON on the next line, which derives
     * from BASE_URL. The two therefore react differently if either host constant is edited.
     */
    public static final String API_HOMEFOUCUS_MASTERS = "https://napi.app.example/admin/attach/attach_user_show";
    public static final String API_FOUCS_PERSON = BASE_URL + "/api/user/user_index_recommend";

    public static final String URL_CLICK_BANNER = BASE_URL + "/api/index/add_focus_click";
    /**
     * Mixes the path placeholders {source} and {id} with the query placeholders {UUID} and
     * {index}, while type=2 is fixed text. Each of the four named slots has to be replaced;
     * otherwise its braces stay in the string that gets sent.
     */
    public static final String API_CLICK_BANNER = "https://napi.app.example/setting/analyze/{source}/{id}?type=2&dev={UUID}&index={index}";
    public static final String AD_BANNER = "https://napi.app.example/v1/advert";

    public static final String URL_SET_BACKGROUND =  BASE_URL + "/api2/user/update_background";
    public static final String URL_GET_BACKGROUND =  BASE_URL + "/api2/user/get_background";

    //发布评论
    public static final String REMARK_ADD = BASE_URL + "/api/videocomment/add";
    /**
     * {vid} sits inside the path, before detail/v3, so the filled id becomes one path segment. A
     * value containing a slash would create extra segments unless it is encoded first.
     */
    public static final String API_REMARK_DETAIL_V2 = "https://napi.app.example/video/{vid}/detail/v3";

    // 注意：ANALYZE 的请求使用单独的域名
    public static final String API_ANALYZE = "https://et.app.example/push";
    public static final String API_APP_UPDATE = BASE_URL + "/api2/index/get_aup";
    public static final String API_PUTLOG = BASE_URL + "/api2/debugreport/send";
    // 举报
    public static final String API_REPORT = BASE_URL + "/api/report/add";

    //获取会员接口
    public static final String API_GET_MEMBER = "https://napi.app.example/v2/member/app/home";
    //会员中心
    public static final String API_PERSON_CENTER = "https://napi.app.example/user/homepageDetail/{uid}?scroll={scroll}";
    // 个人中心我关注的人
    public static final String API_PERSON_FOUCUS = "https://napi.app.example/admin/video_and_sharebuy";
    public static final String PERSONAL_FIRSTPAGE_NEW = BASE_URL + "/api2/video/user_index";

    /**
     * Ends with a slash, so whatever is appended becomes the next path segment. Appending 7, for
     * example, gives a path ending exchangeCoupons/7. The field on the next line follows the same
     * pattern under a v1 path.
     */
    public static final String API_EXCHANGE_EXCHANGE_COUPON = "https://napi.app.example/lipstick/exchangeCoupons/";
    public static final String API_EXCHANGE_EXCHANGE_COUPON_NEW = "https://napi.app.example/v1/fragment/lipstick/coupon/exchange/";
    // 点击搜索后的二级页
    // 搜索热词
    public static final String API_SEARCHHOT = "https://napi.app.example/goods/search/recommend_words";
    // 搜索相关的商品推荐
    public static final String API_SEARCHGOODS = "https://napi.app.example/goods/search/indicate_words";
    // 搜索结果为空时推荐
    public static final String API_SEARCHGOODS_RECOMMEND = "https://napi.app.example/v2/goods/recommend/recommand_search";
    /**
     * Holds exactly the same string as API_SEARCHGOODS_RECOMMEND. They are separate constants, so
     * editing one leaves the other pointing at the old path.
     */
    public static final String API_SHOPCART_RECOMMEND = "https://napi.app.example/v2/goods/recommend/recommand_search";
    //按条件筛选
    public static final String API_GOODS_LIST_MAY = "https://napi.app.example/sharebuy/%s/more_related_goods?type=%s";
    public static final String API_GOODS_LIST2 = BASE_URL + "/api2/product/index_android";
    public static final String API_SEARCHALL = "https://napi.app.example/search/classify/{typeId}";
    public static final String API_SEARCHFUNCTION = "https://napi.app.example/search/hotwords/{typeId}";
    public static final String API_SEARCH_HINT = "https://napi.app.example/auto_index/search_text";
    /**
     * Three %s slots fill word, suggest and page_mark, in that order; page_size is fixed at 20 as
     * a literal that does not follow COUNT_PER_PAGE. String.format inserts the search word
     * unchanged, so spaces, ampersands or non-ASCII text must be encoded before the call to keep
     * the query intact.
     */
    public static final String API_SEARCH_CONTENT = "https://napi.app.example/search/resource?word=%s&suggest=%s&page_size=20&page_mark=%s";
    /**
     * The first %s fills the path segment after target and the second fills area. For example,
     * String.format(API_SEARCH_REDIRECT, "4", "x") gives a path ending target/4 followed by
     * area=x.
     */
    public static final String API_SEARCH_REDIRECT = "https://napi.app.example/search/target/%s?area=%s";
    public static final String API_GOODS_SEARCH_NEW = "https://napi.app.example/search/goods_list";
    // 通过搜索框的联动词
    public static final String API_RELATIVE = "https://napi.app.example/search_es/words/{keywords}";
    // 搜索频道视频时的联想词
    public static final String API_NEWTAG_RELATIVE = "https://napi.app.example/search_es/sharebuy/words/hint_suggest/v2";
    public static final String API_NEWTAG_HINT = "https://napi.app.example/search_es/sharebuy/words/hint_words/v2";
    // 分享的相似视频
    public static final String API_RELATIVE_VIDEOSHAREBUY = "https://napi.app.example/goods/detail/relations/";
    /**
     * The placeholder is {gId} with a capital I. The service and brand templates just below use
     * lower-case {gid}, so each must be filled with the exact key it spells.
     */
    public static final String API_RELATED_GOODS = "https://napi.app.example/v2/goods/recommend?gid={gId}";

    //商品服务说明
    public static final String API_RELATED_GOODSSERVICE = "https://napi.app.example/goods/detail/instructions/{gid}";
    //商品品牌
    public static final String API_RELATED_GOODSBRAND = "https://napi.app.example/goods/{gid}/brand";

    /**
     * {keywords} fills a path segment and {rank} the query value. A keyword containing a slash or
     * space changes the path unless it is encoded when filled.
     */
    public static final String API_SEARCHVIDEONOTYPE = "https://napi.app.example/search_es/videos/{keywords}?rank={rank}";
    /**
     * Placeholder names differ from the query keys: {keywords} fills word and {rank} fills
     * page_mark. Substitution therefore goes by placeholder name, not by key. page_size stays
     * fixed at 20.
     */
    public static final String API_NEW_SEARCHUSER = "https://napi.app.example/search/user_list?word={keywords}&page_size=20&page_mark={rank}";


    /**
     * Takes rank through %s, while size is fixed at 30, unlike the 20 used by most of the paged
     * templates in this class.
     */
    public static final String SEARCH_RECOMMEND_USER = "https://napi.app.example/search/user_recommend?rank=%s&size=30";
    //最近的购买记录
    public static final String API_GOODS_DETAIL_HISTORY = BASE_URL + "/api2/order/index";
    public static final String API_GET_EXCHANGE_HISTORY2 = BASE_URL + "/api2/order/orders";

    //个人中心更多的列表
    public static final String PERSONAL_ATTENTION = BASE_URL + "/api/user/get_user_recommends";
    public static final String PERSONAL_FANS = BASE_URL + "/api/user/get_user_fans";

    /**
     * Placeholder names are shorter than their keys: {vid} fills last_v_id, {sid} fills last_s_id
     * and {uid} fills uid.
     */
    public static final String API_PERSONAL_URL = "https://napi.app.example/admin/attach/user_video_and_sharebuy?last_v_id={vid}&last_s_id={sid}&uid={uid}";
    /**
     * Here placeholder names equal the keys, and last_s_id comes before last_v_id, the reverse of
     * API_PERSONAL_URL. Filling by name makes the order irrelevant, but it would matter if these
     * were ever turned into positional %s slots.
     */
    public static final String API_FOCUS_URL = "https://napi.app.example/admin/attach/myattached?last_s_id={last_s_id}&last_v_id={last_v_id}";
    public static final String API_PERSON_CHANNEL = "https://napi.app.example/admin/tag/video_and_sharebuy";

    //---------个人中心新的接口
    public static final String API_PERSONAL_COUNT = "https://napi.app.example/user/count_info";
    public static final String API_PERSONAL_FOUCUS_NEW = "https://napi.app.example/admin/my_attach/video_and_sharebuy";
    /**
     * One %s fills last_id. The literal page=20 equals COUNT_PER_PAGE only by value and does not
     * change if that constant does.
     */
    public static final String PERSONAL_COLLECT = "https://napi.app.example/user/collection_list?last_id=%s&page=20";//收藏频道

    //获取自己的频道
    public static final String API_COLLECT_CHANNEL = "https://napi.app.example/search_es/channel/my";

    //关注或取消关注
    public static final String API_MIXTURE_CHANNEL_CARE = "https://napi.app.example/channel/follow";
    public static final String API_MIXTURE_CHANNEL_CANCELCARE = "https://napi.app.example/channel/unfollow";
    public static final String API_DISCOVER_ACTION_ALL = "https://napi.app.example/search_es/activity/all";
    public static final String API_DISCOVER_ACTION_MY = "https://napi.app.example/search_es/activity/my";
    /**
     * Same string as API_MIXTURE_CHANNEL_CARE, just as the next field equals
     * API_MIXTURE_CHANNEL_CANCELCARE. Each twin is a separate constant, so changing one member of
     * a pair leaves the other as it was.
     */
    public static final String API_DISCOVER_ACTION_FOLLOW = "https://napi.app.example/channel/follow";
    public static final String API_DISCOVER_ACTION_UNFOLLOW = "https://napi.app.example/channel/unfollow";


    //获取视频频道列表
    public static final String API_ONECHANNEL_LIST = "https://napi.app.example/search_es/video_and_sharebuy_list_v2";
    public static final String API_ONECHANNEL_HEADER = "https://napi.app.example/search_es/video_and_sharebuy_count_v2";

    //推文频道头部数据
    public static final String API_CHANNELDETAIL_HEADER = "https://napi.app.example/sharebuy/tag/{dtId}";
    /**
     * {dtId} fills a path segment and {s_id} the query value. Keys mix camel and snake case, so
     * they must be matched exactly as written.
     */
    public static final String API_CHANNELDETAIL_LIST = "https://napi.app.example/sharebuy/bytag/{dtId}?s_id={s_id}";
    /**
     * Uses the colon token :id rather than braces, as does the next field. Code that replaces the
     * text ":id" fills it, but code that looks for a {name} slot finds nothing here.
     */
    public static final String API_FAVORIATE = "https://napi.app.example/sharebuy/collectShareBuy/:id";
    public static final String API_FAVORIATE_CANCEL = "https://napi.app.example/sharebuy/uncollect/:id";
    public static final String API_CHANNEL_ATTEN = "https://napi.app.example/sharebuy/tag/sub/{dtId}";
    public static final String API_CHANNEL_ATTEN_CANCEL = "https://napi.app.example/sharebuy/tag/unsub/{dtId}";

    // 分类列表
    public static final String API_HOME_HEADER = "https://napi.app.example/index_module/index_module";
    public static final String API_GET_AD = BASE_URL + "/api2/index/get_index_nurl";
    // 编辑推荐
    public static final String API_HOME_EDITRECOMMEND = "https://napi.app.example/auto_index/editor_recommend/v2?rank={rank}&size={size}";
    public static final String API_HOME_RECOMMEND = "https://napi.app.example/video/home/recommended/v2?rank={rank}";
    public static final String API_HOMEFOUCUS_EMPEYMASTERS = "https://napi.app.example/search/user_recommend?size={size}";
    //频道列表
    public static final String API_CHANNELLIST = "https://napi.app.example/sharebuy/tag/select/list";
    //推荐列表
    public static final String API_MAINGOODSLIST = "https://napi.app.example/sharebuy/{s_id}/related?tick={tick}";
    public static final String API_LOVE = "https://napi.app.example/sharebuy/like/{s_id}";
    public static final String API_COMMENTS_ZAN_SEND = "https://napi.app.example/sharebuy/likecomment/{c_id}";
    //评论列表
    public static final String API_COMMENTS_LIST = "https://napi.app.example/sharebuy/{s_id}/combined_comment/v2?c_id={c_id}";
    public static final String API_COMMENTS_LIST_LIMMIT = "https://napi.app.example/sharebuy/comment/{s_id}/limit";
    /**
     * Ends with a slash, so an appended identifier becomes the final path segment directly.
     */
    public static final String API_REPLY_SHARE_BUY = "https://napi.app.example/sharebuy/comment/";
    public static final String API_SHAREBUY_COMMENTS_SEND = "https://napi.app.example/sharebuy/comment/v3/{s_id}";
    /**
     * The single %s is the last path segment. String.format(API_COMMENTS_DELETE, 5) yields a path
     * ending comment/5, because %s renders a non-String argument through its string form.
     */
    public static final String API_COMMENTS_DELETE = "https://napi.app.example/sharebuy/comment/%s";

    public static final String API_SHAREBUY_REPORT = "https://napi.app.example/report";//举报各类评论

    // 推文详情
    public static final String API_GRAPHIC_DETAILS = "https://napi.app.example/sharebuy/%s/detail/v3";
    public static final String API_SHAREBUY_DELETE = "https://napi.app.example/sharebuy/{s_id}";
    /**
     * Points at a separate view host, distinct from both BASE_URL and the newer API host, and
     * takes no placeholders.
     */
    public static final String API_SHAREBUY_FARLED = "https://view.app.example/xhcRecorder/Questionnaire";

    // 团购
    public static final String API_GROUP_BUY_JOIN = "https://napi.app.example/v1/bulkbuy/order/join/origin";
    public static final String API_FREE_ODER_CLOSED = "https://napi.app.example/v1/bulkbuy/ticket/notify/close";
    /**
     * Each of the next three bulkbuy fields takes a single %s as a path segment, filled with
     * String.format.
     */
    public static final String API_BULK_BUY_STATUS = "https://napi.app.example/v1/bulkbuy/%s/status";
    public static final String API_BULK_BUY_DETAIL = "https://napi.app.example/v1/bulkbuy/goods/%s";
    public static final String API_BULKBUY_ORDER_DETAIL = "https://napi.app.example/v1/bulkbuy/order/%s";
    /**
     * The first %s is the order path segment and the second is the pay_type value.
     * String.format(API_GOODSTUAN_PAY, "9", "1") puts 9 before /pay_info and 1 after pay_type=.
     */
    public static final String API_GOODSTUAN_PAY = "https://napi.app.example/v1/bulkbuy/order/%s/pay_info/origin?pay_type=%s";
    public static final String API_WHETHER_SHOW_FREEORDER = "https://napi.app.example/v1/bulkbuy/ticket/notify/show";
    /**
     * Uses braced {g_id}, while the neighbouring bulkbuy templates use %s. Passing this one to
     * String.format would leave the braces untouched, since format acts only on % sequences.
     */
    public static final String API_MORE_GROUPBUY = "https://napi.app.example/v1/bulkbuy/{g_id}/old_joinable";

    public static final String API_AVAILABLE_GIFT_BUYNOW = "https://napi.app.example/coupons/available";
    public static final String API_AVAILABLE_GIFT_NEW = "https://napi.app.example/v2/cart/available_coupons";

    //购物车
    public static final String API_CART_NUM = "https://napi.app.example/cart/index_new/{cartId}/count";
    public static final String API_CART_NUM_NEW = "https://napi.app.example/v2/cart/count";
    public static final String API_SHOPPINGCART_ORDER = "https://napi.app.example/cart/index_new/{shopcartId}/order";
    public static final String API_SHOPPINGCART_RESULT = "https://napi.app.example/cart/index_new/{shopcartId}/result";
    /**
     * Three path placeholders, {shopcartId}, {goodsId} and {ognumber}, with the last one closing
     * the path.
     */
    public static final String API_SHOPPINGCART_GOODSNUM = "https://napi.app.example/cart/index_new/{shopcartId}/{goodsId}/number/{ognumber}";
    public static final String API_SHOPPINGCART_CLEAR = "https://napi.app.example/cart/index_new/{shopcartId}/clean";
    public static final String API_SHOPPINGCART_CLEAR_NEW = "https://napi.app.example/v2/cart/clean";
    // 新购物车需要发送至服务器
    public static final String API_GOODS_ORDER_NEW = "https://napi.app.example/v2/cart/create_order_new";

    // 分享
    public static final String API_SHARE_ANALYZE = BASE_URL + "/api/user/analyze_share";
    //页面统计接口
    public static final String API_USER_RETENTION = BASE_URL + "/api/user/add_user_retention";

    //视频详情
    public static final String API_VIDEODETAIL_LIST = "https://napi.app.example/video/{vid}/comments/v2?last_id={last_id}&page=20";
    public static final String API_VIDEODETAIL_RECOMMEND = "https://napi.app.example/video/detail/recommended";

    //猜你喜欢
    public static final String API_GOODS_RECOMMEND = "https://napi.app.example/search/goods_recommend_promote/%s";
    public static final String API_GOODS_COUPONS = "https://napi.app.example/v1/coupon/goods_detail/use_list";
    public static final String API_TAHE_GOODS_COUPONS = "https://napi.app.example/v1/coupon/receive";
    public static final String DOPEY_COUPONS = "https://napi.app.example/v1/coupon/goods/list";

    //购车
    public static final String API_POPUP_ORDER = "https://napi.app.example/goods/{goodsId}/subtitles";

    //会员首页
    public static final String API_HOME_MEMBER = "https://napi.app.example/v3/member/app/home";
    public static final String API_HOME_NOTMEMBER = "https://napi.app.example/v3/user/app/home";

    //视频点赞
    public static final String VIDEO_ZAN = "https://napi.app.example/video/{vid}/like";

    // 视频评论点赞
    public static final String VIDEO_COMMENT_ZAN = "https://napi.app.example/video/comments/{cid}/like";

    //删除视频
    public static final String API_DEL_VIDEO = BASE_URL + "/api/video/delete";

    //删除评论
    public static final String API_DEL_COMMENTS = BASE_URL + "/api/comment/delete";

    public static final String API_VIDEODETAILACTIVITY_HOTLIST = "https://napi.app.example/video/{vid}/comment/topn";
    /**
     * Same path as API_VIDEODETAILACTIVITY_HOTLIST plus an {is_hot} query slot. A caller that
     * needs no such flag can use the shorter field.
     */
    public static final String API_VIDEOCOMMENDACTICITY_HOTLIST = "https://napi.app.example/video/{vid}/comment/topn?is_hot={is_hot}";
    public static final String API_GET_GOODS_DETAIL2 = BASE_URL + "/api2/product/ndetail";
    /**
     * The query value type=1 is fixed text, and only {goodsId} is filled. The next field uses the
     * same slot with an /all suffix and no query.
     */
    public static final String API_GOODS_DETAIL = "https://napi.app.example/goods/{goodsId}?type=1";
    public static final String API_GOODS_DETAIL_NEW = "https://napi.app.example/goods/{goodsId}/all";
    //取号
    public static final String API_LINEUP_STATUS = BASE_URL + "/api2/order/nbuy";
    public static final String API_ROB_STATUS = BASE_URL + "/api2/order/pstatus";
    public static final String API_LUCKY_DRAW = "https://napi.app.example/lipstick/signIn";

    /**
     * This field and the next share one shape and differ only in like_user_list versus
     * collect_user_list. Both take {id} and {last_id}, and page=20 is a fixed literal.
     */
    public static final String API_VIDEOFOUCUS_LIST = "https://napi.app.example/video/{id}/like_user_list?last_id={last_id}&page=20";
    public static final String API_VIDEOCOLLECT_LIST = "https://napi.app.example/video/{id}/collect_user_list?last_id={last_id}&page=20";

    public static final String API_GRAPHIC_AUTOMATIC = "https://napi.app.example/sharebuy/%s/append";

    //===================================================================美妆圈
    //获取月红唇状态
    public static final String API_GET_MONTH_REDLIPS = "https://napi.app.example/lipstick/signInInfo";
    //获取私信信息
    public static final String API_LETTER_INFO = BASE_URL + "/api/letter/get_letter";
    // 获取月红唇用户信息信息
    public static final String API_GET_MONTHDETAIL = "https://napi.app.example/lipstick/userDetail";
    // 取得月红唇榜
    public static final String API_GET_MONTHRANK = "https://napi.app.example/lipstick/monthrank";
    // 手机验证存在且归属于app
    public static final String API_CHECK_MOBILE_AND_SOURCE = "https://napi.app.example/user/check_mobile_and_source";

    //------------------------------------购物车的改动
    public static final String API_ADD_CAR = "https://napi.app.example/cart/index_new/{cartId}/add/{standardId}";
    /**
     * The v2 form drops the {cartId} segment of API_ADD_CAR, so only {standardId} needs filling.
     */
    public static final String API_ADD_CAR_NEW = "https://napi.app.example/v2/cart/add/{standardId}";
    public static final String API_CART_LIST = "https://napi.app.example/cart/list";
    public static final String API_CART_LIST_NEW = "https://napi.app.example/v2/cart/list";
    public static final String API_GET_ORDER_INFO = BASE_URL + "/api2/order/info";
    /**
     * {o_id} is a path segment, and the field is spelled ORDERINFO without the underscore used in
     * API_GET_ORDER_INFO.
     */
    public static final String API_GET_ORDERINFO_NEW = "https://napi.app.example/v2/pay/{o_id}/pay_info";

    /**
     * {status} is a path segment, not a query value, here and in the v2 twin below.
     */
    public static final String API_CART_CHANGE_ALL_STATUTE = "https://napi.app.example/cart/change_status_all/{status}";
    public static final String API_CART_CHANGE_ALL_STATUTE_NEW = "https://napi.app.example/v2/cart/change_status_all/{status}";

    public static final String API_CART_CHANGEPURCHASE_SELECT = "https://napi.app.example/cart/{gd_id}/redemption/goods";
    public static final String API_CART_CHANGEPURCHASE_SELECT_NEW = "https://napi.app.example/v2/cart/{gd_id}/redemption/goods";
    public static final String API_CART_CHANGE_PURCHASE_GOODS = "https://napi.app.example/goods/redemption/goods";
    public static final String API_CART_DELETE_ONEGOODS = "https://napi.app.example/cart/{gd_id}/delete";
    public static final String API_CART_DELETE_ONEGOODS_NEW = "https://napi.app.example/v2/cart/{gd_id}/delete";
    public static final String API_CART_DELETE_MANY = "https://napi.app.example/cart/delete_many";
    public static final String API_CART_DELETE_MANY_NEW = "https://napi.app.example/v2/cart/delete_many";
    public static final String API_CART_CHANGE_STATUS = "https://napi.app.example/cart/change_status";
    public static final String API_CART_CHANGE_STATUS_NEW = "https://napi.app.example/v2/cart/change_status";
    public static final String API_CART_SET_NUM = "https://napi.app.example/cart/{gd_id}/number/{num}";
    /**
     * Two path slots, {gd_id} then {num}; the older field above has the same shape without the v2
     * segment.
     */
    public static final String API_CART_SET_NUM_NEW = "https://napi.app.example/v2/cart/{gd_id}/number/{num}";

    public static final String API_CANCEL_ORDER = "https://napi.app.example/v2/order/{orderId}/cancel";

    public static final String API_TUAN_SUBMITORDER_GETTOKEN_JOIN = "https://napi.app.example/groupbuy/join";
    public static final String API_TUAN_SUBMITORDER_GETDATA = "https://napi.app.example/groupbuy/confirmOrder/{gbr_id}";
    public static final String API_TUAN_GOODS = "https://napi.app.example/goods/topic/{gid}";
    /**
     * Both {code} and {gbr_id} are query values. A code containing & or = would have to be encoded
     * to keep the parameters apart.
     */
    public static final String API_TUAN_CHECKTUAN_CODE = "https://napi.app.example/groupbuy/validate_code?code={code}&gbr_id={gbr_id}";
    public static final String API_TUAN_ORDERDETAIL_RULE = "https://napi.app.example/groupbuy/explain";

    public static final String API_AVAILABLE_TUANGIFT = "https://napi.app.example/groupbuy/confirmOrder/{gbr_id}/coupons";


    //兑换
    public static final String API_EXCHANGE_COUPON = "https://napi.app.example/lipstick/getLipstickCouponsList";
    public static final String API_EXCHANGE_NORMAL_PRO = "";
    public static final String API_EXCHANGE_MAIN_PRO = "";

    // 秒杀活动id
    public static final String API_HUODONGLIST = "https://napi.app.example/activity/{aid}/goods_list?offset={listsize}";

    // 新的搜索页
    public static final String API_NEWHOTTAG = "https://napi.app.example/search_es/sharebuy/words/hint_list/v2";
    /**
     * Same shape as the video user lists above but under sharebuy, with {id} and {last_id} to fill
     * and page=20 fixed.
     */
    public static final String API_COLLECT_LIST = "https://napi.app.example/sharebuy/{id}/collect_user_list?last_id={last_id}&page=20"; // 推文收藏的用户列表
    public static final String API_FOUCUS_LIST = "https://napi.app.example/sharebuy/{id}/like_user_list?last_id={last_id}&page=20";

    public static final String API_MIXTURESEARCH_VIDEO = "https://napi.app.example/search_es/video_sharebuy_channel_list/{keywords}?rank={rank}";

    // 未读消息
    public static final String API_MESSAGE_LIST = "https://napi.app.example/message/list";
    public static final String API_MESSAGEINDEX_LIST = "https://napi.app.example/message/type/list";
    public static final String API_GETBULKBUG_SHAREPOSTER = "https://napi.app.example/v1/bulkbuy/poster/";
    public static final String API_GROUP_BUY_AD = "https://napi.app.example/advert/shop/pay?type=group";
    public static final String MESSAGE_ABOUTME = "https://napi.app.example/message/v2/type/list?uid={uid}";
    /**
     * Differs from MESSAGE_NOTIFICATION only in tab=1 versus tab=2. Both take {uid} and {id},
     * while MESSAGE_ABOUTME takes only {uid}.
     */
    public static final String MESSAGE_MOVEMENT = "https://napi.app.example/message/v2/tab?uid={uid}&tab=1&id={id}";
    public static final String MESSAGE_NOTIFICATION = "https://napi.app.example/message/v2/tab?uid={uid}&tab=2&id={id}";
    public static final String PERSONAL_NEWNUM = "https://napi.app.example/videos/live/user_index";

    // 直播
    public static final String API_LIVE_ATTENTION_USER = "https://napi.app.example/videos/live/attention/{liveId}";
    public static final String API_LIVE_STOP_SITE = "http://napi.app.example/videos/live/playback_all/xhc.m3u8";

    // 广告图片加载接口
    public static final String ADVERTISEMENT_ON_ORDERSUCCESS = "https://napi.app.example/advert/shop/pay";
    public static final String API_COMMEANDER_FREE = "https://napi.app.example/v1/bulkbuy/free_goods/list";


    //新版本分享
    public static final String API_PAYSUCCESS_RECOMMEND = "https://napi.app.example/poster/share_qr";
    /**
     * {type} fills a path segment and {id} a query value.
     */
    public static final String API_SHAREBAEN = "https://napi.app.example/share/h5/{type}?id={id}";
    public static final String API_SHAREBAG = "https://napi.app.example/coupons/{couponsId}/share";
    public static final String API_COUPONS = "https://napi.app.example/coupons/valid/list";
    public static final String API_COUPONS_HISTORY = "https://napi.app.example/coupons/invalid/list";
    public static final String API_REDBAG = "https://napi.app.example/coupons/message";
    public static final String API_GET = "https://napi.app.example/coupons/{couponId}/open";
    public static final String API_REDBAG_INPUT = "https://napi.app.example/coupons/verify/{couponId}";
    public static final String API_REDBAG_GET_CNTS = "https://napi.app.example/lipstick/userInfo";
    public static final String API_REDBAG_GET_CNTS_NEW = "https://napi.app.example/v2/lipstick/user_info";
    //image picker
    public static final String API_PICKER_SAVE = "https://napi.app.example/sharebuy";
    /**
     * This field and the next two each take a free-text search word as a query value. The filling
     * step must encode it, because a raw space or ampersand would end or split the parameter.
     */
    public static final String API_PICKER_SEARCH_BRAND = "https://napi.app.example/brand/hint?words={words}";
    public static final String API_PICKER_SEARCH_TAG = "https://napi.app.example/sharebuy/tag/hot/list?words={words}";
    public static final String API_PICKER_SEARCH_NAME = "https://napi.app.example/goods/topic/filter/keyword?keyword={keyword}";
    public static final String API_PICKER_CURRENCY = "https://napi.app.example/sharebuy/money_type/list";
    public static final String API_PICKER_GET_TOKEN = "https://napi.app.example/sharebuy/upload_pic_token_wangsu";

    public static final String API_PUBLISH_PICKTURE = "https://napi.app.example/sharebuy/v2";
    public static final String API_PICKER_STICKERS = "https://napi.app.example/sharebuy/photo_paster";
    public static final String API_PUBLISH_SEARCH_CHANNEL = BASE_URL + "/api/search/suggest_tags";
    /**
     * Two %s slots, filled with rank then size, in argument order.
     */
    public static final String API_SEARCH_RECOMMEND = "https://napi.app.example/search/nonresult/recommend?rank=%s&size=%s";
    public static final String SEARCH_VIDEO_RECOMMEND_TAGS_NEW = BASE_URL + "/api2/search/get_recd_tags";
    public static final String API_PUBLISH_REC_CHANNEL = BASE_URL + "/api/search/get_recd_tags_search";

    //首页再进入频道详情界面
    public static final String CHANNEL_DETAIL_NEW = BASE_URL + "/api2/video/get_videos_by_tag";
    public static final String CHANNEL_DETAIL_HEAD = BASE_URL + "/api2/tags/get_tags_detail";


    /**
     * Two %s slots filled in order: oid, then gd_id. Swapping the arguments silently swaps the
     * ids, because String.format does not check what the values mean.
     */
    public static final String GOODS_COMMENT_DETAIL = "https://napi.app.example/v2/good_comment/detail?oid=%s&gd_id=%s";
    public static final String PUBLISH_COMMENT = "https://napi.app.example/v2/good_comment/modify";
    /**
     * Ends with a slash, so an appended id becomes the final segment.
     */
    public static final String COMMENT_LIST = "https://napi.app.example/v2/goods/goods_comments/";

    public static final String COMMENTED_ORDERS = "https://napi.app.example/v2/good_comment/list/commented";

    // 批量收藏，取消收藏接口
    public static final String SHAREBUY_UNCOLLECTION = "https://napi.app.example/sharebuy/%s/uncollect";
    /**
     * Mirrors SHAREBUY_UNCOLLECTION. Each has one %s path segment before collect or uncollect, so
     * the same id argument works for both.
     */
    public static final String API_SHAREBUY_COLLECT = "https://napi.app.example/sharebuy/%s/collect";


    public static final String API_ID_TO_URL = BASE_URL + "/api2/message/get_tag_link";

    public final static String DISCOVER = "https://napi.app.example/auto_index/auto_index/nndis_index_modules";// 发现也逻辑
    /**
     * Five named query slots, open_id, source, access_token, access_id and device_id, all of which
     * must be filled.
     */
    public static final String API_LOGIN_CHECK_BIND_STATE = "https://napi.app.example/user/check_open_id?open_id={open_id}&source={source}&access_token={access_token}&access_id={access_id}&device_id={device_id}";
    /**
     * Identical to API_LOGIN_CHECK_BIND_STATE except for the extra {union_id} slot placed after
     * open_id.
     */
    public static final String API_LOGIN_CHECK_BIND_STATE_NEW = "https://napi.app.example/user/check_open_id?open_id={open_id}&union_id={union_id}&source={source}&access_token={access_token}&access_id={access_id}&device_id={device_id}";


    public static final String API_ACTIVITYPOP = "https://napi.app.example/setting/message";

    //获取大v
    public static final String API_SELECTHOBBY = "https://napi.app.example/search_es/recommend/talent";

    public static final String API_DISCOVER_TARLENT = "https://napi.app.example/auto_index/celebrity_show";

    public static final String API_REPEAT_ADDCAR = "https://napi.app.example/order/{orderId}/repeat";
    /**
     * {orderId} and {trade_no} are both path segments.
     */
    public static final String API_TRACK_ORDER = "https://napi.app.example/v2/order/{orderId}/trace/{trade_no}";


    //  印象短视频 start

    public static final String BEAUTY_TRACK = "https://napi.app.example/dailypic/history?cursor={cursor}&page={page}";
    public static final String BEAUTY_SIGN_INFO = "https://napi.app.example/v2/lipstick/info";
    /* 月红唇详情 */
    public static final String BEAUTY_LIPS_DETAIL = "https://napi.app.example/v2/lipstick/list";
    public static final String BEAUTY_LIPS_MAX_NUM = "https://napi.app.example/v2/lipstick/desc";
    public static final String BEAUTY_MORE_WELFARE = "https://napi.app.example/v1/fragment/banner/setting/more_welfare";
    public static final String BEAUTY_MORE_SERVICE = "https://napi.app.example/v1/fragment/banner/setting/exchange_hot";
    //    月日历
    public static final String BEAUTY_CALENDAR = "https://napi.app.example/v2/lipstick/month_flag";
    //    签到
    public static final String BEAUTY_CHECK_SIGN = "https://napi.app.example/v2/lipstick/check_in";
    //    印象短视频首页信息
    public static final String BEAUTY_HOME_INFO = "https://napi.app.example/dailypic/home";

    //是否发布过短几片
    public static final String BEAUTY_HAS_POST = "https://napi.app.example/dailypic/has_post";

    //    获取随机文案
    public static final String BEAUTY_RANDOM_TEXT = "https://napi.app.example/dailypic/random_decp?last_decp={last_decp}";

    //    删除印象短视频卡片
    public static final String BEAUTY_DELETE = "https://napi.app.example/dailypic/";

    //    获取印象短视频配置
    public static final String BEAUTY_CONFIG = "https://napi.app.example/dailypic/config";

    //    发布印象短视频
    public static final String BEAUTY_PUBLISH = "https://napi.app.example/dailypic";
//  印象短视频 end

    // 订单评价提醒
    public static final String API_MYORDER_TIPS = "https://napi.app.example/order/express/notify";
    // 个人中心订单
    public static final String API_MYORDER = "https://napi.app.example/v2/order/list";

    // 推送消息跳转
    public static final String API_PUSH_MESSAGE_JUMP = "https://napi.app.example/message/jumper";

    public static final String API_ORDER = "https://napi.app.example/v2/order/detail";
    public static final String API_ODERFORM_PAY = "https://napi.app.example/order/{orderId}/pay/{payment}";
    /**
     * Holds exactly the same template as API_ODERFORM_PAY, with {orderId} and {payment} as path
     * slots. The two are separate constants, so editing one does not change the other.
     */
    public static final String API_ODERFORM_CANCLE = "https://napi.app.example/order/{orderId}/pay/{payment}";
    public static final String API_ODERFORM_CONFIRM = "https://napi.app.example/v2/order/{orderId}/receive/{od_sn}";
    public static final String API_DELETE_GOODS = "https://napi.app.example/cart/{oid}/status_change/delete";
    /**
     * {goodsId} is a path slot, and {dev}, {devid} and {source} are query slots.
     */
    public static final String API_RECORD_CLICK = "https://napi.app.example/goods/{goodsId}/access?dev={dev}&devid={devid}&source={source}";

    //个人中心的地址管理
    public static final String API_GET_ADDRESS = BASE_URL + "/api2/user/get_address";
    public static final String API_DEFAULT_ADDRESS = BASE_URL + "/api2/user/default_address";
    public static final String API_DELETE_ADDRESS = BASE_URL + "/api2/user/del_address";
    public static final String API_CHANGE_ADDRESS = BASE_URL + "/api2/user/change_address";
    public static final String API_ADD_ADDRESS = BASE_URL + "/api2/user/add_address";
    /**
     * One %s fills the order segment before /status.
     */
    public static final String API_CONFIRM_ORDER = "https://napi.app.example/order/%s/status";
    public static final String API_CONFIRM_ADDRESS = BASE_URL + "/api2/order/submit_order";
    public static final String API_PAY_ORDER = BASE_URL + "/api2/order/pay_order";
    public static final String API_QUERY_PAY = BASE_URL + "/api2/order/querypay";
    public static final String API_QUERY_LOGISTICS = BASE_URL + "/api/product/get_dingdan_info";


    //商品订单的界面
    public static final String API_AVAILABLE_GIFT = "https://napi.app.example/cart/index_new/{cartId}/coupons";

    /**
     * dev=2 is fixed text. {aId} fills aid, and {gdid}, {c_code} and {points} must each be filled
     * as well.
     */
    public static final String API_GOODS_ORDER = "https://napi.app.example/cart/order?aid={aId}&dev=2&gdid={gdid}&c_code={c_code}&points={points}";
    /**
     * Same as API_GOODS_ORDER, with an extra {id_card} slot between dev and gdid.
     */
    public static final String API_GOODS_ORDER1 = "https://napi.app.example/cart/order?aid={aId}&dev=2&id_card={id_card}&gdid={gdid}&c_code={c_code}&points={points}";
    /**
     * The placeholder {code} fills the c_code key, so it is filled by that shorter name.
     */
    public static final String API_ORDER_RESULT = "https://napi.app.example/cart/confirm_order?c_code={code}&points={points}";
    public static final String API_ORDER_RESULT_NEW = "https://napi.app.example/v2/cart/calculate_order";
    public static final String API_CALCULATE_POINTS = "https://napi.app.example/v2/order/pay/calculate_points";
    public static final String API_GOODS_PAY = "https://napi.app.example/v2/order/{orderId}/pay/{payId}";
    public static final String API_PAY_CONFIRM = "https://napi.app.example/v2/pay/new_confirm";
    public static final String API_PAY_CONFIRM_XHC = "https://napi.app.example/v2/pay/confirm";
    /**
     * One %s path segment before confirm_order. The next field needs no filling.
     */
    public static final String API_NEW_TUAN_CONFIRM_ORDER = "https://napi.app.example/v1/bulkbuy/%s/confirm_order";
    public static final String API_NEW_TUAN_SUBMITORDER_GETTOKEN_OPEN = "https://napi.app.example/v1/bulkbuy/order/open/origin";
    public static final String API_GOODS_SEARCH = "https://napi.app.example/goods/search_es/{keywords}?rank={rank}";


    /**
     * Same string as API_MESSAGE_LIST, held in a separate constant.
     */
    public static final String API_NEWZAN_LIST = "https://napi.app.example/message/list";
    public static final String API_GOODS_ADD_ZAN = "https://napi.app.example/goods/{orderId}/support?mobile={mobile}";
    /**
     * {orderId} is a path slot and {c_code} a query slot.
     */
    public static final String API_GOODS_DISCOUNT = "https://napi.app.example/order/{orderId}/discount?c_code={c_code}";


    //个人中心消息
    public static final String API_MESSAGE_LETTER = "https://www.app.example/api2/message/gletters";
    /**
     * This field and the other www message fields nearby write the host in full rather than
     * concatenating BASE_URL, so editing BASE_URL leaves them unchanged.
     */
    public static final String API_MESSAGE_NOTIFY = "https://www.app.example/api2/message/gsystem";
    public static final String API_MESSAGE_SHOP = "https://www.app.example/api2/message/ggoods";
    public static final String API_MESSAGE_RECOMMEND = "https://www.app.example/api2/message/grecommend";
    public static final String API_MESSAGE_H5 = "https://www.app.example/api2/message/rurl";
    public static final String API_MESSAGE_HTML5 = "https://www.app.example/api2/message/gurl";
    public static final String API_MESSAGE_READED = "https://www.app.example/api2/message/sread";
    public static final String API_MESSAGE_UPDATE = "https://napi.app.example/message/activity";
    public static final String API_MESSAGE_COMMENT = "https://napi.app.example/comment/mix/list";

    /**
     * {type} and {id} are path segments. The v2 field below differs only by its version segment.
     */
    public static final String API_GET_VIDEO_GOODS = "https://napi.app.example/v1/content/{type}/{id}/goods/recommend";
    public static final String API_GET_VIDEO_GOODS_NEW = "https://napi.app.example/v2/content/{type}/{id}/goods/recommend";

    public static final String API_GOODS_SETTING = "https://napi.app.example/setting/goods";
    public static final String API_GOODS_TAG = "https://napi.app.example/goods/filter/desc?attr={attr}";

    public static final String API_GET_HAS_RECEIVED_NOTIFY = BASE_URL + "/api2/message/receive";

    public static final String API_GOODS_VIDEO = "https://napi.app.example/goods/{goodsId}/videos";
    public static final String API_USER_IDENTIFY = "https://napi.app.example/order/{o_id}/id_card_verify";
    /**
     * Five named query slots: rt_type, r_code, rank, orderby and size. Each must be replaced, or
     * its braces remain in the string.
     */
    public static final String API_STOREGOODS = "https://napi.app.example/goods/repository/goods?rt_type={rt_type}&r_code={r_code}&rank={rank}&orderby={orderby}&size={size}";
    /**
     * {tagname} is a path segment, so a tag name with a space or slash must be encoded when
     * filled. The four query slots match those of API_STOREGOODS except r_code.
     */
    public static final String API_GOODS_TAGANDBRAND = "https://napi.app.example/goodstag/v2/{tagname}/list?rt_type={rt_type}&orderby={orderby}&rank={rank}&size={size}";

    public static final String API_CONFRIM_RECEIVE = BASE_URL + "/api2/order/receive";

    // 上传
    public static final String API_UPLOAD_SITE = BASE_URL + "/api2/serverconfig/index?x=0";
    /**
     * The upload fields from here to API_UPDATE_USER_ICON derive from BASE_URL. API_UPLOAD_SITE
     * above already carries a query, so any further parameter must be joined with an ampersand,
     * not a question mark.
     */
    public static final String API_UPLOAD_TIME_LENGTH = BASE_URL + "/api2/video/get_upload_config";
    public static final String API_VIDEO_UPLOAD_CONFIRM = BASE_URL + "/api2/video/get_upload_video";
    public static final String API_UPLOAD_ICON_TOKEN = BASE_URL + "/api/upload/get_edit_icon_token";
    public static final String API_UPDATE_USER_ICON = BASE_URL + "/api/user/update_user_icon";
    public static final String API_UPLOAD_WEIBO_FRIENDS = BASE_URL + "/api2/user/bind_other_uid";
    /**
     * Targets Weibo's status upload API on its own host, outside both of this class's hosts.
     */
    public static final String API_WEIBO_REGISTER = "https://upload.api.weibo.com/2/statuses/upload.json";

    /**
     * Only a path, with no scheme or host. It has to be joined to a host before it forms a usable
     * URL.
     */
    public static final String API_TEST = "/api/collection/get_collections_tags";

    /**
     * Page size of 20. The page=20 and page_size=20 values written inside several templates are
     * separate literals, so changing this constant leaves them as they are.
     */
    public static final int COUNT_PER_PAGE = 20;

    //收藏视频
    public static final String VIDEO_COLLECTION = "https://www.app.example/api2/video/add_video_collection";
    //取消收藏
    public static final String VIDEO_UNCOLLECTION = "https://www.app.example/api2/video/un_video_collection";
    public static final String URL_ADD_PLAY_COUNT = "https://www.app.example/api/video/add_play_count";
    public static final String ADD_ZANS = "https://www.app.example/api/video/add_like_count";
    //判断是否存在关注
    public static final String URL_CHECK_ATTENTION = "https://www.app.example/api/user/is_attention";
    //其他人中心
    public static final String HEADUSERINFO_old = "https://www.app.example/api/user/get_uid";
    /**
     * Takes {uid} in the query, whereas HEADUSERINFO_old carries no slot at all.
     */
    public static final String HEADUSERINFO = "https://napi.app.example/user/get_uid?uid={uid}";

    public static final String API_GET_GOODS_BANNER = "https://napi.app.example/goods/banner";//所有热卖活动类型的商品推荐列表
    public static final String API_GET_GOODS_LIST = "https://napi.app.example/goods";//微热卖，热卖预告接口
    /**
     * 主题标品页
     */
    public static final String API_GOODSLIST_TOPIC = "https://napi.app.example/goods/topic/{topicName}?tg_id={g_id}";
    /**
     * 主题标品页的顶部banner
     */
    public static final String API_GOODSLIST_TOPIC_BANNER = "https://napi.app.example/goods/topic/{topicName}/banner";

    //上传错误日志
    public static final String API_UPLOAD_ERRORLOG = "https://napi.app.example/android/log";

    //视频一键配置接口
    public static final String API_MATERIAL_MANAGER = "https://napi.app.example/v1/goods/%s/material";
    /**
     * Three %s slots filled in order: m_id, g_id, p_id. The single-slot fields around it take a
     * goods or material id as a path segment.
     */
    public static final String API_MATERIAL_POSTER = "https://napi.app.example/v1/goods/material/poster?m_id=%s&g_id=%s&p_id=%s";

    //点击
    public static final String API_MATERIAL_SHARE_COUNT = "https://napi.app.example/v1/goods/material/%s/share";

    /**
     * Ends with a slash, so a resource name appended to it becomes the last path segment.
     */
    public static final String API_MEDIA_DOWNLOAD = "https://napi.app.example/video_fx/resource/";

    public static final String API_GOODSPAYSUCCESS_YOULIKE_LIST = "https://napi.app.example/goods/tags/goods/1?g_id={g_id}";
    /**
     * Unlike its neighbours it is not final, so it is not inlined and code elsewhere may reassign
     * it; being static, a new value is seen by every reader. It ends with a question mark, so
     * callers append key=value pairs directly, with no leading ampersand before the first pair.
     */
    public static String BEAUTY_SIGN_STATISTICS = "https://www.app.example/api2/client/event_track?";
    public static final String EVENT_TRACK = "https://et.app.example/event_track";
    /**
     * The first %s fills a path segment and the second fills device_id.
     */
    public static final String USER_LOGIN_TYPE = "https://napi.app.example/user/user_type/%s?device_id=%s";
    public static final String USER_LOGIN_NEW = "https://napi.app.example/user/login/v2";
    /**
     * One %s path segment before /pv.
     */
    public static final String API_SHARE_BUY_SCAN_NUM = "https://napi.app.example/v2/sharebuy/%s/pv";//新增推文堪比量


    /**
     * Holds the same text as ERROR_INVALID_USER. These texts are literals and so interned, but a
     * message read from a response at runtime must be compared with equals, not ==.
     */
    public final static String ERROR_USER = "用户名或密码不存在";
    public final static String ERROR_INVALID_USER = "用户名或密码不存在";
    public final static String ERROR_INVALID_INENTITY_CODE = "无效短信验证码";
    public final static String ERROR_REDIS = "Redis异常";
    public final static String ERROR_DB = "数据库异常";
    public final static String ERROR_INVALID_INSERT = "无效插入";
    public final static String ERROR_INVALID_DATA = "无效数据";
    public final static String ERROR_DATA_EOF = "没有更多数据";
    public final static String ERROR_INVALID_ACCESS_TOKEN = "无效访问token";
    public final static String ERROR_INVALID_REQUEST = "无效请求";
    public final static String ERROR_INVALID_INENTITY_CODE_TIME = "短信验证码已过期";
    public final static String ERROR_NAME = "名称重复";
    public final static String ERROR_NAME_USER = "昵称已存在";
    public final static String ERROR_REPEAT_MOBILE = "手机号已存在";
    public final static String ERROR_BIND_USER = "账号已绑定";
    public final static String ERROR_UPLOAD = "上传失败";
    /**
     * Placed in this message block even though its text reports a successful save rather than an
     * error.
     */
    public final static String SUCCESS = "保存成功";
    public final static String ERROR_BIND_OTHER_USER = "账号已被他人绑定";

}
