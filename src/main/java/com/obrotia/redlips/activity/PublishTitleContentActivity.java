package com.obrotia.redlips.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obrotia.redlips.R;

/**
 * 编辑图文标题（type "title"，返回 10002）、图文内容（"content"，返回 20002）
 * 或照片描述（"contents"，返回 30002）；"text" 为原文字，结果放在 "content"。
 */
public class PublishTitleContentActivity extends BaseActivity implements View.OnClickListener {

    private EditText editText;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_title_content);
        type = getIntent().getStringExtra("type");
        bindTitles();
        xhc_title.setText("title".equals(type) ? "标题" : "描述");
        xhc_rightBtn.setText("完成");
        xhc_leftBtn.setOnClickListener(this);
        xhc_rightBtn.setOnClickListener(this);
        editText = (EditText) findViewById(R.id.publish_title_content_edit);
        CharSequence text = getIntent().getCharSequenceExtra("text");
        if (text != null) {
            editText.setText(text);
            editText.setSelection(text.length());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.xhc_title_right_btn) {
            Intent intent = new Intent();
            intent.putExtra("content", editText.getText().toString());
            int resultCode = "title".equals(type) ? 10002 : "contents".equals(type) ? 30002 : 20002;
            setResult(resultCode, intent);
        }
        finish();
    }
}
