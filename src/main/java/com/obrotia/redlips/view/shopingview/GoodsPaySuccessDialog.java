/*
 * Shows a QR or poster image for a given URL in a dialog. initData displays a large-size URL
 * derived from qr_url and passes the raw qr_url to ViewUtil.downloadOrderPosterImage. Tapping the
 * close icon or touching the dialog dismisses it and then calls showDilag. showDilag opens a
 * SavePictureSuccessDialog while the "firstshowGoodsShare" preference reads true.
 */
package com.obrotia.redlips.view.shopingview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.utils.PictureUtils;
import com.obrotia.redlips.utils.VideoSPUtil;
import com.obrotia.redlips.utils.ViewUtil;

public class GoodsPaySuccessDialog extends Dialog{
    private ImageView img;
    private String qr_url;
    private Context context;

    public GoodsPaySuccessDialog(@NonNull Context context,String qr_url) {
        super(context,R.style.customDialogStyle);
        this.qr_url = qr_url;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_goodspay_success);
        initView();
        initData();
    }

    private void initView() {
        ImageView del = (ImageView) findViewById(R.id.dialog_goods_paysuccess_del);
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss comes before showDilag, so the follow-up dialog is not stacked over this
                // one.
                dismiss();
                // 这里要结合首次展示来做
                showDilag();
            }
        });

        img = (ImageView) findViewById(R.id.dialog_goods_paysuccess_img);
    }

    private void initData() {
        // Display uses the converted big-image URL, while the poster call below receives the
        // unconverted qr_url.
        String bigImageUrl = PictureUtils.getBigtUrl(qr_url,context);
        ImageLoader.getInstance().displayImage(bigImageUrl,img, BaseApplication.getInstance().getDisplayDefaultImageViewN());
        ViewUtil.downloadOrderPosterImage(context,qr_url);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Dialog.onTouchEvent only receives touches no view consumed, so taps on the close icon go
        // through its listener instead; either way showDilag runs after dismissing.
        dismiss();
        showDilag();
        return super.onTouchEvent(event);
    }

    public void showDilag(){
        // A missing key counts as true, so the follow-up dialog appears until the preference is
        // set to false.
        if(VideoSPUtil.getBoolean(context,"firstshowGoodsShare",true)){
            SavePictureSuccessDialog dialog = new SavePictureSuccessDialog(context,R.style.customDialogStyle);
            dialog.show();
        }
    }
}
