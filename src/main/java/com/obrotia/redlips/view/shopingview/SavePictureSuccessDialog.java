/*
 * Shows a one-button dialog, built from dialog_savepicture_success, whose button stores false
 * under firstshowGoodsShare and closes the dialog.
 */
package com.obrotia.redlips.view.shopingview;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.utils.VideoSPUtil;

public class SavePictureSuccessDialog extends Dialog {


    private Context mContext ;

    public SavePictureSuccessDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context ;
        // initView runs inside the constructor, so the layout and listener are in place before
        // show is called.
        initView();

    }

    private void initView() {
        setContentView(R.layout.dialog_savepicture_success);
        TextView savePicturePositive = (TextView) findViewById(R.id.save_picturesucess_positive);
        savePicturePositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoSPUtil.putBoolean(mContext,"firstshowGoodsShare", false);
                dismiss();
            }
        });
    }
}
