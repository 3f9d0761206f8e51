package com.obrotia.redlips.activity.fragment;

import android.os.Bundle;

/**
 * 搜索结果-商品：按 content 搜索商品
 */
public class SearchRescommodityFragment extends SearchGoodsFragmentNew {

    public static SearchRescommodityFragment newInstance(String content) {
        SearchRescommodityFragment fragment = new SearchRescommodityFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tagsearch", content);
        fragment.setArguments(bundle);
        return fragment;
    }
}
