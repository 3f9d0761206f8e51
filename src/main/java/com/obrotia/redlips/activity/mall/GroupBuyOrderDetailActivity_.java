package com.obrotia.redlips.activity.mall;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds the views, click handlers and the "orderStatus" extra of
 * activity_group_order_detail onto GroupBuyOrderDetailActivity, and runs getBulkBuyStatus on the
 * background executor. Launch this class, not the base, or the fields stay null.
 */
public final class GroupBuyOrderDetailActivity_ extends GroupBuyOrderDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_group_order_detail);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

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
     * Reads the "orderStatus" extra into the field; a missing extra keeps the field's value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("orderStatus")) {
                this.orderStatus = extras_.getInt("orderStatus");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static GroupBuyOrderDetailActivity_.IntentBuilder_ intent(Context context) {
        return new GroupBuyOrderDetailActivity_.IntentBuilder_(context);
    }

    public static GroupBuyOrderDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new GroupBuyOrderDetailActivity_.IntentBuilder_(fragment);
    }

    public static GroupBuyOrderDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GroupBuyOrderDetailActivity_.IntentBuilder_(supportFragment);
    }

    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public<T> T getBean(Class<T> beanClazz) {
        return((T) beans_.get(beanClazz));
    }

    public<T> void putBean(Class<T> beanClazz, T bean) {
        beans_.put(beanClazz, bean);
    }

    /**
     * Rebinds after each content change. Ids absent from the layout leave their fields null.
     */
    public void onViewChanged(HasViews hasViews) {
        networkLoading = ((RelativeLayout) hasViews.internalFindViewById(R.id.networkLoading));
        pullToRefreshListView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.groupOrderListView));
        View view_back = hasViews.internalFindViewById(R.id.back_btn);
        View view_share = hasViews.internalFindViewById(R.id.share_btn);
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupBuyOrderDetailActivity_.this.goBack();
                }

            }
            );
        }
        if (view_share!= null) {
            view_share.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupBuyOrderDetailActivity_.this.showSharePop();
                }

            }
            );
        }
        initViews();
    }

    @Override
    public void getBulkBuyStatus(final String bulkBuyTemplateId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GroupBuyOrderDetailActivity_.super.getBulkBuyStatus(bulkBuyTemplateId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GroupBuyOrderDetailActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupBuyOrderDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), GroupBuyOrderDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GroupBuyOrderDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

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
            return new PostActivityStarter(context);
        }

    }

}
