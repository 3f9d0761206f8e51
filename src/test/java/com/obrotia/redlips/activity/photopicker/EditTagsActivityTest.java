package com.obrotia.redlips.activity.photopicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.photopicker.tag.AnimateLabelView;
import com.obrotia.redlips.activity.photopicker.tag.LabelInfo;
import com.obrotia.redlips.view.tagview.TagListView;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Tagging a photo in the picture editor (opened as the publish editor opens it): a hot tag from the server is put on
 * the photo; tapping the tag opens the tag editor, where the goods name and the brand are searched among the
 * server's and picked and a price typed; the edited tag replaces it on the photo and goes on with the picture.
 * A price of 0 is refused; the currency is chosen among the server's and goes back with the tag. A tag with a name
 * and nothing after it shows the name alone.
 */
public class EditTagsActivityTest extends AppTestBase {

    @Test
    public void tagPhotoWithNameBrandAndPrice() throws Exception {
        EditPictureActivity edit = openEditor();
        RelativeLayout tags = edit.findViewById(R.id.view_tags);
        SearchTagActivity tag = putHotTag(edit, tags);
        assertEquals("热门标签", ((TextView) tag.findViewById(R.id.allsearch)).getText().toString());
        assertEquals("豆沙色", shadowOf(tag).getResultIntent().getStringExtra("data"));
        AnimateLabelView label = (AnimateLabelView) tags.getChildAt(0);
        assertEquals("豆沙色", label.getLableInfo().title1Text);

        idle();
        tap(tags, label);
        Intent toTags = shadowOf(edit).getNextStartedActivity();
        assertEquals("豆沙色", toTags.getStringExtra("tag_name"));
        EditTagsActivity editTags = Robolectric.buildActivity(EditTagsActivity.class, toTags).setup().get();
        assertTrue(editTags.findViewById(R.id.edit_tag_name_ll).getHeight() > 0 && editTags.findViewById(R.id.edit_tag_brand_ll).getHeight() > 0);
        editTags.findViewById(R.id.edit_tag_name_ll).performClick();
        Intent toName = shadowOf(editTags).getNextStartedActivity();
        SearchNameActivity name = Robolectric.buildActivity(SearchNameActivity.class, toName).setup().get();
        pick(name, "唇釉", 2, 0);
        shadowOf(editTags).receiveResult(toName, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertEquals("水光唇釉", ((TextView) editTags.findViewById(R.id.edit_tag_name_et)).getText().toString());

        editTags.findViewById(R.id.edit_tag_brand_ll).performClick();
        Intent toBrand = shadowOf(editTags).getNextStartedActivity();
        assertEquals(SearchBrandActivity.class.getName(), toBrand.getComponent().getClassName());
        SearchBrandActivity brand = Robolectric.buildActivity(SearchBrandActivity.class, toBrand).setup().get();
        pick(brand, "YSL", 1, 0);
        shadowOf(editTags).receiveResult(toBrand, shadowOf(brand).getResultCode(), shadowOf(brand).getResultIntent());
        assertEquals("YSL 圣罗兰", ((TextView) editTags.findViewById(R.id.edit_tag_brand_et)).getText().toString());
        ((EditText) editTags.findViewById(R.id.edit_tag_price_et)).setText("0.001");
        editTags.findViewById(R.id.btn_next).performClick();
        assertEquals("价格不能为0(只保留两位小数)", ShadowToast.getTextOfLatestToast());
        assertFalse(editTags.isFinishing());
        ((EditText) editTags.findViewById(R.id.edit_tag_price_et)).setText("320");
        editTags.findViewById(R.id.btn_next).performClick();
        assertTrue(editTags.isFinishing());

        shadowOf(edit).receiveResult(toTags, shadowOf(editTags).getResultCode(), shadowOf(editTags).getResultIntent());
        assertEquals(1, tags.getChildCount());
        LabelInfo info = ((AnimateLabelView) tags.getChildAt(0)).getLableInfo();
        assertEquals("水光唇釉 / YSL 圣罗兰 / 320.00", info.title1Text + " / " + info.title2Text + " / " + info.title3Text);
        idle();
        View screen = edit.getWindow().getDecorView(); // a frame of the screen is drawn
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        edit.findViewById(R.id.btn_next).performClick();
        assertTrue(waitFor(edit::isFinishing));
        List<?> onPicture = (List<?>) shadowOf(edit).getResultIntent().getSerializableExtra("tag_views");
        assertEquals(1, onPicture.size());
        assertEquals("水光唇釉", ((LabelInfo) onPicture.get(0)).title1Text);
    }

    @Test
    public void aTagWithoutASuffixShowsItsNameAlone() throws Exception {
        EditPictureActivity edit = openEditor();
        RelativeLayout tags = edit.findViewById(R.id.view_tags);
        putHotTag(edit, tags);
        idle();
        // the tag as the photo draws it (its text and the text's shadow): its name, with nothing after it
        AnimateLabelView label = (AnimateLabelView) tags.getChildAt(0);
        Canvas canvas = new Canvas(Bitmap.createBitmap(label.getWidth(), label.getHeight(), Bitmap.Config.ARGB_8888));
        label.draw(canvas);
        assertTrue(shadowOf(canvas).getTextHistoryCount() > 0);
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            assertEquals("豆沙色", shadowOf(canvas).getDrawnTextEvent(i).text);
        }
    }

    /** A finger taps the photo and picks the fourth of the server's hot tags (豆沙色), which the photo then holds. */
    private SearchTagActivity putHotTag(EditPictureActivity edit, RelativeLayout tags) {
        tags.performClick();
        Intent toTag = shadowOf(edit).getNextStartedActivity();
        SearchTagActivity tag = Robolectric.buildActivity(SearchTagActivity.class, toTag).setup().get();
        TagListView hot = tag.findViewById(R.id.taglistView);
        assertTrue(waitFor(() -> hot.getChildCount() == 5));
        hot.getChildAt(3).performClick();
        shadowOf(edit).receiveResult(toTag, shadowOf(tag).getResultCode(), shadowOf(tag).getResultIntent());
        return tag;
    }

    @Test
    public void priceIsTakenWhereACommaMarksDecimals() throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            EditTagsActivity editTags = Robolectric.buildActivity(EditTagsActivity.class, new Intent()
                    .putExtra("tag_name", "水光唇釉")).setup().get();
            ((EditText) editTags.findViewById(R.id.edit_tag_price_et)).setText("12.5");
            editTags.findViewById(R.id.btn_next).performClick();
            assertTrue(editTags.isFinishing());
            assertEquals("12.5", shadowOf(editTags).getResultIntent().getStringExtra("tag_price"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void currencyIsChosenAndSentBackWithThePrice() {
        EditTagsActivity editTags = Robolectric.buildActivity(EditTagsActivity.class, new Intent()
                .putExtra("tag_name", "水光唇釉").putExtra("tag_price", "32")).setup().get();
        editTags.findViewById(R.id.edit_tag_currency_et).performClick();
        Intent toCurrency = shadowOf(editTags).getNextStartedActivity();
        ChooseCurrencyActivity currency = Robolectric.buildActivity(ChooseCurrencyActivity.class, toCurrency).setup().get();
        ViewGroup tags = currency.findViewById(R.id.choose_list);
        assertTrue(waitFor(() -> tags.getChildCount() == 2));
        tags.getChildAt(1).performClick();
        shadowOf(editTags).receiveResult(toCurrency, shadowOf(currency).getResultCode(), shadowOf(currency).getResultIntent());
        editTags.findViewById(R.id.btn_next).performClick();
        assertEquals("美元", shadowOf(editTags).getResultIntent().getStringExtra("tag_currency"));
    }

    /** The picture editor as the publish editor opens it, its photo loaded. */
    private static EditPictureActivity openEditor() throws Exception {
        TestMediaStore.install();
        Intent toEdit = new Intent(RuntimeEnvironment.getApplication(), EditPictureActivity.class)
                .putExtra("current_image_path", "file://" + TestMediaStore.addPhoto("lips.jpg", 800, 800))
                .putExtra("fromwhere", "EditPublishImageActivity");
        EditPictureActivity edit = Robolectric.buildActivity(EditPictureActivity.class, toEdit).setup().get();
        assertTrue(waitFor(() -> edit.findViewById(R.id.loading_layout).getVisibility() == View.GONE));
        return edit;
    }

    /** Types the word into the search box and picks row i of the rows it lists. */
    private static void pick(BaseActivity search, String word, int rows, int i) {
        ((EditText) search.findViewById(R.id.editTextWithDel_activity_search)).setText(word);
        ListView lv = search.findViewById(R.id.lv_content);
        assertTrue(waitFor(() -> lv.getAdapter().getCount() == rows));
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
    }

    /** A short tap on the label's corner farthest from its point (its text), as a finger does. */
    private static void tap(RelativeLayout tags, AnimateLabelView label) {
        float x = label.pointAtX > label.getX() + label.getWidth() / 2f ? label.getX() + 2 : label.getX() + label.getWidth() - 2;
        float y = label.pointAtY > label.getY() + label.getHeight() / 2f ? label.getY() + 2 : label.getY() + label.getHeight() - 2;
        tags.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        tags.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
