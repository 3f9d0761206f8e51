/*
 * Receives the result of a Weibo share and acts on it. On creation and on each new intent, the
 * inherited share API parses the intent and calls onResponse. That callback notifies the shared
 * listeners in Instance and ShareActivity, posts share analytics when the current share is the
 * recommendation type, shows a toast and finishes. It relies on static state set elsewhere: the
 * base class fields and PublishActivity.result, which, when true, also sends the user to
 * MainActivity.
 */
package com.obrotia.redlips.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.constant.WBConstants;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.sign.ShareActivity;
import com.obrotia.redlips.activity.videopicker.PublishActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.utils.ToastUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SinaShareRespActivity extends ShareBaseActivity implements IWeiboHandler.Response {

    /**
     * This is the same list object as the base class static, so pairs added here are seen by all
     * other code that uses it.
     */
    ArrayList<NameValuePair> shareAnalyzeParams = ShareBaseActivity.shareAnalyzeParams;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        // When the share followed a publish, the user is also taken to MainActivity right after
        // the response is handled.
        if(PublishActivity.result == true){
            jumpToAttention();
        }

    }

    private void jumpToAttention(){
        Intent intent = new Intent(this,MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity and removes the activities above
        // it, so the extras reach that instance instead of a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("index",2);
        intent.putExtra("sub_index",1);
        startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }


    @Override
    public void onResponse(BaseResponse baseResp) {

        switch (baseResp.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                // Both static listeners are checked for null because either screen may no longer
                // exist when Weibo returns.
                if(Instance != null)
                    Instance.success(SHARE_SUCCESS);
                if(ShareActivity.instance != null)
                    ShareActivity.instance.shareSuccess();

                // Only recommendation-type shares report to the analytics endpoint, with target
                // set to sina; the success toast then waits for that request, and nothing is shown
                // if it fails.
                if(currentShare == recommendInt){
                    shareAnalyzeParams.add(new BasicNameValuePair("target","sina"));
                    NetWorkManager.getInstance().request("https://www.shortvideo.example/api/user/analyze_share", shareAnalyzeParams, new NetWorkManager.OnRequestListener() {
                        @Override
                        public void onSuccess(SuccessRespBean respBean) {
                            ToastUtils.showAtCenter(SinaShareRespActivity.this,"分享成功",Toast.LENGTH_SHORT);
                        }
                        @Override
                        public void onFailure(ErrorRespBean result) {
                        }
                    });
                }else{
                    ToastUtils.showAtCenter(this, "分享成功", Toast.LENGTH_LONG);
                }

                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                ToastUtils.showAtCenter(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG);
                // A cancelled share is reported to the listener as a failure, the same as an
                // error.
                if(Instance != null)
                    Instance.success(SHARE_FAILED);
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                ToastUtils.showAtCenter(this,
                        getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg, Toast.LENGTH_LONG);
                if(Instance != null)
                    Instance.success(SHARE_FAILED);
                break;
        }

        // Finishing after every code, including unmatched ones, keeps this result screen from
        // staying open.
        finish();

    }
}
