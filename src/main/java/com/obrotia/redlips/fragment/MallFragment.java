/*
 * Builds the mall screen: it fetches the goods tag list from the server, makes one
 * MallGoodsFragment per tag and shows them in a ViewPager driven by a sliding tab strip.
 * onCreateView binds views and listeners, styles the strip, then requests the tags, and the pager
 * adapter is set only when that request returns a JSON array. The same tag names fill categorys,
 * which the category popup grid shows, and picking one moves the pager to that index, so tab
 * order, fragmentList order and categorys order must stay equal. Each resume sends a statistics
 * hit and refreshes the cart badge.
 */
package com.obrotia.redlips.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.search.SearchGoodsActivity;
import com.obrotia.redlips.activity.ShoppingCartActivity;
import com.obrotia.redlips.activity.fragment.BaseFragment;
import com.obrotia.redlips.adapter.MallCategoryAdapter;
import com.obrotia.redlips.adapter.MyFragmentPagerAdapter2;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.bean.TabData;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.handmark.pulltorefresh.library.internal.MyGifView;
import com.obrotia.redlips.view.overwrite.PagerSlidingTabStrip;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.view.LtTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MallFragment extends BaseFragment implements View.OnClickListener {

    private ImageView back;
    public ViewPager shopViewPager;
    private PagerSlidingTabStrip slidingTabStrip;
    private ImageView emptyImageView;
    private ImageView shopCart;
    private MyGifView loadingGif ;
    /**
     * Tab labels, index-aligned with fragmentList and passed to the pager adapter; null until the
     * first successful tag request.
     */
    private String[] titles;
    private int[] tagsId; // 每一个Fragment对应的id
    private LtTextView cartNumTextView;
    private ImageView moreCategory;
    private ImageView search;
    private TextView allTextView;
    /**
     * Bundle key for each page's TabData; MallGoodsFragment.onCreate reads its argument back with
     * this same key.
     */
    public static final String MALL_ARG = "KEY_TYPE";
    // Store instantiated fragments which belong to pages
    public ArrayList<BaseFragment> fragmentList = new ArrayList<>();
    public static MallFragment newInstance() {
        return new MallFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: views are bound before listeners, strip styling and the tag request use
        // them, and the request's callback writes to those bound views.
        View view = inflater.inflate(R.layout.activity_mall, container, false);
        bindViews(view);
        bindListener();
        initSlidingTabStrip();
        requestTab();
        return view;
    }

    private void bindViews(View view) {
        slidingTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.container_home_line);
        shopViewPager = (ViewPager) view.findViewById(R.id.viewpager_channel);
        emptyImageView = (ImageView) view.findViewById(R.id.homefragment_empty);
        cartNumTextView = (LtTextView) view.findViewById(R.id.view_couter1);
        shopCart = (ImageView) view.findViewById(R.id.shopcart);
        // Keeps up to two pages on each side of the current one alive, so nearby goods lists are
        // not rebuilt when swiping between them.
        shopViewPager.setOffscreenPageLimit(2);
        moreCategory = (ImageView) view.findViewById(R.id.more_category);
        allTextView = (TextView) view.findViewById(R.id.tv_all);
        search = (ImageView) view.findViewById(R.id.search);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation. loadCartNum runs from the getCart callback
        // because it sends cartId in its request.
        analyzeVideoCount(); // 请求商城的类型统计
        getCart(new CartID() {
            @Override
            public void onCart(String cart) {
                loadCartNum();
            }
        }, false);
    }

    private void bindListener() {
        shopCart.setOnClickListener(this);
        moreCategory.setOnClickListener(this);
        moreCategory.setClickable(false);
        search.setOnClickListener(this);
        // The empty image acts as a retry button: tapping it restyles the strip and requests the
        // tags again.
        emptyImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                initSlidingTabStrip();
                requestTab();
            }
        });

    }

    /**
     * Puts cartId into the {cartId} placeholder and shows the returned count on the badge: data
     * "3" shows "3", while "0" hides the badge. A failure leaves the badge as it was.
     */
    private void loadCartNum() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cartId", cartId));
        NetWorkManager.getInstance().nOldRequestGetU8("https://api.shop.example/cart/index_new/{cartId}/count", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                gcount = Integer.valueOf(resp.data);
                if (gcount > 0) {
                    cartNumTextView.setVisibility(View.VISIBLE);
                    cartNumTextView.setText("" + gcount);
                } else {
                    cartNumTextView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
            }

        });
    }

    /**
     * Sizes tab padding so about five tabs span the screen: each gets a fifth of the width, less
     * room for two characters of text, split across both sides. If getTextSize gives 13, spToPX
     * turns 26 sp into 78 px and the screen is 1080 px, padding is (216 - 78) / 2 = 69.
     */
    private void initSlidingTabStrip() {
        slidingTabStrip.setIndicatorColorResource(R.color.transparent);
        slidingTabStrip.setIndicatorHeight(1);
        slidingTabStrip.setUnderlineColor(R.color.transparent);
        slidingTabStrip.setUnderlineHeight(0);
        slidingTabStrip.setTextColor(Color.parseColor("#ff3657"));
        slidingTabStrip.setTextSize(13);
        slidingTabStrip.setTabBackground(R.color.transparent);
        int screenWidth = Util.getScreenWidth(getActivity());
        int i = Util.spToPX(getActivity(), slidingTabStrip.getTextSize() * 2);
        int padding = (screenWidth / 5 - i) / 2;
        slidingTabStrip.setTabPaddingLeftRight(padding);
    }

    /**
     * Only a JSON array body builds pages; any other successful body leaves the pager and empty
     * image untouched. A failure shows the empty image so the user can retry.
     */
    private void requestTab() {
        NetWorkManager.getInstance().request("https://api.shop.example/goods/tags", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                if (JSONObject.parse(resp.data) instanceof JSONArray) {
                    List<TabData> tabDatas = JSONObject.parseArray(resp.data, TabData.class);
                    addFragment(tabDatas);
                    // The category button is disabled in bindListener and enabled only here, after
                    // categorys has been filled, so the popup grid is never opened empty.
                    moreCategory.setClickable(true);
                    // A new adapter is built on each success, so a retry replaces the previous
                    // pages rather than adding to them.
                    MyFragmentPagerAdapter2 adapter2 = new MyFragmentPagerAdapter2(getChildFragmentManager(), fragmentList, titles);
                    shopViewPager.setAdapter(adapter2);
                    slidingTabStrip.setViewPager(shopViewPager);
                    emptyImageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                emptyImageView.setVisibility(View.VISIBLE);
            }

        });
    }

    /**
     * Rebuilds all parallel collections from the tag list: titles, tagsId and categorys get each
     * tag's name and id, and fragmentList gets one MallGoodsFragment carrying that tag's TabData
     * under MALL_ARG. Clearing first stops a repeated request from doubling the tabs; an empty tag
     * list gives zero pages.
     */
    private void addFragment(List<TabData> tabDatas) {
        titles = new String[tabDatas.size()];
        tagsId = new int[tabDatas.size()];
        categorys.clear();
        fragmentList.clear();
        for (int i = 0; i < titles.length; i++) {
            categorys.add(tabDatas.get(i).tg_name);
            titles[i] = tabDatas.get(i).tg_name;
            tagsId[i] = tabDatas.get(i).tg_id;
            MallGoodsFragment subFragment = new MallGoodsFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable(MALL_ARG, tabDatas.get(i));
            subFragment.setArguments(bundle);
            fragmentList.add(subFragment);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Dispatches by view id: search opens the search screen, the cart goes through the login
        // check, and the category arrow opens the popup.
        switch (v.getId()) {
            case R.id.search:
                startActivity(new Intent(getActivity(), SearchGoodsActivity.class));
                break;
            case R.id.shopcart:
                gotoCartActivity();
                break;
            case R.id.more_category:
                // While the popup is open, the arrow is replaced by the "all" label. The popup's
                // dismiss listener switches them back.
                popupWindow();
                moreCategory.setVisibility(View.GONE);
                allTextView.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Casts the host to CheckLoginActivity, so this fragment must be placed in such an activity;
     * when isLogin returns false nothing is opened here.
     */
    private void gotoCartActivity() {
        if (((CheckLoginActivity) getActivity()).isLogin()) {
            Intent intent = new Intent(getActivity(), ShoppingCartActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void freshUIIfNeccessery() {
        super.freshUIIfNeccessery();
    }

    /**
     * Current popup, replaced on each open and used by the grid and background handlers to close
     * it.
     */
    PopupWindow pw;
    /**
     * Tag names for the popup grid, filled by addFragment in the same order as the pager pages.
     */
    ArrayList<String> categorys = new ArrayList<>();

    /**
     * Inflates a fresh full-width popup below the category arrow on each call. Tapping its
     * background image closes it, and its grid lists categorys.
     */
    private void popupWindow() {
        View myView = LayoutInflater.from(getActivity()).inflate(R.layout.pop, null);
        pw = new PopupWindow(myView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                moreCategory.setVisibility(View.VISIBLE);
                allTextView.setVisibility(View.GONE);
            }
        });
        pw.setFocusable(true);
        pw.showAsDropDown(moreCategory, 0, 0);
        ImageView background = (ImageView) myView.findViewById(R.id.background);
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                pw.dismiss();
            }
        });
        GridView lv = (GridView) myView.findViewById(R.id.lv_pop);
        lv.setAdapter(new MallCategoryAdapter(getActivity(), categorys));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a category other than the page currently shown switches pages. Picking
                // the page already shown only closes the popup.
                if (shopViewPager.getCurrentItem() != position) {
                    // The chosen index is stored and the page switch is posted, so it runs on a
                    // later turn of the handler's message loop, after this handler and the dismiss
                    // below have returned.
                    clickPsition = position;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            shopViewPager.setCurrentItem(clickPsition);
                        }
                    });
                }
                pw.dismiss();
            }
        });
    }
    // tab点击后悬浮窗开始
    int clickPsition = -1;
    /**
     * Bound to the looper of the thread that builds the fragment; used only to post the popup's
     * page switch.
     */
    Handler handler = new Handler();

    /**
     * Sends a statistics hit for opening the store tab, with a fixed source, id and index plus the
     * device id; both outcomes are ignored.
     */
    private void analyzeVideoCount() {
        Logger.d("dddddd", "store");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("source", "tab_store"));
        params.add(new BasicNameValuePair("id", "100"));
        params.add(new BasicNameValuePair("UUID", Util.getDeviceId(getActivity())));
        params.add(new BasicNameValuePair("index", "0"));
        NetWorkManager.getInstance().nOldRequestGetU8("https://api.shop.example/setting/analyze/{source}/{id}?type=2&dev={UUID}&index={index}", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
            }
        });
    }

    /**
     * Returns early if called before the pager exists or before its current item has a matching
     * page in fragmentList; otherwise asks the current goods page to scroll to its top.
     */
    public void doubleClick() {
        if (shopViewPager == null || shopViewPager.getCurrentItem() >= fragmentList.size()) {
            return;
        }
        BaseFragment baseFragment = fragmentList.get(shopViewPager.getCurrentItem());
        if (baseFragment instanceof MallGoodsFragment) {
            ((MallGoodsFragment) baseFragment).doubleClick();
        }
    }
}
