/*
 * Pages through a list of photos and lets the user select or unselect each one. The limit is nine,
 * counting photos already added elsewhere. Each toggle updates selectedImageUrls, posts a
 * SelectStatus on the default EventBus, and refreshes the state of the complete button. The photos
 * come from PhotoReleaseActivity's static list when the intent says so, and otherwise the list is
 * empty. The complete button sends the selected paths to HandleImageActivity, and a
 * FinishEditEvent closes this screen.
 */
package com.obrotia.redlips.activity.mall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.adapter.ImagePreviewAdapter;
import com.obrotia.redlips.activity.photopicker.HandleImageActivity;
import com.obrotia.redlips.activity.photopicker.PhotoReleaseActivity;
import com.obrotia.redlips.activity.photopicker.beans.FinishEditEvent;
import com.obrotia.redlips.activity.photopicker.beans.Photo;
import com.obrotia.redlips.api.network.event.SelectStatus;
import com.obrotia.redlips.utils.ListUtils;
import com.obrotia.redlips.utils.PushLogUtils;
import com.obrotia.redlips.utils.StringUtil;
import com.obrotia.redlips.utils.ToastUtils;
import com.obrotia.redlips.view.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImagePreviewActivity extends Activity implements View.OnClickListener{

    public static final String SELECTED_ITEM = "SELECTED_ITEM";
    public static final String SELECTED_IMAGE_URLS = "SELECTED_IMAGE_URLS";
    public static final String TOTAL_IMAGE_URLS = "TOTAL_IMAGE_URLS";
    private HackyViewPager hackyViewPager;
    private ImagePreviewAdapter imagePreviewAdapter;
    private List<Photo> localImageUrls = new ArrayList<>();
    private CheckBox cbSelectImage;
    private ArrayList<String> selectedImageUrls;
    private TextView tvPageIndex;
    /**
     * This is only ever 0 or 1. It becomes 1 when the intent carries any HANDLE_IMAGE_MODE other
     * than -1, and it is passed on to the editor.
     */
    private int currentHandleMode;
    private TextView tvPhotoSelectComplete;
    private ArrayList<String> alreadyAddedImageUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        bindViews();
        // Registration comes before the post, so this activity is a subscriber when its own blank
        // SelectStatus, with default fields, is sent.
        EventBus.getDefault().register(this);
        SelectStatus selectStatus = new SelectStatus();
        EventBus.getDefault().post(selectStatus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Because the subscription is sticky, a FinishEditEvent posted before this activity registered
     * is still delivered when it registers, and the screen closes at once. Priority 1000 ranks
     * this subscriber ahead of lower-priority subscribers of the same event.
     */
    @Subscribe(priority = 1000,threadMode = ThreadMode.MAIN, sticky = true)
    public void onFinishEvent(FinishEditEvent finishEditEvent){
        finish();
    }

    private void bindViews() {
        Intent intent = getIntent();
        int currentPosition = intent.getIntExtra(SELECTED_ITEM, 0);
        boolean isFromPhotoReleaseActivity = intent.getBooleanExtra("isFromPhotoReleaseActivity", false);
        if(isFromPhotoReleaseActivity){
            // This assigns the same list object that PhotoReleaseActivity holds, so both screens
            // read one list.
            localImageUrls = PhotoReleaseActivity.mPhotoLists;
        }
        if (localImageUrls==null)localImageUrls = new ArrayList<>();

        alreadyAddedImageUrls = getIntent().getStringArrayListExtra("ALREADY_ADD_IMAGE_URLS");
        if(alreadyAddedImageUrls == null)alreadyAddedImageUrls = new ArrayList<>();

        int isHandleImage = intent.getIntExtra("HANDLE_IMAGE_MODE", -1);
        // Only the presence of the extra counts; a passed value of 0 gives mode 1, the same as any
        // other value except -1.
        if(isHandleImage != -1)currentHandleMode = 1;

        selectedImageUrls = intent.getStringArrayListExtra(SELECTED_IMAGE_URLS);
        if(selectedImageUrls == null) selectedImageUrls = new ArrayList<>();

        ImageView tv_back = (ImageView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        hackyViewPager = (HackyViewPager) findViewById(R.id.viewPager);
        tvPageIndex = (TextView) findViewById(R.id.tv_pager);

        tvPhotoSelectComplete = (TextView) findViewById(R.id.tvPhotoSelectComplete);
        tvPhotoSelectComplete.setOnClickListener(this);
        tvPhotoSelectComplete.setTag(selectedImageUrls.size());
        initCompleteStatus();
        updateSelectCount();
        imagePreviewAdapter = new ImagePreviewAdapter(this, localImageUrls);
        hackyViewPager.setAdapter(imagePreviewAdapter);
        // SELECTED_ITEM is 1-based. A value of 3 opens page 2, and the default of 0 asks for page
        // -1, which ViewPager clamps to page 0.
        hackyViewPager.setCurrentItem(currentPosition - 1);

        // The listener is added after the first setCurrentItem, so it fires only on later page
        // changes. By then cbSelectImage has been assigned below.
        hackyViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Photo photo = localImageUrls.get(position);
                if(photo!=null &&selectedImageUrls.contains(photo.getPath())){
                    cbSelectImage.setSelected(true);
                    // The log event is pushed only when the user lands on a photo that is already
                    // selected.
                    PushLogUtils.pushXHCVideo("android:2-1","action=editphoto_new");
                }else{
                    cbSelectImage.setSelected(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        cbSelectImage = (CheckBox) findViewById(R.id.cbSelectImage);
        // Sets the checkbox for the opening page. An empty list gives a null photo, so the
        // checkbox starts unselected.
        Photo photo = localImageUrls.isEmpty() ? null : localImageUrls.get(hackyViewPager.getCurrentItem());
        if(photo != null && selectedImageUrls.contains(photo.getPath())){
            cbSelectImage.setSelected(true);
        }else {
            cbSelectImage.setSelected(false);
        }

        // The code uses the view's selected state, not its checked state, to track selection. A
        // selection is refused once the selected photos plus those already added reach 9. For
        // example, with 3 already added and 6 selected the sum is 9, so a toast reports a limit of
        // 9 - 3 = 6.
        cbSelectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelected = cbSelectImage.isSelected();
                SelectStatus selectStatus = new SelectStatus();
                int currentItem = hackyViewPager.getCurrentItem();
                Photo  photo = localImageUrls.get(currentItem);
                if(!isSelected){
                    int alreadyAddedCount = alreadyAddedImageUrls==null? 0: alreadyAddedImageUrls.size();
                    int count = selectedImageUrls==null? 0: selectedImageUrls.size();
                    if(count + alreadyAddedCount >= 9 ){
                        String message = "最多选择"
                                + (9 - alreadyAddedCount)
                                + "张图片哦" ;
                        ToastUtils.showAtCenter(ImagePreviewActivity.this, message);
                        return;
                    }
                    selectedImageUrls.add(photo.getPath());
                    cbSelectImage.setSelected(true);
                    selectStatus.isSelected = true;
                } else {
                    // If the path is not in the list, nothing changes, but the event below is
                    // still posted with isSelected left false.
                    if (selectedImageUrls.contains(photo.getPath())) {
                        selectedImageUrls.remove(photo.getPath());
                        cbSelectImage.setSelected(false);
                        selectStatus.isSelected = false;
                    }
                }
                // selectIndex is 1-based, the same as SELECTED_ITEM, so page 0 is reported as 1.
                selectStatus.selectIndex = currentItem + 1;
                selectStatus.imagePath = photo.getPath();
                EventBus.getDefault().post(selectStatus);
                updateSelectCount();
                initCompleteStatus();

            }
        });
    }

    /**
     * The button is enabled only while at least one photo is selected. It is called together with
     * updateSelectCount so that color, weight and enabled state agree.
     */
    private void initCompleteStatus(){
        if(ListUtils.isEmpty(selectedImageUrls)){
            tvPhotoSelectComplete.setTextColor(getResources().getColor(R.color.common_gray));
            tvPhotoSelectComplete.setTypeface(null, Typeface.NORMAL);
            tvPhotoSelectComplete.setEnabled(false);
        }else {
            tvPhotoSelectComplete.setTextColor(getResources().getColor(R.color.xhc_red));
            tvPhotoSelectComplete.setTypeface(null, Typeface.BOLD);
            tvPhotoSelectComplete.setEnabled(true);
        }
    }

    /**
     * The label shows the number selected in this screen only. For example, 2 selected gives the
     * label with "(2)" appended, and 0 gives the plain label and makes the button not clickable.
     */
    private void updateSelectCount(){
        int alreadyAddedCount = alreadyAddedImageUrls==null? 0: alreadyAddedImageUrls.size();
        int count = selectedImageUrls==null? 0: selectedImageUrls.size();
        if(count >0){
            tvPhotoSelectComplete.setText("完成("+count+")");
            tvPhotoSelectComplete.setTextColor(getResources().getColor(R.color.xhc_red));
            tvPhotoSelectComplete.setClickable(true);
            tvPhotoSelectComplete.setTypeface(null, Typeface.BOLD);
        }else {
            tvPhotoSelectComplete.setText("完成");
            tvPhotoSelectComplete.setTextColor(getResources().getColor(R.color.common_gray));
            tvPhotoSelectComplete.setClickable(false);
            tvPhotoSelectComplete.setTypeface(null, Typeface.NORMAL);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tvPhotoSelectComplete:
                //进入编辑图片界面
                if(ListUtils.isEmpty(selectedImageUrls)){
                    ToastUtils.showAtCenter(this, "请选择图片", Toast.LENGTH_SHORT);
                    return;
                }
                PushLogUtils.pushXHCVideo("android:2-2","action=editphoto_new");
                Intent intent = new Intent(this ,HandleImageActivity.class);
                // The handling mode is passed on only when it was set from the incoming intent.
                if(currentHandleMode == 1)
                    intent.putExtra("HANDLE_IMAGE_MODE", 1);
                intent.putExtra("photoFileTag", StringUtil.getTimeFolderName());
                intent.putStringArrayListExtra("HANDLE_IMAGE_URLS", selectedImageUrls);
                startActivity(intent);
                break;
        }
    }

}
