/*
 * Binds the group-buying detail screen's views and click handlers once its layout is set. onCreate
 * registers the activity with its own view-change notifier, runs the parent onCreate, and then
 * sets the layout. Each setContentView override fires that notifier, which calls onViewChanged.
 * onViewChanged looks up every view by id into the parent's fields, attaches click listeners that
 * forward to parent methods, and finally calls initViews. The nested builder makes the launch
 * intent for this class from a context, a platform fragment or a support fragment, and decides who
 * starts it for a result. A class-keyed map backs the BeanHolder methods.
 */
package com.obrotia.redlips.activity.mall;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.view.BLScrollView;
import com.obrotia.redlips.view.GoodsDetailRecommendCell;
import com.obrotia.redlips.view.GoodsGroupBannerView;
import com.obrotia.redlips.view.MyRatingBar;
import com.obrotia.redlips.view.MyRelativeLayout;
import com.obrotia.redlips.view.tagview.FlowLayout;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupBuyingDetailActivity_ extends GroupBuyingDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier. Only listeners registered while it is installed as the current
     * notifier are told when this activity's content view changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The order matters. The instance notifier must be current while init_ registers listeners,
     * and the previous notifier is restored right after super.onCreate so that later registrations
     * go where they went before. The swap brackets only init_ and super.onCreate. setContentView
     * runs after the restore but still reaches this activity, because it notifies
     * onViewChangedNotifier_ directly. The layout is set last, so the view fields are filled only
     * by the onViewChanged call that setContentView triggers.
     */
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_group_buying);
    }

    /**
     * This is a plain findViewById behind a generic return, so it yields null for an id that is
     * not in the current layout. A wrong type shows up as a ClassCastException at the caller's
     * explicit cast in onViewChanged, not here.
     */
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return((T) findViewById(id));
    }

    /**
     * Registers this activity with whichever notifier is current, which onCreate has just set to
     * onViewChangedNotifier_.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Each setContentView variant calls the parent first so the view hierarchy exists before
     * listeners run, then notifies. Calling any of them again reruns onViewChanged, which rebinds
     * every field, attaches fresh listeners and runs initViews a second time.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for launching this screen. Each returns a new builder tied to the given context
     * or fragment.
     */
    public static GroupBuyingDetailActivity_.IntentBuilder_ intent(Context context) {
        return new GroupBuyingDetailActivity_.IntentBuilder_(context);
    }

    public static GroupBuyingDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new GroupBuyingDetailActivity_.IntentBuilder_(fragment);
    }

    public static GroupBuyingDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GroupBuyingDetailActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Holds one bean per class key. putBean replaces an earlier entry for the same class, and
     * getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public<T> T getBean(Class<T> beanClazz) {
        return((T) beans_.get(beanClazz));
    }

    public<T> void putBean(Class<T> beanClazz, T bean) {
        beans_.put(beanClazz, bean);
    }

    /**
     * Runs after the layout is set. Parent fields are assigned first, then click listeners, then
     * initViews, so initViews can use every lookup made here. A view missing from the layout
     * leaves its field null.
     */
    public void onViewChanged(HasViews hasViews) {
        pullToRefreshLayout = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.pl_goods_info));
        top_scrollview = ((BLScrollView) hasViews.internalFindViewById(R.id.top_scrollview));
        tvGroupBuyRulerDetail = ((TextView) hasViews.internalFindViewById(R.id.tvGroupBuyRulerDetail));
        layoutNotPreHot = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutNotPreHot));
        layoutNormal = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutNormal));
        materialCenter = ((ImageView) hasViews.internalFindViewById(R.id.materialCenter));
        materialCenterPre = ((ImageView) hasViews.internalFindViewById(R.id.materialCenterPre));
        shareNewPre = ((ImageView) hasViews.internalFindViewById(R.id.shareNewPre));
        shareNew = ((ImageView) hasViews.internalFindViewById(R.id.shareNew));
        commentLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.comment_layout));
        myRatingBar = ((MyRatingBar) hasViews.internalFindViewById(R.id.rating_bar));
        favorableRate = ((TextView) hasViews.internalFindViewById(R.id.favorable_rate));
        tvGroupBuyGoodsDescriptions = ((TextView) hasViews.internalFindViewById(R.id.tvGroupBuyGoodsDescriptions));
        layoutPreHot = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutPreHot));
        tvAlreadyJoin = ((TextView) hasViews.internalFindViewById(R.id.tvAlreadyJoin));
        tvGroupBuyGoodsName = ((TextView) hasViews.internalFindViewById(R.id.tvGroupBuyGoodsName));
        tvGroupBuyGoodsNamePre = ((TextView) hasViews.internalFindViewById(R.id.tvGroupBuyGoodsNamePre));
        tvGroupBuyGoodsTitlePre = ((TextView) hasViews.internalFindViewById(R.id.tvGroupBuyGoodsTitlePre));
        tvGroupBuyGoodsDescription = ((TextView) hasViews.internalFindViewById(R.id.tvGroupBuyGoodsDescription));
        container_details = ((LinearLayout) hasViews.internalFindViewById(R.id.container_details));
        layoutService = ((MyRelativeLayout) hasViews.internalFindViewById(R.id.layout_service));
        flowLayoutService = ((FlowLayout) hasViews.internalFindViewById(R.id.flow_layout_service));
        homeBannerView = ((GoodsGroupBannerView) hasViews.internalFindViewById(R.id.goods_banner));
        relLooperMessageView = ((RelativeLayout) hasViews.internalFindViewById(R.id.relLooperMessageView));
        goodsdetail_recommend = ((GoodsDetailRecommendCell) hasViews.internalFindViewById(R.id.goodsdetail_recommend));
        linearlayout_user_look = ((LinearLayout) hasViews.internalFindViewById(R.id.linearRelativeUserLook));
        ImgContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.container_img));
        layout_you_like = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_you_like));
        tvMoreGroups = ((TextView) hasViews.internalFindViewById(R.id.tvMoreGroups));
        relGroupStatusNotStart = ((RelativeLayout) hasViews.internalFindViewById(R.id.relGroupStatusNotStart));
        tvStartGroupBuyNow = ((TextView) hasViews.internalFindViewById(R.id.tvStartGroupBuyNow));
        relGroupAddCart = ((FrameLayout) hasViews.internalFindViewById(R.id.relGroupAddCart));
        vipGoodsBottom = ((LinearLayout) hasViews.internalFindViewById(R.id.vip_bottom));
        vip_profitTxt = ((TextView) hasViews.internalFindViewById(R.id.vip_profit));
        normaluserGoodsBottom = ((RelativeLayout) hasViews.internalFindViewById(R.id.normal_bottom));
        addToCart = ((TextView) hasViews.internalFindViewById(R.id.addToCart));
        animalBall = ((ImageView) hasViews.internalFindViewById(R.id.animalBall));
        cartNumTextView = ((TextView) hasViews.internalFindViewById(R.id.view_couter));
        pop = ((ImageView) hasViews.internalFindViewById(R.id.pop));
        relLoadingView = ((RelativeLayout) hasViews.internalFindViewById(R.id.relLoadingView));
        immediatelybuy = ((TextView) hasViews.internalFindViewById(R.id.immediatelybuy));
        tvGroupMemberRequired = ((TextView) hasViews.internalFindViewById(R.id.tvGroupMemberRequired));
        relGroupStatusSaleOut = ((LinearLayout) hasViews.internalFindViewById(R.id.relGroupStatusSaleOut));
        relGroupWithoutFreeCommand = ((LinearLayout) hasViews.internalFindViewById(R.id.relGroupWithoutFreeCommand));
        tvGroupBuyPay = ((TextView) hasViews.internalFindViewById(R.id.tvGroupBuyPay));
        tvPriceShop = ((TextView) hasViews.internalFindViewById(R.id.tvPriceShop));
        tvFightThePriceValue = ((TextView) hasViews.internalFindViewById(R.id.tvFightThePriceValue));
        tvTimeToStart = ((TextView) hasViews.internalFindViewById(R.id.tvTimeToStart));
        mAddShopCarLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_add_shopcar));
        linearGroupBuyRelativeOthers = ((LinearLayout) hasViews.internalFindViewById(R.id.linearGroupBuyRelativeOthers));
        relWhiteBackground = ((RelativeLayout) hasViews.internalFindViewById(R.id.relWhiteBackground));
        relRelativeGroups = ((LinearLayout) hasViews.internalFindViewById(R.id.linearRelativeGroups));
        ivgServiceImage = ((ImageView) hasViews.internalFindViewById(R.id.ivgServiceImage));
        ivGroupBuyRulerImage = ((ImageView) hasViews.internalFindViewById(R.id.ivGroupBuyRulerImage));
        linearStartGroupNow = ((LinearLayout) hasViews.internalFindViewById(R.id.linearStartGroupNow));
        bannerGv = ((LinearLayout) hasViews.internalFindViewById(R.id.banner_gv));
        tvOriginalPrice = ((TextView) hasViews.internalFindViewById(R.id.tvOriginalPrice));
        tvBulkBuyPrice = ((TextView) hasViews.internalFindViewById(R.id.tvBulkBuyPrice));
        tvSavePrice = ((TextView) hasViews.internalFindViewById(R.id.tvSavePrice));
        tvFree = ((TextView) hasViews.internalFindViewById(R.id.tvFree));
        tvInviteDescription = ((TextView) hasViews.internalFindViewById(R.id.tvInviteDescription));
        layoutYouLikecontent = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_youlike_content));
        videoRelatedTip = ((LinearLayout) hasViews.internalFindViewById(R.id.linearContainerVideoReleated));
        userLookMore = ((TextView) hasViews.internalFindViewById(R.id.container_user_look_more));
        // These views are needed only to attach click handlers, so they live in locals rather than
        // fields.
        View view_morecomments = hasViews.internalFindViewById(R.id.more_comments);
        View view_lookrulerdetail = hasViews.internalFindViewById(R.id.relGroupBuyRuler);
        View view_back = hasViews.internalFindViewById(R.id.goods_title_left_btn);
        View view_lookotherGroup = hasViews.internalFindViewById(R.id.tvSeeOtherGroup);
        View view_lookotherGroupNoOrder = hasViews.internalFindViewById(R.id.tvWithoutCommandSeeOtherGroup);
        View view_shopcar = hasViews.internalFindViewById(R.id.container_cart);
        View view_lookCashDetail = hasViews.internalFindViewById(R.id.tvCommanderOwn);
        // Each listener is attached only when its view was found, so a layout without that id
        // skips the handler instead of throwing a NullPointerException.
        if (view_morecomments!= null) {
            view_morecomments.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupBuyingDetailActivity_.this.gotoComment();
                }

            }
            );
        }
        // This handler and the next pass the clicked view on to the parent method, while most
        // other handlers here take no argument.
        if (materialCenter!= null) {
            materialCenter.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupBuyingDetailActivity_.this.gotoMaterialCenter(view);
                }

            }
            );
        }
        if (materialCenterPre!= null) {
            materialCenterPre.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupBuyingDetailActivity_.this.gotoMaterialCenterPre(view);
                }

            }
            );
        }
        if (view_lookrulerdetail!= null) {
            view_lookrulerdetail.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupBuyingDetailActivity_.this.gotoRulerDetail();
                }

            }
            );
        }
        if (layoutService!= null) {
            layoutService.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupBuyingDetailActivity_.this.showServicePopuWindow();
                }

            }
            );
        }
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupBuyingDetailActivity_.this.goBack();
                }

            }
            );
        }
        if (tvMoreGroups!= null) {
            tvMoreGroups.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupBuyingDetailActivity_.this.gotoMoreGroups();
                }

            }
            );
        }
        // This view and view_lookotherGroupNoOrder below both call gotoOtherGroup, so tapping
        // either one runs the same parent method.
        if (view_lookotherGroup!= null) {
            view_lookotherGroup.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupBuyingDetailActivity_.this.gotoOtherGroup();
                }

            }
            );
        }
        if (view_lookotherGroupNoOrder!= null) {
            view_lookotherGroupNoOrder.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupBuyingDetailActivity_.this.gotoOtherGroup();
                }

            }
            );
        }
        // The cart container calls clictActivity, while the addToCart text below calls clickCart,
        // so the two taps take different paths.
        if (view_shopcar!= null) {
            view_shopcar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupBuyingDetailActivity_.this.clictActivity();
                }

            }
            );
        }
        if (addToCart!= null) {
            addToCart.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupBuyingDetailActivity_.this.clickCart();
                }

            }
            );
        }
        if (view_lookCashDetail!= null) {
            view_lookCashDetail.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupBuyingDetailActivity_.this.showCommanderOwn();
                }

            }
            );
        }
        // Payment and start-group actions are wired last among the handlers, and each needs its
        // view to be present in the layout.
        if (tvGroupBuyPay!= null) {
            tvGroupBuyPay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupBuyingDetailActivity_.this.gotoPay();
                }

            }
            );
        }
        if (linearStartGroupNow!= null) {
            linearStartGroupNow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupBuyingDetailActivity_.this.startGroupBuy();
                }

            }
            );
        }
        // layoutYouLike now points at the same view object as layout_you_like, so both parent
        // fields refer to one view.
        layoutYouLike = layout_you_like;
        // Runs after every field and listener above is in place, so it sees the finished bindings.
        initViews();
    }

    /**
     * Builds the launch intent. It keeps at most one fragment, set by whichever constructor was
     * used, and startForResult uses that fragment to decide who starts the activity and so who
     * receives the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<GroupBuyingDetailActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupBuyingDetailActivity_.class);
        }

        /**
         * The fragment's host activity serves as the context for the intent. The fragment itself
         * is kept so the result is delivered back to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), GroupBuyingDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GroupBuyingDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the support fragment first, then the platform fragment, then an Activity context
         * via ActivityCompat. A context that is not an Activity can only use startActivity, so
         * requestCode goes unused and no result comes back. For example, a builder made from an
         * application Context takes that last branch.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, this.lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the builder's context, which for the fragment
            // constructors is the fragment's activity.
            return new PostActivityStarter(context);
        }

    }

}
