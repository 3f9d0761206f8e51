/*
 * Shows recommended groups of talent users fetched from the server, lets the person mark users in
 * them, and submits the marks. onCreate builds the views first and then starts the fetch. A
 * successful fetch appends the parsed groups to the list the adapter was built over, and only then
 * attaches the adapter. The bottom button walks that same list, joins the ids of marked users with
 * commas and posts them in a second request. The skip button, an empty selection, a failed submit
 * or a successful submit whose server result is "true" each end the activity with finish().
 */
package com.obrotia.redlips.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.SelectHobbyAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.HobbyBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.event.RefreshFocusEvent;
import com.obrotia.redlips.record.Util;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

public class SelectHobbyActivity extends BaseActivity implements View.OnClickListener {

    private ImageView skip;
    private TextView gotoAttention;
    private ListView listView;
    private SelectHobbyAdapter adapter;
    /**
     * This instance is handed to the adapter in initView, so filling it in initData is what the
     * adapter shows; assigning a new list here would leave the adapter pointing at the old one.
     */
    private List<HobbyBean> list = new ArrayList<>();
    private LinearLayout linearLayout;
    private RelativeLayout rel_loading;
    private LinearLayout bottom_linearlayout;
    private RelativeLayout bottom_relativelayout;
    /**
     * Ids chosen in the latest bottomClick; the success callback in gotoFocus reads it to decide
     * whether to post the refresh event.
     */
    private List userlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_hobby);
        initView();
        initData();
    }

    private void initView() {
        skip = findViewById(R.id.skip);
        gotoAttention = (TextView) findViewById(R.id.gotoMians);
        listView = (ListView) findViewById(R.id.likelistView);
        bottom_linearlayout= (LinearLayout) findViewById(R.id.bottom_hobby1);
        bottom_relativelayout= (RelativeLayout) findViewById(R.id.bottom_hobby);
        rel_loading= (RelativeLayout) findViewById(R.id.rel_network_loading);
        adapter = new SelectHobbyAdapter(this, list);
        skip.setOnClickListener(this);
        gotoAttention.setOnClickListener(this);
        // An empty footer 70dp tall, so the list always ends with that much blank space after its
        // last row.
        linearLayout = new LinearLayout(this);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                Util.dipToPX(this, 70));
        linearLayout.setLayoutParams(layoutParams);
        listView.addFooterView(linearLayout);
    }

    private void initData() {
        // GET with no parameters; the adapter is only attached in onSuccess, so until data arrives
        // the list has no adapter.
        NetWorkManager.getInstance().request("https://napi.meiyan.example/search_es/recommend/talent", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean result) {
                List<HobbyBean> hobbyBeans = JSON.parseArray(result.data, HobbyBean.class);
                list.addAll(hobbyBeans);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorRespBean error) {
                // On failure both bottom containers are hidden and the server's message is shown
                // in a centred toast.
                bottom_relativelayout.setVisibility(View.GONE);
                bottom_linearlayout.setVisibility(View.GONE);
                ToastUtils.showAtCenter(SelectHobbyActivity.this.getApplicationContext(), error.getMsg());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skip:
                gotoMain();
                break;
            case R.id.gotoMians:
                bottomClick();
                break;
            default:
                break;
        }
    }

    /**
     * Collects the user id of every talent whose is_concerned flag is true, group by group in list
     * order. Example: ids 12 and 40 marked gives "12,40", one id 12 gives "12", and none gives "",
     * in which case the activity just finishes without a request.
     */
    private void bottomClick() {
        StringBuffer sb = new StringBuffer();
        userlist = new ArrayList();
        for (int j = 0; j < list.size(); j++) {
            for(int i = 0; i <list.get(j).getTalentList().size(); i++){
                if (list.get(j).getTalentList().get(i).isIs_concerned()) {
                    userlist.add(list.get(j).getTalentList().get(i).getUser_id());
                }
                Log.d("weppp",list.get(j).getTalentList().get(i).getUser_id()+"--"+list.get(j).getTalentList().get(i).isIs_concerned());
            }
        }
        for (int i = 0; i < userlist.size(); i++) {
            // The last id is appended without a trailing comma, so the string has no empty entry
            // at its end.
            if (i == userlist.size() - 1) {
                sb.append(userlist.get(userlist.size() - 1));
            } else {
                sb.append(userlist.get(i) + ",");
            }
        }
        if (TextUtils.isEmpty(sb.toString())) {
            gotoMain();
        } else {
            // The loading overlay stays up until one of gotoFocus's callbacks hides it.
            rel_loading.setVisibility(View.VISIBLE);
            gotoFocus(sb.toString());
        }
    }

    private void gotoAttentions() {
        finish();
    }

    private void gotoMain() {
        finish();
    }

    /**
     * Sends the main user's uid and nick together with the joined ids as ruid, with opt fixed at
     * "1"; it assumes a main user is set, because getMainUser() is dereferenced before the request
     * starts.
     */
    private void gotoFocus(String userIds) {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("uid", BaseApplication.getInstance().getMainUser().getUid()));
        params.add(new BasicNameValuePair("ruid", userIds));
        params.add(new BasicNameValuePair("name", BaseApplication.getInstance().getMainUser().getNick()));
        params.add(new BasicNameValuePair("opt", "1"));
        NetWorkManager.getInstance().request("https://www.meiyan.example/api/user/user_index_recommend", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean result) {
                if (!ListUtils.isEmpty(userlist)) {
                    // Posted sticky so that a subscriber which registers after this activity has
                    // gone still receives the refresh.
                    EventBus.getDefault().postSticky(new RefreshFocusEvent());
                }
                // The activity closes only when the "result" field of the response data equals
                // "true"; any other value leaves it open.
                boolean result1 = JSON.parseObject(result.data).getString("result").equals("true");
                if (result1) {
                    gotoAttentions();
                    rel_loading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(ErrorRespBean error) {
                // A failed submit still closes the screen, just as skipping would.
                gotoMain();
                rel_loading.setVisibility(View.GONE);
            }
        });
    }

}
