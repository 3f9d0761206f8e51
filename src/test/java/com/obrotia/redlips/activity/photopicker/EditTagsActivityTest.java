package com.obrotia.redlips.activity.photopicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Tagging a photo: the brand is searched among the server's brands and picked, a price typed; the tag goes back to
 * the picture editor. A price of 0 is refused.
 */
public class EditTagsActivityTest extends AppTestBase {

    @Test
    public void searchBrandAndTag() {
        EditTagsActivity tags = Robolectric.buildActivity(EditTagsActivity.class).setup().get();
        tags.findViewById(R.id.edit_tag_brand_ll).performClick();
        Intent toSearch = shadowOf(tags).getNextStartedActivity();
        assertEquals(SearchBrandActivity.class.getName(), toSearch.getComponent().getClassName());

        SearchBrandActivity search = Robolectric.buildActivity(SearchBrandActivity.class, toSearch).setup().get();
        ((EditText) search.findViewById(R.id.editTextWithDel_activity_search)).setText("YSL");
        ListView lv = search.findViewById(R.id.lv_content);
        boolean found = waitFor(() -> lv.getAdapter().getCount() == 1);
        assertTrue(found);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        assertEquals(13001, shadowOf(search).getResultCode());
        assertEquals("YSL 圣罗兰", shadowOf(search).getResultIntent().getStringExtra("data"));

        shadowOf(tags).receiveResult(toSearch, 13001, shadowOf(search).getResultIntent());
        assertEquals("YSL 圣罗兰", ((TextView) tags.findViewById(R.id.edit_tag_brand_et)).getText().toString());
        ((EditText) tags.findViewById(R.id.edit_tag_price_et)).setText("0.001");
        tags.findViewById(R.id.btn_next).performClick();
        assertEquals("价格不能为0(只保留两位小数)", ShadowToast.getTextOfLatestToast());
        assertFalse(tags.isFinishing());

        ((EditText) tags.findViewById(R.id.edit_tag_price_et)).setText("320");
        tags.findViewById(R.id.btn_next).performClick();
        assertTrue(tags.isFinishing());
        Intent tag = shadowOf(tags).getResultIntent();
        assertEquals("YSL 圣罗兰", tag.getStringExtra("tag_brand"));
        assertEquals("320", tag.getStringExtra("tag_price"));
        assertNull(shadowOf(tags).getNextStartedActivity());
    }
}
