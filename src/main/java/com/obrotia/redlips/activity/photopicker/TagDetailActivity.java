/*
 * Edits the brand name, price and place of one image tag, prefilled from a SimpleTagBean passed as
 * "IMAGE_SIMPLE_TAG_BEAN". Tapping the brand name opens SimpleSearchTagActivity, and
 * onActivityResult writes the returned "data" text into that field. Complete builds a new
 * SimpleTagBean from the three fields plus the tag's position percentages and returns it under
 * TAG_RESULT with RESULT_OK. Cancel closes without a result, and finish turns off the exit
 * animation.
 */
package com.obrotia.redlips.activity.photopicker;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.photopicker.beans.SimpleTagBean;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.blur.BlurTools;

/**
 * 选中标签之后设置品牌名、价格、位置
 */
public class TagDetailActivity extends CheckLoginActivity {

    /**
     * Extra key under which the finished SimpleTagBean is returned.
     */
    public static final String TAG_RESULT = "TAG_RESULT";
    /**
     * Request codes that onActivityResult uses to pick which field receives the returned text.
     */
    public static final int TAG_BRAND_NAME = 1001;
    public static final int TAG_PLACE = 1002;
    private EditText etPrice;
    private EditText etPlace;
    private TextView etBrandName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_detail);
        BlurTools.getInstance()
                .withAlpha(99)
                .withFilterColor(Color.parseColor("#ffffffff"))
                .setBackground(this);
        bindViews();
    }

    private void bindViews() {
        etBrandName = (TextView) findViewById(R.id.etBrandName);
        etBrandName.setOnClickListener(this);
        etPrice = (EditText) findViewById(R.id.etPrice);
        // Price and place start without focus or a visible cursor; onClick turns the cursor on
        // when the field is tapped.
        etPrice.clearFocus();
        etPrice.setCursorVisible(false);
        etPrice.setOnClickListener(this);
        etPlace = (EditText) findViewById(R.id.etPlace);
        etPlace.clearFocus();
        etPlace.setOnClickListener(this);
        etPlace.setCursorVisible(false);
        ((TextView) findViewById(R.id.tvCancel)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvComplete)).setOnClickListener(this);

        SimpleTagBean tagBean = (SimpleTagBean) getIntent().getParcelableExtra("IMAGE_SIMPLE_TAG_BEAN");
        if (tagBean != null) {
            // Null or empty bean values are shown as empty text.
            etBrandName.setText(TextUtils.isEmpty(tagBean.getBrandName()) ? "" : tagBean.getBrandName());
            etPrice.setText(TextUtils.isEmpty(tagBean.getPrice()) ? "" : tagBean.getPrice());
            etPlace.setText(TextUtils.isEmpty(tagBean.getPlace()) ? "" : tagBean.getPlace());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                finish();
                break;
            case R.id.tvComplete:
                String price = etPrice.getText().toString().trim();
                // A lone "." is rejected as a price; any other text, including empty, is accepted.
                if (price.equals(".")) {
                    ToastUtils.showAtCenter(this, "请输入合适的价格");
                    return;
                }
                String brandName = etBrandName.getText().toString().trim();
                String place = etPlace.getText().toString().trim();
                Intent intent = new Intent();
                // Missing position extras default to 0.5, the middle of the image on each axis.
                float percentY = getIntent().getFloatExtra("IMAGE_TAG_PCY", 0.5f);
                float percentX = getIntent().getFloatExtra("IMAGE_TAG_PCX", 0.5f);
                SimpleTagBean tagBean = new SimpleTagBean();
                tagBean.setBrandName(brandName);
                tagBean.setPrice(price);
                tagBean.setPlace(place);
                tagBean.setPercentY(percentY);
                tagBean.setPercentX(percentX);
                intent.putExtra(TAG_RESULT, tagBean);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.etPrice:
                etPrice.setCursorVisible(true);
                break;
            case R.id.etPlace:
                etPlace.setCursorVisible(true);
                etPlace.requestFocus();
                break;

            case R.id.etBrandName:
                Intent intent2 = new Intent();
                intent2.setClass(this, SimpleSearchTagActivity.class);

                // The search screen replies with code 1233 and a "data" extra, which
                // onActivityResult reads for this request code.
                startActivityForResult(intent2, TAG_BRAND_NAME);
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; a non-empty "data" extra alone decides whether a field is
        // updated, so a cancelled search leaves the field unchanged.
        if (data != null) {
            String nameString = data.getStringExtra("data");
            if (!TextUtils.isEmpty(nameString)) {
                if (requestCode == TAG_BRAND_NAME) {
                    etBrandName.setText(nameString);
                } else if (requestCode == TAG_PLACE) {
                    etPlace.setText(nameString);
                }
            }
        }
    }
}
