/*
 * Shows a single SubHomeFragment2 for the search text passed under CONTENT, which also becomes the
 * header title; the header's left button closes the screen.
 */
package com.obrotia.redlips.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.fragment.SubHomeFragment2;

/**
 * 搜索详情页
 *
 */

public class SearchDetailActivity2 extends BaseActivity implements
        View.OnClickListener {

    public static final String CONTENT = "content";

    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_detail2);
        initView();
    }

    private void initView() {
        bindTitles();
        // Concatenating with the empty string keeps content non-null, so toString() below never
        // throws; a missing extra shows the text null.
        content = "" + getIntent().getStringExtra(CONTENT);
        xhc_rightBtn.setVisibility(View.INVISIBLE);
        xhc_title.setText(content);
        xhc_leftBtn.setOnClickListener(this);

        initFragment();
    }

    private void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // After a recreation such as rotation, the fragment manager restores the fragment it
        // already holds in this container, so adding another here would stack a second copy.
        if (fm.findFragmentById(R.id.search_detail_subhome) != null) {
            return;
        }
        FragmentTransaction ft = fm.beginTransaction();
        SubHomeFragment2 fragment = new SubHomeFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("tagsearch", content.toString());
        fragment.setArguments(bundle);
        ft.add(R.id.search_detail_subhome, fragment);
        ft.commit();

    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.xhc_title_left_btn:
                finish();
                break;

            default:
                break;
        }
    }

}
