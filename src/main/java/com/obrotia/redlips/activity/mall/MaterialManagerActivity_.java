/*
 * Concrete subclass of MaterialManagerActivity that binds its views, wires its clicks, moves
 * fetchDataList onto a background executor and offers an intent builder for starting it. onCreate
 * installs this instance's OnViewChangedNotifier while the superclass onCreate runs, then restores
 * the previous notifier and sets the layout. Each setContentView override notifies listeners, and
 * that calls onViewChanged here. onViewChanged looks up every view by id, attaches the click
 * handlers and finally calls init. Other screens open this activity through intent(...) and
 * IntentBuilder_.
 */
package com.obrotia.redlips.activity.mall;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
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

public final class MaterialManagerActivity_ extends MaterialManagerActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> beans_ = new HashMap<Class<?> , Object>();
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Swapping in this instance's notifier makes the registration in init_ attach to it. The
    // previous notifier is put back once super.onCreate returns.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout triggers onViewChanged through the overridden setContentView, so the view
    // fields are filled before init runs.
    setContentView(R.layout.activity_material_manager);
  }

  @Override
  public<T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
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

  public static MaterialManagerActivity_.IntentBuilder_ intent(Context context) {
    return new MaterialManagerActivity_.IntentBuilder_(context);
  }

  public static MaterialManagerActivity_.IntentBuilder_ intent(Fragment fragment) {
    return new MaterialManagerActivity_.IntentBuilder_(fragment);
  }

  public static MaterialManagerActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
    return new MaterialManagerActivity_.IntentBuilder_(supportFragment);
  }

  /**
   * Beans are kept in a map keyed by class; a class with no stored bean returns null.
   */
  @SuppressWarnings("unchecked")
  @Override
  public <T> T getBean(Class<T> beanClass) {
    return (T) beans_.get(beanClass);
  }

  @Override
  public <T> void putBean(Class<T> beanClass, T bean) {
    beans_.put(beanClass, bean);
  }

  /**
   * Assigns each view field from the current layout and attaches click listeners only to views
   * that exist. init is called last because it depends on these fields.
   */
  @Override
  public void onViewChanged(HasViews hasViews) {
    xhc_title_left_btn = ((ImageView) hasViews.internalFindViewById(R.id.xhc_title_left_btn));
    xhcTitle = ((TextView) hasViews.internalFindViewById(R.id.xhc_title_title));
    xhcTitleRightBtn = ((TextView) hasViews.internalFindViewById(R.id.xhc_title_right_btn));
    swipeToLoadLayout = ((SwipeToLoadLayout) hasViews.internalFindViewById(R.id.swipeToLoadLayout));
    recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.swipe_target));
    materialManagerEmpty = ((RelativeLayout) hasViews.internalFindViewById(R.id.materialManagerEmpty));
    materialManagerLoading = ((RelativeLayout) hasViews.internalFindViewById(R.id.materialManagerLoading));
    backToTop = ((ImageView) hasViews.internalFindViewById(R.id.imageView_backto_top));
    if (xhc_title_left_btn != null) {
      xhc_title_left_btn.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          onBack();
        }

      }
      );
    }
    if (backToTop != null) {
      backToTop.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          backToTop();
        }

      }
      );
    }
    init();
  }

  /**
   * Wraps the superclass call in an executor task, so the network request starts off the calling
   * thread. Anything thrown is passed to the default uncaught-exception handler rather than being
   * lost inside the executor.
   */
  @Override
  void fetchDataList(final boolean loadMore) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


      @Override
      public void execute() {
        try {
          MaterialManagerActivity_.super.fetchDataList(loadMore);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }

    }
    );
  }

  /**
   * Remembers which fragment, if any, launched the screen, so that a result is delivered to that
   * fragment.
   */
  public static class IntentBuilder_
      extends ActivityIntentBuilder<MaterialManagerActivity_.IntentBuilder_> {

    private Fragment fragment_;
    private android.support.v4.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, MaterialManagerActivity_.class);
    }

    public IntentBuilder_(Fragment fragment) {
      super(fragment.getActivity(), MaterialManagerActivity_.class);
      fragment_ = fragment;
    }

    public IntentBuilder_(android.support.v4.app.Fragment fragment) {
      super(fragment.getActivity(), MaterialManagerActivity_.class);
      fragmentSupport_ = fragment;
    }

    /**
     * Picks the launcher in order: support fragment, platform fragment, then an Activity context
     * through ActivityCompat. A non-Activity context can only start the screen without a result,
     * so requestCode is ignored there.
     */
    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_ != null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_ != null) {
          fragment_.startActivityForResult(intent, requestCode, lastOptions);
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
