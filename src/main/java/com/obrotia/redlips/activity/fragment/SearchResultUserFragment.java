package com.obrotia.redlips.activity.fragment;

import android.os.Bundle;

/**
 * 搜索结果-用户：按 content 搜索用户
 */
public class SearchResultUserFragment extends SearchUserFragment {

    public static SearchResultUserFragment newInstance(String content) {
        SearchResultUserFragment fragment = new SearchResultUserFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tagsearch", content);
        fragment.setArguments(bundle);
        return fragment;
    }
}
