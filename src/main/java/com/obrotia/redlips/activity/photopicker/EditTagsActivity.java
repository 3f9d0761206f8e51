/*
 * Lets the user fill in a tag's brand, name, currency and price, then hands them back to the
 * calling screen as a result. Launch extras fill in the brand, name and price. Brand, name and
 * currency are then set by separate pickers started for result under the three request codes, and
 * onActivityResult copies each picker's answer into the matching field. The price is typed
 * directly and checked in toNext. toNext then packs all four fields plus the isTagExit flag into a
 * result Intent and finishes.
 */
package com.obrotia.redlips.activity.photopicker;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.utils.ToastUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class EditTagsActivity extends BaseActivity implements View.OnClickListener {

    private TextView btn_back;
    private TextView btn_next;

    private TextView edit_tag_brand_et;
    private TextView edit_tag_name_et;
    private TextView edit_tag_currency_et;
    private EditText edit_tag_price_et;
    private LinearLayout edit_tag_brand_ll;
    private LinearLayout edit_tag_name_ll;

    /**
     * Read from the launch extras and returned unchanged in the result, so the caller gets back
     * the same flag it sent.
     */
    private boolean isTagExit;

    /**
     * Request codes for the three pickers. onActivityResult matches on these and does not look at
     * resultCode.
     */
    public static final int GET_BRAND = 13001;
    public static final int GET_CURRENCY = 13002;
    public static final int GET_NAME = 13003;

    /**
     * Holds the launching Intent only until initData reads its extras. After that, onClick and
     * toNext overwrite it with each outgoing Intent.
     */
    private Intent intent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_tag);
        initView();
    }

    private void initView() {
        btn_back = (TextView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        btn_next = (TextView) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);

        edit_tag_brand_ll = (LinearLayout) findViewById(R.id.edit_tag_brand_ll);
        edit_tag_brand_ll.setOnClickListener(this);
        edit_tag_name_ll = (LinearLayout) findViewById(R.id.edit_tag_name_ll);
        edit_tag_name_ll.setOnClickListener(this);

        edit_tag_brand_et = (TextView) findViewById(R.id.edit_tag_brand_et);
        edit_tag_name_et = (TextView) findViewById(R.id.edit_tag_name_et);
        edit_tag_currency_et = (TextView) findViewById(R.id.edit_tag_currency_et);
        edit_tag_currency_et.setOnClickListener(this);
        edit_tag_price_et = (EditText) findViewById(R.id.edit_tag_price_et);

        initData();
    }

    private void initData() {

        PhotoPickerActivity.addActivity(this);
        intent = getIntent();

        isTagExit = intent.getBooleanExtra("isTagExit", false);
        String tagBrand = intent.getStringExtra("tag_brand");
        String tagName = intent.getStringExtra("tag_name");
        String tagPrice = intent.getStringExtra("tag_price");

        // A missing extra comes back as null, which setText shows as an empty field. The currency
        // field is never filled in here and starts with the layout's text.
        edit_tag_brand_et.setText(tagBrand);
        edit_tag_name_et.setText(tagName);
        edit_tag_price_et.setText(tagPrice);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result leaves the current text in place. The brand and name pickers return their
        // value under the "data" extra, the currency chooser its name under "data_str".
        if (data == null)
            return;

        if (requestCode == GET_BRAND) {
            String brand = data.getStringExtra("data");
            edit_tag_brand_et.setText(brand);
        }

        if (requestCode == GET_NAME) {
            String nameString = data.getStringExtra("data");
            edit_tag_name_et.setText(nameString);
        }

        if (requestCode == GET_CURRENCY) {
            edit_tag_currency_et.setText(data.getStringExtra("data_str"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_next:
                toNext();
                break;
            case R.id.edit_tag_brand_ll:
                intent = new Intent(this, SearchBrandActivity.class);
                startActivityForResult(intent, GET_BRAND);
                break;
            case R.id.edit_tag_name_ll:
                intent = new Intent(this, SearchNameActivity.class);
                startActivityForResult(intent, GET_NAME);
                break;
            case R.id.edit_tag_currency_et:
                intent = new Intent(this, ChooseCurrencyActivity.class);
                startActivityForResult(intent, GET_CURRENCY);
                break;
        }
    }

    /**
     * Like btn_back, this only finishes, leaving the caller with no result set.
     */
    @Override
    public void back(View view) {
        finish();
    }

    /**
     * 下一步
     */
    private void toNext() {

        // An empty price skips the check entirely, so a tag may be returned without a price.
        if (!TextUtils.isEmpty(edit_tag_price_et.getText().toString())) {

            // Locale.US forces a '.' decimal separator so Double.parseDouble can read the
            // formatted string back. With a comma separator the round trip would throw.
            DecimalFormat df = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
            double priceInt;
            try {
                // Rounds to two decimals and parses the result again. Typing 0.004 formats to
                // "0.00", parses to 0.0 and is rejected below. Text that is not a number throws
                // and shows the format-error toast.
                priceInt = Double.parseDouble(df.format(Double.parseDouble(edit_tag_price_et.getText().toString())));
            } catch (NumberFormatException e) {
                ToastUtils.showAtCenter(this, "价格格式不正确");
                return;
            }
            if (priceInt == 0) {
                ToastUtils.showAtCenter(this, "价格不能为0(只保留两位小数)");
                return;
            }
        }

        // The extras carry the raw typed price, not the rounded value used for the check.
        intent = new Intent();
        intent.setClass(this, EditPictureActivity.class);
        intent.putExtra("tag_brand", edit_tag_brand_et.getText().toString());
        intent.putExtra("tag_name", edit_tag_name_et.getText().toString());
        intent.putExtra("tag_price", edit_tag_price_et.getText().toString());
        intent.putExtra("tag_currency", edit_tag_currency_et.getText().toString());
        intent.putExtra("isTagExit", isTagExit);
        // EditPictureActivity.add_tag is used as the result code, so the caller can tell this
        // result apart from a back press, which finishes without setting any result.
        setResult(EditPictureActivity.add_tag, intent);
        finish();
    }


}
