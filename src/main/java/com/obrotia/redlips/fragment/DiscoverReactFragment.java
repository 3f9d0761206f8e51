/*
 * Discover tab whose body is a React Native root view running the "DiscoverIndex" component inside
 * a refresh wrapper supplied by the base class. onCreateView inflates the layout, wraps it through
 * setReactRefresh, assigns the inherited reactRootView and wires a search bar whose hint is
 * fetched from the server. onActivityCreated then gets the shared ReactInstanceManager, sends a
 * "doubleClick" event with "discover" and starts the React application. reactRootView must be
 * assigned in onCreateView before onActivityCreated uses it.
 */
package com.obrotia.redlips.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.raltalix.SingleReactInstanceManager;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.SearchActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.SuccessRespBean;

public class DiscoverReactFragment extends RefreshReactBaseFragment {
    private ReactInstanceManager reactInstanceManager;
    private View search;
    private TextView searchTxt;

    public static DiscoverReactFragment newInstance() {
        return new DiscoverReactFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root's layout params are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.fragment_discover_react, null, false);
        // setReactRefresh's result is what gets returned, not the inflated layout itself.
        View nview = setReactRefresh(view);
        reactRootView = (ReactRootView)view.findViewById(R.id.discover_react_rootview);
        search=view.findViewById(R.id.discover_react_search);
        searchTxt=(TextView)view.findViewById(R.id.discover_react_searchtxt);
        NetWorkManager.getInstance().request("https://api.app.example/auto_index/search_text", null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean resp) {
                String data = resp.data;
                if(!TextUtils.isEmpty(data)){
                    // An empty answer keeps the hint from the layout.
                    searchTxt.setHint(data);
                }
            }

            @Override
            public void onFailure(ErrorRespBean resp) {

            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("hint",searchTxt.getHint());
                startActivity(intent);
            }
        });
        return nview;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The instance manager comes from a single shared holder keyed on the activity.
        reactInstanceManager = SingleReactInstanceManager.getInstance(getActivity());
        // The event goes to whatever React context the shared manager holds at this moment, before
        // this view's application is started.
        sendEvent(reactInstanceManager.getCurrentReactContext(), "doubleClick", "discover");

        // Starts the "DiscoverIndex" component in the root view with no initial properties.
        reactRootView.startReactApplication(reactInstanceManager, "DiscoverIndex", null);
    }
}
