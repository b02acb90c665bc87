/*
 * Drives the quiz screen through its three kinds of question, each found by pressing 下一题 until it
 * comes up, and answers each once right and once wrong, checking the mark image, score line and
 * notes. It also checks the hint, and that the score kept by DataManager in preferences survives
 * reopening the screen.
 */
package com.obrorel;

import static com.obrorel.Screens.click;
import static com.obrorel.Screens.cover;
import static com.obrorel.Screens.next;
import static com.obrorel.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The quiz's three kinds of question, its hint and its lasting score. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {
    private static final int NEIGHBOUR_LINE = 2;
    private static final int COMPLETE_LINE = 3;
    private static final int SOURCE = 4;

    private static SPFillActivity openQuiz() {
        click(cover(), R.id.qhdalei);
        return next(SPFillActivity.class);
    }

    /** Presses 下一题 until a question of the kind comes up. */
    private static void nextOfKind(SPFillActivity quiz, int kind) {
        // A question whose answer is already shown has been answered, so it is skipped too; 300
        // presses bound the search before the assert fails.
        for (int i = 0; i < 300 && (quiz.roundType != kind || quiz.answerText.isShown()); i++) {
            click(quiz, R.id.sp_fill_next_btn1);
        }
        assertEquals(kind, quiz.roundType);
    }

    private static void answerRight(SPFillActivity quiz) {
        if (quiz.roundType == SOURCE) {
            // A source question is answered by choosing the choice whose title is the right one.
            choose(quiz, quiz.choiceTitles.indexOf(quiz.titleAnswer));
            return;
        }
        // The other kinds are answered by tapping, for each expected piece in order, the first
        // option showing it.
        for (Object expected : quiz.answers) {
            for (Object option : quiz.optionViews) {
                if (((TextView) option).getText().toString().equals(expected)) {
                    click((TextView) option);
                    break;
                }
            }
        }
    }

    private static void choose(SPFillActivity quiz, int choice) {
        // Choices are labelled A, B and C followed by a colon and the title, so index 1 reads as B
        // and its title.
        click(withText(quiz.findViewById(R.id.sp_fill_rlt_ly), "ABC".charAt(choice) + ":" + quiz.choiceTitles.get(choice)));
    }

    private static void pressAnswer(SPFillActivity quiz, int mark, String score) {
        click(withText(quiz.findViewById(R.id.sp_fill_rlt_ly), "答案"));
        // The mark image is identified by the drawable resource it was created from.
        assertEquals(mark, shadowOf(quiz.resultImage.getDrawable()).getCreatedFromResId());
        assertEquals(score, quiz.scoreText.getText().toString());
        assertTrue(quiz.answerText.getText().toString().startsWith("答案："));
        assertTrue(Screens.allText(quiz.findViewById(R.id.sp_fill_prompt_ly)).contains("作者简介"));
    }

    @Test
    public void eachKindOfQuestionCanBeAnsweredRightAndWrong() {
        SPFillActivity quiz = openQuiz();
        assertEquals("答对：0  答错：0", quiz.scoreText.getText().toString());
        int right = 0;
        int wrong = 0;
        for (int kind : new int[] {NEIGHBOUR_LINE, COMPLETE_LINE, SOURCE}) {
            nextOfKind(quiz, kind);
            answerRight(quiz);
            pressAnswer(quiz, R.drawable.pright, "答对：" + ++right + "  答错：" + wrong);
            nextOfKind(quiz, kind);
            // For the other kinds nothing is tapped, which already makes a wrong answer; a source
            // question needs a different choice, the next one round the three.
            if (kind == SOURCE) {
                choose(quiz, (quiz.choiceTitles.indexOf(quiz.titleAnswer) + 1) % 3);
            }
            pressAnswer(quiz, R.drawable.pwrong, "答对：" + right + "  答错：" + ++wrong);
        }
    }

    @Test
    public void hintNamesThePoemsTitleAndAuthor() {
        SPFillActivity quiz = openQuiz();
        nextOfKind(quiz, COMPLETE_LINE);
        String line = quiz.answerWord;
        click(quiz, R.id.sp_fill_prompt_btn1);
        Poem poem = quiz.currentPoem;
        // getDynasty's text, with its | marks removed, contains the line to be completed.
        assertTrue(poem.getDynasty().replace("|", "").contains(line));
        assertTrue(Screens.allText(quiz.findViewById(R.id.sp_fill_prompt_ly))
                .contains("提示：诗句出自《" + poem.getTitle() + "》，作者：" + poem.getAuthor() + "\n"));
        // Asking for the hint must leave the question as it was.
        assertEquals(line, quiz.answerWord);
    }

    @Test
    public void theScoreOutlastsTheScreen() {
        SPFillActivity quiz = openQuiz();
        // Pressing 答案 without answering counts as wrong, and a fresh screen reads back the same
        // count.
        click(withText(quiz.findViewById(R.id.sp_fill_rlt_ly), "答案"));
        assertEquals("答对：0  答错：1", quiz.scoreText.getText().toString());
        click(quiz, R.id.sp_fill_rtn_btn);
        assertTrue(quiz.isFinishing());
        assertEquals("答对：0  答错：1", openQuiz().scoreText.getText().toString());
    }
}
