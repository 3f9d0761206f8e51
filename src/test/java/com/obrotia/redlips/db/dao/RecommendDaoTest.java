package com.obrotia.redlips.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.activity.mall.GoodsDetail2Activity;
import com.obrotia.redlips.server.PlayRoutes;
import com.obrotia.redlips.utils.ConstantS;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's own analytics: opening a goods page records a goods_access row, and once the buffer holds a batch it is
 * pushed to the collector, whose answer sets the next batch size.
 */
public class RecommendDaoTest extends AppTestBase {

    @Test
    public void goodsAccessBatchReachesCollector() {
        signIn("13800000001");
        PlayRoutes play = server.part(PlayRoutes.class);
        int before = play.collected.size();
        // as after a collector answer of num=1: each row makes a batch
        ConstantS.UPLOAD_DATENUM = 1;
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsDetail2Activity.class)
                .putExtra(GoodsDetail2Activity.GOODS_ID, "201").putExtra(GoodsDetail2Activity.RECORD_SOURCE, "home");
        Robolectric.buildActivity(GoodsDetail2Activity.class, i).setup();

        assertTrue(waitFor(() -> ConstantS.UPLOAD_DATENUM == 20));
        JSONObject row = play.collected.get(before);
        assertEquals("goods_access", row.getString("table"));
        JSONObject content = row.getJSONObject("content");
        assertEquals("201", content.getString(GoodsDetail2Activity.GOODS_ID));
        assertEquals("home", content.getString(GoodsDetail2Activity.RECORD_SOURCE));
        assertEquals(1001, content.getIntValue("uid"));
    }
}
