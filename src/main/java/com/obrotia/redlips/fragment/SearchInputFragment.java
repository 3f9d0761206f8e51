/*
 * Shows the stored search history as clickable tags and lets the user either wipe that history or
 * rerun a past search. onCreateView inflates the layout and looks up the tag list and the clear
 * button. onActivityCreated must follow it, because it opens the history cache, builds the tags
 * and binds listeners on those views. Tapping a tag records its keyword and hands it to the
 * hosting activity so the results view is shown; clicking clear empties the tag list, the shown
 * views and the cache together. onStart and onStop report the fragment to a monitoring agent.
 */
package com.obrotia.redlips.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.networkbench.agent.impl.api.v2.TraceFieldInterface;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.SearchesActivity;
import com.obrotia.redlips.utils.SearchHistoryCache;
import com.obrotia.redlips.view.tagview.Tag;
import com.obrotia.redlips.view.tagview.TagListView;
import com.obrotia.redlips.view.tagview.TagView;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class SearchInputFragment extends Fragment implements View.OnClickListener, TraceFieldInterface, TagListView.OnTagClickListener{
    private List<Tag> tags;
    private TagListView tagListView;
    private TextView clearView;
    private SearchHistoryCache historyCache;

    public static SearchInputFragment  newInstance(){
        return new SearchInputFragment();
    }

    /**
     * 优先考虑缓存
     */
    private void loadHistory() {
        // A null history hides the clear button and leaves tags unbuilt, while any non-null list,
        // even an empty one, shows the button.
        List<String> vals = historyCache.getHistory();
        if (vals != null){
            clearView.setVisibility(View.VISIBLE);
            populateTags(vals);
        }else{
            clearView.setVisibility(View.GONE);
        }
    }

    private void populateTags(List<String> vals) {
        tags = new ArrayList<Tag>();
        // Walks backwards so the tags come out in reverse stored order: [a, b, c] gives c, b, a
        // with ids 2, 1, 0, and each id keeps its item's original index.
        for (int i = vals.size() - 1; i >= 0; i--){
            Tag tag = new Tag();
            tag.setTitle(vals.get(i));
            tag.setId(i);
            tags.add(tag);
        }

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_input, container, false);
        tagListView = (TagListView) view.findViewById(R.id.fragment_input_search_tagview);
        clearView = (TextView) view.findViewById(R.id.fragment_input_search_clear);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cache has to exist before loadHistory runs, because loadHistory reads from it.
        historyCache = new SearchHistoryCache(getActivity(), "historyCache");
        loadHistory();
        // Runs after loadHistory so the view receives the list that was just built.
        tagListView.setTags(tags);
        tagListView.setOnTagClickListener(this);
        clearView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        // Clears the model list, the rendered tag views and the stored history together, so the
        // three stay in step.
        tags.clear();
        tagListView.removeAllViews();
        historyCache.clear();
        clearView.setVisibility(View.GONE);
    }

    @Override
    public void onTagClick(TagView tag, Tag data) {
        historyCache.write(data.getTitle());
        String keyword = data.getTitle();
        new SearchHistoryCache(getActivity(), "historyCache").write(keyword);
        // The cast throws ClassCastException unless getActivity() returns a SearchesActivity.
        SearchesActivity activity = (SearchesActivity)getActivity();
        // The keyword is set on the activity before it is asked to switch to the fragment named
        // "searchResult".
        activity.setContent(keyword);
        //跳转到结果
        activity.initfragment("searchResult");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports the fragment's simple class name to the monitoring agent as started; onStop
        // sends the matching stopped call.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getSimpleName());
    }
}
