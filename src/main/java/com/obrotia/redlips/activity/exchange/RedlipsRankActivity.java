/*
 * Shows the monthly lipstick ranking with pull-down refresh and, when the server supplies it, the
 * user's own rank line. loadRank fetches the ranking, replaces the shared list that
 * RedlipsRankAdapter reads, and passes the response to setMyRank. setMyRank runs the self text
 * through getExpressionString2, which removes the # marks and colors each #...# topic red.
 */
package com.obrotia.redlips.activity.exchange;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.RedlipsRankAdapter;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.api.NetWorkManager;
import com.obrotia.redlips.data.ErrorRespBean;
import com.obrotia.redlips.data.Ranks;
import com.obrotia.redlips.data.RedlipsRankBean;
import com.obrotia.redlips.data.SuccessRespBean;
import com.obrotia.redlips.view.LtTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RedlipsRankActivity extends CheckLoginActivity implements View.OnClickListener {

    private static final int API_REFRESH = 0;
    private PullToRefreshListView refreshListView;
    /**
     * Never assigned in this class, so it keeps its default 0, equal to API_REFRESH, and every
     * successful load clears the list first.
     */
    private int mAction;
    private RedlipsRankAdapter adapter;
    private TextView myRank;
    private View rankLines;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redlips_rank);
        bindView();
        bindListener();
        adapter = new RedlipsRankAdapter(list, this);
        refreshListView.setAdapter(adapter);
        loadRank();
    }

    //初始化UI
    private void bindView() {
        bindTitles();
        xhc_rightBtn.setVisibility(View.INVISIBLE);
        xhc_title.setText("唇印月排行");
        xhc_title.setTypeface(LtTextView.LT_BOLD);
        refreshListView  = (PullToRefreshListView) findViewById(R.id.listView_redlips_rank);
        myRank = (TextView) findViewById(R.id.rank_my);
        // The own-rank text and its divider stay hidden until a response carries a non-empty self
        // field.
        myRank.setVisibility(View.GONE);
        rankLines = findViewById(R.id.rank_lines);
        rankLines.setVisibility(View.GONE);
    }

    //绑定监听器
    private void bindListener() {
        xhc_leftBtn.setOnClickListener(this);
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadRank();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any click closes the screen; only the left title button is registered.
        finish();
    }

    private ArrayList<Ranks> list = new ArrayList<Ranks>();
    private void loadRank() {
        String url = "https://napi.app-host.example/lipstick/monthrank";
        NetWorkManager.getInstance().request(url, null, HttpRequest.HttpMethod.GET, new NetWorkManager.OnRequestListener() {
            @Override
            public void onSuccess(SuccessRespBean respBean) {
                refreshListView.onRefreshComplete();
                // A null data leaves the list and own-rank line as they were, while the adapter is
                // still notified.
                if (respBean.data != null) {
                    if (mAction == API_REFRESH) {
                        list.clear();
                    }
                    RedlipsRankBean rankBean = JSON.parseObject(respBean.data, RedlipsRankBean.class);
                    List<Ranks> listItems = rankBean.ranks;
                    // Pull-up stays off because the ranking request sends no paging parameters and
                    // comes back as a single response.
                    refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    list.addAll(listItems);
                    setMyRank(rankBean);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(ErrorRespBean respBean) {
                refreshListView.onRefreshComplete();
            }
        });
    }

    /** 带有#话题 */
    private final static String TOPIC = "\\#.*?\\#";
    /** 去掉#号并高亮#话题#部分 */
    public SpannableString getExpressionString2(String str, String regex) {
        if(str == null){
            return null;
        }
        SpannableString spannableString = new SpannableString(str);
        Pattern sinaPatten = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        try {
            Matcher matcher = sinaPatten.matcher(spannableString);
            Map<String,Integer> expressionKeyMap = new HashMap<String,Integer>();
            // Point is used only as a start and end pair, with x as start and y as end in the
            // stripped text.
            List<Point> matchPoints = new ArrayList<Point>();
            while (matcher.find()) {
                String key = matcher.group();
                // 每个已处理的匹配去掉了两个#，位置需前移
                int startIndex = matcher.start() - matchPoints.size()*2;
                int endIndex = matcher.end() - (matchPoints.size() + 1)*2;
                Point point = new Point();
                point.set(startIndex, endIndex);
                matchPoints.add(point);
            }
            // Every # in the text is removed, and the spans computed above are laid on this
            // stripped string.
            String resultStr = str.replaceAll("#", "");
            spannableString = new SpannableString(resultStr);
            for(Point point : matchPoints){
                // Flag 18 is SPAN_INCLUSIVE_INCLUSIVE, so text inserted at either edge would also
                // take the color.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fe4545")),point.x, point.y, 18);
            }
        } catch (Exception e) {
            // On an exception the method still returns a SpannableString: the original text if
            // stripping had not begun, or the stripped text with the spans set so far.
            Logger.e("dealExpression", e.getMessage());
        }
        return spannableString;
    }

    private void setMyRank(RedlipsRankBean rankBean) {
        // An empty or null self hides both the own-rank text and its divider.
        if(!TextUtils.isEmpty(rankBean.self)) {
            SpannableString msp = getExpressionString2(rankBean.self, TOPIC);
            myRank.setText(msp);
            myRank.setVisibility(View.VISIBLE);
            rankLines.setVisibility(View.VISIBLE);
        } else {
            myRank.setVisibility(View.GONE);
            rankLines.setVisibility(View.GONE);
        }
    }
}
