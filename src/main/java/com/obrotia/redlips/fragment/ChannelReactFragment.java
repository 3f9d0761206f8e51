/*
 * Hosts two tabs in one container: a recommend tab (SubHomeReactFragment, tag "react") and a
 * concern tab (ChannelHangFragment, tag "concern"). onActivityCreated gets the child
 * FragmentManager and builds the fragment list, reusing tagged instances where present, then shows
 * the recommend tab. Tab clicks and setCurrentItem both go through the two replace methods. Those
 * methods swap the container's content, record the tab in index and restyle the tab headers
 * through choose. When the host activity is a CheckLoginActivity, switching to the concern tab
 * requires login. The fragment also fetches the search hint, sends an analytics request on each
 * resume and, as an Observer, shows or hides the concern update dot.
 */
package com.obrotia.redlips.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.BaseApplication;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.SearchActivity;
import com.obrotia.redlips.activity.fragment.BaseFragment;
import com.obrotia.redlips.activity.fragment.ChannelHangFragment;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.bean.activitybean.TabIndexObserver;
import com.obrotia.redlips.db.dao.RecommendDao;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.livetest.LiveTestActivity;
import com.obrotia.redlips.record.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChannelReactFragment extends BaseFragment implements Observer,View.OnClickListener {
    /**
     * Selected tab: -1 before any selection, 0 for recommend, 1 for concern. It is also the index
     * into the fragment list.
     */
    public int index = -1;
    private TextView recommend;

    private TextView concern;
    /**
     * Order matters: position 0 is the recommend fragment and position 1 the concern fragment,
     * matching the index values.
     */
    public ArrayList<BaseFragment> fragment;
    private FragmentManager childFragmentManager;
    private SubHomeReactFragment reactfragment;
    private ChannelHangFragment hangChannelFragment;
    private View recommendChoose;
    private View concernChoose;
    private View update;
    private TextView searchTxt;
    private TextView liveroom;

    public static ChannelReactFragment getInstance(){
        return new ChannelReactFragment();
    }

    /**
     * Needs onActivityCreated to have run first, since the replace methods use
     * childFragmentManager and the fragment list. Any index other than 0 selects the concern tab.
     */
    public void setCurrentItem(int index){
        this.index=index;
        changeFragment();
    }
    /**
     * Decides whether the test live button is shown in onCreateView.
     */
    private static boolean liveDoor=false;
    private void changeFragment() {

        if(index==0){
            replaceCommend();
        }else{
            replaceConcern();
        }
    }
    private void replaceConcern() {
        Map<String,Object> info=new HashMap<>();
        info.put("action","focus");
        // A click record is made before the login check, so blocked attempts are recorded too. rd
        // is created in onCreateView, which must have run.
        rd.checkSize("user_click",info);
        if(getActivity() instanceof CheckLoginActivity&&!((CheckLoginActivity)getActivity()).isLogin()){
            // Not logged in: nothing is switched, and index is re-derived from whichever tab
            // underline is visible, keeping it in line with the shown tab.
            index = concernChoose.getVisibility()==View.VISIBLE?1:0;
        }else{
            index=1;
            update.setVisibility(View.INVISIBLE);

            // Opening the concern tab hides the dot and resets the shared update count to 0.
            BaseApplication.getMessageCount().setUpdateCount(0);
            FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
            // Prefers the instance the FragmentManager already holds under "concern", so a
            // restored instance is reused rather than a second one added.
            hangChannelFragment = (ChannelHangFragment)childFragmentManager.findFragmentByTag("concern");
            if(hangChannelFragment==null){
                hangChannelFragment = (ChannelHangFragment)fragment.get(1);
            }
            fragmentTransaction.replace(R.id.channel_react_container,hangChannelFragment,"concern");
            // Commits even after state has been saved, without throwing; the change may be lost if
            // the activity is restored.
            fragmentTransaction.commitAllowingStateLoss();
            choose(1);
        }

    }
    /**
     * The recommend tab has no login check.
     */
    private void replaceCommend() {
        index=0;
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        reactfragment = (SubHomeReactFragment)childFragmentManager.findFragmentByTag("react");
        if(reactfragment==null){
            reactfragment = (SubHomeReactFragment)fragment.get(0);
        }
        fragmentTransaction.replace(R.id.channel_react_container,reactfragment,"react");
        fragmentTransaction.commitAllowingStateLoss();
        choose(0);
    }

    RecommendDao rd;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate=inflater.inflate(R.layout.fragment_channel_react, container, false);
        recommend= (TextView)inflate.findViewById(R.id.channel_react_recommend);
        concern = (TextView)inflate.findViewById(R.id.channel_react_concern);
        View search=inflate.findViewById(R.id.channel_react_search);
        searchTxt=(TextView)inflate.findViewById(R.id.channel_react_searchtxt);
        NetWorkManager.getInstance().request("https://api.app.example/auto_index/search_text", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                String data = resp.data;
                // An empty answer keeps the hint from the layout.
                if(!TextUtils.isEmpty(data)){
                    searchTxt.setHint(data);
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {

            }
        });
        update = inflate.findViewById(R.id.channel_react_concern_point);
        // The dot's first state comes from the shared message count. Later changes arrive through
        // update().
        if (BaseApplication.getMessageCount().getUpdateCount() > 0) {

            update.setVisibility(View.VISIBLE);
        } else {
            update.setVisibility(View.INVISIBLE);
        }
        recommendChoose=inflate.findViewById(R.id.channel_react_recommend_line);
        concernChoose=inflate.findViewById(R.id.channel_react_concern_line);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                // The current hint is passed to SearchActivity as the "hint" extra.
                intent.putExtra("hint",searchTxt.getHint());
                startActivity(intent);
            }
        });
        //为Tab 设置点击事件
        recommend.setOnClickListener(this);
        concern.setOnClickListener(this);
        liveroom=(TextView)inflate.findViewById(R.id.btn_testlive);
        if(liveDoor){
            liveroom.setVisibility(View.VISIBLE);
            liveroom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    Intent i= new Intent(getActivity(), LiveTestActivity.class);
                    startActivity(i);
                }
            });
        }else{
            liveroom.setVisibility(View.GONE);
        }


        // Created last in onCreateView; replaceConcern depends on it.
        rd=new RecommendDao();
        return inflate;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child manager is set up here rather than in onCreateView, and initfragment needs it.
        childFragmentManager = getChildFragmentManager();
        initfragment();
    }

    /**
     * After recreation, the manager may already hold the tagged fragments; reusing them keeps each
     * tab to one instance. Ends by showing the recommend tab.
     */
    private void initfragment() {
        fragment=new ArrayList<BaseFragment>();

        reactfragment = (SubHomeReactFragment)childFragmentManager.findFragmentByTag("react");
        if(reactfragment==null){
            reactfragment = new SubHomeReactFragment();
        }
        hangChannelFragment = (ChannelHangFragment)childFragmentManager.findFragmentByTag("concern");
        if(hangChannelFragment==null){
            hangChannelFragment = ChannelHangFragment.getFragment();
        }
        fragment.add(reactfragment);
        fragment.add(hangChannelFragment);
        replaceCommend();
    }

    private void choose(int i) {
        // setCompoundDrawables does not measure drawables, so each one gets explicit bounds from
        // its minimum size before use.
        Drawable recChoosed = getResources().getDrawable(R.drawable.indexrecomred);
        recChoosed.setBounds(0, 0, recChoosed.getMinimumWidth(), recChoosed.getMinimumHeight());
        Drawable recChoose = getResources().getDrawable(R.drawable.indexrecomm);
        recChoose.setBounds(0, 0, recChoose.getMinimumWidth(), recChoose.getMinimumHeight());
        Drawable conChoose = getResources().getDrawable(R.drawable.indexfocus);
        conChoose.setBounds(0, 0, conChoose.getMinimumWidth(), conChoose.getMinimumHeight());
        Drawable conChoosed = getResources().getDrawable(R.drawable.indexfocusred);
        conChoosed.setBounds(0, 0, conChoosed.getMinimumWidth(), conChoosed.getMinimumHeight());
        // The selected tab gets the red text, red icon and underline; the other tab gets the dark
        // text and plain icon.
        if(i==0){
            recommendChoose.setVisibility(View.VISIBLE);
            concernChoose.setVisibility(View.INVISIBLE);
            recommend.setTextColor(getResources().getColor(R.color.xhc_red));
            recommend.setCompoundDrawables(recChoosed,null,null,null);
            concern.setTextColor(getResources().getColor(R.color.xhc_black_second));
            concern.setCompoundDrawables(conChoose,null,null,null);
        }else{
            recommendChoose.setVisibility(View.INVISIBLE);
            concernChoose.setVisibility(View.VISIBLE);
            concern.setTextColor(getResources().getColor(R.color.xhc_red));
            concern.setCompoundDrawables(conChoosed,null,null,null);
            recommend.setTextColor(getResources().getColor(R.color.xhc_black_second));
            recommend.setCompoundDrawables(recChoose,null,null,null);
        }


    }
    @Override
    public BaseFragment getCurrentSubFragment(){
        // Returns null before initfragment has built the list or while no tab is selected.
        if(fragment!=null&&index>-1){
            return fragment.get(index);
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.channel_react_recommend:
                replaceCommend();
                break;

            case R.id.channel_react_concern:
                replaceConcern();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The analytics request is sent on every resume.
        analyzeVideoCount();
    }

    private void analyzeVideoCount(){

        // The parameter names match the {source}, {id}, {UUID} and {index} placeholders in the URL
        // template.
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("source", "tab_home"));
        params.add(new BasicNameValuePair("id", "100"));
        params.add(new BasicNameValuePair("UUID", Util.getDeviceId(getActivity())));
        params.add(new BasicNameValuePair("index", "0"));
        NetWorkManager.getInstance().nOldRequestGetU8("https://api.app.example/setting/analyze/{source}/{id}?type=2&dev={UUID}&index={index}",params,new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {

            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                Logger.d("ddddddd",resp.getMsg());
            }
        });
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof Boolean) {
            boolean status = ((TabIndexObserver)o).getUpdateConcern();
            if (status == true) {
                update.setVisibility(View.VISIBLE);

            } else {
                update.setVisibility(View.INVISIBLE);
            }
        }
    }
}
