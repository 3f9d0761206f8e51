/*
 * Shows eight template images in a swipeable pager. On Next it asks for storage and camera
 * permission, then opens SelectSelfPhotoActivity with a template code derived from the current
 * page. Like the photo screen, it adds itself to BeautySignActivity.activityList and sizes a
 * header view to the notch height.
 */
package com.obrotia.redlips.activity.sign;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;
import com.obrotia.redlips.activity.sign.adapter.SelectTemplateAdapter;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.ToastUtils;

import java.util.ArrayList;

import notchtools.geek.com.notchtools.NotchTools;
import notchtools.geek.com.notchtools.core.NotchProperty;
import notchtools.geek.com.notchtools.core.OnNotchCallBack;

public class SelectTemplateActivity extends CheckLoginActivity implements View.OnClickListener, OnNotchCallBack {
    private TextView xhc_title_title;
    /**
     * Intent extra key; the same "template" string that SelectSelfPhotoActivity reads.
     */
    public static final String DAY_SIN_TEMPLATE = "template";
    /**
     * Offset added to the indices of the first three pages, so their codes cannot clash with the
     * 0-based codes of the later pages.
     */
    public static final int TEMPLATE_NUMBER = 1000;
    private TextView xhc_title_right_btn;
    private ViewPager viewPager;
    /**
     * Drawable IDs in page order; this order fixes which code each page sends on.
     */
    private ArrayList<Integer> list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushLogUtils.PostSignUrl("view=beautySignTemplate&action=funnel");
        BeautySignActivity.activityList.add(this);
        setContentView(R.layout.activity_select_template);
        xhc_title_title = (TextView) findViewById(R.id.xhc_title_title);
        xhc_title_right_btn = (TextView) findViewById(R.id.xhc_title_right_btn);
        xhc_title_right_btn.setOnClickListener(this);
        findViewById(R.id.xhc_title_left_btn).setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // A 10-pixel gap between pages, with up to five pages on each side of the current one kept
        // alive.
        viewPager.setPageMargin(10);
        viewPager.setOffscreenPageLimit(5);
        list.add(R.drawable.template_new_1);
        list.add(R.drawable.template_new_2);
        list.add(R.drawable.template_new_3);
        list.add(R.drawable.template11);
        list.add(R.drawable.template22);
        list.add(R.drawable.template33);
        list.add(R.drawable.template44);
        list.add(R.drawable.template55);

        xhc_title_right_btn.setText("下一步");

        xhc_title_right_btn.setTextColor(Color.RED);
        xhc_title_right_btn.getPaint().setFakeBoldText(true);

        xhc_title_title.setText("选择模板");

        SelectTemplateAdapter SelectTemplateAdapter = new SelectTemplateAdapter(list, SelectTemplateActivity.this);
        SelectTemplateTransformer selectTemplateTransformer = new SelectTemplateTransformer();
        viewPager.setAdapter(SelectTemplateAdapter);
        viewPager.setPageTransformer(false, selectTemplateTransformer);
        // Touches on the parent layout are forwarded to the pager, so a swipe that starts outside
        // the pager's bounds still turns pages.
        findViewById(R.id.parentLayout).setOnTouchListener((v, event) -> viewPager.dispatchTouchEvent(event));

        //全面屏适配
        NotchTools.getFullScreenTools().fullScreenUseStatus(this,this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xhc_title_left_btn:
                finish();
                overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
                break;
            case R.id.xhc_title_right_btn:
                // Next leads to the permission request, and the next screen opens only after it is
                // granted.
                checkPerssionIndex();
                break;
            default:
                break;
        }

    }

    /**
     * Requests storage and camera permission through TedPermission and opens the photo screen only
     * in the granted callback.
     */
    private void checkPerssionIndex() {
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                Intent intent = new Intent(SelectTemplateActivity.this, SelectSelfPhotoActivity.class);
                // Example mapping: pages 0–2 become 1000–1002, and pages 3–7 become 0–4, so page 5
                // sends 2.
                int index = viewPager.getCurrentItem();
                //前三页的编号加上TEMPLATE_NUMBER，其余页的编号减3
                int resultIndex;
                if (index >= 0 && index <= 2) {
                    resultIndex = index + TEMPLATE_NUMBER;
                } else {
                    resultIndex = index - 3;
                }
                intent.putExtra(DAY_SIN_TEMPLATE, resultIndex);
                startActivity(intent);

                SelectTemplateActivity.this.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                // On denial only a toast is shown, and the user stays on this screen.
                ToastUtils.showAtCenter(SelectTemplateActivity.this, "请先开启相机、存储权限哦");

            }
        };


        // If either permission is refused, the library shows the denied message with a button that
        // leads to the settings page.
        TedPermission.with(this)
                .setPermissionListener(permissionlistener)
                .setDeniedMessage("该功能需要存储、相机权限\n\n请进入设置页面打开权限")
                .setGotoSettingButtonText("前去开启")
                .setDeniedCloseButtonText("返回")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .check();


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
    }

    @Override
    public void onNotchPropertyCallback(NotchProperty notchProperty) {
        // A reported margin of 0 falls back to the measured notch height.
        int height=notchProperty.getMarginTop();
        if(height == 0){
            height =NotchTools.getFullScreenTools().getRealNotchHeight(getWindow());
        }
        View notchHeaderView = findViewById(R.id.notchHeaderView);
        if (notchHeaderView != null) {
            // The parent is a LinearLayout here, so LinearLayout params are used rather than the
            // RelativeLayout params of the photo screen.
            notchHeaderView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Full-screen mode is reapplied each time the window regains focus.
        if (hasFocus) {
            //重设全面屏
            NotchTools.getFullScreenTools().fullScreenUseStatus(this);

        }
        super.onWindowFocusChanged(hasFocus);
    }
}
