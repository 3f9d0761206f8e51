package com.obrotia.redlips.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.GroupMemberAdapter;
import com.obrotia.redlips.data.BulkBuyStatusBean;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.overwrite.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼团详情弹出页 (拼团订单详情页): 团长头像, 昵称, 开团时间与参团成员列表; 关闭时恢复窗口透明度
 */
public class GroupDetailPop extends PopupWindow {

    private final Activity activity;

    public GroupDetailPop(final Activity context, View popView, int width, int height, List<BulkBuyStatusBean.MemberBean> members) {
        super(popView, width, height, true);
        this.activity = context;
        CircleImageView userIcon = (CircleImageView) popView.findViewById(R.id.useravatarimageviews);
        TextView userName = (TextView) popView.findViewById(R.id.title);
        TextView openTime = (TextView) popView.findViewById(R.id.tetx_open_time);
        TextView textNoMember = (TextView) popView.findViewById(R.id.text_no_member);
        RecyclerView memberRecycleView = (RecyclerView) popView.findViewById(R.id.memberList);
        popView.findViewById(R.id.cannel).setOnClickListener(v -> dismiss());

        BulkBuyStatusBean.MemberBean leader = null;
        List<BulkBuyStatusBean.MemberBean> joinMembers = new ArrayList<>();
        for (BulkBuyStatusBean.MemberBean bean : members) {
            if (bean.is_lead()) {
                leader = bean;
            } else {
                joinMembers.add(bean);
            }
        }
        if (leader != null) {
            if (!StringUtil.isEmpty(leader.getAvatar())) {
                ImageLoader.getInstance().displayImage(PictureUtils.getSmallIcontUrl(leader.getAvatar(), activity), userIcon, BaseApplication.getInstance().getDisplayImageOptions());
            }
            userName.setText(leader.getNick());
            openTime.setText(leader.getCreate_time_str() + " 开团");
        } else {
            openTime.setVisibility(View.GONE);
        }
        if (joinMembers.size() > 0) {
            textNoMember.setVisibility(View.GONE);
            memberRecycleView.setLayoutManager(new LinearLayoutManager(activity));
            memberRecycleView.setAdapter(new GroupMemberAdapter(activity, joinMembers));
        } else {
            memberRecycleView.setVisibility(View.GONE);
            textNoMember.setVisibility(View.VISIBLE);
            textNoMember.setText("快邀请好友来拼团");
        }
        setAnimationStyle(R.style.pop_keyboard_anim_style);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOnDismissListener(() -> {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1.0f;
            activity.getWindow().setAttributes(lp);
        });
    }
}
