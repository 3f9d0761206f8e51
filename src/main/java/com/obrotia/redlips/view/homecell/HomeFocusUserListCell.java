/*
 * Custom RelativeLayout that inflates the home_foucus_user_list layout into itself and looks up
 * its horizontal list view; it binds no data.
 */
package com.obrotia.redlips.view.homecell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.obrotia.redlips.R;
import com.obrotia.redlips.view.overwrite.HorizontalListView;

/**
 * 给发现页添加可以左右滑动的关注用户列表
 */
public class HomeFocusUserListCell extends RelativeLayout {

	private Context context;

	private HorizontalListView userListView;//左右滑动关注用户的listview


	public HomeFocusUserListCell(Context context) {
		// Delegates with null attributes so that both construction paths run initView exactly
		// once.
		this(context, null);
	}

	public HomeFocusUserListCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		initView();
	}

	private void initView() {
		View itemView = LayoutInflater.from(context).inflate(R.layout.home_foucus_user_list, this, true);
		userListView = (HorizontalListView) itemView.findViewById(R.id.home_focus_user_listview);

	}


}
