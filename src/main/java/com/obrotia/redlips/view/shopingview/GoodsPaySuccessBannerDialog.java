/*
 * Shows the first banner from a payment-success data bean as an image inside a dialog. onCreate
 * inflates the layout, then initView binds the close icon and the image, and initData loads the
 * banner picture with Glide. Tapping the picture opens that banner's navigation target and closes
 * the dialog.
 */
package com.obrotia.redlips.view.shopingview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.GoodsPaySuccessBannerBean;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.utils.ListUtils;

// 支付成功之后banner图填充到一个弹框上
public class GoodsPaySuccessBannerDialog extends Dialog{
    private ImageView img;
    /**
     * Only the first entry of getDetail() is ever used, both for the picture and for the tap
     * target.
     */
    private GoodsPaySuccessBannerBean.DataBean dataBean;
    private Context context;
    public GoodsPaySuccessBannerDialog(@NonNull Context context,GoodsPaySuccessBannerBean.DataBean dataBean) {
        super(context,R.style.customDialogStyle);
        this.dataBean = dataBean;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_goodspay_success_banner);
        // initView must run first because initData loads into img, which stays null until initView
        // finds it.
        initView();
        initData();
    }

    private void initView() {
        ImageView del = (ImageView) findViewById(R.id.dialog_goods_paysuccess_del);
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        img = (ImageView) findViewById(R.id.dialog_goods_paysuccess_img);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check keeps get(0) from throwing; with no detail entries a tap does
                // nothing and the dialog stays open.
                if(!ListUtils.isEmpty(dataBean.getDetail())){
                    // 跳转
                    JumpUtil.JumpPlatfrom(context,dataBean.getDetail().get(0).getUniversal_navigator());
                    dismiss();
                }
            }
        });

    }

    private void initData() {
        // With an empty detail list no image is requested, so img keeps whatever the layout gives
        // it.
        if(!ListUtils.isEmpty(dataBean.getDetail())){
            String Url = dataBean.getDetail().get(0).getImg_url();
            Glide.with(context).load(Url).into(img);
        }
    }
}
