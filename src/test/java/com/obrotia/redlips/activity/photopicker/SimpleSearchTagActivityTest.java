package com.obrotia.redlips.activity.photopicker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;
import com.obrotia.redlips.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The tag search of the publish screen: tags searched earlier are listed under the preset tags with a clear control;
 * text typed and deleted again brings the preset tags and the history back, and the clear control empties the history.
 */
public class SimpleSearchTagActivityTest extends AppTestBase {

    @Test
    public void storedHistoryShowsAgainAfterTypingAndCanBeCleared() throws Exception {
        new SharedPreferenceUtil(RuntimeEnvironment.getApplication(), "sharebuytags").write("豆沙色");
        SimpleSearchTagActivity search = Robolectric.buildActivity(SimpleSearchTagActivity.class).setup().get();
        idle();
        View clear = search.findViewById(R.id.clearhistory);
        assertTrue(clear.isShown());

        EditText et = search.findViewById(R.id.editTextWithDel_activity_search);
        et.setText("豆");
        et.setText("");
        idle();
        assertTrue(search.findViewById(R.id.tagView).isShown());

        tap(clear);
        assertFalse(search.findViewById(R.id.includeHis).isShown());
        assertNull(new SharedPreferenceUtil(RuntimeEnvironment.getApplication(), "sharebuytags").read());
    }
}
