/*
 * Help and customer-service screen that loads a web page into a WebViewBanner, passing the current
 * user's stored unread-message count as the MsgCount query parameter. initView binds the title bar
 * and web view and loads the page; initData then wires the clicks. The title's left button and the
 * hardware back key both step back in web history first and finish only when there is none. The
 * web view tells the activity through a listener when to show or hide the cancel button, and that
 * button always finishes the activity.
 */
package com.obrotia.redlips.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.utils.SPUtil;
import com.obrotia.redlips.view.WebViewBanner;

public class XHCHelp extends CheckLoginActivity {


  public   ImageView xhc_leftBtn;
  public   TextView xhc_title;
  public  TextView xhc_rightBtn;
  public  WebViewBanner webView;
  public LinearLayout cannelBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xhchelp);
        initView();
        initData();
    }


    private void initView() {
        cannelBtn= (LinearLayout) findViewById(R.id.titile_cancle);
        xhc_leftBtn= (ImageView) findViewById(R.id.xhc_title_left_btn);
        xhc_title= (TextView) findViewById(R.id.xhc_title_title);
        xhc_rightBtn= (TextView) findViewById(R.id.xhc_title_right_btn);
        xhc_title.setText("客服与帮助");
        xhc_rightBtn.setVisibility(View.INVISIBLE);
        webView= (WebViewBanner) findViewById(R.id.xhchelp);
        User user = BaseApplication.getInstance().getMainUser();
        // Stays 0 with no logged-in user. With a user, the preference keyed by the uid is read,
        // and -1 comes back when that key was never stored, so the page can receive MsgCount=-1.
        int newmessagecount=0;
        if (null != user){
          newmessagecount = SPUtil.getApplicationSharedPreferences(XHCHelp.this).getInt(user.getUid(), -1);
        }
       String url="https://static.app.example/helpForApp?MsgCount="+newmessagecount;
        webView.loadUrl(url);
        // The page drives the cancel button: true shows it, false removes it from the layout with
        // GONE.
        webView.setShowHideCannelBtnListener(new WebViewBanner.showHideCannelBtnListener(){
            @Override
            public void showOrHide(boolean isShow) {
                if (isShow){
                    cannelBtn.setVisibility(View.VISIBLE);
                }else {
                    cannelBtn.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initData() {
        xhc_leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(webView.canGoBack()){
                    webView.goBack();
                }else{
                    finish();
                }
            }
        });
        cannelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 这个是按着手机回退按钮的效果,在webview中后退一页，而不是退出该Activity
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key, so the activity stays while the web view goes back;
            // with no history the activity finishes and super still gets the event.
            if(webView.canGoBack()){
                    webView.goBack();
                    return true;
                }else{
                finish();
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
