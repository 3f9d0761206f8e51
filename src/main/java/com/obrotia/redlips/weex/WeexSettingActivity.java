/*
 * Developer screen for opening Weex pages from a development server. Preset text views launch
 * WeexRenderByURLActivity with fixed bundle URLs, while the show button builds a URL from the
 * entered IP, port and file name and opens it in WeexActivity. initView must run before
 * bindListener, because bindListener attaches this activity as click listener to the views that
 * initView looks up.
 */
package com.obrotia.redlips.weex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.utils.ToastUtils;

public class WeexSettingActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText ip;
    private EditText port;
    private EditText fileName;

    private TextView live;
    private TextView store;
    private TextView discover;
    private TextView storeIndex;
    private TextView subStoreIndex;
    private TextView show;

    /**
     * Host and port used only by the store and sub-store buttons; the other preset buttons carry
     * their own literal host in the URL.
     */
    private String address = "10.2.1.168:8080";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weex_setting);
        initView();
        bindListener();
    }

    private void initView() {
        ip = (EditText) findViewById(R.id.ip);
        port = (EditText) findViewById(R.id.port);
        fileName = (EditText) findViewById(R.id.fileName);

        live = (TextView) findViewById(R.id.liveindex);
        store = (TextView) findViewById(R.id.storeindex);
        discover = (TextView) findViewById(R.id.discoverindex);
        storeIndex = (TextView) findViewById(R.id.store);
        subStoreIndex = (TextView) findViewById(R.id.sub_store);
        show = (TextView) findViewById(R.id.showWeex);
    }

    private void bindListener() {
        live.setOnClickListener(this);
        store.setOnClickListener(this);
        discover.setOnClickListener(this);
        show.setOnClickListener(this);
        storeIndex.setOnClickListener(this);
        subStoreIndex.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Reports the click to the NBS instrumentation agent before dispatching on the view id.
        NBSEventTrace.onClickEvent(v);
        // Ids without a case are ignored; only the six views given listeners in bindListener reach
        // this method.
        switch (v.getId()){
            case R.id.showWeex:
                gotoCustomerWeex();
                break;
            case R.id.liveindex:
                gotoWeex("http://10.2.1.188:8080/dist/live_area.weex.js");
                break;
            case R.id.discoverindex:
                gotoWeex("http://10.2.1.188:8080/dist/discover_index.weex.js");
                break;
            case R.id.storeindex:
                gotoWeex("http://10.2.1.188:8080/dist/store_category.weex.js");
                break;
            case R.id.store:
                gotoWeex("http://" + address + "/dist/store_index.weex.js");
                break;
            case R.id.sub_store:
                gotoWeex("http://" + address + "/dist/store_sub_index.weex.js");
                break;
        }
    }

    /**
     * Every preset launches the renderer with the same fixed HOST extra, whatever host the URL
     * itself points to.
     */
    private void gotoWeex(String url) {
        Intent intent = new Intent(this, WeexRenderByURLActivity.class);
        intent.putExtra(WeexRenderByURLActivity.URL, url);
        intent.putExtra(WeexRenderByURLActivity.HOST, "10.2.1.168");
        startActivity(intent);
    }

    private void gotoCustomerWeex() {
        String ipS = ip.getText().toString().trim();
        String portS = port.getText().toString().trim();
        String fileName = this.fileName.getText().toString().trim();
        // Becomes true only when all three trimmed fields are non-empty, so input made only of
        // whitespace counts as missing.
        boolean all = false;

        if (!TextUtils.isEmpty(ipS)
                && !TextUtils.isEmpty(portS)
                && !TextUtils.isEmpty(fileName)){
            all = true;
        }

        if (all){
            String url= "http://"+ipS+":"+portS+"/dist/"+fileName+".weex.js";
            // Unlike gotoWeex, this opens WeexActivity, but it still uses
            // WeexRenderByURLActivity's extra keys.
            Intent intent = new Intent(this, WeexActivity.class);
            intent.putExtra(WeexRenderByURLActivity.URL, url);
            intent.putExtra(WeexRenderByURLActivity.HOST, "10.2.1.168");
            startActivity(intent);
        }else {
            // Shows a centred toast asking the user to fill in the missing fields.
            ToastUtils.showAtCenter(this, "请补足缺失信息");
        }

    }
}
