/*
 * Builds the header of a video detail screen and fills it from network calls: author, title and
 * description, play count, like and collect counts, a comment section, recommended videos and
 * recommended goods. initData stores the video id and tracking info, then starts the comment,
 * recommended-video and goods loaders. setVideoDetailContent renders hangChannelBean, which the
 * caller sets beforehand. Pull-to-refresh reruns those loaders and also refetches the video
 * itself, which re-renders the header. The follow state in hasFocsed is read back by checkIfFocus
 * and flipped by focusPerson, and both drive the follow icon.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.etsy.android.grid.StaggeredGridView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.CollectActivity;
import com.obrotia.redlips.activity.GotoVideoListActivity;
import com.obrotia.redlips.activity.VideoDetailActivity;
import com.obrotia.redlips.activity.adapter.VideoDetailVideoPullFallAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.GoodsListData;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.VideoBean;
import com.obrotia.redlips.data.bean.sharebuy.VideoRecommendBean;
import com.obrotia.redlips.utils.ExpressionUtil;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.video.PullToRefresh;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VideoContentCell extends RelativeLayout implements View.OnClickListener {

    /**
     * Video shown in the header. Callers assign it directly, and loadVideoContent replaces it on
     * refresh. resetVideo, onClick, focusPerson and the follow checks all read it.
     */
    public VideoBean hangChannelBean;
    private String vid;
    private ImageView userIcon;
    private ImageView foucusIcon;
    private TextView videoDesc;
    private TextView video_desc;//视频介绍
    private TextView playNum;
    private TextView userNick;
    public LinearLayout listView;
    private PullToRefresh refresh;
    public StaggeredGridView videoListView;
    public VideoDetailVideoPullFallAdapter pullFallAdapter;
    private ScrollView scrollView;
    public VideoCommedCell commedCell;
    /**
     * True while the scroll view sits at its top (scrollY <= 0). The scroll listener in
     * initListener keeps it current for outside callers.
     */
    public boolean isTop = true;
    /**
     * First parsed recommended-video response. Once it is non-null, requestRecommendContent sends
     * no further requests, so the rows are built only once.
     */
    public VideoRecommendBean videobean;
    /**
     * Recommended videos from the latest response. pullFallAdapter holds this same list instance,
     * and gotoMoreVideo passes it as a parcelable extra.
     */
    public ArrayList<VideoRecommendBean.VideosInfoEntity> datas = new ArrayList<VideoRecommendBean.VideosInfoEntity>();
    public ArrayList<VideoRecommendBean.VideosInfoEntity> datas1 = new ArrayList<VideoRecommendBean.VideosInfoEntity>();
    private final Context context;

    private RelativeLayout maybeLike;
    private TextView headerTime;
    private RemarkGoodsListCell recommendGoodsView;
    /**
     * Stays null until a goods response is parsed. getGoodsList only requests while it is null, so
     * a failed request is retried on the next refresh.
     */
    private List<GoodsListData> goodsListDatas;

    private LinearLayout gotoMoreVideoListImg;


    /**
     * Whether the current user follows the video's author. checkIfFocus sets it from the server,
     * and focusPerson flips it after a successful call.
     */
    private boolean hasFocsed;
    private String trackInfo;
    private TextView videoZan;
    private TextView videoCollect;

    public VideoContentCell(Context context) {
        this(context,null);
    }

    /**
     * The context field must be assigned before initView, because inflation and the adapter both
     * use it.
     */
    public VideoContentCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }



    /**
     * vid and trackInfo are stored first because all three loaders read them. The header fields
     * themselves are rendered separately by setVideoDetailContent.
     */
    public void initData(String vid, String trackInfo) {
        this.vid = vid;
        this.trackInfo = trackInfo;

        loadCommendData();

        requestRecommendContent();

        getGoodsList();
    }

    /**
     * Re-reads the follow state and reloads comments, for example after returning from the login
     * or collect screens, then lets the comment cell restart with focus on its list.
     */
    public void onRestart() {
        checkIfFocus();
        loadCommendData();
        if(commedCell != null && commedCell.listViewForScrollView != null) {
            commedCell.listViewForScrollView.requestFocus();
            commedCell.onRestart();
        }
    }

    public void setVideoDetailContent() {
        resetVideo();
    }

    /**
     * Hidden for zero or negative counts. For example, 3 shows as "3次赞".
     */
    public void setLikeCount(int count){
        if(count>0){
            videoZan.setVisibility(View.VISIBLE);
            videoZan.setText(count+"次赞");
        }else{
            videoZan.setVisibility(View.GONE);
        }
    }
    /**
     * Same rule as setLikeCount: 0 hides the view, and 5 shows "5次收藏".
     */
    public void setCollectCount(int count){
        if(count>0){
            videoCollect.setVisibility(View.VISIBLE);
            videoCollect.setText(count+"次收藏");
        }else{
            videoCollect.setVisibility(View.GONE);
        }
    }

    /**
     * The layout is inflated straight into this view. Header lookups must run first, because
     * initRefreshView and initListener use refresh and scrollView.
     */
    public void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.remark_header2, this);
        initHeaderView(view);
        initRefreshView();
        initListener();
    }

    /**
     * Hands the current video, id and tracking info to the comment cell, which decides what to
     * show.
     */
    public void loadCommendData() {
        commedCell.showHideCommendCell(hangChannelBean, vid, trackInfo);
    }

    /**
     * Tracking info from the recommended-video response. It is null until that response arrives.
     */
    public String getvideoRecommendTrackInfo(){
        return videoRecommendTrackInfo;
    }
    private void initListener() {
        // Recomputes isTop on every scroll change of the inner scroll view.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                isTop = scrollView.getScrollY() <= 0;
            }
        });
    }

    private void initHeaderView(View view) {
        playNum = (TextView) view.findViewById(R.id.playNum);
        userIcon = (ImageView) view.findViewById(R.id.imageView_hang_icon);
        foucusIcon = (ImageView) view.findViewById(R.id.imageView_addFocus);
        videoDesc = (TextView) view.findViewById(R.id.hang_channel_content);
        video_desc = (TextView)view.findViewById(R.id.video_detail_desc);
        userNick = (TextView) view.findViewById(R.id.hang_channel_nick);
        headerTime = (TextView) view.findViewById(R.id.videoTime);
        userIcon.setOnClickListener(this);

        scrollView = (ScrollView) view.findViewById(R.id.videofragment_scrollView);
        refresh = (PullToRefresh) view.findViewById(R.id.refresh);
        recommendGoodsView = (RemarkGoodsListCell) view.findViewById(R.id.recommendGoodsView);
        foucusIcon.setOnClickListener(this);

        listView = (LinearLayout) view.findViewById(R.id.list_video_data);
        videoListView = (StaggeredGridView) view.findViewById(R.id.home_listview);
        // The adapter gets the datas list itself, so clear and addAll in requestRecommendContent
        // change the list the adapter holds.
        pullFallAdapter = new VideoDetailVideoPullFallAdapter(context, 1, datas);
        videoListView.setAdapter(pullFallAdapter);

        commedCell = (VideoCommedCell) view.findViewById(R.id.comment_cell);
        maybeLike = (RelativeLayout) view.findViewById(R.id.mybe_youlike_video);
        // Looked up on this view rather than on the inflated view. Both find the same child, since
        // the layout was inflated into this.
        gotoMoreVideoListImg = (LinearLayout) findViewById(R.id.gotoVideoList);

        gotoMoreVideoListImg.setOnClickListener(this);
        videoZan = (TextView) view.findViewById(R.id.videozan);
        videoCollect = (TextView) view.findViewById(R.id.videocollect);
        videoCollect.setOnClickListener(this);
        videoZan.setOnClickListener(this);
    }
    /**
     * Opens the full recommended-video list, passing the current video id and every loaded
     * recommendation, not just the ten shown in rows.
     */
    private void gotoMoreVideo() {
        Intent intent=new Intent(context, GotoVideoListActivity.class);
        intent.putExtra("GotoVideoListActivity",vid);
        intent.putParcelableArrayListExtra("moreVideoData",datas);
        context.startActivity(intent);
    }

    private String videoRecommendTrackInfo;

    /**
     * GET request for recommended videos, with video_id added only when vid is set. The videobean
     * check skips the request once a response has been applied.
     */
    private void requestRecommendContent() {
        if(videobean == null) {
            List<NameValuePair> params = new ArrayList<>();
            if (vid != null) {
                params.add(new BasicNameValuePair("video_id", vid));
            }
            NetWorkManager.getInstance().request(StringUtil.getTrackUrl("https://napi.videoapp.example/video/detail/recommended",trackInfo), params, HttpRequest.HttpMethod.GET,new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean resp) {
                    // A refresh can send a second request before the first one answers. Only the
                    // first response is applied, so the rows are not added twice.
                    if (videobean != null) {
                        return;
                    }
                    videobean = JSON.parseObject(resp.data, VideoRecommendBean.class);
                    datas.clear();
                    datas.addAll(videobean.getVideos_info());
                    videoRecommendTrackInfo= videobean.getTrack_info();

                    Log.e("bilang",  datas.size()+"加载的数量");
                    // two videos per row, at most five rows
                    for(int i=0;i*2<datas.size() &&i<5;i++){
                        // Row i takes items 2i and 2i+1. With 7 videos, i runs 0..3, giving pairs
                        // (0,1), (2,3), (4,5) and (6,null). With 12 videos the loop stops at i=5,
                        // so 10 are shown.
                        final VideoDetailvideoCell cell = new VideoDetailvideoCell(context);
                        VideoRecommendBean.VideosInfoEntity v1 = datas.get(i*2);
                        VideoRecommendBean.VideosInfoEntity v2 = null;
                        if(i*2+1<datas.size())
                            v2= datas.get(i*2+1);
                        cell.setVideo(v1,v2);
                        listView.addView(cell);
                    }
                    // The "maybe like" heading needs at least two recommendations. With one or
                    // none it stays hidden.
                    if (datas.size() > 1) {
                        maybeLike.setVisibility(View.VISIBLE);
                    } else {
                        maybeLike.setVisibility(View.GONE);
                    }

                    // The "more" link appears from six videos upward, which is enough to fill
                    // three rows. Fewer can all be seen in the rows already shown.
                    if (datas.size()<6) {//小于六个，
                        gotoMoreVideoListImg.setVisibility(View.GONE);
                    } else {
                        gotoMoreVideoListImg.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onFailure(ErrorRespBean resp) {

                }
            });
        }

    }




    @Override
    public void onClick(View v) {
        // Reports the click to the NetworkBench instrumentation before it is dispatched by view
        // id.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {

            case R.id.gotoVideoList://gotoVideoList
                gotoMoreVideo();


                break;
            case R.id.imageView_hang_icon:
                // The author's user id is turned into a string by concatenation and passed with
                // tracking info to the profile screen.
                JumpUtil.gotoPersonalDetail(context, hangChannelBean.getUser_id() + "", trackInfo);
                break;
            case R.id.imageView_addFocus:
                // Runs after the login check. Because focusPerson is only called here while
                // hasFocsed is false, this path always sends a follow (opt 1), and an existing
                // follow just shows a toast.
                LoginDialog.checkLogin(context, new LoginDialog.LoginCallback() {
                    @Override
                    public void onLogin() {
                        if (!hasFocsed) {
                            focusPerson();
                        } else {
                            ToastUtils.showAtCenter(context,"已经关注!");
                        }
                    }

                });
                break;
            case R.id.videocollect://收藏
                // The host context is cast to VideoDetailActivity to ask whether the user is
                // logged in. A logged-in user opens CollectActivity at once; otherwise it opens
                // after the login dialog succeeds.
                if(((VideoDetailActivity) context).isLoginBoolean()){
                    Intent intent1 = new Intent(context, CollectActivity.class);
                    intent1.putExtra("videoDetaial", "videoDetaial");
                    intent1.putExtra("collect", "collect");
                    intent1.putExtra("S_id", hangChannelBean.getId() + "");
                    context.startActivity(intent1);
                }else{
                LoginDialog.checkLogin(context, new LoginDialog.LoginCallback() {
                    @Override
                    public void onLogin() {
                        Intent intent = new Intent(context, CollectActivity.class);
                        intent.putExtra("videoDetaial", "videoDetaial");
                        intent.putExtra("collect", "collect");
                        intent.putExtra("S_id", hangChannelBean.getId() + "");
                        context.startActivity(intent);
                    }

                });
                }
                break;
            case R.id.videozan://赞
                // The like button also opens CollectActivity, but with a "foucus" extra instead of
                // "collect", always behind the login check.
                LoginDialog.checkLogin(context, new LoginDialog.LoginCallback() {
                    @Override
                    public void onLogin() {
                        Intent intent = new Intent(context, CollectActivity.class);
                        intent.putExtra("videoDetaial", "videoDetaial");
                        intent.putExtra("foucus", "foucus");
                        intent.putExtra("S_id", hangChannelBean.getId() + "");
                        context.startActivity(intent);
                    }

                });
                break;
            default:
                break;
        }
    }
    /**
     * Posts uid, ruid (the author) and name, with opt 1 to follow or 0 to unfollow depending on
     * hasFocsed. The icon and hasFocsed change only when the server's result string equals "true".
     */
    private void focusPerson() {
        if (hangChannelBean != null ) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("uid", BaseApplication.getInstance().getmUser().getUid()));
            params.add(new BasicNameValuePair("ruid", hangChannelBean.getUser_id()));
            params.add(new BasicNameValuePair("name", BaseApplication.getInstance().getmUser().getNick()));
            if (!hasFocsed)
                params.add(new BasicNameValuePair("opt", "1"));
            else
                params.add(new BasicNameValuePair("opt", "0"));
            NetWorkManager.getInstance().request(StringUtil.getTrackUrl("https://www.videoapp.example/api/user/user_index_recommend",trackInfo),
                    params, new NetWorkManager.OnRequestListener() {
                        @Override
                        public void onSuccess(SuccessRespBean resp) {
                            JSONObject object = JSON.parseObject(resp.data);
                            String result = object.getString("result");
                            if (result.equals("true")) {
                                // Both branches swap the icon, invert hasFocsed and show a toast.
                                // The branch is picked by the state before the call.
                                if (hasFocsed) {
                                    foucusIcon.setImageResource(R.drawable.home_focus);
                                    hasFocsed = !hasFocsed;
                                    ToastUtils.showAtCenter(context,"取消关注!");
                                } else {
                                    foucusIcon.setImageResource(R.drawable.home_foucused);
                                    hasFocsed = !hasFocsed;
                                    ToastUtils.showAtCenter(context,"关注成功!");
                                }

                            }
                        }

                        @Override
                        public void onFailure(ErrorRespBean resp) {

                        }
                    });
        }
    }
    /**
     * Compares the logged-in uid with the author id. On a match it returns true and, as a side
     * effect, hides the follow icon with INVISIBLE so the layout keeps its space.
     */
    private boolean checkIfMy() {
        // 检查一下是否是自己的
        boolean ifMy = false;
        if (BaseApplication.getInstance().getmUser() != null && BaseApplication.getInstance().getmUser().getUid().equals(hangChannelBean.getUser_id())) {
            foucusIcon.setVisibility(View.INVISIBLE);
            ifMy = true;
        }
        return ifMy;
    }

    // 检查关注状态用于回显
    private void checkIfFocus() {
        // Only asks the server when someone is logged in and the video is not their own. The
        // author's id is sent as uid.
        if (BaseApplication.getInstance().getmUser() != null && !checkIfMy()) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("uid", hangChannelBean.getUser_id()));
            NetWorkManager.getInstance().request(StringUtil.getTrackUrl("https://www.videoapp.example/api/user/is_attention",trackInfo), params,
                    new NetWorkManager.OnRequestListener() {
                        @Override
                        public void onSuccess(SuccessRespBean resp) {
                            boolean result = JSON.parseObject(resp.data).getBoolean("result");
                            if (result) {
                                //已经关注
                                foucusIcon.setImageResource(R.drawable.home_foucused);
                                hasFocsed = true;
                            } else {
                                //没有关注
                                foucusIcon.setImageResource(R.drawable.home_focus);
                                hasFocsed = false;
                                // Only the not-followed branch forces the icon visible. The
                                // followed branch leaves whatever visibility was already set.
                                foucusIcon.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onFailure(ErrorRespBean resp) {

                        }
                    });
        }
    }
    /**
     * Refetches the video detail by vid and re-renders the header. refreshComplete runs on success
     * and on failure, so the pull-to-refresh indicator always stops.
     */
    private void loadVideoContent() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("vid", vid));
        NetWorkManager.getInstance().nOldRequestGetU8(StringUtil.getTrackUrl("https://napi.videoapp.example/video/{vid}/detail/v3",trackInfo), params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                refresh.refreshComplete();
                // The new bean replaces hangChannelBean before resetVideo, so the header, like and
                // collect counts and follow check all use the fresh data.
                hangChannelBean = JSON.parseObject(resp.data, VideoBean.class);
                resetVideo();
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                refresh.refreshComplete();
            }
        });
    }

    private void resetVideo() {
        // Uid comparison ignores case here. A match hides the follow icon with GONE, unlike
        // checkIfMy, which uses INVISIBLE.
        if (BaseApplication.getInstance().getmUser() != null && hangChannelBean.getUser_id().equalsIgnoreCase(BaseApplication.getInstance().getmUser().getUid())) {
            foucusIcon.setVisibility(GONE);
        }
        userNick.setText(hangChannelBean.getNick());
        setLikeCount(hangChannelBean.getLikes());
        setCollectCount(hangChannelBean.getCollect_count());
        ImageLoader.getInstance().displayImage(PictureUtils.getSmallIcontUrl(hangChannelBean.getIcon_url(), context), userIcon, BaseApplication.getInstance().getDisplayHeadImageOption());
        if (!TextUtils.isEmpty(hangChannelBean.getVtitle())) {
            videoDesc.setText(hangChannelBean.getVtitle());
        } else {
            videoDesc.setText("TA很懒,什么都没留下");
        }

        checkIfFocus();

        commedCell.setCommendNum(hangChannelBean.getComments());

        try{
            // dealExpression builds the description text from the bean. If it throws, the
            // exception is logged and the previous text stays.
            video_desc.setText(ExpressionUtil.dealExpression(context, hangChannelBean));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // LinkMovementMethod makes clickable spans in the description respond to taps.
        video_desc.setMovementMethod(LinkMovementMethod.getInstance());
        // Play count "0" shows nothing. Counts above 10000 are shown in units of 万 with at most
        // one decimal: 25000 becomes "2.5万次播放", while exactly 10000 is not above the limit and
        // shows "10000次播放".
        if ("0".equalsIgnoreCase(hangChannelBean.getPlay_count())) {
            playNum.setText("");
        } else {
            double countNum = Double.valueOf(hangChannelBean.getPlay_count());
            if (countNum > 10000) {
                DecimalFormat df = new DecimalFormat(".#");
                String count = df.format(countNum / 10000);
                playNum.setText(count + "万次播放");
            } else {
                playNum.setText(hangChannelBean.getPlay_count() + "次播放");
            }
        }
        headerTime.setText(hangChannelBean.getDate_str());
    }

    /**
     * Requests up to ten recommended goods for this video. Nothing is sent once a list has been
     * parsed.
     */
    private void getGoodsList() {
        if(goodsListDatas==null){
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("type","video"));
            params.add(new BasicNameValuePair("id",vid));
            String trackUrl = StringUtil.getTrackUrl("https://napi.videoapp.example/v1/content/{type}/{id}/goods/recommend",trackInfo);
            StringBuilder trackUrlStringBuilder = new StringBuilder(trackUrl);
            // getTrackUrl may already have added a query string. The size parameter is joined with
            // "&" in that case and with "?" otherwise, so "…/recommend?t=x" becomes
            // "…/recommend?t=x&size=10".
            if(trackUrl.contains("?")){
              trackUrlStringBuilder.append("&size=10");
            }else{
                trackUrlStringBuilder.append("?size=10");
            }
            NetWorkManager.getInstance().nOldRequestGetU8(trackUrlStringBuilder.toString(), params, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean resp) {
                    goodsListDatas = JSONObject.parseArray(resp.data, GoodsListData.class);
                    Log.e("getGoodsList", "你可能想买接口" + resp.data.toString());
                    // An empty list hides the goods section. Otherwise the cell is shown and bound
                    // to the goods, vid and trackInfo.
                    if(goodsListDatas.size()==0){
                        recommendGoodsView.setVisibility(GONE);
                    }else{
                        recommendGoodsView.setVisibility(VISIBLE);
                        recommendGoodsView.bindData(goodsListDatas,vid,trackInfo);
                    }
                }

                @Override
                public void onFailure(ErrorRespBean resp) {
                    Log.e("getGoodsList", "你可能想买接口出错" + resp.getMsg());
                }
            });
        }
    }

    private void initRefreshView() {
        // Starts a refresh only when checkCanDoRefresh allows it, meaning the content is scrolled
        // to its top.
        refresh.setPtrHandler(new PtrHandler() {

                                  @Override
                                  public void onRefreshBegin(final PtrFrameLayout frame) {
                                      // The loaders start 800 ms after the pull. Recommended
                                      // videos and goods are re-requested only if they never
                                      // loaded, while the video detail and comments are always
                                      // reloaded.
                                      frame.postDelayed(new Runnable() {
                                          @Override
                                          public void run() {
                                              requestRecommendContent();
                                              getGoodsList();
                                              loadVideoContent();
                                              loadCommendData();
                                          }
                                      }, 800);

                                  }

                                  @Override
                                  public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                                      // Uses the library's default test, so pulling down is
                                      // allowed only when the content cannot scroll further up.
                                      return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                                  }
                              }

        );
    }



}
