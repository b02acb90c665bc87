/*
 * Exercises the two practice modes of a detail page. In the exam, half of a poem's lines become
 * editable blanks, lookButton fills the next one, and 答案 colours each blank and shows a toast
 * image once per page. In the game, tapped characters move into numbered slots and are graded.
 * Native graphics mode gives the toast's bitmap real pixels for toastImageColour to read.
 */
package com.obrorel;

import static com.obrorel.DetailTest.open;
import static com.obrorel.Screens.click;
import static com.obrorel.Screens.textViews;
import static com.obrorel.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The exam (测验) and the game (填空) on the detail page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PracticeTest {
    /**
     * The lines of the poem at row index 15, in order; a blank's id less 100 is its index here.
     */
    private static final String[] DENGGAO = {"风急天高猿啸哀，", "渚清沙白鸟飞回。", "无边落木萧萧下，",
        "不尽长江滚滚来。", "万里悲秋常作客，", "百年多病独登台。", "艰难苦恨繁霜鬓，", "潦倒新停浊酒杯。"};
    private static final int RED = 0xffff0000;
    private static final int BLUE = 0xff0000ff;
    private static final int REWARD = 0xff2e9e4f;

    /**
     * Collects only the EditText views, which in exam mode are the blanked lines, in screen order.
     */
    private static List<EditText> blanks(DetailActivity detail) {
        List<EditText> blanks = new ArrayList<>();
        for (TextView view : textViews(detail.findViewById(R.id.detail_Layout))) {
            if (view instanceof EditText) {
                blanks.add((EditText) view);
            }
        }
        return blanks;
    }

    /** The colour of the reward or encouragement image that the last toast showed. */
    private static int toastImageColour() {
        ImageView image = (ImageView) ShadowToast.getLatestToast().getView();
        // The top-left pixel is enough to tell the reward image from the encouragement image.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void examBlanksHalfTheLinesLookFillsTheNextAndAnswerScoresOnce() {
        DetailActivity detail = open(R.id.midpoemtv, 15);
        click(detail, R.id.examButton);
        assertEquals("古诗", ((Button) detail.findViewById(R.id.examButton)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lookButton).getVisibility());
        List<EditText> blanks = blanks(detail);
        // The poem has eight lines, so half of them gives four blanks.
        assertEquals(4, blanks.size());

        click(detail, R.id.lookButton);
        // One press of lookButton filled only the first blank, leaving the second empty.
        assertEquals(DENGGAO[blanks.get(0).getId() - 100], blanks.get(0).getText().toString());
        assertEquals("", blanks.get(1).getText().toString());
        // The first seven characters of the line, without its final punctuation, still count as
        // right and turn blue.
        blanks.get(1).setText(DENGGAO[blanks.get(1).getId() - 100].substring(0, 7));
        blanks.get(2).setText("错");
        click(withText(detail.findViewById(R.id.detail_Layout), "答案"));
        assertEquals(BLUE, blanks.get(0).getCurrentTextColor());
        assertEquals(BLUE, blanks.get(1).getCurrentTextColor());
        // Wrong blanks turn red and are overwritten with the correct line.
        for (EditText wrong : blanks.subList(2, 4)) {
            assertEquals(RED, wrong.getCurrentTextColor());
            assertEquals(DENGGAO[wrong.getId() - 100], wrong.getText().toString());
        }
        assertTrue(toastImageColour() != REWARD);
        int toasts = ShadowToast.shownToastCount();
        // A second press of 答案 on the same page shows no new toast, so grading happens once per
        // page.
        click(withText(detail.findViewById(R.id.detail_Layout), "答案"));
        assertEquals(toasts, ShadowToast.shownToastCount());

        // Down gives a fresh page whose four blanks lookButton can fill entirely, which earns the
        // reward image.
        click(detail, R.id.downButton);
        for (int i = 0; i < 4; i++) {
            click(detail, R.id.lookButton);
        }
        click(withText(detail.findViewById(R.id.detail_Layout), "答案"));
        assertEquals(REWARD, toastImageColour());
    }

    @Test
    public void gameFillsSlotsLeftToRightGivesBackATappedOneAndMarksWrongSlots() {
        DetailActivity detail = open(R.id.midpoemtv, 15);
        click(detail, R.id.gameButton);
        assertEquals("古诗", ((Button) detail.findViewById(R.id.gameButton)).getText().toString());
        // Slot views have ids counting up from 301 and option views from 401, both left to right.
        TextView firstSlot = detail.findViewById(301);
        TextView secondSlot = detail.findViewById(302);
        TextView option = detail.findViewById(401);
        String character = option.getText().toString();
        // Tapping an option moves its character into the first empty slot and empties the option.
        click(option);
        assertEquals(character, firstSlot.getText().toString());
        assertEquals("", option.getText().toString());
        TextView secondOption = detail.findViewById(402);
        String second = secondOption.getText().toString();
        click(secondOption);
        assertEquals(second, secondSlot.getText().toString());
        // Tapping a filled slot gives its character back to the option it came from, even when it
        // is not the last one filled.
        click(secondSlot);
        assertEquals(second, secondOption.getText().toString());
        click(firstSlot);
        assertEquals(character, option.getText().toString());
        assertEquals("", firstSlot.getText().toString());

        // wordAnswers holds the expected character per slot; the loop taps options showing the
        // first slot's answer until that slot holds it.
        String expected = (String) detail.wordAnswers.get(0);
        for (int id = 401; !expected.equals(firstSlot.getText().toString()); id++) {
            if (((TextView) detail.findViewById(id)).getText().toString().equals(expected)) {
                click(detail.findViewById(id));
            }
        }
        click(withText(detail.findViewById(R.id.detail_Layout), "答案"));
        assertEquals(0xff323232, firstSlot.getCurrentTextColor());
        // The last slot stays empty, so it is marked red and shown its expected character.
        TextView lastSlot = detail.findViewById(300 + detail.slotIds.size());
        assertEquals(RED, lastSlot.getCurrentTextColor());
        assertEquals(detail.wordAnswers.get(detail.slotIds.size() - 1), lastSlot.getText().toString());
        assertTrue(toastImageColour() != REWARD);
        // No 继续 button appears for this poem, so the game has a single page here.
        assertFalse(Screens.allText(detail.findViewById(R.id.detail_Layout)).contains("继续"));
    }

    @Test
    public void aPoemOfMoreThanEightLinesIsPlayedInPages() {
        DetailActivity detail = open(R.id.midpoemtv, 0);
        click(detail, R.id.gameButton);
        // The game builds eight slots for the page in play.
        assertEquals(8, detail.slotIds.size());
        click(withText(detail.findViewById(R.id.detail_Layout), "继续"));
        // pageTextView gathers the text of the pages already passed and grows with each press of
        // 继续.
        assertEquals("关关雎鸠，在河之洲。窈窕淑女，君子好逑。", detail.pageTextView.getText().toString());
        assertTrue(((View) detail.pageTextView.getParent()).isShown());
        click(withText(detail.findViewById(R.id.detail_Layout), "继续"));
        assertEquals("关关雎鸠，在河之洲。窈窕淑女，君子好逑。参差荇菜，左右流之。窈窕淑女，寤寐求之。",
                detail.pageTextView.getText().toString());
        // After the second 继续 the last page is in play and the button is gone.
        assertFalse(Screens.allText(detail.findViewById(R.id.detail_Layout)).contains("继续"));
    }
}
