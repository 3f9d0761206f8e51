/*
 * A focusable popup that lists a group-buy order's leader and joined members. The constructor
 * stores the members and binds views from the supplied popView. It then fills them through setData
 * and sets the animation, outside-touch dismissal and a background drawable. Dismissing the popup
 * restores the activity window to full opacity through backgroundAlpha. setData splits the list
 * into the leader, shown in the header, and the others, shown in a RecyclerView or replaced by an
 * invite text when there are none.
 */
package com.obrotia.redlips.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.GroupMemberOrderAdapter;
import com.obrotia.redlips.data.bean.oderformbean.OderformDetail;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.view.overwrite.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼团详情弹出页
 */
public class GroupDetailOrderPop extends PopupWindow {

    private GroupDetailPopWindow.PopItemClickListener itemsOnClick;
    public Activity activity;

    // 拼团标题
    private TextView title;
    // 发起拼团时间
    public TextView openTime;
    public TextView textNoMember;
    // 发起拼团的用户头像
    public CircleImageView userIcon;
    // 发起拼团的用户昵称
    public TextView userName;
    // 参团成员
    private RecyclerView memberRecycleView;
    private GroupMemberOrderAdapter adapter;

    public View popView;
    private ImageView mBackgroudView;
    private LinearLayout mMenuView;
    private ImageView mCancel;
    private OderformDetail.DataEntity.BulkBuyEntity.MemberListBean leader;
    private List<OderformDetail.DataEntity.BulkBuyEntity.MemberListBean> members;
    private List<OderformDetail.DataEntity.BulkBuyEntity.MemberListBean> joinMembers = new ArrayList<>();
    public GroupDetailOrderPop(final Activity context, View popView, int width,
                             int height, List<OderformDetail.DataEntity.BulkBuyEntity.MemberListBean> members) {
        // The true argument makes the popup focusable, so it takes key and touch input while
        // shown.
        super(popView, width, height, true);
        this.activity = context;
        this.popView = popView;
        this.members = members;
        initViews();
        setData();
        setAnimationStyle(R.style.pop_keyboard_anim_style);
        setOnDismissListener(new PopDismissListener());
        setOutsideTouchable(true);
        // A non-null background drawable together with setOutsideTouchable lets a touch outside
        // the popup dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * If a caller dimmed the window with backgroundAlpha, dismissal sets its alpha back to 1.0.
     */
    class PopDismissListener implements OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1.0f);
        }
    }

    private void initViews() {
        mBackgroudView = (ImageView) popView.findViewById(R.id.iv_pop_bg);
        mMenuView = (LinearLayout) popView.findViewById(R.id.layout_back_menu);
        mCancel = (ImageView) popView.findViewById(R.id.cannel);
        memberRecycleView = (RecyclerView) popView.findViewById(R.id.memberList);
        userIcon = (CircleImageView) popView.findViewById(R.id.useravatarimageviews);
        userName = (TextView) popView.findViewById(R.id.title);
        openTime = (TextView) popView.findViewById(R.id.tetx_open_time);
        textNoMember = (TextView) popView.findViewById(R.id.text_no_member);
        // Besides an outside touch, the close icon is the only control here that dismisses the
        // popup.
        mCancel.setOnClickListener(v -> dismiss());
    }

    /**
     * 设置页面的数据
     *
     */
    public void setData() {
        // 获得团长
        joinMembers.clear();
        // joinMembers was just cleared, so a repeated call does not list members twice. At most
        // indices 0 to 99 are read: with 150 members, entries 100 to 149 are neither leader nor
        // listed. If several entries are leaders, the last one wins.
        for(int i = 0; i < members.size() && i <= 99;i++){
            OderformDetail.DataEntity.BulkBuyEntity.MemberListBean bean =
                    members.get(i);
            if(bean.isIs_lead()){
                leader = members.get(i);
            }else{
                joinMembers.add(bean);
            }
        }
        // Without a leader only the open time is hidden; the avatar and name keep their layout
        // defaults.
        if(leader != null){
            if(!StringUtil.isEmpty(leader.getAvatar())){
                ImageLoader.getInstance().displayImage(PictureUtils.getSmallIcontUrl(leader.getAvatar(),activity), userIcon, BaseApplication.getInstance().getDisplayImageOptions());
            }
            userName.setText(leader.getNick());
            // The label is the server's formatted create time followed by " 开团".
            openTime.setText(leader.getCreate_time_str() + " 开团");
        } else {
            openTime.setVisibility(View.GONE);
        }
        if (joinMembers.size() > 0) {
            memberRecycleView.setVisibility(View.VISIBLE);
            textNoMember.setVisibility(View.GONE);
            // Each call creates a new layout manager and adapter, replacing any earlier ones.
            memberRecycleView.setLayoutManager(new LinearLayoutManager(activity));
            adapter = new GroupMemberOrderAdapter(activity,joinMembers);
            memberRecycleView.setAdapter(adapter);
        } else {
            memberRecycleView.setVisibility(View.GONE);
            textNoMember.setVisibility(View.VISIBLE);
            textNoMember.setText("快邀请好友来拼团");
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Alpha runs from 0.0, transparent, to 1.0, opaque, and applies to the whole activity
        // window. FLAG_DIM_BEHIND is added on every call and never cleared here.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

}
