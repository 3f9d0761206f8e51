/*
 * Binds the regiment-commander-free list screen's views once its layout is set. onCreate installs
 * a per-instance notifier while registering the activity, runs the parent onCreate, restores the
 * previous notifier and then sets the layout. setContentView triggers onViewChanged, which fills
 * ten parent fields, wires the back button and calls initViews. The nested builder starts this
 * class from a context or fragment and picks who receives the result.
 */
package com.obrotia.redlips.activity.mall;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrotia.redlips.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegimentCommanderFreeActivity_
    extends RegimentCommanderFreeActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * init_ must run while the instance notifier is current so the registration lands on it.
     * setContentView comes after the restore and still reaches this activity, because the override
     * notifies onViewChangedNotifier_ directly.
     */
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_regiment_commander_free);
    }

    /**
     * Returns null for an id that is not in the layout. A type mismatch fails at the explicit cast
     * in onViewChanged.
     */
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Any later setContentView call reruns onViewChanged, which rebinds the fields, adds another
     * back listener and calls initViews again.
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

    public static RegimentCommanderFreeActivity_.IntentBuilder_ intent(Context context) {
        return new RegimentCommanderFreeActivity_.IntentBuilder_(context);
    }

    public static RegimentCommanderFreeActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new RegimentCommanderFreeActivity_.IntentBuilder_(fragment);
    }

    public static RegimentCommanderFreeActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new RegimentCommanderFreeActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * One bean per class key. putBean overwrites, and getBean returns null for a class that was
     * never stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public<T> T getBean(Class<T> beanClazz) {
        return((T) beans_.get(beanClazz));
    }

    public<T> void putBean(Class<T> beanClazz, T bean) {
        beans_.put(beanClazz, bean);
    }

    /**
     * Only the back image gets a click listener. The other nine views are just stored, and
     * initViews runs after all ten lookups. A missing id leaves its field null, and for the back
     * image it also means no handler.
     */
    public void onViewChanged(HasViews hasViews) {
        ivBlackBack = ((ImageView) hasViews.internalFindViewById(R.id.blackback));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.blacktext));
        ivShareImage = ((ImageView) hasViews.internalFindViewById(R.id.blackshare));
        loadingNetworkLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.loading_network_layout));
        pullToRefreshListView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.regimentCommanderFreeList));
        freeHeaderHide = ((LinearLayout) hasViews.internalFindViewById(R.id.freeHeaderHide));
        networkLayoutError = ((RelativeLayout) hasViews.internalFindViewById(R.id.network_layout_error));
        commanderEmpty = ((LinearLayout) hasViews.internalFindViewById(R.id.commanderEmpty));
        tvRealCommanderFreeCount = ((TextView) hasViews.internalFindViewById(R.id.tvRealCommanderFreeCount));
        tvRealCommanderFreeDescription = ((TextView) hasViews.internalFindViewById(R.id.tvRealCommanderFreeDescription));
        if (ivBlackBack!= null) {
            ivBlackBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegimentCommanderFreeActivity_.this.goBack();
                }

            }
            );
        }
        initViews();
    }

    /**
     * It keeps at most one fragment, and that choice decides in startForResult who starts the
     * activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<RegimentCommanderFreeActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RegimentCommanderFreeActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RegimentCommanderFreeActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RegimentCommanderFreeActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Checks the support fragment, then the platform fragment, then an Activity context. A
         * non-Activity context falls through to startActivity, where requestCode is ignored and no
         * result returns.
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
            return new PostActivityStarter(context);
        }

    }

}
