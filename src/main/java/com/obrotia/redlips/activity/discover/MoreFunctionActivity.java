/*
 * Shows three tag groups that come from one server request, each with an icon and clickable tags.
 * onCreate binds the views and the back button first, then initData sends the request. Its success
 * callback parses the groups and fills list1 to list3 from the first three entries. It then builds
 * one Tag per item through setTagData1 to setTagData3, loads the group icons and colors flagged
 * tags red. Tapping a tag opens SearchDetailActivity with the tag's title, its jump url and the id
 * of the group it belongs to.
 */
package com.obrotia.redlips.activity.discover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseActivity;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.search.SearchDetailActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.bean.search.BaseSearchBean;
import com.obrotia.redlips.view.tagview.Tag;
import com.obrotia.redlips.view.tagview.TagNoFrameListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MoreFunctionActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Tag view n shows entry n-1 of data, through list n and mTags n.
     */
    private TagNoFrameListView tagListView1;
    private TagNoFrameListView tagListView2;
    private TagNoFrameListView tagListView3;
    private ImageView img1, img2, img3;
    /**
     * Parsed groups are kept in a field because the tag click listeners read each group's id from
     * it when a tag is tapped.
     */
    private List<BaseSearchBean.DataEntity> data;
    /**
     * Reused by every loop in setTagData1 to setTagData3 and overwritten on each pass, so it holds
     * only the last tag created.
     */
    private Tag tag;
    private List<BaseSearchBean.DataEntity.ItemsEntity> list1, list2, list3;
    /**
     * Tags are appended in item order, so mTags1.get(i) is the tag for list1.get(i); the coloring
     * loops in initData depend on this pairing.
     */
    private final List<Tag> mTags1 = new ArrayList<Tag>();
    private final List<Tag> mTags2 = new ArrayList<Tag>();
    private final List<Tag> mTags3 = new ArrayList<Tag>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_function);
        // initView has to run before initData because the response callback writes into the tag
        // views and image views that initView looks up.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        bindTitles();
        xhc_rightBtn.setVisibility(View.INVISIBLE);
        xhc_title.setText("按功效分类");
        tagListView1 = (TagNoFrameListView) findViewById(R.id.taglistView1);
        tagListView2 = (TagNoFrameListView) findViewById(R.id.taglistView2);
        tagListView3 = (TagNoFrameListView) findViewById(R.id.taglistView3);
        img1 = (ImageView) findViewById(R.id.function1);
        img2 = (ImageView) findViewById(R.id.function2);
        img3 = (ImageView) findViewById(R.id.function3);
    }


    private void initListener() {
        xhc_leftBtn.setOnClickListener(this);

    }

    private void initData() {
        // The lists are created before the request is sent so that the callback can add into them.
        list1 = new ArrayList<BaseSearchBean.DataEntity.ItemsEntity>();
        list2 = new ArrayList<BaseSearchBean.DataEntity.ItemsEntity>();
        list3 = new ArrayList<BaseSearchBean.DataEntity.ItemsEntity>();

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("typeId", "3"));
        NetWorkManager.getInstance().nOldRequestGetU8("https://api.shop.example/search/classify/{typeId}", nameValuePairs, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // resp.data is parsed as a JSON array of groups; entries 0, 1 and 2 feed
                // tagListView1 to 3 and img1 to 3.
                data = JSONObject.parseArray(resp.data, BaseSearchBean.DataEntity.class);
                list1.addAll(data.get(0).getItems());
                list2.addAll(data.get(1).getItems());
                list3.addAll(data.get(2).getItems());
                // Tags are built and added to their views before the loops below, which look up
                // each tag's TextView.
                setTagData1();
                setTagData2();
                setTagData3();
                ImageLoader.getInstance().displayImage(data.get(0).getWg_icon().toString(), img1, BaseApplication.getInstance().getDisplayDefaultImageView());
                ImageLoader.getInstance().displayImage(data.get(1).getWg_icon().toString(), img2, BaseApplication.getInstance().getDisplayDefaultImageView());
                ImageLoader.getInstance().displayImage(data.get(2).getWg_icon().toString(), img3, BaseApplication.getInstance().getDisplayDefaultImageView());
                // Items whose wgd_status is 2 get red text; for statuses [1, 2, 1] in list1, only
                // mTags1.get(1) is recolored.
                for (int i = 0; i < list1.size(); i++){
                    if (list1.get(i).getWgd_status() == 2){
                        TextView textView = (TextView) tagListView1.getViewByTag(mTags1.get(i));
                        textView.setTextColor(getResources().getColor(R.color.xhc_red));
                    }
                }
                for (int i = 0; i < list2.size(); i++){
                    if (list2.get(i).getWgd_status() == 2){
                        TextView textView = (TextView) tagListView2.getViewByTag(mTags2.get(i));
                        textView.setTextColor(getResources().getColor(R.color.xhc_red));
                    }
                }
                for (int i = 0; i < list3.size(); i++){
                    if (list3.get(i).getWgd_status() == 2){
                        TextView textView = (TextView) tagListView3.getViewByTag(mTags3.get(i));
                        textView.setTextColor(getResources().getColor(R.color.xhc_red));
                    }
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        // The click is reported to the NBS event tracer before it is handled.
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            // Only the title's left button is registered with this listener, so this case serves
            // as the back action.
            case R.id.xhc_title_left_btn:
                finish();
                break;
        }
    }

    private void setTagData1() {
        Logger.d("wep", list1.size() + "");
        for (int x = 0; x < list1.size(); x++) {
            // x is the item's position in list1, and it becomes the tag id.
            tag = new Tag();
            tag.setId(x);//题目id
            // Concatenating with "" turns a null name into the text "null" rather than passing
            // null on.
            tag.setTitle(list1.get(x).getW_name() + "");//题目
            tag.setTrack_info(list1.get(x).getJump_url());//点击跳转
            mTags1.add(tag);
        }

        tagListView1.setOnTagClickListener(new TagNoFrameListView.OnTagClickListener() {
            @Override
            public void onTagClick(TextView view, Tag tag) {
                Intent intent = new Intent(getApplicationContext(), SearchDetailActivity.class);
                intent.putExtra("MM", tag.getTitle());
                intent.putExtra("track_info", tag.getTrack_info());
                // Group 0's id is sent as MID because every tag in this view comes from the first
                // group.
                intent.putExtra("MID", data.get(0).getWg_id() + "");
                startActivity(intent);
            }
        });
        tagListView1.addTags(mTags1);
    }
    private void setTagData2() {
        Logger.d("wep", list2.size() + "");
        for (int x = 0; x < list2.size(); x++) {
            tag = new Tag();
            tag.setId(x);//题目id
            tag.setTitle(list2.get(x).getW_name() + "");//题目
            tag.setTrack_info(list2.get(x).getJump_url());//点击跳转
            mTags2.add(tag);
        }

        tagListView2.setOnTagClickListener(new TagNoFrameListView.OnTagClickListener() {
            @Override
            public void onTagClick(TextView view, Tag tag) {
                Intent intent = new Intent(getApplicationContext(), SearchDetailActivity.class);
                intent.putExtra("MM", tag.getTitle());
                // MID comes from group 1 here, to match tagListView2.
                intent.putExtra("MID", data.get(1).getWg_id() + "");
                intent.putExtra("track_info", tag.getTrack_info());
                startActivity(intent);
            }
        });
        tagListView2.addTags(mTags2);
    }
    private void setTagData3() {
        Logger.d("wep", list3.size() + "");
        for (int x = 0; x < list3.size(); x++) {
            tag = new Tag();
            tag.setId(x);//题目id
            tag.setTitle(list3.get(x).getW_name() + "");//题目
            tag.setTrack_info(list3.get(x).getJump_url());//点击跳转
            mTags3.add(tag);
        }

        tagListView3.setOnTagClickListener(new TagNoFrameListView.OnTagClickListener() {
            @Override
            public void onTagClick(TextView view, Tag tag) {
                Intent intent = new Intent(getApplicationContext(), SearchDetailActivity.class);
                intent.putExtra("MM", tag.getTitle());
                // MID comes from group 2 here, to match tagListView3.
                intent.putExtra("MID", data.get(2).getWg_id() + "");
                intent.putExtra("track_info", tag.getTrack_info());
                startActivity(intent);
            }
        });
        tagListView3.addTags(mTags3);
    }

}
