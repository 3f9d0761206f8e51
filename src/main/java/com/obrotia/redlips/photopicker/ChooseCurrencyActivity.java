/*
 * Fetches the list of currencies with a GET request when the screen opens and shows them as tags,
 * each tag carrying the currency's id and its name as title. Tapping a tag hands the id and title
 * back to the caller as the "data_id" and "data_str" extras under result code 13002, then closes
 * the screen. The back button closes it with no result set here.
 */
package com.obrotia.redlips.photopicker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.photopicker.beans.ComBean;
import com.obrotia.redlips.photopicker.beans.CurrencyTag;
import com.obrotia.redlips.photopicker.widgets.TagListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class ChooseCurrencyActivity extends BaseActivity implements TagListView.OnTagClickListener, View.OnClickListener {
    private ImageView btn_back;
    private TagListView choose_list;
    private Intent intent;
    /**
     * Null until the request succeeds; then holds the parsed response data.
     */
    private List<ComBean> list;
    private List<CurrencyTag> mTags = new ArrayList();
    /**
     * Never filled, so the request is sent with no parameters.
     */
    private List<NameValuePair> params = new ArrayList();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_choose_currency);
        this.btn_back = (ImageView) findViewById(R.id.btn_back);
        this.btn_back.setOnClickListener(this);
        this.choose_list = (TagListView) findViewById(R.id.choose_list);
        this.choose_list.setOnTagClickListener(this);
        initData();
    }

    private void initData() {
        PhotoPickerActivity.addActivity(this);
        NetWorkManager.getInstance().request("https://api.shop.example/sharebuy/money_type/list", this.params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean successRespBean) {
                // The response's data field is parsed as a JSON array of ComBean; an empty array
                // leaves the tag list empty.
                ChooseCurrencyActivity.this.list = JSONArray.parseArray(successRespBean.data, ComBean.class);
                System.out.println(">>>币种>suc>>resp:" + successRespBean.data);
                // Each ComBean becomes one tag in response order, mapping id to id and name to
                // title.
                for (ComBean comBean : ChooseCurrencyActivity.this.list) {
                    CurrencyTag currencyTag = new CurrencyTag();
                    currencyTag.setId(comBean.getId());
                    currencyTag.setTitle(comBean.getName());
                    ChooseCurrencyActivity.this.mTags.add(currencyTag);
                }
                // The tag view is given the whole list once, after every tag is built.
                ChooseCurrencyActivity.this.choose_list.setTags(ChooseCurrencyActivity.this.mTags);
            }

            // A failure is logged and its message shown, and the tag list stays empty.
            @Override
            public void onFailure(ErrorRespBean errorRespBean) {
                System.out.println(">>>币种>error>>resp:" + errorRespBean.getMsg());
                Toast.makeText(ChooseCurrencyActivity.this, errorRespBean.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onTagClick(TextView textView, CurrencyTag currencyTag) {
        this.intent = new Intent();
        this.intent.putExtra("data_id", currencyTag.getId());
        this.intent.putExtra("data_str", currencyTag.getTitle());
        // 13002 has the same value as EditTagsActivity.GET_CURRENCY.
        setResult(13002, this.intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        // Reports the click to NBSEventTrace before it is handled.
        NBSEventTrace.onClickEvent(view);
        if (view.getId() == R.id.btn_back) {
            finish();
        } else if (view.getId() == R.id.btn_next) {
        }
    }
}
