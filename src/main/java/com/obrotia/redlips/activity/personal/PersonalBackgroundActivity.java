/*
 * Lets the user pick a profile background from a grid. onCreate fetches page 1 of backgrounds into
 * list; a tap marks the item in the adapter and keeps its url in bg_url; the confirm button sends
 * that url and closes the screen. list is shared with the adapter, so updates only need
 * notifyDataSetChanged.
 */
package com.obrotia.redlips.activity.personal;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseActivity;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.adapter.PersonalBackgroundAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.UserHomeBgBean;
import com.obrotia.redlips.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 个人主页背景界面
 */
public class PersonalBackgroundActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    private GridView gridView;
    private ImageView backImageView;
    private TextView titleTextView;
    private TextView nextTextView;
    private PersonalBackgroundAdapter adapter;
    /**
     * Url of the tapped background; it stays null until a grid item is tapped, and the confirm
     * button checks for that.
     */
    private String  bg_url;
    private List<UserHomeBgBean> list;
    /**
     * Only page 1 is requested, and nothing in this class changes this value.
     */
    private int  page = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_background);
        list = new ArrayList<>();
        initWeight();
        adapter = new PersonalBackgroundAdapter(list,this);
        gridView.setAdapter(adapter);
        getBackGround(page);
    }

    private void initWeight() {
        gridView = (GridView) findViewById(R.id.gridView_personal_background);
        backImageView = (ImageView) findViewById(R.id.xhc_title_left_btn);
        titleTextView = (TextView) findViewById(R.id.xhc_title_title);
        nextTextView = (TextView) findViewById(R.id.xhc_title_right_btn);
        backImageView.setOnClickListener(this);
        nextTextView.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
        titleTextView.setText("背景商铺");
        nextTextView.setText("确定");
        nextTextView.setTextColor(Color.BLACK);
    }

    private void getBackGround(int page) {
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("page",page+""));
        NetWorkManager.getInstance().request("https://www.app.example/api2/user/get_background", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean respBean) {
                // The reply is parsed twice: once to check its shape, then into beans. Data that
                // is not a JSON array, such as an object, leaves the grid unchanged.
                Object object= JSON.parse(respBean.data);
                if (object instanceof JSONArray){
                        List<UserHomeBgBean> homeBgBeanList = JSON.parseArray(respBean.data,UserHomeBgBean.class);
                        list.addAll(homeBgBeanList);
                        adapter.notifyDataSetChanged();
                }
            }

            // Failures are ignored, and the grid stays as it was.
            @Override
            public void onFailure(ErrorRespBean respBean) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.xhc_title_left_btn:
                finish();
                break;
            // Sends the chosen url; asks for a pick if no item was tapped yet.
            case R.id.xhc_title_right_btn:
                // Without a selection, a toast asks for one and no request is sent.
                if (bg_url == null) {
                    ToastUtils.showAtCenter(PersonalBackgroundActivity.this, "请选择背景", Toast.LENGTH_SHORT);
                    break;
                }
                //完成后返回上级
                setPersonalBackground(bg_url);
                break;
        }
    }

    /**
     * 设置个人主页背景
     */
    private void setPersonalBackground(String bg_url) {
        List<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("bg_url", bg_url));
        NetWorkManager.getInstance().request("https://www.app.example/api2/user/update_background", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean respBean) {
                // Keeps the in-memory user in step with the server only when the update succeeds.
                BaseApplication.getInstance().getMainUser().setBackground(bg_url);
                
            }

            @Override
            public void onFailure(ErrorRespBean respBean) {
                // Runs after the screen has already been closed by the finish call below.
                ToastUtils.showAtCenter(PersonalBackgroundActivity.this,"上传失败",Toast.LENGTH_SHORT);
            }
        });
         // finish runs right after the request is queued, not inside the callbacks, so the screen
         // closes whatever the outcome.
         finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter keeps the chosen position so it can mark that item. position indexes list
        // directly, so list must match the grid's item order.
        adapter.setPosition(position);
        bg_url = list.get(position).getUrl();
        adapter.notifyDataSetChanged();
    }
}
