package com.obrotia.redlips.activity.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.personal.PersonalCenterActivity;
import com.obrotia.redlips.data.bean.EvaluationListBean;
import com.obrotia.redlips.utils.JumpUtil;
import com.obrotia.redlips.view.CustomPullZoomListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A post card's picture (a user's page, list mode): tapping it opens the big-picture viewer on that post's picture.
 */
public class LookBigPicActivityTest extends AppTestBase {

    @Test
    public void tappingACardPictureOpensTheViewer() {
        signIn("13800000002");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpUtil.JumpPlatfrom(from, "example://app/params?userId=1001");
        PersonalCenterActivity page = Robolectric.buildActivity(PersonalCenterActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        ListView list = ((CustomPullZoomListView) page.findViewById(R.id.listview)).getPullRootView();
        assertTrue(waitFor(() -> list.getCount() == list.getHeaderViewsCount() + 1));

        View card = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        ((LinearLayout) card.findViewById(R.id.linear1)).getChildAt(0).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LookBigPicActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(302, intent.getIntExtra("sahrebuydetail.shareId", 0));
        List<EvaluationListBean.EvaluationPictureBean> pics =
                (List<EvaluationListBean.EvaluationPictureBean>) intent.getSerializableExtra(LookBigPicActivity.PICDATALIST);
        assertEquals(1, pics.size());
        assertTrue(pics.get(0).imageUrl.contains("p302_1"));

        LookBigPicActivity viewer = Robolectric.buildActivity(LookBigPicActivity.class, intent).setup().get();
        assertEquals("1/1", ((TextView) viewer.findViewById(R.id.preview_photo_index)).getText().toString());
    }
}
