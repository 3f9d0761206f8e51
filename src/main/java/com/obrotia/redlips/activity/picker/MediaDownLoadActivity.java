/*
 * Shows a grid of downloadable editing resources of one category, chosen by an int extra. onCreate
 * calls initArgs to read the category, then initView to create the adapter over the shared datas
 * list, then initLoadDada to send the request. That order matters: the request callback appends to
 * datas and notifies the adapter, so both must exist before it runs. A failed request only shows a
 * toast.
 */
package com.obrotia.redlips.activity.picker;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.picker.adapter.MediaDownLoadAdapter;
import com.obrotia.redlips.activity.picker.bean.videoPaterBean;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;

import java.util.ArrayList;
import java.util.List;

import notchtools.geek.com.notchtools.NotchTools;
import notchtools.geek.com.notchtools.core.NotchProperty;
import notchtools.geek.com.notchtools.core.OnNotchCallBack;

import org.apache.http.NameValuePair;

public class MediaDownLoadActivity extends Activity implements View.OnClickListener, OnNotchCallBack {
    /**
     * Intent extra key for the resource category number.
     */
    public static String LOADDADATYPE = "loadDadaType";
    private ImageView btn_back;
    private TextView floder_name;
    private int loadDadaType;
    private GridView load_gridview;
    MediaDownLoadAdapter adapter;
    List<videoPaterBean> datas = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_download);
        initArgs();
        initView();
        initListener();
        initLoadDada();
        //设置全面屏
        NotchTools.getFullScreenTools().fullScreenUseStatus(this,this);
    }

    private void initArgs() {
        // A missing extra falls back to category 1, the sticker path segment.
        loadDadaType = getIntent().getIntExtra(LOADDADATYPE, 1);
    }

    private void initView() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        floder_name = (TextView) findViewById(R.id.floder_name);
        load_gridview = (GridView) findViewById(R.id.load_gridview);
        adapter = new MediaDownLoadAdapter(this, loadDadaType, datas);
        load_gridview.setAdapter(adapter);
    }

    private void initListener() {
        btn_back.setOnClickListener(this);
    }

    private void initLoadDada() {
        // Sent empty; the category is selected only by the URL path.
        ArrayList<NameValuePair> list = new ArrayList<>();
        String url = "https://api.example/video_fx/resource/";
        // Values 1 to 7 each append one path segment; any other value leaves the base URL, which
        // ends in a slash.
        if (loadDadaType==1){
            url = url + "animatedsticker";
        }else if (loadDadaType==2){
            url = url + "theme";
        }else if (loadDadaType==3){
            url = url + "videotransition";
        }else if (loadDadaType==4){
            url = url + "captionstyle";
        }else if (loadDadaType==5){
            url = url + "videofx";
        }else if (loadDadaType==6){
            url = url + "font";
        }else if (loadDadaType==7){
            url = url + "music";
        }
        NetWorkManager.getInstance().
                request(url,
                        list,
                        HttpRequest.HttpMethod.GET,
                        new NetWorkManager.OnRequestListener() {
                            @Override
                            public void onSuccess(SuccessRespBean respBean) {
                                // respBean.data is parsed as a JSON array of videoPaterBean;
                                // entries are appended rather than replacing the list, so each
                                // successful load adds to what is already shown.
                                List<videoPaterBean> videoPaterBeans = JSON.parseArray(respBean.data, videoPaterBean.class);
                                datas.addAll(videoPaterBeans);
                                adapter.notifyDataSetChanged();
                            }
                            @Override
                            public void onFailure(ErrorRespBean errorRespBean) {
                                // The grid keeps whatever it had (empty on first load); there is
                                // no retry.
                                Toast.makeText(MediaDownLoadActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                            }
                        });

    }


    @Override
    public void onClick(View v) {
        // Only the back button is registered as a click target.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onNotchPropertyCallback(NotchProperty notchProperty) {
        // Same notch handling as the cover screen: the margin, or the measured notch height when
        // it is 0, becomes the header height.
        int height = notchProperty.getMarginTop();
        if (height == 0) {
            height = NotchTools.getFullScreenTools().getRealNotchHeight(getWindow());
        }
        View headerView = findViewById(R.id.notchHeaderView);
        if (headerView != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, height);
            headerView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Full screen is reapplied whenever focus returns to the window.
        if (hasFocus) {
            NotchTools.getFullScreenTools().fullScreenUseStatus(this);
        }
        super.onWindowFocusChanged(hasFocus);
    }

}
