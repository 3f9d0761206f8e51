/*
 * Shows one share-buy post with its comments and lets the viewer like it, comment, reply, delete
 * their own comment, follow the author, share it or report it. onCreate reads the post id and
 * origin from the Intent. initView builds the comment list with an inflated header and asks for
 * the first comment page. initData then fetches the post into that header, and initListener wires
 * the fixed buttons. Comments live in the shared field list, which backs ShareBuyCommentAdapter:
 * loadData fills it page by page, hideWindow puts new comments on top and delRemark removes them.
 * The field pos, set by a row tap, ties the reply and delete actions to the comment they act on.
 */
package com.obrotia.redlips.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.adapter.ShareBuyCommentAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.bean.sharebuy.MainShareList;
import com.obrotia.redlips.bean.sharebuy.ShareBuyComment;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.overwrite.AelectReportPopupWindow;
import com.obrotia.redlips.overwrite.SelectReplyMePopupwindow;
import com.obrotia.redlips.overwrite.SelectReplyPopupWindow;
import com.obrotia.redlips.photopicker.tag.AnimateLabelView;
import com.obrotia.redlips.photopicker.tag.LabelInfo;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.tagview.Tag;
import com.obrotia.redlips.view.tagview.TagNoFrameListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Extends CheckLoginActivity, whose isLogin gates liking, commenting, replying, deleting and
 * sharing. It is also the click listener for its own views, and its onClick handles report and
 * reply option ids that initListener never registers. Each popup is built with this activity as
 * its constructor arguments.
 */
public class ShareBuyDetailActivity extends CheckLoginActivity implements View.OnClickListener {
    private ImageView back, titleshare, likeImg;
    private TextView txt, zanNum;
    private LinearLayout zan, comment, share;
    /**
     * Intent extra key for the post id, used exactly as spelled; initView sends the value as s_id
     * on the first comment request.
     */
    public static final String SID = "sahrebuydetail.sid";
    /**
     * Any non-null value for this extra makes onCreate open the comment input as soon as the
     * screen is built.
     */
    public static final String ORIGIN = "origin";
    private String sid;
    private EditText commentEdit;
    private TextView send;
    /**
     * Input row for comments and replies; dispatchKeyEvent, hideWindow, gotoComment and
     * popInputMethod all test or change its visibility.
     */
    private RelativeLayout commentContainer;
    private LinearLayout bottomContainer;
    private PullToRefreshListView listView;
    private View headerView;
    private ImageView care, icon, sharebuyImg, originalImageView;
    private TextView iconname, icontime, sharebuyDesc, commentNUm, destin;
    private TagNoFrameListView tagNoFrameListView;
    private ShareBuyCommentAdapter adapter;

    /**
     * Rows shown by the adapter; this same instance is handed to ShareBuyCommentAdapter, so each
     * change must be followed by notifyDataSetChanged. It may hold a single placeholder comment
     * with no c_id when the post has no comments.
     */
    private List<ShareBuyComment> list = new ArrayList<ShareBuyComment>();
    /**
     * Last page parsed by loadData, kept only until it is appended to list.
     */
    private List<ShareBuyComment> shareBuyCommentlist;

    private SelectReplyPopupWindow replyPopupWindow;
    private AelectReportPopupWindow reportPopupWindow;
    private SelectReplyMePopupwindow replyMePopupwindow;

    /**
     * Tag objects built from the post's s_tags in order; initData refills it and uses each entry
     * to look up that tag's view for restyling.
     */
    private final List<Tag> mTags1 = new ArrayList<Tag>();
    String[] Names = new String[]{"欧莱雅", "好好生", "你这个大家伙", "本", "我爱你"};
    private MainShareList mainShareList;
    private boolean isFirstZan = true;
    /**
     * Logged-in user captured once in initData; compared against comment authors to choose between
     * the reply popup and the own-comment popup.
     */
    private User mUser;
    /**
     * Author of the comment being replied to, filled in by popInputMethod when its delayed handler
     * runs.
     */
    private User repleyUser = null;
    /**
     * Index into list of the last tapped comment row; onClick, gotoOthers, popInputMethod and both
     * delete paths read it, so they act on whatever row was tapped last.
     */
    private int pos;
    private boolean hasDelete;
    private boolean hasReport;
    /**
     * True while the product labels on the image are hidden; flipped only by showOrHideLabel.
     */
    private boolean isContaierClicked = false;
    /**
     * Number of comment pages loaded; reset to 1 on refresh and raised by one on each successful
     * load-more.
     */
    private int page = 1;
    /**
     * Square overlay on top of the image; it holds the product labels and receives the tap
     * gestures that toggle them.
     */
    private RelativeLayout rl_tag_continer;

    private AnimateLabelView label;
    /**
     * Label the current gesture began on; its touch listener sets it and returns false, and the
     * container's listener reads it on release and then clears it.
     */
    private AnimateLabelView currLabel;
    /**
     * Raw Y of the ACTION_DOWN on the label container; a release within 5 pixels of it counts as a
     * tap.
     */
    private float startY = 0;
    private String origin;
    /**
     * True while a new comment is on its way to the server; hideWindow sends nothing more until
     * the response clears it.
     */
    boolean issend = false;
    /**
     * Chooses how loadData merges a page: API_REFRESH replaces list, API_LOADMORE appends to it.
     * Its default of 0 equals API_REFRESH, so the first load replaces.
     */
    private int mAction;
    private static final int API_REFRESH = 0;
    private static final int API_LOADMORE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_buy_detail);
        // sid must be read before initView, because initView calls loadData, which sends it as
        // s_id.
        sid = getIntent().getStringExtra(SID);
        origin = getIntent().getStringExtra(ORIGIN);
        // initView must run first: initData and initListener use the views it finds, and
        // initData's tag listener needs tagNoFrameListView.
        initView();
        initData();
        initListener();
        // Entering with an origin extra jumps straight into the comment box; gotoComment still
        // asks for a login first.
        if (origin != null) {
            gotoComment();
        }

    }

    /**
     * Loads the post and fills the header once the response arrives; on failure it shows the
     * server message and closes the screen. The tag click listener at the end is attached at once,
     * before any response.
     */
    private void initData() {
        mUser = BaseApplication.getInstance().getmUser();
        final List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("s_id", sid));
        NetWorkManager.getInstance().nrequest("https://napi.shopapp.example/sharebuy/detail/{s_id}", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // Every later handler that reads mainShareList (like, share, report, comment
                // counts, profile) relies on this response having been handled first.
                mainShareList = JSONObject.parseObject(resp.data, MainShareList.class);
                ImageLoader.getInstance().displayImage(mainShareList.getS_image(), sharebuyImg, BaseApplication.getInstance().getDisplayDefaultImageView());
                ImageLoader.getInstance().displayImage(mainShareList.getS_user().getU_icon(), icon, BaseApplication.getInstance().getDisplayDefaultImageView());

                iconname.setText(mainShareList.getS_user().getU_nick());
                zanNum.setText(mainShareList.getS_like_count() + "");
                // The author id is turned into a string and compared with the logged-in uid,
                // ignoring case; a match hides the follow button on one's own post.
                String uid = mainShareList.getS_user().getU_id() + "";
                if (BaseApplication.getInstance().getmUser() != null) {
                    if (uid.equalsIgnoreCase(BaseApplication.getInstance().getmUser().getUid())) {
                        care.setVisibility(View.GONE);
                    }
                }
                // A count of zero shows the invitation text and leaves commentNUm's visibility as
                // the layout has it. Otherwise the view is made visible with the total in
                // brackets, so a count of 12 ends in (12).
                if (mainShareList.getS_comment_count() == 0) {
                    commentNUm.setText("还没有人来评论,快来抢沙发吧!");
                } else {
                    commentNUm.setVisibility(View.VISIBLE);
                    commentNUm.setText("全部评论(" + mainShareList.getS_comment_count() + ")");
                }

                if (mainShareList.getS_create_time() != null) {
                    // s_create_time is a numeric string turned into a long and formatted as
                    // year-month-day hour:minute; text that is not a number makes Long.valueOf
                    // throw NumberFormatException.
                    icontime.setText(StringUtil.formatDate(Long.valueOf(mainShareList.getS_create_time()), "yyyy-MM-dd HH:mm"));
                }
                // is_like 0 means this viewer has not liked the post; any other value shows the
                // red icon.
                if (mainShareList.getIs_like() == 0) {
                    likeImg.setImageResource(R.drawable.find_zan);
                } else {
                    likeImg.setImageResource(R.drawable.find_zanred);
                }

                // Only an exactly empty description gets the fallback text; anything else, null
                // included, goes to setText unchanged.
                if ("".equalsIgnoreCase(mainShareList.getS_desc())) {
                    sharebuyDesc.setText("太懒了,自己看看去");
                } else {
                    sharebuyDesc.setText(mainShareList.getS_desc());
                }

                // u_attach 0 means the viewer does not follow the author yet, shown with the add
                // icon; any other value shows the followed icon.
                if (mainShareList.getS_user().getU_attach() == 0) {
                    care.setImageResource(R.drawable.find_addicon);
                } else {
                    care.setImageResource(R.drawable.sharebuyfocus);
                }
                // Clearing first keeps labels from an earlier load from staying on the image.
                rl_tag_continer.removeAllViews();
                // Builds one AnimateLabelView per product entry. Goods, brand and price fill the
                // three title slots, and the unit text is fixed. The x and y fractions are both
                // scaled by screen width because the overlay is square, so x 0.5 and y 0.25 on a
                // 1080-pixel screen place the point at 540, 270.
                for (final MainShareList.SPropertyEntity se : mainShareList.getS_property()) {
                    LabelInfo lli = new LabelInfo();
                    lli.title1Text = se.getGoods();
                    lli.title2Text = se.getBrand();
                    if (se.getPrice() != null) {
                        lli.title3Text = se.getPrice();
                    }
                    lli.input3Text = "元";
                    label = new AnimateLabelView(getApplicationContext());
                    label.setLabelInfo(lli);
                    label.orderStyle(se.getStyle());
                    label.setPointAt(se.getX() * Util.getScreenWidth(getApplicationContext()),
                            se.getY() * Util.getScreenWidth(getApplicationContext()));
                    rl_tag_continer.addView(label);
                    // The container listener is set again for every label, each time with the same
                    // body. It returns true, so the container consumes every gesture that reaches
                    // it.
                    rl_tag_continer.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            int action = event.getAction();
                            float move;
                            float y = event.getRawY();
                            switch (action) {
                                case MotionEvent.ACTION_DOWN:
                                    startY = y;
                                    break;
                                case MotionEvent.ACTION_UP:
                                case MotionEvent.ACTION_CANCEL:
                                    // A release within 5 pixels of the press is a tap: down at 400
                                    // and up at 403 counts, up at 420 does nothing. With no label
                                    // touched, a tap toggles all labels. With one touched,
                                    // clickedInfo decides whether the tap hit it, and a miss also
                                    // toggles. currLabel is then cleared so the next tap starts
                                    // fresh.
                                    if (Math.abs(startY - y) < 5) {
                                        if (currLabel == null) {
                                            showOrHideLabel();
                                        } else {
                                            boolean result = currLabel.clickedInfo(event.getX(), event.getY());
                                            if (!result) {
                                                showOrHideLabel();
                                            }
                                        }
                                        currLabel = null;
                                    }
                                    break;
                                case MotionEvent.ACTION_MOVE:
                                    move = y - startY;
                                    break;
                            }
                            return true;
                        }
                    });
                    // Records which label the gesture began on and hands it its product entry;
                    // returning false leaves the event unconsumed by this listener.
                    label.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            Log.e("tag", ">>>label>>>onTouch>>>");
                            currLabel = (AnimateLabelView) v;
                            currLabel.translateSe(se);
                            return false;
                        }
                    });
                }
                // mTags1 is cleared and refilled in s_tags order, so index j here and index i
                // below refer to the same tag.
                mTags1.clear();

                for (int j = 0; j < mainShareList.getS_tags().size(); j++) {
                    Tag tag = new Tag();
                    tag.setId(mainShareList.getS_tags().get(j).getSt_id());
                    tag.setTitle(mainShareList.getS_tags().get(j).getSt_name());
                    mTags1.add(tag);

                }
                // addTags creates the tag views; each one is then fetched by its Tag object and
                // given the tag background.
                tagNoFrameListView.addTags(mTags1);
                for (int i = 0; i < mainShareList.getS_tags().size(); i++) {
                    TextView tagView = (TextView) tagNoFrameListView.getViewByTag(mTags1.get(i));
                    tagView.setBackgroundDrawable(getResources().getDrawable(R.drawable.videotag_background));
                }

                // Once this response is handled, this listener replaces the one initListener put
                // on care. After that, a tap sends the follow request through focusPerson instead
                // of reaching onClick's gotoFocus, and a tap while logged out does nothing.
                if (mainShareList != null) {
                    care.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (BaseApplication.getInstance().getmUser() != null) {
                                User loginUser = BaseApplication.getInstance().getmUser();
                                focusPerson(loginUser, mainShareList.getS_user().getU_id() + "");
                            }

                        }
                    });
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                // Without the post there is nothing to show, so a failed load shows the server
                // message and closes the screen.
                Toast.makeText(getApplicationContext(), resp.getMsg(), Toast.LENGTH_SHORT).show();
                finish();
            }
        });

        // Tapping a tag opens the channel detail screen with that tag's id passed as a string.
        tagNoFrameListView.setOnTagClickListener(new TagNoFrameListView.OnTagClickListener() {
            @Override
            public void onTagClick(TextView view, Tag tag) {
                Intent intent = new Intent(getApplicationContext(), MoreChannelDetailActivity.class);
                intent.putExtra("com.redlips.morechannel", "" + tag.getId());
                startActivity(intent);
            }
        });
    }


    /**
     * Finds the views, builds the header and the comment list, and requests the first comment
     * page. loadData(1) is issued before listView and adapter are assigned; its callback checks
     * listView for null and uses the adapter created below.
     */
    private void initView() {
        loadData(1);

        back = (ImageView) findViewById(R.id.sharebuyback);
        titleshare = (ImageView) findViewById(R.id.sharebuyCamera);
        txt = (TextView) findViewById(R.id.sharebuyTxt);

        zan = (LinearLayout) findViewById(R.id.sharebuyZan);
        comment = (LinearLayout) findViewById(R.id.sharebuyComment);
        share = (LinearLayout) findViewById(R.id.sharebuyShare);
        likeImg = (ImageView) findViewById(R.id.imgZan);
        zanNum = (TextView) findViewById(R.id.zanNum);
        commentContainer = (RelativeLayout) findViewById(R.id.container_input);
        commentEdit = (EditText) findViewById(R.id.messageEditText);
        send = (TextView) findViewById(R.id.txt_letter_send);
        bottomContainer = (LinearLayout) findViewById(R.id.bottomContainer);
        listView = (PullToRefreshListView) findViewById(R.id.sharebuycommentlist);
        // The post header is inflated on its own and added as a list header, so the post scrolls
        // together with its comments.
        headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.header_sharebuydetail, null);
        care = (ImageView) headerView.findViewById(R.id.find_care);
        icon = (ImageView) headerView.findViewById(R.id.icon_listimg);
        iconname = (TextView) headerView.findViewById(R.id.icon_name);
        icontime = (TextView) headerView.findViewById(R.id.icon_time);
        sharebuyImg = (ImageView) headerView.findViewById(R.id.find_itemimg);
        sharebuyDesc = (TextView) headerView.findViewById(R.id.find_description);
        tagNoFrameListView = (TagNoFrameListView) headerView.findViewById(R.id.taglistView1);
        commentNUm = (TextView) headerView.findViewById(R.id.find_numC);
        originalImageView = (ImageView) headerView.findViewById(R.id.imageView_kiss_animation);
        destin = (TextView) headerView.findViewById(R.id.destin);
        rl_tag_continer = (RelativeLayout) headerView.findViewById(R.id.rl_tag_continer);
        // The image and the label overlay get the same square size, screen width by screen width,
        // which lets initData scale both label coordinates by width.
        int videoWidth = Util.getScreenWidth(getApplicationContext());
        int videoHeight = videoWidth;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
        sharebuyImg.setLayoutParams(params);
        rl_tag_continer.setLayoutParams(params);


        // The header is added before setAdapter, which older Android versions require for ListView
        // headers.
        listView.getRefreshableView().addHeaderView(headerView);
        adapter = new ShareBuyCommentAdapter(list, getApplicationContext());
        listView.setAdapter(adapter);

        // The row id l is used as the index into list. The header row reports id -1, and the range
        // check drops it and any other id outside 0 to size-1.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                pos = (int) l;
                if (pos >= 0 && pos < list.size()) {
                    extractPopupWindow(pos);
                }
            }
        });

        // Pull down reloads from the first comment; pull up fetches the page after the last loaded
        // comment.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }
        });

        adapter.notifyDataSetChanged();
    }

    /**
     * Toggles every AnimateLabelView in the overlay between invisible and visible and leaves other
     * children alone. INVISIBLE keeps the labels' places in the layout.
     */
    public void showOrHideLabel() {
        if (!isContaierClicked) {
            for (int i = 0; i < rl_tag_continer.getChildCount(); i++) {
                View view = rl_tag_continer.getChildAt(i);
                if (view instanceof AnimateLabelView) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
            isContaierClicked = true;
        } else {
            for (int i = 0; i < rl_tag_continer.getChildCount(); i++) {
                View view = rl_tag_continer.getChildAt(i);
                if (view instanceof AnimateLabelView) {
                    view.setVisibility(View.VISIBLE);
                }
            }
            isContaierClicked = false;
        }
    }

    /**
     * Routes the fixed buttons to onClick. While the trimmed text is empty the send button is made
     * unclickable and grey; any other character turns it clickable and red, so a box holding only
     * spaces stays grey.
     */
    private void initListener() {
        back.setOnClickListener(this);
        titleshare.setOnClickListener(this);
        care.setOnClickListener(this);
        icon.setOnClickListener(this);
        zan.setOnClickListener(this);
        comment.setOnClickListener(this);
        share.setOnClickListener(this);
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!commentEdit.getText().toString().trim().equals("")) {
                    send.setClickable(true);
                    send.setTextColor(getResources().getColor(R.color.xhc_red));
                } else {
                    send.setClickable(false);
                    send.setTextColor(getResources().getColor(R.color.xhc_line_title));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        send.setOnClickListener(this);
    }

    /**
     * Fetches one page of comments with a GET. Paging is by cursor: c_id is the id of the last row
     * in list, so a list ending in id 857 asks for comments after 857. A p of 1, or an empty list,
     * sends 0 to start from the top. The page number p itself is only logged.
     */
    private void loadData(final int p) {
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("s_id", sid));

        c_id = getLastVid();
        Logger.d("wepp", p + "");
        if (c_id == null || p== 1) {
            params.add(new BasicNameValuePair("c_id", "0"));
        } else {
            params.add(new BasicNameValuePair("c_id", c_id + ""));
            Logger.d("wepp", "c_id" + c_id);
        }

        NetWorkManager.getInstance().nrequest("https://napi.shopapp.example/sharebuy/comment/{s_id}?c_id={c_id}", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // loadData is first called from initView before listView is assigned, so the
                // callback checks listView before touching it.
                if (listView != null) {
                    // The pull indicator is closed on success and on failure, so a finished
                    // request never leaves it spinning.
                    listView.onRefreshComplete();
                    // mAction holds the last value set by refresh or loadMore, so a refresh clears
                    // list and page here, and a load-more keeps the rows and advances page.
                    if (mAction == API_REFRESH) {
                        list.clear();
                        page = 1;
                    } else if (mAction == API_LOADMORE) {
                        page++;
                    }
                    shareBuyCommentlist = JSONObject.parseArray(resp.data, ShareBuyComment.class);
                   if(shareBuyCommentlist != null){
                       list.addAll(shareBuyCommentlist);
                   }
                    // When nothing came back, one empty ShareBuyComment is inserted as a
                    // placeholder row. hideWindow removes it before sending the first real
                    // comment, spotting it by its null c_id.
                    if(list.size() == 0){
                       ShareBuyComment comment = new ShareBuyComment();
                        list.add(0 , comment);
                        adapter.notifyDataSetChanged();;
                    }
                    // Fewer than 20 rows in total disables pull-up, and 20 or more allows both
                    // directions. The test counts every row in list, not just the latest page.
                    if (list.size() < 20) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                if (listView != null) {
                    listView.onRefreshComplete();
                    // Error code 1003 also disables pull-up; other errors leave the mode as it
                    // was.
                    if (resp.getCode().equalsIgnoreCase("1003")) {
                        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }
        });
    }

    private String c_id;
    /**
     * Returns the c_id of the last row as a string, or null when list is empty. Every element is a
     * ShareBuyComment, so the loop returns on its first step.
     */
    private String getLastVid() {
        if (list != null && list.size() > 0) {
            for (int i = (list.size() - 1); i >= 0; i--) {
                Object o = list.get(i);
                if (o instanceof ShareBuyComment) {
                    String shareshop = ((ShareBuyComment) o).getC_id()+"";
                    return shareshop;
                }
            }
        }
        return null;
    }
    /**
     * mAction must be set before the request so that the response appends; page itself is only
     * advanced when the response succeeds.
     */
    private void loadMore() {
        mAction = API_LOADMORE;
        loadData(page + 1);
    }

    /**
     * Sets mAction before the request so that the response clears list and resets page to 1.
     */
    private void refresh() {
        mAction = API_REFRESH;
        loadData(1);
    }

    /**
     * One handler for the header, the bottom bar, the send button and the popups; each id maps to
     * a single action.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sharebuyback:
                finish();
                break;
            case R.id.sharebuyCamera:
                gotoShare();
                break;
            case R.id.sharebuyZan:
                gotoZan();
                break;
            case R.id.sharebuyComment:
                gotoComment();
                break;
            case R.id.sharebuyShare:
                gotoShare();
                break;
            case R.id.icon_listimg:
                gotoTaHome();
                break;
            case R.id.find_care:
                gotoFocus();
                break;
            case R.id.txt_letter_send:
                hideWindow();
                break;
            // Each report option stores its reason through initPop(String) before calling reports,
            // which sends whatever reason holds, and then closes the popup.
            case R.id.textView_reason_yellow:
                initPop("带有色情、反动或暴力内容");
                reports(mainShareList);
                dismissPop();
                break;
            case R.id.textview_reason_copyright:
                initPop("侵犯版权");
                reports(mainShareList);
                dismissPop();
                break;
            case R.id.textView_reason_other:
                initPop("其他");
                dismissPop();
                break;
            case R.id.textView_reason_cancle:
                dismissPop();
                break;

            // Opens the profile of the author of the comment at pos.
            case R.id.textView_reply_look:
                gotoOthers();
                break;
            case R.id.textView_reply_letter:
                // Replying needs a login; popInputMethod then fills the box with a reply prefix
                // for the tapped comment's author.
                if (isLogin()) {
                    popInputMethod();
                }
                break;
            case R.id.textView_reply_cancle:
                // In the reply popup this button deletes the comment at pos when mUser wrote it;
                // otherwise it only closes the popup.
                if (mUser != null && (list.get(pos).getC_user().getU_id() + "").equalsIgnoreCase(mUser.getUid())) {
                    delRemark(list.get(pos).getC_id() + "");
                    replyPopupWindow.dismiss();
                } else {
                    replyPopupWindow.dismiss();
                }
                break;
            //删除评论按钮
            case R.id.textView_replyme_del:
                // Delete from the own-comment popup; delRemark closes the popups once the server
                // confirms.
                if (isLogin()) {
                    String cid = (list.get(pos).getC_id() + "");
                    delRemark(cid);
                }
                break;
            case R.id.textView_replyme_cancle:
                replyMePopupwindow.dismiss();
                break;
        }
    }

    /**
     * Reads the author of the row at pos, so it depends on a row tap having set pos.
     */
    private void gotoOthers() {
        Intent intent = new Intent(this, PersonalOhtersActivity.class);
        intent.putExtra("user_id", list.get(pos).getC_user().getU_id() + "");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * Sends the typed comment, then hides the keyboard and the input row whether or not anything
     * was sent.
     */
    private void hideWindow() {
        // A top row with a null c_id is the placeholder that loadData adds for a post with no
        // comments; it is removed so the new comment does not sit above it.
        if (list.size() != 0) {
            if (list.get(0).getC_id() == null) {
                list.remove(0);
                adapter.notifyDataSetChanged();
            }
        }

        String content = commentEdit.getText().toString().trim();
        // issend stops a second send while one is in flight, and the box is cleared before the
        // response arrives. Empty text, or a send already in flight, leads to the else branch
        // toast instead.
        if (content.length() > 0 && !issend) {
            issend = true;
            commentEdit.setText("");
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("s_id", sid));
            params.add(new BasicNameValuePair("content", content));
            NetWorkManager.getInstance().nrequest1("https://napi.shopapp.example/sharebuy/comment/{s_id}", params, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean resp) {
                    issend = false;
                    ShareBuyComment shareBuyComment = JSONObject.parseObject(resp.data, ShareBuyComment.class);
                    // The new comment goes on top and the count rises by one locally, so 4 becomes
                    // 5, without reloading the list.
                    list.add(0, shareBuyComment);

                    int count = mainShareList.getS_comment_count();
                    mainShareList.setS_comment_count(count + 1);
                    commentNUm.setText("全部评论(" + mainShareList.getS_comment_count() + ")");
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFailure(ErrorRespBean resp) {
                    issend = false;
                    Toast.makeText(getApplicationContext(), resp.getMsg(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(getApplicationContext(), "评论不能为空哦", Toast.LENGTH_SHORT).show();
        }
        InputMethodManager manager1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The flag value 2 equals InputMethodManager.HIDE_NOT_ALWAYS.
        manager1.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
        commentContainer.setVisibility(View.GONE);
    }

    /**
     * Both the title camera button and the bottom share button land here. After a login check they
     * open the share sheet with reporting allowed and deleting not allowed.
     */
    private void gotoShare() {
        hasReport = true;
        hasDelete = false;
        if (isLogin()) {
            openShareSheetWithSharebuyDetail(mainShareList, hasReport, hasDelete);
        }


    }

    /**
     * Shows and focuses the input row, then asks for the keyboard 500 ms later on a Timer thread,
     * so the edit box is already showing when the request is made.
     */
    private void gotoComment() {
        if (isLogin()) {
            commentEdit.requestFocus();
            commentEdit.setEnabled(true);
            commentContainer.setVisibility(View.VISIBLE);
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    InputMethodManager inputManager =
                            (InputMethodManager) commentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(commentEdit, 0);
                }

            }, 500);
        }
    }

    /**
     * Sends a like. On success the shown count goes up by one, so 7 becomes 8, the number is saved
     * into mainShareList, the icon turns red and startAnimation plays from originalImageView to
     * destin.
     */
    private void gotoZan() {
        Logger.d("ddd", mainShareList + "");
        // The liked icon is shown only once the server has recorded the like.

        if (isLogin()) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("s_id", mainShareList.getS_id() + ""));
            NetWorkManager.getInstance().nrequest1("https://napi.shopapp.example/sharebuy/like/{s_id}", params, new NetWorkManager.OnRequestListener() {
                @Override
                public void onSuccess(SuccessRespBean resp) {
                    // The count is parsed from the text view rather than mainShareList; the two
                    // match because initData and this method write the same number into both.
                    int number = Integer.parseInt(zanNum.getText().toString());
                    number = number + 1;
                    mainShareList.setS_like_count(number);
                    zanNum.setText(mainShareList.getS_like_count() + "");

                    likeImg.setImageResource(R.drawable.find_zanred);
                    startAnimation(originalImageView, destin);
                }

                @Override
                public void onFailure(ErrorRespBean resp) {
                    Toast.makeText(getApplicationContext(), resp.getMsg(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Opens the post author's profile; it needs mainShareList, so it only works once the detail
     * has loaded.
     */
    private void gotoTaHome() {
        Intent intent = new Intent(getApplicationContext(), PersonalOhtersActivity.class);
        intent.putExtra("user_id", mainShareList.getS_user().getU_id() + "");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * While the input row is showing, Back hides it and the event is consumed instead of leaving
     * the screen; all other keys, and Back with the row hidden, go to the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && commentContainer.getVisibility() == View.VISIBLE) {
            commentContainer.setVisibility(View.GONE);
            handled = true;
            return handled;
        }
        handled = super.dispatchKeyEvent(event);
        return handled;
    }

    /**
     * Sets the followed icon as soon as the user is logged in, without waiting for any server
     * response.
     */
    private void gotoFocus() {
        if (isLogin()) {
            confirmFocus();
            care.setImageResource(R.drawable.sharebuyfocus);
        }
    }

    private void confirmFocus() {
        if (BaseApplication.getInstance().getmUser() != null) {
            User loginUser = BaseApplication.getInstance().getmUser();
        }

    }

    /**
     * Sends the viewer's uid and nickname, the author id as ruid and opt 1 to the follow endpoint.
     * Only the click listener set in initData calls it.
     */
    private void focusPerson(User login_user, String focusId) {
        final List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", login_user.getUid()));
        params.add(new BasicNameValuePair("ruid", focusId));
        params.add(new BasicNameValuePair("name", login_user.getNick()));
        params.add(new BasicNameValuePair("opt", "1"));
        NetWorkManager.getInstance().request("https://www.shopapp.example/api/user/user_index_recommend", params,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {

                        // The icon and the success toast change only when result is "true".
                        if (JSONObject.parseObject(resp.data).getString("result").equals("true")) {
                            care.setImageResource(R.drawable.sharebuyfocus);
                            Toast.makeText(getApplicationContext(), "关注成功!", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                        Toast.makeText(getApplicationContext(), resp.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Opens the popup for a tapped comment: someone else's comment gets the reply popup, one's own
     * gets the delete popup. Logged-out viewers, and rows whose c_user is null, get none.
     */
    public void extractPopupWindow(int position) {
        Logger.d("wepp", position + "");
        if (list.get(position).getC_user() == null) {
            return;
        }
        if (mUser != null) {
            if (!(list.get(position).getC_user().getU_id() + "").equals(mUser.getUid())) {
                replyPopupWindow = new SelectReplyPopupWindow(this, this);
                View rootView = this.getWindow().getDecorView();
                replyPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }

        }

        if (mUser != null) {
            if ((list.get(position).getC_user().getU_id() + "").equalsIgnoreCase(mUser.getUid())) {
                replyMePopupwindow = new SelectReplyMePopupwindow(this, this);
                View rootView = this.getWindow().getDecorView();
                replyMePopupwindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }

    /**
     * Only for another user's comment. It closes the reply popup and fills the box with a reply
     * prefix, the nick and a colon, then puts the cursor just after them. The prefix is two
     * characters plus a space, so a 3-character nick puts it at 3 + 4 = 7.
     */
    private void popInputMethod() {
        if (!(list.get(pos).getC_user().getU_id() + "").equals(mUser.getUid())) {
            commentContainer.setVisibility(View.VISIBLE);
            commentEdit.setFocusable(true);
            replyPopupWindow.dismiss();
            commentEdit.setEnabled(true);
            commentEdit.requestFocus();
            commentEdit.setText("回复 " + list.get(pos).getC_user().getU_nick() + ":");
            commentEdit.setSelection(list.get(pos).getC_user().getU_nick().length() + 4);
            // The Handler is created on the main thread, so the message posted from the Timer
            // thread runs the keyboard toggle and the repleyUser setup on the main thread about
            // 500 ms later.
            final Handler mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        InputMethodManager inputM = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputM.toggleSoftInput(0, 2);
                        repleyUser = new User();
                        repleyUser.setNick(list.get(pos).getC_user().getU_nick());
                        repleyUser.setUid(list.get(pos).getC_user().getU_id() + "");
                        repleyUser.setIcon(list.get(pos).getC_user().getU_icon());
                    }

                }
            };
            final Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    mHandler.sendMessage(message);
                    // Cancelling inside run ends the Timer's thread after its one task.
                    timer.cancel();
                }
            };
            timer.schedule(timerTask, 500);
        }

    }

    /**
     * Deletes one comment by id. On failure nothing changes locally and the server message is
     * shown; on success the row and the shown count both drop.
     */
    private void delRemark(String cid) {
        final List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("c_id", cid));
        NetWorkManager.getInstance().nrequest1("https://napi.shopapp.example/sharebuy/comment/delete/{c_id}", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // Removes the row whose id is cid, wherever it sits when the response arrives,
                // then lowers the shown count by one.
                for (int i = 0; i < list.size(); i++) {
                    if (cid.equals(list.get(i).getC_id() + "")) {
                        list.remove(i);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();

                int count = mainShareList.getS_comment_count();
                mainShareList.setS_comment_count(count - 1);
                commentNUm.setText("全部评论(" + mainShareList.getS_comment_count() + ")");
                // Either popup may have started the delete, so both are closed if they exist.
                if (replyMePopupwindow != null) {
                    replyMePopupwindow.dismiss();
                }
                if (replyPopupWindow != null) {
                    replyPopupWindow.dismiss();
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                Toast.makeText(ShareBuyDetailActivity.this, resp.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Set while the like animation runs, so a second like in that time skips the animation;
     * cleared when the second animator ends.
     */
    private boolean isAnimation;

    /**
     * Runs two chained animators on orignalView. First comes a one-second pop where it fades in
     * and scales through 1, 4, 3.5, 4 and 3. Then a half-second flight shrinks it from 3 to 1,
     * fades it out and keyframes its x and y toward destView.
     */
    private void startAnimation(final View orignalView, View destView) {
        if (isAnimation)
            return;
        isAnimation = true;
        orignalView.setVisibility(View.VISIBLE);
        // The starting spot is saved so onAnimationEnd can put the view back before the next like.
        final float orignalX = orignalView.getX();
        final float orignalY = orignalView.getY();
        // 第一个动画
        PropertyValuesHolder pvScaleX = PropertyValuesHolder.ofFloat(
                "scaleX", 1f, 4f, 3.5f, 4f, 3f);
        PropertyValuesHolder pvScaleY = PropertyValuesHolder.ofFloat(
                "scaleY", 1f, 4f, 3.5f, 4f, 3f);
        PropertyValuesHolder pvAlpha = PropertyValuesHolder.ofFloat("alpha",
                0f, 1f);
        ObjectAnimator bouncesAnimation = ObjectAnimator.ofPropertyValuesHolder(
                orignalView, pvAlpha, pvScaleX, pvScaleY);
        bouncesAnimation.setDuration(1000);
        bouncesAnimation.start();

        // 第二个动画
        Keyframe frameX1 = Keyframe.ofFloat(0.1f, orignalView.getX());
        Keyframe frameX2 = Keyframe.ofFloat(0.2f, destView.getX());
        PropertyValuesHolder pvFrameX = PropertyValuesHolder.ofKeyframe("x",
                frameX1, frameX2);
        Keyframe frameY1 = Keyframe.ofFloat(0.8f, orignalView.getY());
        Keyframe frameY2 = Keyframe.ofFloat(0.9f, destView.getY());
        PropertyValuesHolder pvFrameY = PropertyValuesHolder.ofKeyframe("Y",
                frameY1, frameY2);
        PropertyValuesHolder pvAlphaOut = PropertyValuesHolder.ofFloat("alpha",
                1f, 0f);
        PropertyValuesHolder pvScaleXOut = PropertyValuesHolder.ofFloat(
                "scaleX", 3f, 1f);
        PropertyValuesHolder pvScaleYOut = PropertyValuesHolder.ofFloat(
                "scaleY", 3f, 1f);
        // Declared final so that the first animator's end listener can start it.
        final ObjectAnimator translateAnimation;
        translateAnimation = ObjectAnimator.ofPropertyValuesHolder(
                orignalView, pvScaleXOut, pvScaleYOut, pvAlphaOut, pvFrameX,
                pvFrameY);
        translateAnimation.setDuration(500);
        translateAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Putting x and y back returns the view to its start; alpha ended at 0, so it
                // stays hidden there.
                isAnimation = false;
                orignalView.setX(orignalX);
                orignalView.setY(orignalY);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

        });
        bouncesAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The flight starts only when the pop ends, which is what chains the two
                // animators.
                translateAnimation.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }
        });
    }


    /**
     * Closes any open report popup, builds a new one with the given tag and shows it at the bottom
     * centre of the screen.
     */
    public void initPop(int tag) {
        if (reportPopupWindow != null) {
            reportPopupWindow.dismiss();
        }
        reportPopupWindow = new AelectReportPopupWindow(this, this, tag);
        View rootView = this.getWindow().getDecorView();
        reportPopupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Report reason text written by initPop(String) and sent by reports.
     */
    private String reason;

    /**
     * This overload only records the reason and shows nothing.
     */
    private void initPop(String reason) {
        this.reason = reason;
    }

    private void dismissPop() {
        if (reportPopupWindow != null) {
            reportPopupWindow.dismiss();
        }
    }

    /**
     * Posts a report with the viewer's uid (a null value when logged out), the post id, the stored
     * reason and the type sharebuy. The argument is dereferenced at once, so it must be the loaded
     * post.
     */
    public void reports(MainShareList hangChannelBean) {
        List<NameValuePair> params = new ArrayList<>();
        if (BaseApplication.getInstance().getmUser() != null) {
            params.add(new BasicNameValuePair("report_user_id", BaseApplication.getInstance().getmUser().getUid()));
        } else {
            params.add(new BasicNameValuePair("report_user_id", null));
        }
        params.add(new BasicNameValuePair("target_id", hangChannelBean.getS_id() + ""));
        params.add(new BasicNameValuePair("reason", reason));
        params.add(new BasicNameValuePair("target_type", "sharebuy"));

        NetWorkManager.getInstance().request("https://napi.shopapp.example/report", params, HttpRequest.HttpMethod.POST,
                new NetWorkManager.OnRequestListener() {
                    @Override
                    public void onSuccess(SuccessRespBean resp) {
                        Toast.makeText(getApplicationContext(), "举报成功！感谢您的举报", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(ErrorRespBean resp) {
                        Toast.makeText(getApplicationContext(), resp.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
