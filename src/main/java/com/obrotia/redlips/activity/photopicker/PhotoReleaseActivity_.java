package com.obrotia.redlips.activity.photopicker;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrotia.redlips.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds the views and click handlers of activity_simple_photo_release onto
 * PhotoReleaseActivity. Launch this class, not the base, or the fields stay null.
 */
public final class PhotoReleaseActivity_
    extends PhotoReleaseActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current while init_ registers on it, and restores the
        // previous one after super.onCreate. Bound fields are null throughout super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override below, which fires onViewChanged and binds the fields.
        setContentView(R.layout.activity_simple_photo_release);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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

    public static PhotoReleaseActivity_.IntentBuilder_ intent(Context context) {
        return new PhotoReleaseActivity_.IntentBuilder_(context);
    }

    public static PhotoReleaseActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PhotoReleaseActivity_.IntentBuilder_(fragment);
    }

    public static PhotoReleaseActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new PhotoReleaseActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * One bean per class key. A repeated putBean replaces the earlier bean, and an unknown class
     * gives null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    public<T> T getBean(Class<T> beanClazz) {
        return((T) beans_.get(beanClazz));
    }

    public<T> void putBean(Class<T> beanClazz, T bean) {
        beans_.put(beanClazz, bean);
    }

    /**
     * Rebinds after each content change. Ids absent from the layout leave their fields null and
     * skip their click listeners.
     */
    public void onViewChanged(HasViews hasViews) {
        photoRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.photo_recycler_view));
        tvPhotoSelectCancel = ((TextView) hasViews.internalFindViewById(R.id.tv_photo_select_cancel));
        tvPhotoSelectAdd = ((TextView) hasViews.internalFindViewById(R.id.tv_photo_select_add));
        tvPhotoSelectPath = ((TextView) hasViews.internalFindViewById(R.id.tv_photo_select_path));
        relPhotoReleaseTitle = ((RelativeLayout) hasViews.internalFindViewById(R.id.rel_photo_release_title));
        View view_photo_back = hasViews.internalFindViewById(R.id.photo_back);
        if (view_photo_back!= null) {
            view_photo_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PhotoReleaseActivity_.this.goBack();
                }

            }
            );
        }
        if (tvPhotoSelectAdd!= null) {
            tvPhotoSelectAdd.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PhotoReleaseActivity_.this.handlePhotoSelect();
                }

            }
            );
        }
        if (tvPhotoSelectPath!= null) {
            tvPhotoSelectPath.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PhotoReleaseActivity_.this.selectPath();
                }

            }
            );
        }
        // Runs after all fields are assigned, so initViews can use them.
        initViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PhotoReleaseActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PhotoReleaseActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PhotoReleaseActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PhotoReleaseActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Puts the list as a String ArrayList extra under name.
         */
        public PhotoReleaseActivity_.IntentBuilder_ stringArrayListExtra(String name, ArrayList<String> value) {
            intent.putStringArrayListExtra(name, value);
            return this;
        }

        /**
         * Sends the result to the support fragment first, then the platform fragment, then an
         * Activity context. With any other context the request code is ignored and no result
         * returns.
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
