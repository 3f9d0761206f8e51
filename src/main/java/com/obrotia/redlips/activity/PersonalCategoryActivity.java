/*
 * Shows a title bar with the logged-in user's nickname, hides the right button, and closes when
 * the left button is pressed. onCreate reads the user from the application before bindView runs.
 * bindView calls bindTitles before it touches the inherited title views, so that order must be
 * kept.
 */
package com.obrotia.redlips.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.ChannelHangAdapter;
import com.obrotia.redlips.adapter.PersonalActivityAdapter;
import com.obrotia.redlips.activity.adapter.PersonalChannelAdapter;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.data.bean.channelbean.bookchannelbean.LoginbookChannelBean;
import com.obrotia.redlips.bean.personalbean.personalgodeyes.PersonalActivityBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.VideoBean;

import java.util.ArrayList;
import java.util.List;

public class PersonalCategoryActivity extends CheckLoginActivity implements View.OnClickListener {
	private User mUser;
	private PullToRefreshListView pullToRefreshListView;
	private List<LoginbookChannelBean> personalChannelAdapters = new ArrayList<LoginbookChannelBean>();
	private List<VideoBean> personalVideoAdapters = new ArrayList<VideoBean>();
	private List<VideoBean> personalLikeAdapters = new ArrayList<VideoBean>();
	private List<PersonalActivityBean> personalActivityAdapters = new ArrayList<PersonalActivityBean>();
	private ListView listView;
	private PersonalChannelAdapter personalChannelAdapter;
	private ChannelHangAdapter personalVideoAdapter;
	private PersonalActivityAdapter personalActivityAdapter;
	private ChannelHangAdapter personalLikeAdapter;
	public static final String CATEGORY_NAME = "categoryName";
	public static final String CATEGORY_NUM = "categoryNum";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_category);
		// Read once here; bindView dereferences it, so the application must hold a user when this
		// screen opens.
		mUser = BaseApplication.getInstance().getmUser();
		bindView();
		bindListener();
	}

	private void bindView() {
		bindTitles();
		xhc_title.setText(mUser.getNick());
		// INVISIBLE rather than GONE keeps the button's space in the layout.
		xhc_rightBtn.setVisibility(View.INVISIBLE);

	}

	private void bindListener() {
		// The left button is wired to this activity, and onClick finishes on its id.
		xhc_leftBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.xhc_title_left_btn:
			finish();
			break;

		default:
			break;
		}
	}

}
