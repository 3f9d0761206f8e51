/*
 * Hosts a home screen with two switchable child tabs, a recommended feed at position 0 and a
 * followed feed at position 1, placed one at a time into a single container. Tab clicks, sticky
 * EventBus events and setCurrentItem all go through the shared index field and changeFragment,
 * which calls replaceCommend or replaceConcern to swap the child and restyle both header copies
 * through choose. The child list is only built in onActivityCreated, after onCreateView has
 * inflated views and registered for events, so handlers guard against views or fragments not yet
 * being ready. A fan-out menu button is rebuilt from a stored live-streaming flag, and its clicks
 * pass a camera and storage permission check before opening a capture or picker screen.
 */
package com.obrotia.redlips.activity.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.LoginDialog;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.photopicker.PhotoPickerNewActivity;
import com.obrotia.redlips.activity.photopicker.PhotoReleaseActivity_;
import com.obrotia.redlips.activity.picker.VideoChooseActivity;
import com.obrotia.redlips.activity.search.SearchHomeNewActivity;
import com.obrotia.redlips.activity.sign.BeautySignActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.api.network.event.LoginSuccessChangeCameraEvent;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.MessageCount;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.TypeIndexEvent;
import com.obrotia.redlips.data.bean.activitybean.TabIndexObserver;
import com.obrotia.redlips.data.event.GetFoucusMasterEvent;
import com.obrotia.redlips.data.event.LoginOutEvent;
import com.obrotia.redlips.data.event.ShowHideMasterButtomEvent;
import com.obrotia.redlips.data.eventbus.HomeTabEvent;
import com.obrotia.redlips.data.eventbus.homeScrollEvent;
import com.obrotia.redlips.data.eventbus.stopVideoEvent;
import com.obrotia.redlips.db.dao.RecommendDao;
import com.obrotia.redlips.db.operate.RecommendThread;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.blmenubutton.BLMenuButton;
import com.obrotia.redlips.view.blmenubutton.ButtonData;
import com.obrotia.redlips.view.blmenubutton.ButtonEventListener;
import com.obrotia.redlips.view.homecell.HomeStickyLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeViewPagerFragment extends BaseFragment implements Observer, View.OnClickListener {
    public View search;
    private TextView concern;
    private View update;
    private TextView recommend;
    BLMenuButton BLMenuButton;
    public ImageView concernImage;
    private View concernChoose;
    public RecommendDao rd;
    private TextView searchTxt;
    public  ArrayList<BaseFragment> fragment;
    /**
     * Current tab: -1 until the first switch, then 0 for recommend or 1 for follow; it doubles as
     * the position in the fragment list.
     */
    public int index = -1;
    private HomeRecommendFragment recommendFragment;
    private HomeFocusFragment homeFocusFragment;
    private View recommendChoose;
    public ImageView recommendImage;
    private TextView liveroom;
    private RectF[] rectFs;
    private int[] resPics;
    private int pos = 0;
    int count = -10;

    public HomeStickyLinearLayout home_linear;
    public LinearLayout headLayout1;
    public View headLayout2;
    public ImageView ivheadRecommed;
    public ImageView ivheadConcern;
    public ImageView ivheadSign;

    /**
     * Sticky, so the last posted event is delivered as soon as register runs in onCreateView,
     * before initView binds the overlay; the null checks cover that early delivery.
     */
    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onshowHideButtomEvent(ShowHideMasterButtomEvent event){
        if(event.isShowHide()){
            if(layoutFoucusEmpeyDone != null){
                layoutFoucusEmpeyDone.setVisibility(View.VISIBLE);
                return;
            }
        }
        if(layoutFoucusEmpeyDone != null){
            layoutFoucusEmpeyDone.setVisibility(View.GONE);
        }
    }
    /**
     * Overlay holding the tv_done button, shown or hidden by the event above and hidden when
     * moving to the recommend tab.
     */
    public RelativeLayout layoutFoucusEmpeyDone;
    /**
     * Returns a fresh instance on every call; nothing is cached.
     */
    public static HomeViewPagerFragment getInstance(){
        return new HomeViewPagerFragment();
    }
    /**
     * Any value other than 0 is treated as the follow tab by changeFragment, so 1, 2 or -1 all
     * open it.
     */
    public void setCurrentItem(int item) {
        index = item;
        changeFragment();
    }
    private void changeFragment(){
        if(index == 0){
            replaceCommend();
        }else{
            replaceConcern();
        }
    }
    /**
     * The click is logged through RecommendThread before the login check, so it is recorded even
     * when the switch is then refused.
     */
    public void replaceConcern() {
        Map<String,Object> map = new HashMap<>();
        map.put("action","focus");
        new RecommendThread("user_click", map);
        // Only a CheckLoginActivity host can block the switch; with any other host activity the
        // follow tab opens without a login check.
        if (getActivity() instanceof CheckLoginActivity) {
            CheckLoginActivity phoneActivity = (CheckLoginActivity) getActivity();
            if (!phoneActivity.isLogin()) {
                return;
            }
        }
        index = 1;
        update.setVisibility(View.INVISIBLE);
        // Removes the follow-update share from the global unread total, e.g. count 7 with
        // updateCount 3 becomes count 4 and updateCount 0, and hides the red dot.
        MessageCount messageCount = BaseApplication.getMessageCount();
        messageCount.setCount(messageCount.getCount() - messageCount.getUpdateCount());
        messageCount.setUpdateCount(0);
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        // A fragment already in the manager under the "concern" tag is preferred over the list
        // entry, so an existing instance is reused rather than a second one added.
        homeFocusFragment = (HomeFocusFragment)childFragmentManager.findFragmentByTag("concern");
        if(homeFocusFragment == null){
            homeFocusFragment = (HomeFocusFragment)fragment.get(1);
        }
        // Replacing only when not yet added avoids restarting the child when its own tab is tapped
        // again; commitAllowingStateLoss lets the switch run even after state was saved, at the
        // cost of it not being restored.
        if(! homeFocusFragment.isAdded()){
            transaction.replace(R.id.channel_react_container, homeFocusFragment, "concern");
            transaction.commitAllowingStateLoss();
        }
        choose(1);
        // The sticky layout is told which child now scrolls inside it, and this is updated even
        // when no transaction ran.
        home_linear.setCurrentFragment(homeFocusFragment);
    }
    public void replaceCommend() {
        // Leaving the follow tab hides its empty-state overlay if the follow fragment reported it
        // as showing.
        if(homeFocusFragment != null && homeFocusFragment.isEmptyMasterShow){
            layoutFoucusEmpeyDone.setVisibility(View.GONE);
        }
        index = 0;
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        if(recommendFragment == null){
            recommendFragment = (HomeRecommendFragment)fragment.get(0);
        }
        if(! recommendFragment.isAdded() ){
            transaction.replace(R.id.channel_react_container, recommendFragment, "react");
            transaction.commitAllowingStateLoss();
        }
        choose(0);
        home_linear.setCurrentFragment(recommendFragment);
    }
    Fragment mContent = null;
    View inflate;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration comes before initView, so sticky handlers can run while fields such as
        // BLMenuButton or childFragmentManager are still null.
        inflate = inflater.inflate(R.layout.fragment_homeviewpager_layout, container, false);
        registEventBus();
        initView(inflate);
        return inflate;
    }
    private void registEventBus(){
        EventBus.getDefault().register(this);
    }
    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onhomeScrollEvent(homeScrollEvent event){
        // Only a double click scrolls the sticky layout back to the top.
        if(event.isDoubleClick() && home_linear != null){
            home_linear.scrollTo(0,0);
        }
    }
    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onHomeTabEvent(HomeTabEvent event){
    }
    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onTypeIndexEvent(TypeIndexEvent event){
        // The child manager and list are set in onActivityCreated, so a sticky event delivered at
        // registration time is dropped here rather than switching into an empty list.
        if(childFragmentManager == null || fragment == null){
            return;
        }
        index = event.currentIndex;
        changeFragment();
    }
    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onhomeLoginOutEvent(LoginOutEvent event){
        // On logout the follow tab is left for the recommend tab; with index still -1 or 0 nothing
        // is switched.
        if (index == 1) {
            index = 0;
            changeFragment();
        }
        // The menu rebuild can run here before initView has bound BLMenuButton, since this sticky
        // handler fires on registration; any exception it throws is swallowed.
        try {
            initPushCameraImg();
        }catch (Exception e){

        }
    }
    @Subscribe(priority = 1000, sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginSuccessChangeCameraEvent(LoginSuccessChangeCameraEvent event){
        // The menu is rebuilt only when the stored live flag is true; otherwise the existing
        // buttons are kept.
        boolean boolean1 = SPUtil.getBoolean(getActivity(), "userliving_state",false);
        if(boolean1 && BLMenuButton != null){
            List<ButtonData>  buttonDatas = BLMenuButton.getButtonDatas();
            // The old button list is emptied first, and initPushCameraImg then installs a new
            // list.
            buttonDatas.clear();
            initPushCameraImg();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    public void initView(View view){
        BLMenuButton = (BLMenuButton)view. findViewById(R.id.top_sector_menu);
        // Runs right after BLMenuButton is bound because it calls setButtonDatas on it.
        initPushCameraImg();
        home_linear = (HomeStickyLinearLayout)view.findViewById(R.id.homeviewpager_linear);
        //获取布局
        headLayout1 = (LinearLayout)view.findViewById(R.id.layout_homeselect_bar);
        headLayout2 = view.findViewById(R.id.layout_homeselect_bar1);
        // The bar in the scrolling content is the view that is shown, and headLayout2 is the copy
        // that is hidden, so the two bars carry the same tab and search controls.
        home_linear.setShowView(headLayout1);
        home_linear.setHideView(headLayout2);
        recommend = (TextView) view.findViewById(R.id.channel_react_recommend);
        concern = (TextView) view.findViewById(R.id.channel_react_concern);
        recommendImage = (ImageView) view.findViewById(R.id.iv_channel_react_recommend);
        concernImage = (ImageView) view.findViewById(R.id.iv_channel_react_concern);
        search = view.findViewById(R.id.channel_react_search);
        searchTxt = (TextView) view.findViewById(R.id.channel_react_searchtxt);
        update = view.findViewById(R.id.channel_react_concern_point);

        recommendChoose = view.findViewById(R.id.channel_react_recommend_line);
        concernChoose = view.findViewById(R.id.channel_react_concern_line);
        ivheadRecommed = (ImageView) view.findViewById(R.id.iv_recommend);
        ivheadConcern = (ImageView) view.findViewById(R.id.iv_foucus);
        //点击事件
        layoutFoucusEmpeyDone = (RelativeLayout) view.findViewById(R.id.layout_done);
        // Each tab has three click targets, one in each header copy plus the tab text, and all of
        // them route to onClick.
        view.findViewById(R.id.tv_done).setOnClickListener(this);
        view.findViewById(R.id.iv_layout_search).setOnClickListener(this);
        view.findViewById(R.id.iv_layout_recommend).setOnClickListener(this);
        view.findViewById(R.id.iv_layout_foucus).setOnClickListener(this);
        view.findViewById(R.id.iv_layout_sign).setOnClickListener(this);
        view.findViewById(R.id.reactChannelRecommend).setOnClickListener(this);
        view.findViewById(R.id.reactChannelConcern).setOnClickListener(this);
        search.setOnClickListener(this);
        recommend.setOnClickListener(this);
        concern.setOnClickListener(this);
        initSearchHiint();

        rd = new RecommendDao();
    }
    public void initSearchHiint() {
        // The request runs asynchronously; the hint changes only when the response data is
        // non-empty, and a failure leaves the layout's default hint in place.
        NetWorkManager.getInstance().request("https://napi.example/auto_index/search_text", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean respBean) {
                String keywords = respBean.data;
                if (!TextUtils.isEmpty(keywords))
                    searchTxt.setHint(keywords);
            }

            @Override
            public void onFailure(ErrorRespBean respBean) {
            }
        });
        // The follow red dot is set at once from the global count, independently of the request
        // result.
        if (BaseApplication.getMessageCount().getUpdateCount() > 0) {
            update.setVisibility(View.VISIBLE);
        } else {
            update.setVisibility(View.INVISIBLE);
        }
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be set before initfragment, since replaceCommend opens a transaction on it.
        childFragmentManager = getChildFragmentManager();
        initfragment();
    }
    private FragmentManager childFragmentManager;

    /**
     * List order fixes the tab positions, recommend at 0 and follow at 1, which changeFragment,
     * getCurrentSubFragment and the event index all rely on.
     */
    private void initfragment(){
        fragment = new ArrayList<BaseFragment>();
        recommendFragment = HomeRecommendFragment.getFragment();
        homeFocusFragment =  HomeFocusFragment.getFragment();
        fragment.add(recommendFragment);
        fragment.add(homeFocusFragment);
        // Shows the recommend tab by default and moves index from -1 to 0.
        replaceCommend();
    }

    /**
     * 0 marks the recommend tab as selected; any other value marks follow. The selected label gets
     * 17 size text, the other 14, and both header copies get matching icons.
     */
    private void choose(int title) {
        if (title == 0) {
            recommendChoose.setVisibility(View.VISIBLE);
            concernChoose.setVisibility(View.INVISIBLE);
            recommend.setTextSize(17);
            recommend.setTypeface(Typeface.DEFAULT_BOLD);
            concern.setTextSize(14);
            recommendImage.setBackgroundResource(R.drawable.indexrecomred);
            concernImage.setBackgroundResource(R.drawable.indexfocus);

            ivheadRecommed.setBackgroundResource(R.drawable.indexrecomred);
            ivheadConcern.setBackgroundResource(R.drawable.indexfocus);
        } else {
            recommendChoose.setVisibility(View.INVISIBLE);
            concernChoose.setVisibility(View.VISIBLE);
            concern.setTextSize(17);
            concern.setTypeface(Typeface.DEFAULT_BOLD);
            recommend.setTextSize(14);
            concernImage.setBackgroundResource(R.drawable.indexfocusred);
            recommendImage.setBackgroundResource(R.drawable.indexrecomm);

            ivheadRecommed.setBackgroundResource(R.drawable.indexrecomm);
            ivheadConcern.setBackgroundResource(R.drawable.indexfocusred);
        }
    }


    @Override
    public BaseFragment getCurrentSubFragment() {
        // Returns null before the first switch while index is -1; afterwards it returns the child
        // at the current position.
        if(fragment != null && index > -1)
            return fragment.get(index);
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.channel_react_recommend: //推荐点击
            case R.id.iv_layout_recommend:
            case R.id.reactChannelRecommend:
                replaceCommend();
                break;
            case R.id.iv_layout_foucus:
            case R.id.reactChannelConcern: //关注点击
            case R.id.channel_react_concern:
                replaceConcern();
                break;
            case R.id.iv_layout_search:
            case R.id.channel_react_search:
                // Videos are stopped only when the recommend tab is current, before leaving for
                // another screen.
                if(index == 0){
                    closeAllVideoView();
                }
                Intent intent = new Intent(getActivity(), SearchHomeNewActivity.class);
                // The current hint, either the fetched keyword or the layout default, is passed on
                // to the search screen.
                intent.putExtra("searchHintKeyWords", searchTxt.getHint());
                SPUtil.putInt(getActivity(),"search_from_status",0);
                startActivity(intent);
                break;
            //点击签到
            case R.id.iv_layout_sign:
                if(index == 0){
                    closeAllVideoView();
                }
                //如果尚未登陆，跳转到登陆页面
                LoginDialog.checkLogin(getActivity(), () -> {
                    boolean netWorkStatus = Util.getNetworkType(getContext()) != 0;
                    if(netWorkStatus){
                        gotoMoneyExchange();
                        String URI = "view=home&action=click&info=beautySign";
                        PushLogUtils.PostSignUrl(URI);
                    }else{
                        ToastUtils.showAtCenter(getContext(),"网络连接不可用");
                    }
                });

                break;
            case R.id.tv_done:
                // Broadcasts a request with getMaster set to true to the event's subscribers; this
                // fragment takes no other action on the click.
                GetFoucusMasterEvent event = new GetFoucusMasterEvent();
                event.setGetMaster(true);
                EventBus.getDefault().post(event);
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Resets the recommend child's start timestamp and isDes flag only when that tab is
        // current and the child exists.
        if (index == 0 && recommendFragment != null) {
            recommendFragment.start = System.currentTimeMillis();
            recommendFragment.isDes = false;
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        closeAllVideoView();
    }
    @Override
    public void update(Observable observable, Object data) {
        // Only Boolean payloads are handled, and the observable must be a TabIndexObserver or the
        // cast throws.
        if (data instanceof Boolean) {
            TabIndexObserver observer = (TabIndexObserver) observable;
            boolean isShow = observer.getUpdateConcern();
            if (isShow) {
                update.setVisibility(View.VISIBLE);
            } else {
                update.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs on every stop whichever tab is current, as long as the recommend child was created.
        if (recommendFragment != null) {
            recommendFragment.count();
        }
    }

    private void gotoMoneyExchange() {
        startActivity(new Intent(getActivity(), BeautySignActivity.class));
    }

    /**
     * Unregistration also happens in onDestroyView, so it runs at both points of teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Posted to subscribers with stopClick set to true; used before leaving the screen, on pause
     * and when the menu expands.
     */
    public void closeAllVideoView() {
        stopVideoEvent event = new stopVideoEvent();
        event.setStopClick(true);
        EventBus.getDefault().post(event);
    }

    /**
     * With the live flag set, the menu has five icons (main camera, live, video, quick photo,
     * album); without it the live icon is left out, giving four.
     */
    private void initPushCameraImg() {
        List<ButtonData> buttonDatas = new ArrayList<>();
        //根据是否开通直播权限判断代码
        boolean userliving_state = SPUtil.getBoolean(getActivity(),"userliving_state",false);
        if (userliving_state) {
            int[] drawableIds = {R.drawable.iv_home_pushcamera, R.drawable.chose_zhibo1, R.drawable.chose_video1, R.drawable.chose_quick_photo1, R.drawable.chose_photo1};
            for (int i = 0; i < 5; i++) {
                ButtonData buttonData = ButtonData.buildIconButton(getActivity(), drawableIds[i], 0);
                buttonData.setBackgroundColorId(getActivity(), R.color.white);
                buttonDatas.add(buttonData);
            }
            // A new listener is attached on every rebuild, so clicks use the latest list's
            // positions.
            BLMenuButton.setButtonDatas(buttonDatas);
            setListener(BLMenuButton);
        } else {
            int[] drawableIds = {R.drawable.iv_home_pushcamera, R.drawable.chose_video1, R.drawable.chose_quick_photo1, R.drawable.chose_photo1};
            for (int i = 0; i < 4; i++) {
                ButtonData buttonData = ButtonData.buildIconButton(getActivity(), drawableIds[i], 0);
                buttonData.setBackgroundColorId(getActivity(), R.color.white);
                buttonDatas.add(buttonData);
            }
            BLMenuButton.setButtonDatas(buttonDatas);
            setListener(BLMenuButton);

        }
    }

    private void setListener(BLMenuButton bl_menu) {
        bl_menu.setButtonEventListener(new ButtonEventListener() {
            @Override
            public void onButtonClicked(int index) {
                Log.e("bilang", "button" + index);
                checkPerssionIndex(index);
            }

            @Override
            public void onExpand() {
                Log.e("bilang", "打开");
                // Expanding the menu stops any playing video.
                closeAllVideoView();
            }

            @Override
            public void onCollapse() {
                Log.e("bilang", "关闭");
            }
        });
    }

    //权限授权提示框
    private void checkPerssionIndex(final int index) {
        // ClickIndex runs only on grant; on denial nothing more happens here beyond the messages
        // configured on the request below.
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                Log.e("onPermissionGranted", "权限都有了");
                ClickIndex(index);
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            }
        };

        TedPermission.with(getActivity())
                .setPermissionListener(permissionlistener)
                .setRationaleMessage("为了让你拍出美美的视频和照片，请允许以下权限").setRationaleConfirmText("下一步")
                .setDeniedMessage("如果你拒绝这个权限,将不能使用上传功能哦\n\n请进入设置页面打开权限")
                .setGotoSettingButtonText("前去开启").setDeniedCloseButtonText("返回")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .check();
    }

    public void ClickIndex(int index) {
        // The flag is read again at click time to line up the two menu layouts: without live,
        // positions 1, 2 and 3 become 2, 3 and 4, matching the five-icon list where 1 is live.
        boolean userliving_state = SPUtil.getBoolean(getActivity(), "userliving_state", false);
        if (!userliving_state) {
            index++;
        }
        // Only 2 to 4 start a screen; any other value after adjustment starts nothing.
        switch (index) { //根据位置识别点击菜单
            case 2: //开始视频录制
                Intent intent = new Intent();
                intent.setClass(getActivity(), VideoChooseActivity.class);
                startActivity(intent);
                break;
            case 3: //快速发布
                PhotoReleaseActivity_.intent(getActivity()).start();
                break;
            case 4: //从相册选择
                Intent intent2 = new Intent();
                intent2.setClass(getActivity(), PhotoPickerNewActivity.class);
                startActivity(intent2);
                break;
        }
    }
}
