/*
 * Shows search results for a keyword from the launching intent. The keyword becomes the title, a
 * stored search keyword is reset, and a SubHomeFragment2 is added once to the
 * search_detail_subhome container with the keyword and an optional url. The left title button
 * closes the screen.
 */
package com.obrotia.redlips.activity.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseActivity;
import com.obrotia.redlips.activity.fragment.SubHomeFragment2;
import com.obrotia.redlips.utils.SPUtil;

public class SearchDetailActivity2 extends BaseActivity implements View.OnClickListener {
    public static final String CONTENT = "content";
    public static final String URL = "url";
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_detail2);
        initView();
    }

    private void initView() {
        bindTitles();
        // Prefixing "" turns a missing extra into the text "null" instead of a null reference, so
        // the title and the fragment argument are never null.
        content = "" + getIntent().getStringExtra(CONTENT);
        xhc_rightBtn.setVisibility(View.INVISIBLE);
        xhc_title.setText(content);
        xhc_leftBtn.setOnClickListener(this);
        SPUtil.putString(this, "search_home_keyWords", "");
        initFragment();
    }

    private void initFragment() {
        // A recreated activity already has its fragment restored, so adding another would stack a
        // second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.search_detail_subhome) != null) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment fragment = new SubHomeFragment2();
        Bundle bd = new Bundle();
        bd.putString("tagsearch", content);
        // The url argument is set only when the intent carries one.
        if (getIntent() != null && getIntent().getStringExtra(URL) != null) {
            bd.putString("url", getIntent().getStringExtra(URL));
        }
        fragment.setArguments(bd);
        ft.add(R.id.search_detail_subhome, fragment);
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xhc_title_left_btn:
                finish();
                break;
        }
    }
}
