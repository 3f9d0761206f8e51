package com.obrotia.redlips.activity.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obrotia.redlips.activity.photopicker.tag.LabelInfo;
import com.obrotia.redlips.data.HandleImageBean;
import com.obrotia.redlips.data.PublishPhotoBean;
import com.obrotia.redlips.db.sharebuy.ShareBuyBeanDataSource;
import com.obrotia.redlips.db.sharebuy.ShareBuyTableOperate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图文晒单发布入口：把传入的图片(编辑好的单张图片、选好的图片列表或草稿中的图片)整理成
 * HandleImageBean列表，交给SimplePublishActivity填写标题内容并发布
 */
public class PublishImageActivity extends Activity {

    private ShareBuyBeanDataSource draft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        long draftId = intent.getLongExtra("reEdit", -1);
        if (draftId != -1) {
            // 草稿：从sharebuy.db读出图片
            new ShareBuyTableOperate(this).getShareBuyContent(String.valueOf(draftId), new ShareBuyTableOperate.ShareBuyLoadContentCallBack() {
                @Override
                public void oncontentLoaded(final ShareBuyBeanDataSource sharebuyBean) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            draft = sharebuyBean;
                            toPublish(sharebuyBean.photoBeans);
                        }
                    });
                }

                @Override
                public void onDataNotAcailable() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }
            });
            return;
        }

        String editedImage = intent.getStringExtra("new_bm_1");
        if (!TextUtils.isEmpty(editedImage)) {
            // EditPictureActivity编辑好的单张图片及其标签
            PublishPhotoBean bean = new PublishPhotoBean();
            bean.photoUrl = editedImage;
            bean.pointFloatX = intent.getFloatArrayExtra("tag_point_x");
            bean.pointFloatY = intent.getFloatArrayExtra("tag_point_y");
            bean.labelInfos = (List<LabelInfo>) intent.getSerializableExtra("tag_views");
            bean.styles = intent.getIntArrayExtra("tag_styles");
            List<PublishPhotoBean> photoBeans = new ArrayList<>();
            photoBeans.add(bean);
            toPublish(photoBeans);
            return;
        }

        toPublish((List<PublishPhotoBean>) intent.getSerializableExtra("photoList"));
    }

    private void toPublish(List<PublishPhotoBean> photoBeans) {
        ArrayList<HandleImageBean> imageBeans = new ArrayList<>();
        ArrayList<String> imageUrls = new ArrayList<>();
        if (photoBeans != null) {
            for (PublishPhotoBean photoBean : photoBeans) {
                if (TextUtils.isEmpty(photoBean.photoUrl)) {
                    continue;
                }
                HandleImageBean imageBean = new HandleImageBean();
                imageBean.setFilePath(photoBean.photoUrl);
                imageBean.setWidth_height_ratio(photoBean.width_height_ratio);
                if (photoBean.labelInfos != null) {
                    imageBean.setLabelInfos(photoBean.labelInfos)
                            .setPointFloatX(photoBean.pointFloatX)
                            .setPointFloatY(photoBean.pointFloatY)
                            .setStyles(photoBean.styles);
                }
                imageBeans.add(imageBean);
                imageUrls.add(photoBean.photoUrl);
            }
        }
        if (!imageBeans.isEmpty()) {
            Intent publishIntent = new Intent(this, SimplePublishActivity.class);
            publishIntent.putParcelableArrayListExtra(SimplePublishActivity.PUBLISH_IMAGE_INFOS, imageBeans);
            publishIntent.putStringArrayListExtra("ALREADY_ADD_IMAGE_URLS", imageUrls);
            if (draft != null) {
                // 草稿：带上草稿id(发布后删除该草稿)、标题、内容和标签
                publishIntent.putExtra("reEdit", draft.id).putExtra("title", draft.title)
                        .putExtra("description", draft.description).putExtra("tags", (Serializable) draft.taglist);
            }
            startActivity(publishIntent);
        }
        finish();
    }
}
