package com.obrotia.redlips.activity.mall;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.ShareBaseActivity;
import com.obrotia.redlips.activity.adapter.ImageScaleAdapter;
import com.obrotia.redlips.data.bean.EvaluationListBean;
import com.obrotia.redlips.data.bean.shareBean.ShareEntity;
import com.obrotia.redlips.view.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览：PIC_DATA_LIST 的图片从 CURRENT_ITEM 开始左右滑动查看，点击图片关闭；
 * 带 SHARE_ENTITY 时显示分享按钮。
 */
public class PreviewPhotoActivity extends ShareBaseActivity implements View.OnClickListener {

    public static final String PIC_DATA_LIST = "pic_data_list";
    public static final String CURRENT_ITEM = "current_item";
    public static final String BROWSER_MODE = "browser_mode";
    public static final String SHARE_ENTITY = "share_entity";
    public static final String BROWSER_STATISTICS = "browser_statistics";
    /** 素材浏览 */
    public static final int BROWSER_MODE_MATERIAL = 1;
    /** 素材管理（商品素材），大图地址加 -big2x.jpg */
    public static final int BROWSER_MODE_MANAGER = 2;

    protected List<EvaluationListBean.EvaluationPictureBean> picDataList;
    protected ShareEntity share;
    private TextView pageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_photo);
        picDataList = (List<EvaluationListBean.EvaluationPictureBean>) getIntent().getSerializableExtra(PIC_DATA_LIST);
        if (picDataList == null) picDataList = new ArrayList<>();
        if (share == null) share = (ShareEntity) getIntent().getSerializableExtra(SHARE_ENTITY);
        int current = getIntent().getIntExtra(CURRENT_ITEM, 0);

        HackyViewPager viewPager = (HackyViewPager) findViewById(R.id.preview_photo_pager);
        pageIndex = (TextView) findViewById(R.id.preview_photo_index);
        View shareBtn = findViewById(R.id.preview_photo_share);
        shareBtn.setVisibility(share == null ? View.GONE : View.VISIBLE);
        shareBtn.setOnClickListener(this);

        ImageScaleAdapter adapter = new ImageScaleAdapter(this, picDataList);
        adapter.setBrowserType(getIntent().getIntExtra(BROWSER_MODE, 0));
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        viewPager.setCurrentItem(current);
        showIndex(current);
    }

    private void showIndex(int position) {
        pageIndex.setText((position + 1) + "/" + picDataList.size());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.preview_photo_share && share != null) {
            openSharePop(normal, share);
        }
    }

    /**
     * 点击图片：关闭浏览
     */
    public void startActivityAnim() {
        finish();
        overridePendingTransition(0, android.R.anim.fade_out);
    }
}
