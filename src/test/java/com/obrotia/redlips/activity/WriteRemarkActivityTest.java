package com.obrotia.redlips.activity;

import static org.junit.Assert.assertTrue;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The older write-a-comment screen: it opens with the comment box focused.
 */
public class WriteRemarkActivityTest extends AppTestBase {

    @Test
    public void opensWithTheCommentBoxFocused() {
        signIn("13800000001");
        WriteRemarkActivity a = Robolectric.buildActivity(WriteRemarkActivity.class).setup().get();
        assertTrue(a.findViewById(R.id.editText_remark).hasFocus());
    }
}
