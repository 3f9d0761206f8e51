/*
 * Fills two grids, one of users and one of videos, from two requests sent on every resume.
 * onCreate builds the adapters over userList and videoList, onCreateView attaches them to the
 * grids, and onResume empties both lists before loadData appends fresh results. The user grid
 * takes at most 8 entries from a response. The video list first gets six default-constructed
 * VideoBean entries, followed by whatever the second request returns.
 */
package com.obrotia.redlips.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.fragment.BaseFragment;
import com.obrotia.redlips.adapter.ChannelUserAdapter;
import com.obrotia.redlips.adapter.ChannelVideoAdapter;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.data.User;
import com.obrotia.redlips.data.VideoBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChannelFocusFragment extends BaseFragment {
    private List<User> userList = new ArrayList<>();
    private List<VideoBean> videoList = new ArrayList<>();
    private ChannelUserAdapter channelUserAdapter;
    private GridView focus_channel_gridView_show;
    private GridView focus_channel_gridView_video;
    private ChannelVideoAdapter channelVideoAdapter;
    /**
     * Both requests in loadData are given this same list, which is cleared and refilled on each
     * load.
     */
    private List<NameValuePair> params=new ArrayList<>();
    /**
     * p is not changed anywhere in this class, so every load asks for page 1.
     */
    private int p=1;
    public static ChannelFocusFragment getFragment(){
        return new ChannelFocusFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        channelUserAdapter = new ChannelUserAdapter(userList, getActivity());
        // The video adapter is given the application context, while the user adapter gets the
        // activity.
        channelVideoAdapter = new ChannelVideoAdapter(videoList, getActivity().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel_focus, container, false);
        focus_channel_gridView_show = (GridView) view.findViewById(R.id.focus_channel_gridView_show);
        focus_channel_gridView_show.setAdapter(channelUserAdapter);
        focus_channel_gridView_video = (GridView) view.findViewById(R.id.focus_channel_gridView_video);
        focus_channel_gridView_video.setAdapter(channelVideoAdapter);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // loadData only appends to userList and videoList. Emptying them here keeps each resume
        // from stacking another batch on top.
        userList.clear();
        videoList.clear();
        loadData();
    }

    private void loadData() {
        params.clear();
        params.add(new BasicNameValuePair("page",""+p));
        // The response is read only if it is a JSON array. Any other body leaves userList as
        // onResume left it, which is empty.
        NetWorkManager.getInstance().request("https://www.shop.example/api2/index/attention", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                if (JSONObject.parse(resp.data) instanceof JSONArray) {
                    List<User> cUsers = JSONObject.parseArray(resp.data, User.class);
                    // The response is capped at 8 users. For example, 12 users adds the first 8
                    // and 5 users adds all 5.
                    if(cUsers.size()<=8) {
                        userList.addAll(cUsers);
                    }else{
                        for(int i=0;i<8;i++){
                            userList.add(cUsers.get(i));
                        }
                    }
                    channelUserAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                if (resp.getCode().equalsIgnoreCase("1003")) {

                }
            }
        });


        // These six entries are added at once, before the request returns, so they always come
        // before response items. A response of 10 videos gives 16 entries in all.
        for(int i=0;i<6;i++){
            videoList.add(new VideoBean());
        }
        NetWorkManager.getInstance().request("https://www.shop.example/api/search/query_video", params, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                // The raw response body is written to the log before parsing.
                Log.i("devlog","resp.data:"+resp.data);
                if (JSONObject.parse(resp.data) instanceof JSONArray) {
                    List<VideoBean> cVideo = JSONObject.parseArray(resp.data, VideoBean.class);
                    videoList.addAll(cVideo);
                    channelVideoAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {
                // getActivity is checked because the callback can run after the fragment has been
                // detached. The toast shows the message carried in the error response.
                if (resp.getCode().equalsIgnoreCase("1003") && getActivity() != null) {
                    Toast.makeText(getActivity(), resp.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
