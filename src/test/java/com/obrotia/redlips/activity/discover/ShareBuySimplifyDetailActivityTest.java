package com.obrotia.redlips.activity.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.data.bean.homebean.HomeListEntity;
import com.obrotia.redlips.server.DiscoverRoutes;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Quick view of a post from a goods page: it shows the post handed over by the goods card and counts as a view.
 */
public class ShareBuySimplifyDetailActivityTest extends AppTestBase {

    @Test
    public void quickViewShowsThePostAndCountsTheView() {
        JSONObject post = server.part(DiscoverRoutes.class).post("302");
        int pv = post.getIntValue("pv");
        HomeListEntity.sharebuy entity = new HomeListEntity.sharebuy();
        entity.id = 302;
        entity.dcrp = "五分钟出门妆";
        entity.user = new HomeListEntity.user();
        entity.user.nick = "小红唇";
        entity.pictures = new ArrayList<>();
        HomeListEntity.sharebuyPic pic = new HomeListEntity.sharebuyPic();
        pic.img_url = server.origin() + "/img/p302_1.jpg";
        entity.pictures.add(pic);
        Intent i = new Intent().putExtra(ShareBuySimplifyDetailActivity.DATA, entity)
                .putExtra(ShareBuySimplifyDetailActivity.GOODSNAME, "持妆粉底液");
        ShareBuySimplifyDetailActivity a = Robolectric.buildActivity(ShareBuySimplifyDetailActivity.class, i).setup().get();

        assertEquals("小红唇", ((TextView) a.findViewById(R.id.sharebuy_details_simplify_nickName)).getText().toString());
        assertTrue(waitFor(() -> post.getIntValue("pv") == pv + 1));
    }
}
