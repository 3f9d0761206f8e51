/*
 * Pages a list of review photos in a ViewPager, with one zoomable PhotoView per page. When a
 * picture has a usable URL, instantiateItem inflates a page and setupNetImage asks the shared
 * ImageLoader for the large image. While that loads, the page shows a cached small version or a
 * placeholder, and its progress bar is visible. The mode set through setBrowserType decides how
 * the large URL is built, so it only affects pages created after it is set. Tapping a photo calls
 * startActivityAnim on the hosting activity.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BigPicWithTagActivity;
import com.obrotia.redlips.activity.mall.PreviewPhotoActivity;
import com.obrotia.redlips.data.bean.EvaluationListBean;
import com.obrotia.redlips.utils.ImageUtils;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.view.photoview.PhotoView;
import com.obrotia.redlips.view.photoview.PhotoViewAttacher;

import java.util.List;

/***
 * 图片缩放ViewPager
 * 
 */
public class ImageScaleAdapter extends PagerAdapter implements
		PhotoViewAttacher.OnPhotoTapListener {

	private Context mContext;

	/** 评论晒单图片集合 */
	private List<EvaluationListBean.EvaluationPictureBean> mPicData;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Shared options for every page: failed loads show the big placeholder, results are cached in
	 * memory and on disk, EXIF orientation is honored, and bitmaps decode without scaling in
	 * ARGB_8888.
	 */
	private DisplayImageOptions pager_options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.loading_big_image)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.NONE)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.build();

	/**
	 * PhotoView of the most recently instantiated page; each instantiateItem overwrites it before
	 * setupNetImage passes it to the loader.
	 */
	private PhotoView imageView;

	/**
	 * Stays 0 until setBrowserType is called, and is only compared against
	 * PreviewPhotoActivity.BROWSER_MODE_MANAGER.
	 */
	private int browserType;

	private View mCurrentView;

	public ImageScaleAdapter(Context context,
			List<EvaluationListBean.EvaluationPictureBean> mPicData) {
		this.mPicData = mPicData;
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null list gives an empty pager instead of throwing.
		if (mPicData != null) {
			return mPicData.size();
		} else {
			return 0;
		}
	}

	/**
	 * 判断是否由对象生成界面
	 */
	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// Remembers the page ViewPager reports as current so getPrimaryItem can return it; it is
		// null before the first call.
		mCurrentView = (View) object;
	}

	public View getPrimaryItem() {
		return mCurrentView;
	}

	/**
	 * 初始化一个界面
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_photoview, container, false);
		imageView = (PhotoView) view.findViewById(R.id.pv);
		imageView.setOnPhotoTapListener(this);
		final ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb);
		// Position is within 0..getCount()-1, so mPicData cannot be null at this point.
		final EvaluationListBean.EvaluationPictureBean evaluationPictureBean = mPicData.get(position);
		// A literal "null" string counts as a missing URL, just like a real null, and gets the
		// placeholder.
		if(null != evaluationPictureBean && null != evaluationPictureBean.imageUrl
				&& !"null".equals(evaluationPictureBean.imageUrl)){
			setupNetImage(pb, evaluationPictureBean);
		} else {
			
			imageView.setImageResource(R.drawable.loading_img);
		}
		// The inflated root is both added to the container and returned as the page key, which
		// isViewFromObject matches by identity.
		container.addView(view);
		return view;
	}

	/**
	 * 设置网络图片
	 */
	private void setupNetImage(final ProgressBar pb, final EvaluationListBean.EvaluationPictureBean evaluationPictureBean) {
		String tempUrl = null;
		// In manager mode a suffix is appended to the raw URL, so x becomes x-big2x.jpg; any other
		// mode delegates to PictureUtils.getBigtUrl.
		if(browserType == PreviewPhotoActivity.BROWSER_MODE_MANAGER) {
			tempUrl = evaluationPictureBean.imageUrl + "-big2x.jpg";
		} else {
			tempUrl = PictureUtils.getBigtUrl(evaluationPictureBean.imageUrl,mContext);
		}
		
		mImageLoader.displayImage(tempUrl, imageView,
				pager_options, new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
						startLoad(pb);
						showExcessPic(evaluationPictureBean, imageView);
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
						overLoad(pb);
					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
						overLoad(pb);
						// Uses the view the loader hands back rather than the imageView field.
						if (arg1 instanceof PhotoView) {
							PhotoView tempImageView = (PhotoView) arg1;
							// 超过一定的比例则等比缩放
							if(arg2.getHeight() > arg2.getWidth() * 1.5){
								tempImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							}
							tempImageView.setImageBitmap(arg2);
						}
					}
					
					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
						overLoad(pb);
					}
				});
	}
	/**
	 * 显示多余的图片
	 */
	private void showExcessPic(EvaluationListBean.EvaluationPictureBean evaluationPictureBean, PhotoView tempImg) {
		// Builds the key from the small URL the same way the large URL is built outside manager
		// mode, then only consults the cache; nothing is downloaded here.
		String smallImageUrl = PictureUtils.getBigtUrl(evaluationPictureBean.smallImageUrl, mContext);
		
		Bitmap bitmap = ImageUtils.getBitmapFromCache(smallImageUrl, mImageLoader);
		if (null != bitmap) {
			// 超过一定的比例则等比缩放
			if(bitmap.getHeight() > bitmap.getWidth() * 1.5){
				tempImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			tempImg.setImageBitmap(bitmap);
		} else {
			tempImg.setImageResource(R.drawable.loading_img);
		}
	}
	/**
	 * The progress bar stays visible from onLoadingStarted until the load completes, fails or is
	 * cancelled.
	 */
	private void startLoad(ProgressBar pb) {
		pb.setVisibility(View.VISIBLE);
	}
	private void overLoad(ProgressBar pb) {
		pb.setVisibility(View.GONE);
	}

	/**
	 * 销毁一个界面
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the same view instantiateItem added; nothing else is released.
		container.removeView((View) object);
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		// Only these two activity types react to a tap; any other context ignores it.
		if(mContext instanceof PreviewPhotoActivity) {
			PreviewPhotoActivity aty = (PreviewPhotoActivity) mContext;
			aty.startActivityAnim();
		}else if(mContext instanceof BigPicWithTagActivity) {
			BigPicWithTagActivity aty = (BigPicWithTagActivity) mContext;
			aty.startActivityAnim();
		}
	}

	public void setBrowserType(int browserType) {
		this.browserType = browserType;
	}
}
