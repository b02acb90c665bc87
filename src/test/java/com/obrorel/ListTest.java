/*
 * Checks the poem list opened from the cover's poem entry: its rows in id order, that a row opens
 * the detail page with its number and type, and that the search and return buttons work.
 */
package com.obrorel;

import static com.obrorel.Screens.click;
import static com.obrorel.Screens.cover;
import static com.obrorel.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The lists. */
@RunWith(RobolectricTestRunner.class)
public class ListTest {
    /**
     * Rows are the even children of dirLayout; the odd ones between them are not read, which is
     * why 40 rows give 80 children.
     */
    private static String row(LinearLayout list, int index) {
        LinearLayout row = (LinearLayout) list.getChildAt(2 * index);
        return Screens.allText(row);
    }

    @Test
    public void poemListHoldsEveryPoemInIdOrderAndARowOpensItsDetail() {
        CoverActivity cover = cover();
        click(cover, R.id.midpoemtv);
        MainActivity main = next(MainActivity.class);
        LinearLayout list = main.findViewById(R.id.dirLayout);
        assertEquals(80, list.getChildCount());
        assertEquals("1   \n<<关雎>>---诗经\n", row(list, 0));
        assertEquals("10  \n<<蜀道难（节选）>>---李白\n", row(list, 9));
        assertEquals("40  \n<<永遇乐（节选）>>---李清照\n", row(list, 39));

        // Child 30 is row index 15, whose number text is 16, so the detail intent carries num 16.
        click(list.getChildAt(2 * 15));
        DetailActivity detail = next(DetailActivity.class);
        assertEquals("16", detail.getIntent().getStringExtra("num"));
        assertEquals("P", detail.getIntent().getStringExtra("pType"));

        click(main, R.id.searchButton1);
        assertEquals("P", next(SearchActivity.class).getIntent().getStringExtra("pType"));
        click(main, R.id.mainRtnButton);
        assertTrue(main.isFinishing());
    }
}
