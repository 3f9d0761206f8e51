/*
 * Shows the screen after a gift-card purchase: the current user's nickname, a circular avatar, and
 * a QR image loaded from the "member_qr_code" extra. The back button returns to MainActivity on
 * tab 2 through gotoMain. The other button copies a customer-service WeChat account to the
 * clipboard and opens WeChat if it is installed.
 */
package com.obrotia.redlips.activity.mall;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.MainActivity;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.search.SearchHomeNewActivity;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ToastUtils;

/**
 * 礼品卡购买成功页
 */
public class GiftPaySuccessActivity extends CheckLoginActivity implements View.OnClickListener {
    private TextView userNick;
    private TextView vipNick;
    private SimpleDraweeView userIcon;
    private ImageView qrImage;
    /**
     * URL passed in the "member_qr_code" extra; Glide loads it into qrImage at the end of
     * initView.
     */
    private String qrUrl;

    private String icon;
    private String nick;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_pay_success);
        qrUrl = getIntent().getStringExtra("member_qr_code");
        initView();
    }

    private void initView(){
        userNick = (TextView) findViewById(R.id.user_nick);
        vipNick = (TextView) findViewById(R.id.vip_nick);
        userIcon = (SimpleDraweeView) findViewById(R.id.vip_icon);
        qrImage = (ImageView) findViewById(R.id.qr_img);

        // The avatar is cropped to a circle with a 3-pixel white border. default_head shows until
        // an icon loads, and images fade in over 50 ms.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        roundingParams.setRoundingMethod(RoundingParams.RoundingMethod.BITMAP_ONLY);
        roundingParams.setBorder(Color.WHITE, 3);
        userIcon.getHierarchy().setRoundingParams(roundingParams);
        userIcon.getHierarchy().setPlaceholderImage(R.drawable.default_head);
        userIcon.getHierarchy().setFadeDuration(50);
        findViewById(R.id.add_wx).setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        User user = BaseApplication.getInstance().getMainUser();
        vipNick.setText(user.getNick());
        userNick.setText("恭喜 "+user.getNick());
        // When the user has no icon, no URI is set, so the default_head placeholder stays.
        if(user.getIcon() != null) {
            userIcon.setImageURI(Uri.parse(user.getIcon()));
        }
        Glide.with(this).load(qrUrl).into(qrImage);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 跳转到主页面
     *
     * @param context
     */
    public static void gotoMain(Context context,int index) {
        String str = "";
        if (context instanceof SearchHomeNewActivity) {
            str = context.getClass().getSimpleName();
        }
        Intent intent = new Intent(context,MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, MainActivity.class);
        intent.putExtra("last_activity", str);
        intent.putExtra(MainActivity.TAB, 2);
        intent.putExtra("sub_index", 0);
        intent.putExtra("index", index);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    @Override
    public void onClick(View view) {
        // The superclass receives the click first, then the ids handled here.
        super.onClick(view);
        switch (view.getId()){
            case R.id.add_wx:
                addWX();
                break;
            case R.id.img_back:
                gotoMain(this,2);
                break;
        }
    }

    /**
     * 点击添加客服，跳转到微信微信
     *
     */
    private void addWX() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText("service_account_01");
        ToastUtils.showAtCenter(this, "已复制微信账号", Toast.LENGTH_SHORT);
        if (Util.isWeiXinInstalled(this)) {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            mContext.startActivity(intent);
        } else {
            ToastUtils.showAtCenter(this, "还没有安装微信客户端", Toast.LENGTH_SHORT);
        }
    }
}
