package com.obrotia.redlips.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.data.bean.shareBean.ShareEntity;

/**
 * 分享方式选择动作表. 海报分享时另有 "保存海报" (回调 onSnsClick(10001)) 与 "普通分享" 两项;
 * 拼团时显示还差几人成团.
 */
public class ShareActionSheet extends ShareActionSheetOther {

    /**
     * 保存海报的点击类型
     */
    public static final int SAVE_POSTER = 10001;

    private OnShareSnsClickListener1 snsListener;
    private showNormalSharePopListener normalShareListener;

    public ShareActionSheet(Activity activity) {
        super(activity, false, false);
    }

    public ShareActionSheet(Activity activity, boolean isReport) {
        super(activity, isReport, false);
    }

    public ShareActionSheet(Activity activity, boolean isReport, boolean isDelete, String videoId, boolean isVideo) {
        super(activity, isReport, isDelete);
    }

    public ShareActionSheet(Activity activity, ShareEntity shareData) {
        this(activity);
    }

    public ShareActionSheet(Activity activity, boolean isPoster, ShareEntity shareData) {
        this(activity);
        if (isPoster) {
            View save = getContentView().findViewById(R.id.share_action_sheet_save_poster);
            View normal = getContentView().findViewById(R.id.share_action_sheet_normal);
            save.setVisibility(View.VISIBLE);
            normal.setVisibility(View.VISIBLE);
            save.setOnClickListener(v -> {
                if (snsListener != null) {
                    snsListener.onSnsClick(SAVE_POSTER);
                }
                dismiss();
            });
            normal.setOnClickListener(v -> {
                dismiss();
                if (normalShareListener != null) {
                    normalShareListener.showNormalShareClick();
                }
            });
        }
    }

    @Override
    public void setOnShareSnsClickListener(OnShareSnsClickListener1 snsClickListener) {
        super.setOnShareSnsClickListener(snsClickListener);
        snsListener = snsClickListener;
    }

    public void setNormalShareClick(showNormalSharePopListener listener) {
        normalShareListener = listener;
    }

    /**
     * 拼团分享: 显示还差 diffNum 人成团
     */
    public void isFromTuan(int diffNum) {
        TextView tip = (TextView) getContentView().findViewById(R.id.share_action_sheet_tuan_tip);
        tip.setText("还差" + diffNum + "人成团");
        tip.setVisibility(View.VISIBLE);
    }

    public interface OnShareSnsClickListener extends OnShareSnsClickListener1 {
    }

    public interface showNormalSharePopListener {
        void showNormalShareClick();
    }
}
