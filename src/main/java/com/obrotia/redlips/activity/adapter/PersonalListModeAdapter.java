/*
 * Lists a user's published entries, mapping each DetailBean's type to a video cell, a share-buy
 * card or a live cell, and lets the user delete videos and share-buy cards. Each cell is a custom
 * View subclass reused directly as the convertView, with no holder. A delete sends a server
 * request for the item, then removes it from the list at once and refreshes the adapter without
 * waiting for the response. When the server confirms, the OnPublishNum listener is called, so
 * setOnPublishNum has to be called before any delete completes.
 */
package com.obrotia.redlips.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.activitybean.PersonCenterBean;
import com.obrotia.redlips.data.bean.sharebuy.MainShareList;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.EmptyHangCell;
import com.obrotia.redlips.view.FocusRemarkCell;
import com.obrotia.redlips.view.HangShareBuyCardCell;
import com.obrotia.redlips.view.PersonalLiveCell;
import com.obrotia.redlips.view.PersonalVideoCell;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PersonalListModeAdapter extends MeAdapter<PersonCenterBean.ListBean.DetailBean> {

	/**
	 * There are three view types, matching the three values getItemViewType can return (0, 1, 2).
	 */
	private int VIEW_COUNT = 3;

	private final int VIEW_CONTENT = 0;
	private final int VIEW_SHAREBUY = 1;
	private final int VIEW_LIVE = 2;
	/**
	 * These hold the cell last created or reused by CreatView; each branch assigns its field
	 * before using it, so no state carries over between calls.
	 */
	private PersonalVideoCell cell;
	private HangShareBuyCardCell shareBuycardCell;
	private PersonalLiveCell liveCell;


	public PersonalListModeAdapter(List<PersonCenterBean.ListBean.DetailBean> list, Context context) {
		super(list, context);
	}

	private OnPublishNum onPublishNum;

	public void setOnPublishNum(OnPublishNum onPublishNum) {
		this.onPublishNum = onPublishNum;
	}

	/**
	 * Called after the server confirms a deletion.
	 */
	public interface OnPublishNum {
		void publishNumChange();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 is a video and type 2 a share-buy card; any other value, such as 0 or 3, renders
		// as a live cell.
		int type = list.get(position).getType();
		if (type == 1) {
			return VIEW_CONTENT;
		} else if (type == 2) {
			return VIEW_SHAREBUY;
		} else {
			return VIEW_LIVE;
		}
	}

	@Override
	public View CreatView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		View view = null;
		if (type == VIEW_CONTENT) {

			if (convertView == null) {
				cell = new PersonalVideoCell(context);

			} else {
				// The cast holds because ListView only passes back a view recycled from the same
				// view type.
				cell = (PersonalVideoCell) convertView;
			}
			cell.setValue(list.get(position));
			// The listener captures this position; on delete it sends the server request for the
			// bean, then removes the bean locally and redraws the list.
			cell.setDelVideoListener(new FocusRemarkCell.onDelVideoListener() {
				@Override
				public void delVideo() {
					delVideos(list.get(position));
					list.remove(position);
					PersonalListModeAdapter.this.notifyDataSetChanged();
				}
			});
			view = cell;
		} else if (type ==VIEW_SHAREBUY) {
			if (convertView ==null){
				shareBuycardCell = new HangShareBuyCardCell(context, HangShareBuyCardCell.cellType.TYPE_PERSON);
			}
			else {
				shareBuycardCell= (HangShareBuyCardCell) convertView;
			}
			// The card needs a MainShareList, so the fields it uses are copied into a new one,
			// including a user entity built from user_id and userInfoBean.
			final PersonCenterBean.ListBean.DetailBean shareBuyBean = list.get(position);
			MainShareList bean = new MainShareList();
			bean.setS_id(shareBuyBean.getS_id());
			bean.setS_image(shareBuyBean.getS_image());
			bean.setS_desc(shareBuyBean.getS_desc());
			bean.setIs_like(shareBuyBean.getIs_like());
			bean.setS_like_count(shareBuyBean.getS_like_count());
			bean.setS_comment_count(shareBuyBean.getS_comment_count());
			bean.setS_create_time(shareBuyBean.getS_create_time());
			bean.setS_title(shareBuyBean.getS_title());
			bean.setJump_url(shareBuyBean.getJump_url());
			bean.share = shareBuyBean.getShare();
			bean.setPics(shareBuyBean.getPics());
			MainShareList.SUserEntity entity = new MainShareList.SUserEntity();
			entity.setU_id(shareBuyBean.getUser_id());;
			entity.setU_icon(shareBuyBean.userInfoBean.getIcon_url());
			entity.setU_nick(shareBuyBean.userInfoBean.getNick());
			bean.setS_user(entity);
			bean.shareinfoUrl = shareBuyBean.shareInfoUrl;
			// The personal-list flag is set on every bind, before setCardData.
			shareBuycardCell.isPersonList(true);
			bean.relGoods = shareBuyBean.getRelGoods();
			bean.is_collect = shareBuyBean.is_collect;
			shareBuycardCell.setCardData(bean);
			shareBuycardCell.setOnDelShareBuyListener(new HangShareBuyCardCell.OnDelShareBuyListener() {
				@Override
				public void delShareBuy() {
					delShareBuyCell(list.get(position));
					list.remove(position);
					PersonalListModeAdapter.this.notifyDataSetChanged();
				}
			});
			view = shareBuycardCell;
		} else if (type ==VIEW_LIVE) {
			if (convertView == null) {
				liveCell = new PersonalLiveCell(context);
			} else {
				liveCell = (PersonalLiveCell) convertView;
			}
			liveCell.setValue(list.get(position));
			view = liveCell;
		}
		else {
			view = convertView ==null ? new EmptyHangCell(context, false, true, false) : ((EmptyHangCell)convertView);
		}

		return view;
	}


	/**
	 * Sends the video id as the vid parameter; the request URL comes from StringUtil.getTrackUrl
	 * applied to the delete endpoint and the item's jump URL.
	 */
	private void delVideos(PersonCenterBean.ListBean.DetailBean data) {
		int vid = data.getId();
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("vid", "" + vid));

		NetWorkManager.getInstance().request(StringUtil.getTrackUrl("https://www.app.example/api/video/delete", data.getJump_url()), params, new NetWorkManager.OnRequestListener() {
			@Override
			public void onSuccess(SuccessRespBean success) {
				JSONObject jsonObject = JSONObject.parseObject(success.data);
				String result = jsonObject.getString("result");

				// Only a result string exactly equal to "true" counts as success and triggers the
				// toast and publishNumChange; any other result gives no feedback.
				if (result.equals("true")) {
					ToastUtils.showAtCenter(BaseApplication.getInstance(), "删除成功", Toast.LENGTH_SHORT);
					PersonalListModeAdapter.this.onPublishNum.publishNumChange();
				}
			}

			@Override
			public void onFailure(ErrorRespBean failure) {
				// A failure shows the server's message in a toast, but the item has already been
				// removed from the local list.
				ToastUtils.showAtCenter(context,failure.getMsg(), Toast.LENGTH_SHORT);

			}
		});
	}

	/**
	 * Sends s_id with the DELETE method through nOldRequestGetU8; the URL is built by getTrackUrl
	 * from the endpoint and the item's jump URL.
	 */
	private void delShareBuyCell(PersonCenterBean.ListBean.DetailBean data) {
		List<NameValuePair> params = new ArrayList<>();
		if (data != null) {
			String s_id = "" + data.getS_id();
			params.add(new BasicNameValuePair("s_id", s_id));
		}
		NetWorkManager.getInstance().nOldRequestGetU8(StringUtil.getTrackUrl("https://napi.app.example/sharebuy/{s_id}", data.getJump_url()), params, HttpRequest.HttpMethod.DELETE, new NetWorkManager.OnRequestListener() {
			@Override
			public void onSuccess(SuccessRespBean success) {
				try {
					// This waits 400 ms on the callback's thread before notifying the listener and
					// showing the toast, and success here does not inspect the response body.
					Thread.sleep(400);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				PersonalListModeAdapter.this.onPublishNum.publishNumChange();
				ToastUtils.showAtCenter(BaseApplication.getInstance(), "删除成功", Toast.LENGTH_SHORT);
			}

			@Override
			public void onFailure(ErrorRespBean failure) {
	            ToastUtils.showAtCenter(context, failure.getMsg(), Toast.LENGTH_SHORT);
			}
		});
	}
}
