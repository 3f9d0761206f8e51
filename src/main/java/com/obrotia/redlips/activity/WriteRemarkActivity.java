/*
 * Screen for writing a remark behind the login-checking base activity: onCreate sets the layout,
 * binds the title-bar views and the text box, then gives the box focus.
 */
package com.obrotia.redlips.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;

/***
 * 写评论
 */
public class WriteRemarkActivity extends CheckLoginActivity {
    private TextView xhc_title,xhc_left,xhc_right;
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_remark);
        bindView();
        reload();
    }

    private void bindView(){

        xhc_title= (TextView) findViewById(R.id.xhc_title);
        xhc_left= (TextView) findViewById(R.id.xhc_title_left);
        xhc_right= (TextView) findViewById(R.id.xhc_title_right);
        editText= (EditText) findViewById(R.id.editText_remark);
    }
    /**
     * Only focuses the text box; the bound title views are not given text or listeners here.
     */
    private void reload(){
       editText.requestFocus();
    }
}
