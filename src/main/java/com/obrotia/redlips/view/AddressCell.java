/*
 * Shows one address record as a row inflated from cell_address and sends taps either to a
 * selection listener or to an editing screen. setAddressBean stores the record, its position and a
 * setting flag, then reloadData fills the texts. In setting mode the row hides its check box, edit
 * button and divider, moves the default label to the top right, and makes a tap on the row open
 * EditingAddressActivity. Otherwise a tap on the row or the check box goes to
 * OnSelectChangeListener, and the edit button opens the editing screen.
 */
package com.obrotia.redlips.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.mall.AddAddressActivity;
import com.obrotia.redlips.activity.mall.EditingAddressActivity;
import com.obrotia.redlips.data.AddressBean;
import com.obrotia.redlips.record.Util;

public class AddressCell extends RelativeLayout implements View.OnClickListener {


    private Context context;

    private ImageView checkBox;
    private TextView name;
    private LinearLayout personalcard;
    private TextView idcard;

    private TextView phone;
    private TextView detail;
    private TextView defaultAddress;
    private View divider;
    private TextView edit;
    /**
     * When true, reloadData switches the row to the setting layout and changes what a row tap
     * does.
     */
    private boolean isSetting;
    public AddressCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public AddressCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddressCell(Context context) {
        super(context);
        init(context);
    }

    /**
     * All three constructors come here, and views must be bound before setListeners because the
     * listeners attach to the inflated children.
     */
    private void init(Context context) {
        this.context = context;
        bindViews();
        setListeners();
    }

    private void bindViews() {
        // Inflating with this as root attaches the layout's children to the cell, so view is the
        // cell itself.
        View view = inflate(context, R.layout.cell_address, this);
        checkBox = (ImageView) view.findViewById(R.id.cell_address_check_box);
        name = (TextView) view.findViewById(R.id.cell_address_name);
        phone  = (TextView) view.findViewById(R.id.cell_address_phone);
        detail = (TextView) view.findViewById(R.id.cell_address_detail);
        defaultAddress = (TextView) view.findViewById(R.id.default_address);
        divider = view.findViewById(R.id.divider);
        edit = (TextView) view.findViewById(R.id.cell_address_update_btn);
    }

    private void setListeners() {
        checkBox.setOnClickListener(this);
        edit.setOnClickListener(this);
        // The row also listens for its own clicks, and onClick tells it apart from the children by
        // identity.
        setOnClickListener(this);
    }

    public void setAddressBean(AddressBean address,int position,boolean isSetting) {
        this.address = address;
        this.position = position;
        this.isSetting = isSetting;
        // reloadData is the only method in this class that fills the texts, so call setAddressBean
        // again after the bean changes.
        reloadData();
    }

    private void reloadData() {
        // With no bean, the views keep whatever they showed before.
        if (address == null) return;
        name.setText(address.receiver);
        phone.setText(address.mobile);
        int index = address.index;
        // The parts are joined with single spaces, so province A, city B, area C and detail D give
        // "A B C D". A null part prints as "null".
        detail.setText(address.provice+" "+address.city+" "+address.area+" "+address.detail);
        checkBox.setSelected(address.isSelected);
        if (isSetting){
            resetSettingView();
            // This replaces the row listener set in setListeners, so in setting mode a row tap
            // opens the editing screen and no longer reports a selection.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoEditingActivity();
                }
            });
        }
    }

    private void resetSettingView(){
        divider.setVisibility(INVISIBLE);
        edit.setVisibility(INVISIBLE);
        checkBox.setVisibility(GONE);
        // New params drop any rules the layout gave the default label, pinning it to the parent's
        // right with top and right margins from Util.dipToPX for 15.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.topMargin = Util.dipToPX(context, 15.0F);
        params.rightMargin = Util.dipToPX(context, 15.0F);
        defaultAddress.setLayoutParams(params);
    }
    private OnSelectChangeListener listener;
    private AddressBean address;
    private int position;
    /**
     * These callbacks belong to whoever hosts the rows, and only onSelectChange is invoked from
     * this class.
     */
    public interface OnSelectChangeListener{
        void onSelectChange(AddressBean address);
        void onDeleteDone(AddressBean addressBean);
    }
    public void setOnSelectChangeListener(OnSelectChangeListener listener){
        this.listener = listener;
    }
    @Override
    public void onClick(View v) {
        // The row is matched by identity first, and the id switch below handles only the check box
        // and the edit button.
        if (v == this){
            gotoChangeSelected();
            return;
        }
        switch (v.getId()){
            case R.id.cell_address_check_box:
                gotoChangeSelected();
                break;
            case R.id.cell_address_update_btn:
                gotoEditingActivity();
                break;
        }
    }

    private void gotoUpdateAddress(){
        if (address == null)return;
        Intent intent = new Intent(context, AddAddressActivity.class);
        intent.putExtra("address", address);
        ((Activity)context).startActivityForResult(intent, 1);
    }

    private void gotoEditingActivity(){
        if (address == null)return;
        // The bean is passed as the extra "address", and putExtra compiling here means AddressBean
        // is Parcelable or Serializable.
        Intent intent = new Intent(context, EditingAddressActivity.class);
        intent.putExtra("address", address);
        context.startActivity(intent);
    }

    private void gotoChangeSelected() {
        // Without a listener, selection taps do nothing, and before setAddressBean is called the
        // listener receives a null bean.
        if (listener != null){
            listener.onSelectChange(address);
        }
    }

}
