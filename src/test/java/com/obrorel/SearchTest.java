/*
 * Checks the search screen reached from the poem list: each search kind chosen in chooseRG finds
 * its rows, a result row opens its detail page, and an empty key lists every entry.
 */
package com.obrorel;

import static com.obrorel.Screens.click;
import static com.obrorel.Screens.cover;
import static com.obrorel.Screens.next;
import static com.obrorel.Screens.withText;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search by line, title or author. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private SearchActivity openSearch() {
        click(cover(), R.id.midpoemtv);
        click(next(MainActivity.class), R.id.searchButton1);
        return next(SearchActivity.class);
    }

    private static String search(SearchActivity search, String type, String key) {
        // A null type keeps whatever search kind the screen starts with.
        if (type != null) {
            click(withText(search.findViewById(R.id.chooseRG), type));
        }
        ((EditText) search.findViewById(R.id.keyET)).setText(key);
        click(withText(search.getWindow().getDecorView(), "搜索"));
        return Screens.allText(search.findViewById(R.id.rlt_Layout));
    }

    @Test
    public void linesTitlesAndAuthorsEachFindTheirRowsAndARowOpensItsDetail() {
        SearchActivity search = openSearch();
        assertEquals("", search(search, null, "李白"));
        assertEquals("16  \n<<登高>>---唐·杜甫\n\n", search(search, "诗句", "不尽长江"));
        assertEquals("16  \n<<登高>>---唐·杜甫\n\n17  \n<<登岳阳楼>>---唐·杜甫\n\n27  \n<<登快阁>>---宋·黄庭坚\n\n",
                search(search, "标题", "登"));
        assertEquals("10  \n<<蜀道难（节选）>>---唐·李白\n\n11  \n<<梦游天姥吟留别（节选）>>---唐·李白\n\n"
                + "12  \n<<将进酒（节选）>>---唐·李白\n\n", search(search, "作者", "李白"));

        // Results sit at even children with a separator between them, so child 4 is the third row,
        // number 12.
        click(((LinearLayout) search.findViewById(R.id.rlt_Layout)).getChildAt(4));
        DetailActivity detail = next(DetailActivity.class);
        assertEquals("12", detail.getIntent().getStringExtra("num"));

        // An empty key matches every entry, giving the same 80 children as the poem list.
        search(search, "作者", "");
        assertEquals(80, ((LinearLayout) search.findViewById(R.id.rlt_Layout)).getChildCount());
    }
}
