/*
 * Renders a simplified share detail page from a parcelable entity passed in the launching intent.
 * It shows the title from the goods-name extra, the author's avatar and nickname, and an optional
 * description, then one inflated row per picture, with the image sized to the screen width and an
 * optional caption. Alongside the rendering it sends a GET to the share's detail endpoint with
 * tracking info appended, and ignores the reply. Everything is built once in onCreate, with no
 * refresh path.
 */
package com.obrotia.redlips.activity.discover;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.photopicker.utils.DisplayUtil;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.homebean.HomeListEntity;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ViewUtil;

public class ShareBuySimplifyDetailActivity extends Activity {
    /**
     * Intent extra keys: DATA holds the parcelable entity and GOODSNAME the title text.
     */
    public static final String DATA = "data";
    public static final String GOODSNAME = "goodsname";
    private TextView titleTxt;
    private ImageView userIconImg;
    private TextView nickNameTxt;
    private TextView descTxt;
    private LinearLayout listLinear;
    public String goodsname = "";

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_buy_simplify_detail);

        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        View titleRg = findViewById(R.id.xhc_title_right_btn);
        // The title bar's right button is hidden, and the left one closes the screen.
        titleRg.setVisibility(View.GONE);
        titleTxt = (TextView) findViewById(R.id.xhc_title_title);
        findViewById(R.id.xhc_title_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        });
        userIconImg = (ImageView) findViewById(R.id.sharebuy_details_simplify_userIcon);
        nickNameTxt = (TextView) findViewById(R.id.sharebuy_details_simplify_nickName);
        descTxt = (TextView) findViewById(R.id.sharebuy_details_simplify_desc);
        listLinear = (LinearLayout) findViewById(R.id.sharebuy_details_simplify_iconlist);
    }

    private void initData() {
        // Clears any existing rows so that building again does not duplicate them.
        listLinear.removeAllViews();
        HomeListEntity.sharebuy entity = (HomeListEntity.sharebuy) getIntent().getParcelableExtra(DATA);
        // The tracking call is wrapped so that an exception from building or sending it does not
        // stop the page from rendering.
        try{
            requestTrackInfo(entity.id, entity.jump_url);
        }
        catch (Exception e){
            // tracking failures are ignored
        }
        goodsname = getIntent().getStringExtra(GOODSNAME);
        titleTxt.setText(goodsname);
        ImageLoader.getInstance().displayImage(entity.user.avatar, userIconImg, BaseApplication.getInstance()
                .getDisplayDefaultImageView());
        nickNameTxt.setText(entity.user.nick);
        // An empty description hides its view instead of leaving a blank line.
        if (!TextUtils.isEmpty(entity.dcrp)) {
            descTxt.setText(entity.dcrp);
        } else {
            descTxt.setVisibility(View.GONE);
        }
        for (int i = 0; i < entity.pictures.size(); i++) {
            HomeListEntity.sharebuyPic picture = entity.pictures.get(i);
            View view = View.inflate(this, R.layout.item_image_label, null);
            SimpleDraweeView bigImageView = (SimpleDraweeView) view.findViewById(R.id.bigImageView);
            // Example: on a 1080px-wide screen where 30dp converts to 60px, width is 1020. A ratio
            // of "1.5" gives a height of 680, and an empty ratio keeps the height equal to the
            // width, a square.
            int width = Util.getScreenWidth(this) - ViewUtil.convertDIP2PX(this, 30);
            float v = width;
            if (!TextUtils.isEmpty(picture.width_height_ratio)) {
                v = width / Float.valueOf(picture.width_height_ratio);
            }
            FrameLayout.LayoutParams layoutparams =
                    new FrameLayout.LayoutParams(width, (int) v);
            bigImageView.setLayoutParams(layoutparams);
            bigImageView.setImageURI(Uri.parse(PictureUtils.getBigtUrl(picture.img_url,
                    getApplicationContext())));
           // The tag container gets the same width and height as the image.
           RelativeLayout rl = (RelativeLayout)view.findViewById(R.id.rl_tag_continer);
           FrameLayout.LayoutParams layoutparams2 =
                    new FrameLayout.LayoutParams(width, (int) v);
            rl.setLayoutParams(layoutparams2);
            TextView description = (TextView) view.findViewById(R.id.description);
            // Without a caption, the description view becomes an 8dp-high spacer with a 12dp top
            // margin. With one, it wraps its text, gets 12dp above and below, and is shown in grey
            // with surrounding whitespace trimmed.
            if (TextUtils.isEmpty(picture.img_desc)) {
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.getInstance(this).dip2px(8));
                params2.setMargins(0, DisplayUtil.getInstance(this).dip2px(12), 0, 0);
                description.setLayoutParams(params2);
            } else {
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params2.setMargins(0, DisplayUtil.getInstance(this).dip2px(12), 0, DisplayUtil.getInstance(this).dip2px(12));
                description.setLayoutParams(params2);
                description.setVisibility(View.VISIBLE);
                description.setTextColor(Color.parseColor("#808080"));
                description.setText(StringUtil.getCorrectString(picture.img_desc).trim());
            }

            // Rows are appended in the order of entity.pictures.
            listLinear.addView(view);
        }
    }

    /**
     *  拉取追踪接口
     * @param detailId
     * @param trackInfo
     */
    private void requestTrackInfo(int detailId, String trackInfo) {
        // The int detail id fills the %s slot of the path, and StringUtil.getTrackUrl combines
        // that endpoint with the jump URL passed as trackInfo.
        String api = String.format("https://napi.app.example/sharebuy/%s/detail/v3", detailId);
        // Both callbacks are empty, so the reply, success or failure, changes nothing on this
        // screen.
        NetWorkManager.getInstance().request(StringUtil.getTrackUrl(api, trackInfo), null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override public void onSuccess(SuccessRespBean successRespBean) {

            }

            @Override public void onFailure(ErrorRespBean errorRespBean) {

            }
        });

    }
}
