package com.obrotia.redlips.view;

import android.view.View;

import com.obrotia.redlips.data.bean.homebean.HomeListEntity;
import com.obrotia.redlips.view.homecell.HomeHolder.BaseViewHolder;

/**
 * 首页列表中未知类型的空条目: 不显示任何数据
 */
public class EmptyHomeRecommendCell extends BaseViewHolder<HomeListEntity> {

    public EmptyHomeRecommendCell(View itemView) {
        super(itemView);
    }

    @Override
    public void onBind(int position, HomeListEntity data) {
    }
}
