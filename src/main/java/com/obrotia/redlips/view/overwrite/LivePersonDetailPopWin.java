/*
 * Shows a live streamer's profile card as a popup. initContent binds the views, and the
 * constructor fills in the name and avatar straight from the Live object. A user_index request
 * then fills in follow state, fan count and tags once it answers: initdata reads the bound views
 * and starts the request, and changeUI writes the reply into them, so the views must be bound
 * before initdata runs. Taps on the home link, follow button and close icon all go to the caller's
 * single itemsOnClick, which must tell them apart by view.
 */
package com.obrotia.redlips.view.overwrite;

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
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.PersonalFirst;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.livebean.Live;
import com.obrotia.redlips.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LivePersonDetailPopWin extends BasePopupWin {
    private Live liveE;
    private TextView tagTxt, fansNumTxt, followTxt, perHome;
    private TextView nameTxt;
    private ImageView person, del;
    /**
     * Parsed user_index reply; it stays null until a request succeeds, and changeUI does nothing
     * while it is null.
     */
    private PersonalFirst personalFirst;

    public LivePersonDetailPopWin(Activity context, View.OnClickListener itemsOnClick, Live live) {
        super(context, itemsOnClick, 0);
        this.liveE = live;
        initdata();

        // These views are assigned only in initContent, so that must already have run by this
        // point.
        perHome.setOnClickListener(itemsOnClick);
        followTxt.setOnClickListener(itemsOnClick);
        del.setOnClickListener(itemsOnClick);
    }

    @Override
    public void initContent(Context context, View.OnClickListener itemsOnClick, int tag) {
        popupwindView = LayoutInflater.from(context).inflate(R.layout.view_popupwin_livepersondetail, null);
        bgImageView = (ImageView) popupwindView.findViewById(R.id.pop_liveperdetail_bg);
        menuContainer = popupwindView.findViewById(R.id.pop_liveperdetail_container);
        person = (ImageView) popupwindView.findViewById(R.id.pop_liveperdetail_person);
        nameTxt = (TextView) popupwindView.findViewById(R.id.pop_liveperdetail_personname);
        tagTxt = (TextView) popupwindView.findViewById(R.id.pop_liveperdetail_persontag);
        fansNumTxt = (TextView) popupwindView.findViewById(R.id.pop_liveperdetail_fansnum);
        perHome = (TextView) popupwindView.findViewById(R.id.pop_livepersondetail_perhome);
        followTxt = (TextView) popupwindView.findViewById(R.id.pop_livepersondetail_follow);
        del = (ImageView) popupwindView.findViewById(R.id.pop_liveperdetail_del);
        setContentView(popupwindView);
    }

    /**
     * Sends uid from the Live and login_uid from the signed-in user, or "0" when no user is signed
     * in. It fills the name and avatar at once without waiting for the reply.
     */
    private void initdata() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", "" + liveE.getU_id()));
        if (BaseApplication.getInstance().getmUser() == null) {
            params.add(new BasicNameValuePair("login_uid", "0"));
        } else {
            params.add(new BasicNameValuePair("login_uid", BaseApplication.getInstance().getmUser().getUid()));
        }
        NetWorkManager.getInstance().request("https://www.shop.example/api2/video/user_index", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                personalFirst = JSONObject.parseObject(resp.data, PersonalFirst.class);
                changeUI();
            }


            @Override
            public void onFailure(ErrorRespBean resp) {
                // On failure only a toast is shown; the follow text, fan count and tags keep their
                // layout defaults.
                ToastUtils.showAtCenter(context, resp.getMsg(), Toast.LENGTH_LONG);
            }
        });

        // The default head is set first so the card shows a placeholder until ImageLoader finishes
        // loading the icon URL.
        person.setImageResource(R.drawable.default_head);
        DisplayImageOptions options = BaseApplication.getInstance().getDisplayImageOptions();
        ImageLoader.getInstance().displayImage(liveE.getU_icon_url(), person, options);

        nameTxt.setText(liveE.getU_nick());
    }

    private void changeUI() {
        if (personalFirst != null) {
            if (personalFirst.isIs_attention()) {
                followTxt.setText("已关注");
                // Clearing clickable keeps taps on an already-followed button from reaching
                // itemsOnClick. setOnClickListener turns clickable back on, so this only holds
                // when it runs after the constructor has registered the listener.
                followTxt.setClickable(false);
            } else {
                followTxt.setClickable(true);
                followTxt.setText("+关注");
            }

            fansNumTxt.setText("粉丝:" + personalFirst.getFans());
            tagTxt.setText(personalFirst.getMy_tags() + " ");
        }
    }


    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // The dimmed backdrop is made visible only after the window is shown.
        bgImageView.setVisibility(View.VISIBLE);

    }
}
