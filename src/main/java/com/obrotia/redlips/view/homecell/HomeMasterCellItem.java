/*
 * Shows one recommended user as a card with avatar, nickname, description, a follow icon and a
 * delete icon. bindData must run before any tap, because every click handler reads the stored
 * user. Tapping the name or avatar opens that user's page. Delete removes the card from its parent
 * and reports to the HasDelAllListener. Follow sends a request through NetWorkManager and, on a
 * true result, marks the user as followed and swaps the icon.
 */
package com.obrotia.redlips.view.homecell;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.homebean.HomeListEntity;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.overwrite.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 首页的达人推荐列表的那一项
 */
public class HomeMasterCellItem extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private CircleImageView userImage;
    private TextView userName, userType;
    private ImageView ivFoucus, ivDelete;
    /**
     * Comes from the constructor and is called without a null check when the delete icon is
     * tapped.
     */
    HomeHotChannelView.HasDelAllListener listener;
    /**
     * The bean from bindData. is_follow is changed on it directly, so any other holder of the same
     * bean sees the change.
     */
    HomeListEntity.user masterItem;
    private RelativeLayout layout_master;


    public HomeMasterCellItem(Context context, HomeHotChannelView.HasDelAllListener listener) {
        super(context);
        this.listener = listener;
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        bindViews();
        setListeners();
    }

    private void bindViews() {
        View rootView = inflate(this.context, R.layout.cell_master_item, this);
        userImage = (CircleImageView) rootView.findViewById(R.id.master_item_usericon);
        userName = (TextView) rootView.findViewById(R.id.master_item_username);
        userType = (TextView) rootView.findViewById(R.id.master_item_usertype);
        ivFoucus = (ImageView) rootView.findViewById(R.id.master_item_focus);
        ivDelete = (ImageView) rootView.findViewById(R.id.master_item_del);
        layout_master = (RelativeLayout) rootView.findViewById(R.id.master_item_relative);

    }

    private void setListeners() {

        userName.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        ivFoucus.setOnClickListener(this);
        userImage.setOnClickListener(this);
    }

    public void bindData(HomeListEntity.user bean) {
        this.masterItem = bean;
        userName.setText(bean.nick);
        userType.setText(bean.dcrp);
        // The icon shows the bean's follow state at bind time; focusPerson updates both the bean
        // and the icon later.
        if (masterItem.is_follow) {
            ivFoucus.setImageResource(R.drawable.focused_person_home);
        } else {
            ivFoucus.setImageResource(R.drawable.focus_person_home);
        }
        ImageLoader.getInstance().displayImage(bean.avatar, userImage, BaseApplication.getApplication().getDisplayImageOptions());
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.master_item_username:
                JumpUtil.gotoTaHome(context, masterItem.id + "", masterItem.jump_url);
                break;
            case R.id.master_item_del:
                // The card removes itself first, so getChildCount counts the cards that remain.
                // With one card left, deleting it leaves zero children and calls hasDeletedAll;
                // with three, the delete leaves two and calls removeOneItem.
                ViewGroup parent = (ViewGroup) getParent();
                parent.removeView(this);
                if (parent.getChildCount() == 0) {
                    listener.hasDeletedAll();
                } else {
                    listener.removeOneItem(masterItem);
                }

                break;
            case R.id.master_item_focus:
                // A user who is already followed only gets a toast. Otherwise the request is sent
                // only when JumpUtil.isLogin returns true.
                if (masterItem.is_follow) {
                    ToastUtils.showAtCenter(context, "已关注啦");
                } else {
                    if (JumpUtil.isLogin(context)) {
                        focusPerson();
                    }
                }
                break;
            case R.id.master_item_usericon:
                JumpUtil.gotoTaHome(context, masterItem.id + "", masterItem.jump_url);

                break;
        }
    }

    private void focusPerson() {
        // The form fields are the signed-in user's uid and name, ruid for the user to follow, and
        // opt set to 1. The URL goes through StringUtil.getTrackUrl together with that user's
        // jump_url.
        List<BasicNameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("uid", BaseApplication.getInstance().getMainUser().getUid()));
        list.add(new BasicNameValuePair("ruid", String.valueOf(masterItem.id)));
        list.add(new BasicNameValuePair("name", BaseApplication.getInstance().getMainUser().getNick()));
        list.add(new BasicNameValuePair("opt", "1"));
        String url = StringUtil.getTrackUrl("https://www.app.example/api/user/user_index_recommend", masterItem.jump_url);
        NetWorkManager.getInstance().request(url, list, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean success) {
                JSONObject object = JSON.parseObject(success.data);
                String results = object.getString("result");
                // Only a result field equal to the string true changes state; any other value
                // leaves the icon and the bean as they were. The is_follow check stops a repeated
                // success from redoing the update.
                if (results.equals("true")) {

                    if (!masterItem.is_follow) {
                        masterItem.is_follow = true;
                        ivFoucus.setImageResource(R.drawable.focused_person_home);
                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean error) {
                // On failure the server message is shown and the follow state stays unchanged.
                ToastUtils.showAtCenter(context, error.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }
}
