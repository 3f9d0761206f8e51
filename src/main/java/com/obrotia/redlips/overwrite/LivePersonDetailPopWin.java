/*
 * Shows a profile card for a user seen in a live room. The constructor stores the stream after
 * super(...) has built the views in initContent. initdata then fills the name and avatar from the
 * stream at once and requests the profile, and changeUI later applies the follow state, fan count
 * and tags from the response. Home, follow and close taps all go to the caller's listener, which
 * decides what they do.
 */
package com.obrotia.redlips.overwrite;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.bean.livebean.Live;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.PersonalFirst;
import com.obrotia.redlips.data.SuccessRespBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 直播间点进去别人资料弹窗
 */

public class LivePersonDetailPopWin extends BasePopupWin{
    private ImageView person;
    private TextView nameTxt;
    private TextView tagTxt;
    private TextView fansNumTxt;
    private TextView perHome;
    private TextView followTxt;
    private ImageView del;
    /**
     * Assigned only after super(...) returns, so initContent cannot read it; anything that needs
     * the stream belongs in initdata or later.
     */
    private Live liveE;

    public LivePersonDetailPopWin(Activity context,View.OnClickListener itemsOnClick,Live live){
        super(context,itemsOnClick,0);

        this.liveE = live;
        // Must run after liveE is set and the views exist, since it reads both.
        initdata();
        perHome.setOnClickListener(itemsOnClick);
        followTxt.setOnClickListener(itemsOnClick);
        del.setOnClickListener(itemsOnClick);
    }

    @Override
    public void initContent(Context context, View.OnClickListener itemsOnClick, int bgRes) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // 引入窗口配置文件
        popupwindView = inflater.inflate(R.layout.view_popupwin_livepersondetail, null);
        bgImageView = (ImageView) popupwindView.findViewById(R.id.pop_liveperdetail_bg);
        menuContainer = popupwindView.findViewById(R.id.pop_liveperdetail_container);

        this.person = (ImageView) popupwindView.findViewById(R.id.pop_liveperdetail_person);
        this.nameTxt = (TextView) popupwindView.findViewById(R.id.pop_liveperdetail_personname);
        this.tagTxt = (TextView) popupwindView.findViewById(R.id.pop_liveperdetail_persontag);
        this.fansNumTxt = (TextView) popupwindView.findViewById(R.id.pop_liveperdetail_fansnum);
        this.perHome = (TextView) popupwindView.findViewById(R.id.pop_livepersondetail_perhome);
        this.followTxt = (TextView) popupwindView.findViewById(R.id.pop_livepersondetail_follow);
        this.del = (ImageView) popupwindView.findViewById(R.id.pop_liveperdetail_del);
        // 设置弹出窗体的布局
        setContentView(popupwindView);
    }

    private void initdata() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", liveE.getU_id()+""));
        if (BaseApplication.getInstance().getmUser() == null) {
            // A logged-out viewer sends login_uid "0" in place of a user id.
            params.add(new BasicNameValuePair("login_uid", "0"));
        } else {
            params.add(new BasicNameValuePair("login_uid", BaseApplication.getInstance().getmUser().getUid()));
        }
        NetWorkManager.getInstance().request("https://www.app-server.example/api2/video/user_index", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                personalFirst = JSONObject.parseObject(resp.getData(), PersonalFirst.class);
                changeUI();
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                // On failure the server message is toasted and the follow text keeps its layout
                // default.
                Toast.makeText(context, resp.getMsg(), Toast.LENGTH_LONG).show();
            }
        });
        // These lines run right after the request is sent, without waiting for it: the default
        // head shows until the stream's icon URL loads, and the name comes from the stream rather
        // than the profile.
        person.setImageResource(R.drawable.default_head);
        DisplayImageOptions imageOptions = BaseApplication.getInstance().getDisplayImageOptions();
        ImageLoader.getInstance().displayImage(liveE.getU_icon_url(),person,imageOptions);
        nameTxt.setText(liveE.getU_nick());

    }

    private PersonalFirst personalFirst;

    private void changeUI(){
        if(personalFirst!=null){
            // An already-followed user sees a locked "已关注"; otherwise "+关注" is clickable so the
            // caller's listener can handle following.
            if (personalFirst.isIs_attention()) {
                followTxt.setText("已关注");
                followTxt.setClickable(false);
            }else{
                followTxt.setClickable(true);
                followTxt.setText("+关注");
            }
            fansNumTxt.setText("粉丝:"+personalFirst.getFans());
            // The trailing space is appended to whatever getMy_tags returns, so a null shows as
            // the text "null ".
            tagTxt.setText(personalFirst.getMy_tags()+" ");
        }
    }


    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        bgImageView.setVisibility(View.VISIBLE);
    }
}
