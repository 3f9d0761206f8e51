// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh, the app's fork; not served as a jar):
// the texts and icon of the pull header/footer.
package com.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);

	void setLoadingDrawable(Drawable drawable);
}
