package com.obrotia.redlips.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.obrotia.redlips.AppTestBase;
import com.obrotia.redlips.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A video collection: the screen is titled with the collection's word and asks the server for the videos of that
 * word (SubHomeFragment2 keeps them; it has no list adapter of its own to show them).
 */
public class SearchDetailActivity2Test extends AppTestBase {

    @Test
    public void collectionAsksForItsVideos() {
        Intent i = new Intent().putExtra(SearchDetailActivity2.CONTENT, "口红");
        SearchDetailActivity2 a = Robolectric.buildActivity(SearchDetailActivity2.class, i).setup().get();
        assertEquals("口红", ((TextView) a.findViewById(R.id.xhc_title_title)).getText().toString());
        assertTrue(waitFor(() -> requests("/search_es/videos/%E5%8F%A3%E7%BA%A2?rank=0") > 0));
    }
}
