package com.obrotia.redlips.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The text editor of a picture post, opened as EditPublishPictureActivity opens it for the post title (its host
 * reads ConstantS.graphicBean, which no code sets, so the host itself cannot open): it starts with the current text
 * and hands the edited text back under the title's result code.
 */
public class PublishTitleContentActivityTest extends AppTestBase {

    @Test
    public void editedTitleIsHandedBack() {
        Intent i = new Intent().putExtra("type", "title").putExtra("text", (CharSequence) "旧标题");
        PublishTitleContentActivity edit = Robolectric.buildActivity(PublishTitleContentActivity.class, i).setup().get();
        EditText text = edit.findViewById(R.id.publish_title_content_edit);
        assertEquals("旧标题", text.getText().toString());
        text.setText("豆沙色试色");
        edit.findViewById(R.id.xhc_title_right_btn).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(10002, shadowOf(edit).getResultCode());
        assertEquals("豆沙色试色", shadowOf(edit).getResultIntent().getStringExtra("content"));
    }
}
