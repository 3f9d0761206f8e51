/*
 * Implements ShareBuyListener around a Context. commentZan posts a like for one comment, using the
 * comment's id as c_id. On success it reads the new total from the response, stores it in the
 * comment bean, and shows it in red with the pressed praise icon. On failure it shows the server's
 * message in a centered toast.
 */
package com.obrotia.redlips.activity.discover;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.ShareBuyDetailAutomaticBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.bean.sharebuy.MainShareList;
import com.obrotia.redlips.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShareBuyHelper implements ShareBuyListener{
    /**
     * Used only to resolve the red color resource after a like succeeds.
     */
    private Context mContext;

    public ShareBuyHelper(Context context) {
        mContext = context;
    }

    @Override
    public void requestStaticData(int id) {

    }

    @Override
    public void requestAutoData(int share_buy_id) {

    }

    @Override
    public void focusPerson(User login_user, String sharebuyid) {

    }

    @Override
    public void reports(MainShareList hangChannelBean, String report) {

    }

    @Override
    public void gotoZan(TextView mTvNumber, RelativeLayout linear_bottom_layout) {

    }

    @Override
    public void commentZan(final TextView mTvNumber, final ImageView mIvComment, final ShareBuyDetailAutomaticBean.DataBean.TopnCommentsBean commentsBean) {
        // 调用点赞接口
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        // The comment's numeric id is sent as the c_id value.
        nameValuePairs.add(new BasicNameValuePair("c_id", String.valueOf(commentsBean.getId())));
        NetWorkManager.getInstance().oldPost("https://api.shop.example/sharebuy/likecomment/{c_id}", nameValuePairs, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // 点赞成功
                JSONObject jsonObject = JSON.parseObject(resp.data);
                // count_now is the server's like total after this like, so it replaces the old
                // count rather than being incremented locally.
                int count_now = jsonObject.getInteger("count_now");
                // The bean is given the server's total so it matches what the view now shows.
                commentsBean.setLike_count(count_now);
                mTvNumber.setVisibility(View.VISIBLE);
                mTvNumber.setText(String.valueOf(count_now));
                mTvNumber.setTextColor(mContext.getResources().getColor(R.color.xhc_red));
                mIvComment.setImageResource(R.drawable.graphic_detail_praise_p);
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                // 点赞失败
                ToastUtils.showAtCenter(BaseApplication.getApplation().getApplicationContext(), resp.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }
}
