/*
 * On creation the screen requests a list with a GET call, parses the response data into TestLive
 * objects, and shows them through TestLiveAdapter. Tapping a row passes that item's l_code to
 * WebViewBanner.liveActionResponse.
 */
package com.obrotia.redlips.livetest;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.view.WebViewBanner;

import java.util.List;

public class LiveTestActivity extends CheckLoginActivity {

    private ListView test_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_test);
        initView();
    }

    /**
     * Null until the request succeeds; rows exist only after the adapter is set, so a click cannot
     * arrive before it holds data.
     */
    List<TestLive> testLives;

    private void initView() {
        test_list = (ListView) findViewById(R.id.test_list);
        NetWorkManager.getInstance().request("https://napi.example/videos/live/test" , null, HttpRequest.HttpMethod.GET,new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // parseArray maps each JSON element onto TestLive through its setters, matching
                // property names such as l_code.
                testLives = JSONObject.parseArray(resp.data,TestLive.class);
                TestLiveAdapter testLiveAdapter = new TestLiveAdapter(testLives,LiveTestActivity.this);
                test_list.setAdapter(testLiveAdapter);
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
            }
        });
        test_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position i indexes testLives directly, since the adapter was built from
                // this same list.
                String l_code = testLives.get(i).getL_code();
                WebViewBanner.liveActionResponse(LiveTestActivity.this,l_code);
            }
        });
    }
}
