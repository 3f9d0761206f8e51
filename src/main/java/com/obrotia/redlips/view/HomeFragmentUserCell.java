/*
 * Vertical list of users under a title. setUsers takes a group bean, and reloadData rebuilds the
 * container with an avatar, nickname and divider for each user. Each avatar carries its list index
 * as a tag, and onClick maps that tag back to the current list to open the user's personal page.
 * Pixel sizes are converted from dp once in init and reused for every rebuilt row. A tap on the
 * logged-in user's own avatar does nothing.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.UserGroupBean;
import com.obrotia.redlips.view.overwrite.CircleImageView;
import com.obrotia.redlips.record.Util;

/** 头部用户列表cell */
public class HomeFragmentUserCell extends LinearLayout implements
		View.OnClickListener {
	private static final int USER_ICON_SIZE = 60;
	private static final int USER_NAME_SIZE = 11;
	private static final int USER_NAME_BOTTOM_MARGIN = 5;
	private static final int USER_NAME_TOP_MARGIN = 10;
	private static final int USER_LINE_WIDTH = 83;
	private static final int USER_LINE_HEIGHT = 1;
	private static final int USER_LINE_BOTTOM_MARGIN = 15;
	/**
	 * Tag key under which each avatar stores its index in the user list; onClick reads it back
	 * with the same key.
	 */
	private static final int ICON_TAG_KEY = -10001;

	// 具体数据
	private UserGroupBean users;

	// 界面属性
	private LinearLayout userContainer;
	private TextView userTitle;
	private TextView userCount;

	private Context context;
	private DisplayImageOptions opt;

	private int userIconSize;// 用户头像的大小
	private int userNameSize;// 用户名的大小
	private int userNameBottomMargin; // 用户名底部的buttom
	private int userNameTopMargin;// 用户名和头像之间的距离

	/**
	 * The divider size and bottom margin are in pixels, converted once from the dp constants.
	 */
	private int userLineWidth;

	private int userLineHeight;

	private int userLineBottomMargin;

	public HomeFragmentUserCell(Context context) {
		super(context);
		init(context);
	}

	public HomeFragmentUserCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HomeFragmentUserCell(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Dimensions are computed before bindViews and before any setUsers call, because reloadData
	 * reads them for every row.
	 */
	private void init(Context context) {
		this.context = context;
		// 初始化界面需要的变量
		userIconSize = Util.dipToPX(context, USER_ICON_SIZE);
		userNameSize = Util.dipToPX(context, USER_NAME_SIZE);
		userNameBottomMargin = Util.dipToPX(context, USER_NAME_BOTTOM_MARGIN);
		userNameTopMargin = Util.dipToPX(context, USER_NAME_TOP_MARGIN);
		userLineWidth = Util.dipToPX(context, USER_LINE_WIDTH);
		userLineHeight = Util.dipToPX(context, USER_LINE_HEIGHT);
		userLineBottomMargin = Util.dipToPX(context, USER_LINE_BOTTOM_MARGIN);

		opt = BaseApplication.getInstance().getDisplayImageOptions();
		bindViews();
	}

	/**
	 * Null is ignored and the current rows stay. Passing the same instance again is also ignored,
	 * since the check is by reference, so changes made inside a bean already on screen are not
	 * redrawn.
	 */
	public void setUsers(UserGroupBean users) {
		if (users == null) {
			return;
		}
		if (this.users == users) {
			return;
		}
		this.users = users;
		reloadData();
	}

	private void reloadData() {
		// 头部的标题
		userTitle.setText(users.getUser_title());// 标题
		// The count text is set but stays hidden, because bindViews sets it to GONE.
		userCount.setText(users.getUser_count() + "人");// 总人数

		// 添加具体的用户信息
		userContainer.removeAllViews();
		// removeAllViews runs first, so a group with no user list ends with an empty container
		// instead of stale rows.
		if (users.getUsers() == null) {
			return;
		}
		// Rows are added in list order as three children each (avatar, name, divider), so n users
		// give 3n views in the container.
		for (int i = 0; i < users.getUsers().size(); i++) {
			User user = users.getUsers().get(i);
			// 头像
			CircleImageView userIcon = new CircleImageView(context);
			LayoutParams lp = new LayoutParams(userIconSize, userIconSize);
			userIcon.setLayoutParams(lp);
			ImageLoader.getInstance()
					.displayImage(user.getIcon_url(), userIcon, opt);

			// 用户名
			LtTextView userName = new LtTextView(context);
			lp = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, userNameTopMargin, 0, userNameBottomMargin);
			userName.setLayoutParams(lp);
			userName.setText(user.getNick());
			userName.setGravity(Gravity.CENTER);
			// The size is passed in dp units straight from USER_NAME_SIZE, which gives 11 dp text.
			userName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, USER_NAME_SIZE);

			// 分割线
			ImageView userLine = new ImageView(context);
			lp = new LayoutParams(userLineWidth, userLineHeight);
			lp.setMargins(0, 0, 0, userLineBottomMargin);
			userLine.setLayoutParams(lp);
			userLine.setBackgroundResource(R.drawable.home_hot_user_cell_divider);

			userContainer.addView(userIcon);
			userContainer.addView(userName);
			userContainer.addView(userLine);

			// The index i lets onClick find the user without the view holding a reference to it.
			userIcon.setTag(ICON_TAG_KEY, i);
			userIcon.setOnClickListener(this);
		}
	}

	private void bindViews() {
		View view = inflate(context, R.layout.home_fragment_user_cell, this);
		userTitle = (TextView) view
				.findViewById(R.id.home_fragment_user_cell_usertitle);
		userCount = (TextView) view
				.findViewById(R.id.home_fragment_user_cell_usercount);
		userContainer = (LinearLayout) view
				.findViewById(R.id.home_fragment_user_container);
		userCount.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Views without an Integer tag under this key are ignored.
		Object obj = v.getTag(ICON_TAG_KEY);
		if (obj == null) {
			return;
		}
		if (!(obj instanceof Integer)) {
			return;
		}
		int postion = (Integer) obj;
		// The index is checked against the current list, which may have been replaced since the
		// rows were built; an out-of-range index is dropped.
		if (postion < 0 || postion >= users.getUsers().size()) {
			return;
		}
		User user = users.getUsers().get(postion);
		gotoTaHome(user);
	}

	/** 去往ta的首页 */
	private void gotoTaHome(User user) {
		// When someone is logged in and the uid matches ignoring case, the tap is ignored. With no
		// logged-in user, every avatar opens a page. The target screen receives the uid as the
		// user_id extra.
		if (BaseApplication.getInstance().getmUser() != null
				&& BaseApplication.getInstance().getmUser().getUid()
						.equalsIgnoreCase(user.getUid())) {
			return;
		}
		Intent intent = new Intent(context, PersonalCenterActivity.class);
		intent.putExtra("user_id", user.getUid());
		context.startActivity(intent);
	}
}
