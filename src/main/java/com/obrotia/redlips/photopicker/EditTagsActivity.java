/*
 * Edits a tag's brand, name, currency and price, starting from values passed in the launching
 * intent. Brand, name and currency are filled by launching search or chooser screens for a result,
 * each under its own request code, and onActivityResult copies the returned text into the matching
 * field. On next, a non-empty price must be a number that is not zero at two decimals. All four
 * fields and the isTagExit flag are then returned to the caller under result code 1302, and the
 * screen closes.
 */
package com.obrotia.redlips.photopicker;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.obrotia.redlips.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class EditTagsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for the brand, currency and name screens; onActivityResult tells results apart
     * by these.
     */
    public static final int GET_BRAND = 13001;
    public static final int GET_CURRENCY = 13002;
    public static final int GET_NAME = 13003;
    private TextView btn_back;
    private TextView btn_next;
    private TextView edit_tag_brand_et;
    private LinearLayout edit_tag_brand_ll;
    private TextView edit_tag_currency_et;
    private TextView edit_tag_name_et;
    private LinearLayout edit_tag_name_ll;
    private EditText edit_tag_price_et;
    /**
     * Holds the launching intent after initData, then is replaced by each outgoing intent.
     */
    private Intent intent;
    /**
     * Read from the launching intent (default false) and passed back unchanged in the result.
     */
    private boolean isTagExit;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_edit_tag);
        initView();
    }

    private void initView() {
        this.btn_back = (TextView) findViewById(R.id.btn_back);
        this.btn_back.setOnClickListener(this);
        this.btn_next = (TextView) findViewById(R.id.btn_next);
        this.btn_next.setOnClickListener(this);
        this.edit_tag_brand_ll = (LinearLayout) findViewById(R.id.edit_tag_brand_ll);
        this.edit_tag_brand_ll.setOnClickListener(this);
        this.edit_tag_name_ll = (LinearLayout) findViewById(R.id.edit_tag_name_ll);
        this.edit_tag_name_ll.setOnClickListener(this);
        this.edit_tag_brand_et = (TextView) findViewById(R.id.edit_tag_brand_et);
        this.edit_tag_name_et = (TextView) findViewById(R.id.edit_tag_name_et);
        this.edit_tag_currency_et = (TextView) findViewById(R.id.edit_tag_currency_et);
        this.edit_tag_currency_et.setOnClickListener(this);
        this.edit_tag_price_et = (EditText) findViewById(R.id.edit_tag_price_et);
        initData();
    }

    private void initData() {
        PhotoPickerActivity.addActivity(this);
        this.intent = getIntent();
        // Currency is not read from the launching intent, so that field is filled only through the
        // currency chooser.
        this.isTagExit = this.intent.getBooleanExtra("isTagExit", false);
        String brand = this.intent.getStringExtra("tag_brand");
        String name = this.intent.getStringExtra("tag_name");
        String price = this.intent.getStringExtra("tag_price");
        this.edit_tag_brand_et.setText(brand);
        this.edit_tag_name_et.setText(name);
        this.edit_tag_price_et.setText(price);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A null intent leaves the fields unchanged. The result code is not checked; only the
        // request code and the "data" extra (the currency chooser's "data_str") are used.
        if (intent != null) {
            // The brand and name screens reply through a "data" extra.
            if (requestCode == GET_BRAND) {
                this.edit_tag_brand_et.setText(intent.getStringExtra("data"));
            }
            if (requestCode == GET_NAME) {
                this.edit_tag_name_et.setText(intent.getStringExtra("data"));
            }
            if (requestCode == GET_CURRENCY) {
                this.edit_tag_currency_et.setText(intent.getStringExtra("data_str"));
            }
        }
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_next:
                toNext();
                break;
            case R.id.edit_tag_brand_ll:
                this.intent = new Intent(this, SearchBrandActivity.class);
                startActivityForResult(this.intent, GET_BRAND);
                break;
            case R.id.edit_tag_name_ll:
                this.intent = new Intent(this, SearchNameActivity.class);
                startActivityForResult(this.intent, GET_NAME);
                break;
            case R.id.edit_tag_currency_et:
                this.intent = new Intent(this, ChooseCurrencyActivity.class);
                startActivityForResult(this.intent, GET_CURRENCY);
                break;
        }
    }

    /**
     * Same behaviour as the base back, finishing without setting a result.
     */
    @Override
    public void back(View view) {
        finish();
    }

    private void toNext() {
        // An empty price skips validation, and the tag is returned with an empty price.
        if (!TextUtils.isEmpty(this.edit_tag_price_et.getText().toString())) {
            // A price that rounds to zero at two decimals is rejected
            String format;
            try {
                // Locale.US fixes the decimal point so the formatted text can be parsed again
                // below; input "12.5" yields "12.50" and is accepted, while "0.004" yields "0.00"
                // and is rejected.
                format = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(Double.parseDouble(this.edit_tag_price_et.getText().toString()));
            } catch (NumberFormatException e) {
                Toast.makeText(this, "价格格式不正确", 0).show();
                return;
            }
            if (Double.parseDouble(format) == 0.0d) {
                Toast.makeText(this, "价格不能为0(只保留两位小数)", 0).show();
                return;
            }
        }
        this.intent = new Intent();
        this.intent.setClass(this, EditPictureActivity.class);
        // Brand, name and price go back under the same keys the launching intent is read with,
        // plus tag_currency.
        this.intent.putExtra("tag_brand", this.edit_tag_brand_et.getText().toString());
        this.intent.putExtra("tag_name", this.edit_tag_name_et.getText().toString());
        // The raw price text is sent, not the two-decimal form used for checking.
        this.intent.putExtra("tag_price", this.edit_tag_price_et.getText().toString());
        this.intent.putExtra("tag_currency", this.edit_tag_currency_et.getText().toString());
        this.intent.putExtra("isTagExit", this.isTagExit);
        setResult(1302, this.intent);
        finish();
    }
}
