/*
 * View holder for a goods recommendation block made of a title, a goods list drawn by
 * HomeHotChannelView and a "more" link. If the entry has no goods_rec, onBind blanks the block.
 * Otherwise it fills the title, passes the whole entry to setHomeGoodsListData and wires the link.
 */
package com.obrotia.redlips.view.homecell;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.bean.homebean.HomeListEntity;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.view.homecell.HomeHolder.BaseViewHolder;

/**
 * 用户的商品推荐列表item
 */
public class HomeGoodsCell extends BaseViewHolder<HomeListEntity> {
	private TextView title;
	private HomeHotChannelView goodsListView;//商品列表
	private View go;//更多

	/**
	 * Filled from BaseApplication when the holder is built.
	 */
	private User mUser;

	private Context context;

	public HomeGoodsCell(View itemView,Context context) {
		super(itemView);

		this.context=context;
		init(itemView);
	}

	private void init(View itemView){
		mUser = BaseApplication.getInstance().getMainUser();
		bindViews(itemView);
	}

	private void bindViews(View itemView) {
		goodsListView = (HomeHotChannelView) itemView.findViewById(R.id.cell_home_goods_content);
		title = (TextView) itemView.findViewById(R.id.cell_home_goods_title);
		go = itemView.findViewById(R.id.cell_home_goods_go);

	}

	@Override
	public void onBind(int position,final HomeListEntity iItem){
		// Without goods_rec the bind clears the title, list and "more" state before returning early.
		if (iItem.goods_rec == null) {
			title.setText("");
			goodsListView.setVisibility(View.GONE);
			go.setVisibility(View.INVISIBLE);
			go.setOnClickListener(null);
			return;
		}
		// Each branch sets visibility explicitly because the holder is reused for other entries.
		title.setText(iItem.title);
		goodsListView.setVisibility(View.VISIBLE);
		goodsListView.setHomeGoodsListData(iItem);

		if(!TextUtils.isEmpty(iItem.jump_url)) {
			go.setVisibility(View.VISIBLE);
			go.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JumpUtil.JumpPlatfrom(context, iItem.jump_url);
				}
			});

		}else{
			// INVISIBLE rather than GONE keeps the link's space in the layout when there is no
			// jump_url.
			go.setVisibility(View.INVISIBLE);
		}

	}

}
