/*
 * Hosts two swipeable pages, exchange history at index 0 and exchange rules at index 1, under a
 * tab header. onCreate has to call initView first, because initListener and initFragment use the
 * views it finds. The left and right header areas jump the pager to page 0 or 1, and
 * onPageSelected repaints the tabs for whichever page becomes current.
 */
package com.obrotia.redlips.activity.exchange;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.MyFragmentPagerAdapter;
import com.obrotia.redlips.activity.fragment.BaseFragment;
import com.obrotia.redlips.activity.fragment.exchange.ExchangeHistoryFragment;
import com.obrotia.redlips.activity.fragment.exchange.ExchangeRuleFragment;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;

import java.util.ArrayList;

public class ExchangeMoreActivity extends CheckLoginActivity implements ViewPager.OnPageChangeListener {
    
    private ViewPager viewPager;
    
    private TextView his;
    
    private TextView rule;
    
    private View hisChoose;
    
    private View ruleChoose;
    
    /**
     * Pages in pager order; the click handlers and onPageSelected rely on history being at 0 and
     * rules at 1.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<BaseFragment>();
    
    private View left;
    
    private View right;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_more);

        initView();
        
        initListener();
        
        initFragment();
        
    }
    
    private void initFragment() {
        ExchangeHistoryFragment historyFragment = ExchangeHistoryFragment.getInstance();
        ExchangeRuleFragment exchangeRuleFragment = ExchangeRuleFragment.newInstance();
        
        fragments.add(historyFragment);
        fragments.add(exchangeRuleFragment);
        
        // Both fragments go to the pager adapter, which serves them by position; this activity
        // itself receives page changes as the listener.
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setOnPageChangeListener(this);
        
        viewPager.setCurrentItem(0);
    }
    
    private void initView() {
        
        bindTitles();
        viewPager = (ViewPager) this.findViewById(R.id.exchange_more_container);
        his = (TextView) findViewById(R.id.exchange_more_his);
        rule = (TextView) findViewById(R.id.exchange_more_rule);
        hisChoose = findViewById(R.id.exchange_more_his_line);
        ruleChoose = findViewById(R.id.exchange_more_rule_line);
        
        right = findViewById(R.id.exchange_more_right);
        left = findViewById(R.id.exchange_more_left);
    }
    
    private void initListener() {
        
        xhc_leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                finish();
            }
        });
        xhc_title.setText("其他");
        xhc_rightBtn.setVisibility(View.GONE);
        
        // A tap here only moves the pager. The tab highlight then changes in onPageSelected, the
        // same path a swipe takes.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                viewPager.setCurrentItem(0);
            }
        });
        
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                viewPager.setCurrentItem(1);
            }
        });
        
    }
    
    /**
     * Scroll progress is ignored; the header changes only once a page is selected.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    
    /**
     * Position 0 shows the history underline and turns its text red while greying the rules tab;
     * any other position does the reverse.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            hisChoose.setVisibility(View.VISIBLE);
            ruleChoose.setVisibility(View.INVISIBLE);
            
            his.setTextColor(getResources().getColor(R.color.xhc_red));
            rule.setTextColor(getResources().getColor(R.color.xhc_black_second));
            
        } else {
            hisChoose.setVisibility(View.INVISIBLE);
            ruleChoose.setVisibility(View.VISIBLE);
            
            his.setTextColor(getResources().getColor(R.color.xhc_black_second));
            rule.setTextColor(getResources().getColor(R.color.xhc_red));
        }
        
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
