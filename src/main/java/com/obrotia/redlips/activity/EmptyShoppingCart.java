/*
 * Shows the empty shopping cart after the login-checking base class runs: sets the title, hides
 * the right title button, opens the goods list when the hangout area is tapped, and closes when
 * the left title button is tapped.
 */
package com.obrotia.redlips.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.mall.GoodsListActivity;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;

public class EmptyShoppingCart extends CheckLoginActivity {
	private LinearLayout hangout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_empty_shopping_cart);
		bindTitles();
		hangout=(LinearLayout)findViewById(R.id.hangout);
		xhc_title.setText("购物车");
		xhc_rightBtn.setVisibility(View.INVISIBLE);
		hangout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				startActivity(new Intent(EmptyShoppingCart.this.getApplicationContext(), GoodsListActivity.class));
			}
		});
		xhc_leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				NBSEventTrace.onClickEvent(view);
				EmptyShoppingCart.this.finish();
			}
		});
	}
	
}
