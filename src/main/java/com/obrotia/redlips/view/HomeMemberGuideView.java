/*
 * Builds a member guide block from one HomeNormalMemberBean: a grid of buttons and, below it, a
 * vertical stack of rows with one row per rights entry. setGuideData stores the bean and calls
 * addGuideViewData, which fills the grid through VipIntroduceAdapter. addGuideViewData then clears
 * and refills ll_container, inflating a layout chosen by each entry's type string. Tapping a
 * button, a header image or a list item opens its jump_url through JumpUtil. Header heights come
 * from the screen width captured at construction. A null bean leaves the current content
 * untouched.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.FuliGoodsAdapter;
import com.obrotia.redlips.activity.adapter.RecommendGoodsAdapter;
import com.obrotia.redlips.activity.adapter.VipIntroduceAdapter;
import com.obrotia.redlips.data.bean.homebean.HomeNormalMemberBean;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.overwrite.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 首页的会员引导页
 */

public class HomeMemberGuideView extends LinearLayout {
    /**
     * Grid of top buttons, backed by the bean's buttons list.
     */
    private GridViewForScrollView member_vip_recommend;

    /**
     * Holds one inflated row per matching rights entry, and is emptied at the start of each fill.
     */
    private LinearLayout ll_container;

    private SimpleDraweeView ivSixPrivate;     //六大特权的图片

    /**
     * The last non-null bean passed to setGuideData. addGuideViewData reads from it, so it must be
     * set before a fill with hasData true.
     */
    public HomeNormalMemberBean bean;

    private Context context;
    private View view;

    private VipIntroduceAdapter vipIntroduceAdapter;        //会员引导礼包goods的适配器
    private RecommendGoodsAdapter recommendGoodsAdapter;    //会员引导共享商品的adapter
    private FuliGoodsAdapter fuliGoodsAdapter;              //会员引导的福利社商品的adapter

    private List<HomeNormalMemberBean.VipReturn> listVipReturns;        //上部分进入系统
    private List<HomeNormalMemberBean.VipRights> listRights;            //下部分进入系统
    private List<HomeNormalMemberBean.VipRights.VipRightInfo.ItemInfo> listItem;
    /**
     * Screen width in pixels, read once in init and used for every header height.
     */
    private int screenWidth;

    /**
     * Set by setGuideData to whether the last bean passed in was non-null.
     */
    boolean hasData = false;

    public HomeMemberGuideView(Context context) {
        super(context);
        init(context);
    }

    public HomeMemberGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeMemberGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The lists start empty rather than null, so the first fill already passes the non-null check
     * before ll_container is cleared.
     */
    private void init(Context context) {
        this.context = context;
        this.screenWidth = Util.getScreenWidth(getContext());

        listVipReturns = new ArrayList<>();
        listRights = new ArrayList<>();
        listItem = new ArrayList<>();

        bindViews();
    }

    private void bindViews() {
        // Inflating with this as root attaches the layout as children of this view.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_member_guide_view, this);
        member_vip_recommend = (GridViewForScrollView) view.findViewById(R.id.member_vip_recommend);
        ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
        ivSixPrivate = (SimpleDraweeView) view.findViewById(R.id.ivSixPrivate);
    }

    /**
     * With hasData false nothing is touched, so the grid and rows from the previous bean stay on
     * screen.
     */
    private void addGuideViewData(boolean hasData) {
        if (hasData) {
            // After the first call, listRights is the previous bean's rights list. That list is
            // left as it is (it may be this bean's own list) and removeAllViews drops its rows, so
            // rows from repeated calls do not pile up.
            if (listRights != null) {
                ll_container.removeAllViews();
            }

            // The click listener below reads listVipReturns at tap time, so it looks up the
            // position in the most recently set buttons list.
            listVipReturns = bean.buttons;
            vipIntroduceAdapter = new VipIntroduceAdapter(context, listVipReturns);
            member_vip_recommend.setAdapter(vipIntroduceAdapter);
            member_vip_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    if (!StringUtil.isEmpty(listVipReturns.get(position).jump_url)) {
                        JumpUtil.JumpPlatfrom(context, listVipReturns.get(position).jump_url);
                    }
                }
            });

            listRights = bean.rights;
            if (listRights != null) {
                // Width of the content between two 15dp side margins. A 1080 px screen where 15dp
                // is 45 px gives 990 px.
                int real_width = screenWidth - Util.dipToPX(context, 15) * 2;       //计算出presenter的真实宽度
                for (int i = 0; i < listRights.size(); i++) {
                    // Declared final so that the click listeners below can capture this entry.
                    // Each row's handlers therefore use their own entry's jump_url and items.
                    final HomeNormalMemberBean.VipRights VipRights = listRights.get(i);
                    // Entries whose type matches none of the three strings add no row.
                    if (VipRights.type.equals("member_topic")) {
                        // Inflated without a parent. The header's params are then cast to
                        // LinearLayout.LayoutParams, so the header's parent in the row layout must
                        // be a LinearLayout.
                        View v1 = LayoutInflater.from(context).inflate(R.layout.topic_view, null);

                        ImageView topic_view = (ImageView) v1.findViewById(R.id.ivPrivateHeader);
                        topic_view.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                JumpUtil.JumpPlatfrom(v.getContext(), VipRights.jump_url);
                            }
                        });
                        LinearLayout.LayoutParams topic_layoutParams = (LinearLayout.LayoutParams) topic_view.getLayoutParams();
                        // The default header height is a third of the screen width, so 1080 px
                        // gives 360. A scale other than -1 replaces it with real_width × scale,
                        // for example 990 × 0.5 = 495 px.
                        topic_layoutParams.height = (int) (screenWidth / 3f);
                        float scale = VipRights.scale;
                        if (scale != -1f) {
                            topic_layoutParams.height = (int) (real_width * scale);
                        }
                        topic_view.setLayoutParams(topic_layoutParams);
                        ImageLoader.getInstance().displayImage(VipRights.image, topic_view, BaseApplication.getInstance().getDisplayDefaultImageView());

                        final HorizontalListView vip_listview = (HorizontalListView) v1.findViewById(R.id.vip_listview);
                        vip_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                // Items are read from VipRights.info.items at tap time, indexed by
                                // the tapped position in the horizontal list.
                                if (!StringUtil.isEmpty(VipRights.info.items.get(position).jump_url)) {
                                    JumpUtil.JumpPlatfrom(context, VipRights.info.items.get(position).jump_url);
                                }
                            }
                        });
                        // listItem is overwritten by each goods row, so after the loop it holds
                        // only the last such row's items.
                        listItem = VipRights.info.items;
                        recommendGoodsAdapter = new RecommendGoodsAdapter(context, listItem);
                        vip_listview.setAdapter(recommendGoodsAdapter);
                        ll_container.addView(v1);
                    } else if (VipRights.type.equals("share_earn")) {
                        View v2 = LayoutInflater.from(context).inflate(R.layout.earn_view, null);

                        ImageView share_earn_view = (ImageView) v2.findViewById(R.id.ivPrivateHeader);
                        share_earn_view.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                JumpUtil.JumpPlatfrom(view.getContext(), VipRights.jump_url);
                            }
                        });
                        LinearLayout.LayoutParams earn_layoutParams = (LinearLayout.LayoutParams) share_earn_view.getLayoutParams();
                        earn_layoutParams.height = (int) (screenWidth / 3f);
                        float scale = VipRights.scale;
                        if (scale != -1f) {
                            earn_layoutParams.height = (int) (real_width * scale);
                        }
                        share_earn_view.setLayoutParams(earn_layoutParams);
                        ImageLoader.getInstance().displayImage(VipRights.image, share_earn_view, BaseApplication.getInstance().getDisplayDefaultImageView());

                        final HorizontalListView share_goods_list = (HorizontalListView) v2.findViewById(R.id.share_goods_list);
                        share_goods_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                if (!StringUtil.isEmpty(VipRights.info.items.get(position).jump_url)) {
                                    JumpUtil.JumpPlatfrom(context, VipRights.info.items.get(position).jump_url);
                                }
                            }
                        });
                        listItem = VipRights.info.items;
                        fuliGoodsAdapter = new FuliGoodsAdapter(context, listItem);
                        share_goods_list.setAdapter(fuliGoodsAdapter);
                        ll_container.addView(v2);
                    } else if (VipRights.type.equals("image")) {
                        View v3 = LayoutInflater.from(context).inflate(R.layout.image_view_custom, null);

                        ImageView iv_type = (ImageView) v3.findViewById(R.id.ivPrivateHeader);
                        iv_type.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                JumpUtil.JumpPlatfrom(view.getContext(), VipRights.jump_url);
                            }
                        });
                        LinearLayout.LayoutParams iv_type_layoutParams = (LinearLayout.LayoutParams) iv_type.getLayoutParams();
                        iv_type_layoutParams.height = (int) (screenWidth / 3f);
                        float scale = VipRights.scale;
                        if (scale != -1f) {
                            iv_type_layoutParams.height = (int) (real_width * scale);
                        }
                        iv_type.setLayoutParams(iv_type_layoutParams);
                        ImageLoader.getInstance().displayImage(VipRights.image, iv_type, BaseApplication.getInstance().getDisplayDefaultImageView());

                        RatioImageView bc_ivs = (RatioImageView) v3.findViewById(R.id.bc_ivs);
                        //参数是宽/高,初始化
                        bc_ivs.setRatio(VipRights.info.scale);
                        // The second image loads info.image with the same default display options
                        // as the header.
                        ImageLoader.getInstance().displayImage(VipRights.info.image, bc_ivs, BaseApplication.getInstance().getDisplayDefaultImageView());
                        ll_container.addView(v3);
                    }
                }
            }

        }
    }

    /**
     * 设置数据
     *
     * @param bean
     */
    public void setGuideData(HomeNormalMemberBean bean) {
        // A non-null bean is stored and drawn. A null bean only clears hasData and leaves the view
        // as it was.
        if (bean != null) {
            hasData = true;
            this.bean = bean;
            addGuideViewData(true);
        } else {
            hasData = false;
            addGuideViewData(false);
        }
    }
}
