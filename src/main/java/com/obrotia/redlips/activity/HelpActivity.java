/*
 * Builds the help screen: a title bar, a grid of questions and a column of hot-question rows.
 * onCreate binds the views and the adapter over list, sets the listeners, then calls getHelpRule.
 * getHelpRule fills list and the hot-question container from local strings without any request.
 * Only the left title button has a case in onClick, and it closes the screen.
 */
package com.obrotia.redlips.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.adapter.QuestionAdapter;
import com.obrotia.redlips.record.Util;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends CheckLoginActivity implements View.OnClickListener {
    private QuestionAdapter adapter;
    private GridView gridView;
    private LinearLayout hotContainer;
    private List<String> list = new ArrayList<>();
    private TextView hotQuestion;
    private LinearLayout letterBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        bindView();
        bindListener();
        getHelpRule();
    }

    private void bindView() {
        bindTitles();
        xhc_title.setText("帮助与咨询");
        // INVISIBLE hides the right title button but keeps its space in the layout.
        xhc_rightBtn.setVisibility(View.INVISIBLE);
        gridView = (GridView) findViewById(R.id.gridView_q);
        hotContainer = (LinearLayout) findViewById(R.id.container_hot_q);
        letterBtn = (LinearLayout) findViewById(R.id.letterBtn);
        adapter = new QuestionAdapter(list, this);
        gridView.setAdapter(adapter);
    }

    private void getHelpRule() {

        // Each of these three LayoutParams objects is shared by all five rows, so a change to one
        // applies to every row that uses it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, Util.dipToPX(this, 42));
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(Util.dipToPX(this, 20), Util.dipToPX(this, 20));
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, Util.dipToPX(this, 42));
        // Each pass adds one string to list and reads it back with list.get(i), which gives that
        // new string only when list was empty on entry. For example, the third pass adds the fixed
        // question text followed by 2.
        for (int i = 0; i < 5; i++) {
            RelativeLayout relativeLayout = new RelativeLayout(this);
            relativeLayout.setLayoutParams(containerParams);
            list.add("美妆铺的商品是正品吗" + i);
            hotQuestion = new TextView(this);
            hotQuestion.setText(list.get(i));
            hotQuestion.setGravity(android.view.Gravity.CENTER_VERTICAL);
            // The same rules and margins are set again on the shared params in every pass, which
            // gives the same result as setting them once.
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.leftMargin = Util.dipToPX(this, 20);
            hotQuestion.setLayoutParams(params);
            ImageView img = new ImageView(this);
            img.setImageResource(R.drawable.back_right);
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            imgParams.rightMargin = Util.dipToPX(this, 20);
            imgParams.addRule(RelativeLayout.CENTER_VERTICAL);
            img.setLayoutParams(imgParams);
            relativeLayout.addView(hotQuestion);
            relativeLayout.addView(img);
            hotContainer.addView(relativeLayout);
        }
        // The same five strings also reach the grid through the adapter.
        adapter.notifyDataSetChanged();
    }

    private void bindListener() {
        letterBtn.setOnClickListener(this);
        xhc_leftBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.xhc_title_left_btn:
                finish();
                break;
            default:
                break;
        }
    }
}
