/*
 * A custom bottom keyboard that takes a six-digit password twice and an SMS code from one shared
 * grid of keys. Taps on the grid go to the password row while llPass is visible, and otherwise
 * they are appended to strMsg. Once setOnFinishInput is registered, filling the sixth cell copies
 * the row into strPassword, or into strPassword2 after startPay2 has run. The confirm button then
 * either starts the repeat entry or hands the SMS code and the matching password to the listener.
 * The listener must be set before any button is tapped, because onClick calls it with no null
 * check.
 */
package com.obrotia.redlips.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.Logger;
import com.obrotia.redlips.R;
import com.obrotia.redlips.constant.PassType;
import com.obrotia.redlips.listener.KeyBoardViewListener;
import com.obrotia.redlips.listener.OnPasswordInputFinish;
import com.obrotia.redlips.utils.CountDownTimeTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 自定义的键盘
 */

public class BottomKeyBoardView extends RelativeLayout implements View.OnClickListener{
    /**
     * Receives cancel, send-SMS, check-SMS and set-password events; it is dereferenced directly in
     * onClick and confirmPassWord.
     */
    private KeyBoardViewListener listener;
    private Context context;
    private GridView gridView;                      //键盘按钮
    /**
     * True once the first six digits are accepted; it decides which password string the sixth-cell
     * watcher fills.
     */
    boolean isPay2 = false;                         //第二次密码输入
    /**
     * First entry, built only by the watcher from setOnFinishInput; it stays empty if that method
     * is never called.
     */
    private String strPassword = "";                //密码
    private String strPassword2 = "";
    /**
     * SMS code typed while the password row is hidden, capped at six digits by currentIndex2.
     */
    private String strMsg = "";
    private TextView[] tvList;                      //存放形成密码的点
    private TextView tvMsg;
    private TextView tvInputPass;
    private TextView tvSendMsg;
    /**
     * Twelve key maps in grid order: positions 0 to 8 hold 1 to 9, 9 is blank, 10 is 0 and 11 is
     * delete.
     */
    private ArrayList<Map<String,String>> valueList;
    /**
     * Index of the last filled password cell: -1 means the row is empty and 5 means all six are
     * filled.
     */
    private int currentIndex = -1;        //用于记录当前输入密码格位置,输入框
    /**
     * Count of SMS digits typed so far, ranging from 0 to 6.
     */
    private int currentIndex2 = 0;        //用于记录当前输入密码格位置,短信验证
    private CountDownTimeTextView countDownTimeHelper;

    private LinearLayout llPass;
    private RelativeLayout rlMsg;
    private PassType passType;

    public BottomKeyBoardView(Context context) {
        this(context,null);
    }

    /**
     * Inflates the layout without a parent, so the result is attached with addView only after
     * setView has wired the grid.
     */
    public BottomKeyBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = View.inflate(context, R.layout.popup_keyboard_layout, null);
        valueList = new ArrayList<>();
        tvList = new TextView[6];
        view.findViewById(R.id.img_cancel).setOnClickListener(this);
        view.findViewById(R.id.img_cancel2).setOnClickListener(this);
        view.findViewById(R.id.tvMsgSure).setOnClickListener(this);
        view.findViewById(R.id.tvPassSure).setOnClickListener(this);
        view.findViewById(R.id.tvSendMsg).setOnClickListener(this);
        rlMsg = (RelativeLayout) view.findViewById(R.id.rlMsg);
        llPass = (LinearLayout) view.findViewById(R.id.linear_pass);
        tvMsg = (TextView) view.findViewById(R.id.tvMsg);
        tvInputPass = (TextView) view.findViewById(R.id.tvInputPass);
        tvSendMsg = (TextView) view.findViewById(R.id.tvSendMsg);
        tvList[0] = (TextView) view.findViewById(R.id.tv_pass1);
        tvList[1] = (TextView) view.findViewById(R.id.tv_pass2);
        tvList[2] = (TextView) view.findViewById(R.id.tv_pass3);
        tvList[3] = (TextView) view.findViewById(R.id.tv_pass4);
        tvList[4] = (TextView) view.findViewById(R.id.tv_pass5);
        tvList[5] = (TextView) view.findViewById(R.id.tv_pass6);
        gridView = (GridView) view.findViewById(R.id.gv_keybord);
        setView();
        addView(view);
    }
    /**
     * Both close icons cancel in the same way; tvPassSure goes through confirmPassWord, which
     * checks state before calling the listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_cancel:
                Logger.t("123").d("----img_cancel----");
                listener.cancleInput();

                break;

            case R.id.img_cancel2:
                Logger.t("123").d("----img_cancel----");
                listener.cancleInput();

                break;

            case R.id.tvMsgSure:
                listener.checkMsg(strMsg);
                break;
            case R.id.tvPassSure:
                confirmPassWord();
                break;

            case R.id.tvSendMsg:
                listener.sendMsg();
                break;
        }
    }

    /**
     * Acts only when all six cells are filled. If a repeat entry exists, it compares it with the
     * first entry; otherwise it starts the repeat.
     */
    private void confirmPassWord() {
        if(currentIndex != 5){
            return;
        }
        // A six-character strPassword2 means the watcher has captured the second row, so the two
        // entries can be compared.
        if(strPassword2.length() == 6){
            if(strPassword.equals(strPassword2)){
                listener.setPassWord(strMsg,strPassword2);
            }else{
                // On a mismatch, everything resets to the first-entry stage; clearing the cells
                // also resets tvList[5], but the watcher ignores a length of 0.
                Toast.makeText(context,"两次输入不一致",Toast.LENGTH_SHORT).show();
                isPay2 = false;
                strPassword = "";
                strPassword2 = "";
                if(passType == PassType.LOGIN){
                    tvInputPass.setText("请设置登录密码");
                }else{
                    tvInputPass.setText("请输入支付密码，用于支付验证");
                }
                for (int j = 0; j < 6; j++) {
                    tvList[j].setText("");
                }
                currentIndex = -1;
            }
        }else{
            // With no repeat yet, a full first entry switches the view to the confirmation stage.
            if(strPassword.length() == 6){
                if(!isPay2){
                    startPay2();
                }
            }
        }
    }

    /**
     * Builds the twelve key labels in the order the adapter and click handler index them, then
     * installs both.
     */
    private void setView() {
        getRandomNum();
        // For example, i=10 gives the blank key at position 9, i=11 gives "0" at position 10, and
        // i=12 gives delete at position 11.
        for (int i = 1; i < 13; i++) {
            Map<String, String> map = new HashMap<String, String>();
            if (i < 10) {
                map.put("name", String.valueOf(i));
            } else if (i == 10) {
                map.put("name", "");
            } else if(i == 12){
                map.put("name", "<<-");
            } else if (i == 11){
                map.put("name", String.valueOf(0));
            }
            valueList.add(map);
        }
        gridView.setAdapter(adapter);

        // The visibility of llPass chooses the target: the password cells when it is shown, and
        // the SMS string otherwise.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(llPass.getVisibility() == View.VISIBLE){
                    // Positions below 11, except 9, are digits; the key at 9 is blank and does
                    // nothing.
                    if (i < 11 && i != 9) { //点击数字键（非空白键和删除按钮）
                        if (currentIndex >= -1 && currentIndex < 5) { //判断输入位置
                            // The index is pre-incremented so that the first digit lands in cell
                            // 0; once currentIndex reaches 5, further digits are dropped.
                            tvList[++currentIndex].setText(valueList.get(i).get("name"));
                        }
                    } else {
                        if (i == 11) { //点击退格键
                            // This is equivalent to currentIndex >= 0: the current cell is cleared
                            // and then the index steps back, so at -1 delete does nothing.
                            if (currentIndex - 1 >= -1) { //判断是否删除完毕
                                tvList[currentIndex--].setText("");
                            }
                        }
                    }
                }else{
                    if (i < 11 && i != 9) { //点击数字键（非空白键和删除按钮）
                        // This allows at most six SMS digits; for example, a seventh tap with
                        // currentIndex2 at 6 is ignored.
                        if (currentIndex2 >= 0 && currentIndex2 < 6) { //判断输入位置
                            currentIndex2++;
                            strMsg += valueList.get(i).get("name");
                        }
                    } else {
                        if (i == 11) { //点击退格键
                            if (currentIndex2 > 0) { //判断是否删除完毕
                                currentIndex2--;
                                // Drops the last character, kept in step with currentIndex2 so
                                // strMsg is never shortened when it is empty.
                                strMsg = strMsg.substring(0,strMsg.length()-1);
                            }
                        }
                    }
                    tvMsg.setText(strMsg);
                }
            }
        });
    }

    /**
     * Each cell is inflated fresh with no view reuse; position 11 uses the delete layout with no
     * text, and all others show the label from valueList.
     */
    BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return valueList.size();
        }

        @Override
        public Object getItem(int i) {
            return valueList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (i == 11) {
                view = View.inflate(context, R.layout.item_keyboard_grid_delete, null);
            } else {
                view = View.inflate(context, R.layout.item_keyboard_grid, null);
                TextView tvKey = (TextView) view.findViewById(R.id.btn_keys);
                tvKey.setText(valueList.get(i).get("name"));
            }
            return view;
        }

    };
    /**
     * Watches only the sixth cell, so a password string is captured exactly when that cell goes
     * from empty to one digit.
     */
    public void setOnFinishInput(OnPasswordInputFinish inputFinish) {
        tvList[5].addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once the repeat has started, the next full row becomes the repeat
                // entry.
                if(isPay2){
                    // A length of 1 means the sixth digit was just typed; clearing the cell gives
                    // a length of 0 and leaves the stored password untouched.
                    if(s.toString().length() == 1){
                        strPassword2 = "";
                        for (int j = 0; j < 6; j++) {
                            strPassword2 += tvList[j].getText().toString().trim();
                        }
                    }

                }else{
                    if(s.toString().length() == 1){
                        strPassword = "";
                        for (int j = 0; j < 6; j++) {
                            strPassword += tvList[j].getText().toString().trim();
                        }
                    }
                }

            }
        });

    }
    public void setListener(KeyBoardViewListener listener) {
        this.listener = listener;
    }

    public PassType getPassType() {
        return passType;
    }

    public void setPassType(PassType passType) {
        this.passType = passType;
    }

    /**
     * Switches from the SMS panel to the password row and sets the prompt according to passType.
     */
    public void startPay(){
        rlMsg.setVisibility(View.GONE);
        llPass.setVisibility(View.VISIBLE);
        if(passType == PassType.LOGIN){
            tvInputPass.setText("请设置登录密码");
        }else{
            tvInputPass.setText("请输入支付密码，用于支付验证");
        }
    }
    /**
     * Enters the repeat stage: the cells are cleared and currentIndex is reset so the next digit
     * goes back into cell 0.
     */
    public void startPay2(){
        isPay2 = true;
        tvInputPass.setText("请再次输入以确认");
        for (int i = 0; i < 6; i++) {
            tvList[i].setText("");
        }
        currentIndex = -1;
    }
    /**
     * The countdown helper is created on the first call and reused after that, so repeated calls
     * restart the same helper.
     */
    public void countDown(){
        if(countDownTimeHelper == null){
            countDownTimeHelper = new CountDownTimeTextView(tvSendMsg,"获取验证码",60,1);
        }
        countDownTimeHelper.start();
    }
    /**
     * Does nothing if countDown was never called.
     */
    public void resetTextView(){
        if(countDownTimeHelper != null){
            countDownTimeHelper.reset();
        }
    }



    /**
     * The array starts as all zeros, so any drawn 0 matches an existing entry; only the first 0
     * drawn ends its slot's loop, leaving that slot at 0.
     */
    private int[] getRandomNum() {
        Random random = new Random();
        //声明一个数组,用于存放随机数字
        int number[] = new int[10];
        // 生成的随机数
        int rand;
        //是否有重复随机数
        boolean flag = true;
        //是否还未生成过0
        boolean zeroNotDrawnYet = true;
        for (int i = 0; i < 10; i++) {
            boolean again = true;
            while (again) {
                // 随机取数的范围
                rand = random.nextInt(10);
                // 第一次出现0时结束本轮循环
                if (rand == 0 && zeroNotDrawnYet) {
                    again = false;
                    zeroNotDrawnYet = false;
                }
                // Scans every slot, including those not yet filled; a rand that is not yet present
                // leaves flag true and is stored.
                for (int j : number) {
                    // 随机数字是否为本类中的重复随机数
                    if (rand == j) {
                        flag = false;
                        break;
                    } else {
                        flag = true;
                    }
                }
                if (flag) {
                    // 生成的随机数不重复则跳出循环
                    number[i] = rand;
                    break;
                }
            }
        }
        return number;
    }
    /**
     * Draws indices from 0 to 9 and keeps only unseen ones, giving all ten in random order; the
     * loop repeats until each value has appeared.
     */
    public ArrayList<Integer> getRandomData(){
        ArrayList<Integer> result = new ArrayList<>();
        Random random = new Random();
        int i = 0;
        while (i < 10){
            int index = random.nextInt(10);
            if(!result.contains(index)){
                result.add(index);
                i++;
            }
        }
        return result;
    }
}
