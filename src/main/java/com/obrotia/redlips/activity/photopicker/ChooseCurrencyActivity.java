/*
 * Shows server-supplied currency types as clickable tags and returns the chosen one to the caller.
 * onCreate wires the back button and tag list, then initData fetches the list with a GET request.
 * On success, each returned item becomes a CurrencyTag, and the tags are handed to the
 * TagListView. On failure, the server message is shown in a toast. Tapping a tag sets result code
 * 13002 with the tag's id and title as extras, then finishes.
 */
package com.obrotia.redlips.activity.photopicker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.photopicker.beans.ComBean;
import com.obrotia.redlips.activity.photopicker.beans.CurrencyTag;
import com.obrotia.redlips.activity.photopicker.widgets.TagListView;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class ChooseCurrencyActivity extends BaseActivity implements TagListView.OnTagClickListener,View.OnClickListener {
    private ImageView btn_back;
    private TagListView choose_list;
    private Intent intent;
    private List<ComBean> list;
    /**
     * Tags are only ever appended here, so each successful response adds its items after any
     * already present.
     */
    private List<CurrencyTag> mTags = new ArrayList<>();
    /**
     * Stays empty, so the GET carries no query parameters.
     */
    private List<NameValuePair> params = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_currency);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
        choose_list = (TagListView) findViewById(R.id.choose_list);
        // The listener is attached before any tags exist; clicks only start once onSuccess fills
        // the list.
        choose_list.setOnTagClickListener(this);
        initData();
    }

    private void initData() {
        PhotoPickerActivity.addActivity(this);
        NetWorkManager.getInstance().request("https://napi.shop.example/sharebuy/money_type/list", params, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // Maps the JSON array in resp.data onto ComBean objects, whose id and name become
                // each tag's id and title.
                list = JSON.parseArray(resp.data, ComBean.class);
                System.out.println(">>>币种>suc>>resp:" + resp.data);
                for (ComBean bean:list) {
                    CurrencyTag tag = new CurrencyTag();
                    tag.setId(bean.getId());
                    tag.setTitle(bean.getName());
                    mTags.add(tag);
                }
                choose_list.setTags(mTags);
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                System.out.println(">>>币种>error>>resp:" + resp.getMsg());
                Toast.makeText(ChooseCurrencyActivity.this, resp.getMsg(), Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public void onTagClick(TextView view, CurrencyTag tag) {
        intent = new Intent();
        intent.putExtra("data_id", tag.getId());
        intent.putExtra("data_str", tag.getTitle());
        // The caller must check for result code 13002 and read the data_id and data_str extras to
        // get the chosen currency.
        setResult(13002, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
               finish();
                break;
        }
    }
}
