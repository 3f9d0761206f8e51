/*
 * Binds one talent-recommendation row of the home list: a title, an optional go link and a
 * horizontal row of user cards built from the entity's talent_rec. onBind hands talent_rec to the
 * HomeHotChannelView with a listener that keeps that list in step with the cards the user deletes.
 * Once every card is gone, it asks the adapter listener set by setDelete to drop the whole row.
 */
package com.obrotia.redlips.view.homecell;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.HomeRecommed1Adapter;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.bean.homebean.HomeListEntity;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.view.homecell.HomeHolder.BaseViewHolder;

/**
 * 达人推荐
 */
public class HomeMasterCell extends BaseViewHolder<HomeListEntity> {

    private View go;
    private TextView title;
    private HomeHotChannelView masterListView;
    private Context context;
    private View view;
    private User mUser;
    public HomeRecommed1Adapter.OnDelListItemListener delListItem;

    public HomeMasterCell(View itemView, Context context) {
        super(itemView);
        this.context = context;
        this.view = itemView;
        init();
    }

    private void init() {
        mUser = BaseApplication.getInstance().getMainUser();
        bindViews();
    }

    private void bindViews() {
        masterListView = (HomeHotChannelView) view.findViewById(R.id.cell_home_master);
        go = view.findViewById(R.id.cell_home_master_go);
        title = (TextView) view.findViewById(R.id.cell_home_master_title);

    }

    @Override
    public void onBind(final int position, final HomeListEntity iItem) {

        title.setText(iItem.title);
        // The go view is shown and clickable only when jump_url is non-empty. INVISIBLE rather
        // than GONE keeps its space in the layout.
        if (!TextUtils.isEmpty(iItem.jump_url)) {
            go.setVisibility(View.VISIBLE);
            go.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtil.JumpPlatfrom(context, iItem.jump_url);
                }
            });
        } else {
            go.setVisibility(View.INVISIBLE);
        }

        // These callbacks capture position and iItem. Removing deleted users from talent_rec means
        // a later bind of the same entity leaves them out. When the last card goes, only
        // hasDeletedAll runs, so that user stays in the list, and the row itself is removed
        // through delListItem if one was set.
        masterListView.setHomeMasterListDatas(iItem.talent_rec, new HomeHotChannelView.HasDelAllListener() {
            @Override
            public void hasDeletedAll() {
                if (delListItem != null) {
                    delListItem.OnListItemDel(position);
                }
            }

            @Override
            public void removeOneItem(HomeListEntity.user bbb) {
                if (null != bbb) {
                    iItem.talent_rec.remove(bbb);
                }
            }
        });
    }

    public void setDelete(HomeRecommed1Adapter.OnDelListItemListener delListItemListener) {
        this.delListItem = delListItemListener;
    }
}
