package com.obrotia.redlips.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.fragment.SearchVideoFragment;
import com.obrotia.redlips.fragment.SearchInputFragment;

/**
 * Search screen with one fragment at a time: the history (SearchInputFragment) first, then the
 * video results for the word set by setContent.
 */
public class SearchesActivity extends BaseActivity {
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searches);
        initfragment("searchInput");
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * "searchResult" 显示搜索结果, 其它显示搜索历史
     */
    public void initfragment(String type) {
        Fragment fragment;
        if ("searchResult".equals(type)) {
            fragment = SearchVideoFragment.getFragment();
            Bundle bd = new Bundle();
            bd.putString("tagsearch", content);
            fragment.setArguments(bd);
        } else {
            fragment = SearchInputFragment.newInstance();
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.searches_container, fragment);
        ft.commit();
    }
}
