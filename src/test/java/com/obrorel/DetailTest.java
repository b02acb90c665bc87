/*
 * Opens detail pages the way a user does, from the cover through a list row, and checks read mode:
 * the text sections in order, the background image, up and down moving through the list and
 * stopping at its ends, and the audio buttons. open and title are shared with PracticeTest.
 */
package com.obrorel;

import static com.obrorel.Screens.click;
import static com.obrorel.Screens.cover;
import static com.obrorel.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The detail page in read mode, and its audio. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    /** The detail page of the list row at index, as the list opens it. */
    static DetailActivity open(int listEntry, int index) {
        // List rows sit at even child indexes of dirLayout, with another child between each pair,
        // so row index 15 is child 30.
        click(cover(), listEntry);
        click(((LinearLayout) next(MainActivity.class).findViewById(R.id.dirLayout)).getChildAt(2 * index));
        return next(DetailActivity.class);
    }

    static String title(DetailActivity detail) {
        // The first visible text view in detail_Layout is the title, so comparing it shows which
        // entry the page holds after an up or down press.
        return Screens.textViews(detail.findViewById(R.id.detail_Layout)).get(0).getText().toString();
    }

    @Test
    public void readModeShowsThePoemsPartsOnItsImage() {
        DetailActivity detail = open(R.id.midpoemtv, 15);
        // allText gives each visible text view's text plus a newline, in screen order, so the
        // blank lines here come from views with empty or newline-ending text between the sections.
        assertEquals("登高\n\n唐·杜甫\n\n风急天高猿啸哀，渚清沙白鸟飞回。\n无边落木萧萧下，不尽长江滚滚来。\n"
                + "万里悲秋常作客，百年多病独登台。\n艰难苦恨繁霜鬓，潦倒新停浊酒杯。\n\n\n\n作者简介\n\n"
                + "杜甫，唐代现实主义诗人，被称为诗圣。\n\n\n\n注词释义\n\n渚：水中小洲。繁霜鬓：鬓发花白。\n\n\n古诗今译\n\n"
                + "秋风中登高远望，落叶纷纷，长江奔流；久病漂泊的诗人满头白发，愁苦难消。\n\n\n\n",
                Screens.allText(detail.findViewById(R.id.detail_Layout)));
        assertEquals(R.drawable.denggao,
                shadowOf(detail.findViewById(R.id.detailmainView1).getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, detail.findViewById(R.id.lookButton).getVisibility());
        click(detail, R.id.rtnButton);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void upAndDownWalkTheListAndStopAtItsEnds() {
        DetailActivity first = open(R.id.midpoemtv, 0);
        // Up on the first entry leaves the page there; down then moves to the second entry and
        // swaps the background image too.
        click(first, R.id.upButton);
        assertEquals("关雎\n", title(first));
        click(first, R.id.downButton);
        assertEquals("无衣\n", title(first));
        assertEquals(R.drawable.wuyi,
                shadowOf(first.findViewById(R.id.detailmainView1).getBackground()).getCreatedFromResId());

        // Row index 2 is the last article, so down has nowhere to go and up steps back one.
        DetailActivity last = open(R.id.midarticletv, 2);
        click(last, R.id.downButton);
        assertEquals("赤壁赋（节选）\n", title(last));
        click(last, R.id.upButton);
        assertEquals("师说（节选）\n", title(last));
    }

    @Test
    public void anArticleHasNoAudioButtons() {
        DetailActivity detail = open(R.id.midarticletv, 0);
        assertEquals("劝学（节选）\n", title(detail));
        assertEquals(View.GONE, detail.findViewById(R.id.startButton).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.stopButton).getVisibility());
    }

    @Test
    public void playPlaysThePoemsRecordingAndStopStopsIt() throws Exception {
        // Robolectric's MediaPlayer shadow needs media info for a data source before it will
        // prepare, here a 1000 ms length with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Asset descriptors are turned into a key built from their start offset, so the played
        // source can be matched against the offset of the poem's mp3 asset.
        DataSource.setFileDescriptorTransform((descriptor, offset) -> "asset@" + offset);
        DetailActivity detail = open(R.id.midpoemtv, 15);
        click(detail, R.id.startButton);
        assertTrue(detail.player.isPlaying());
        try (AssetFileDescriptor asset = detail.getAssets().openFd("denggao.mp3")) {
            assertEquals(DataSource.toDataSource("asset@" + asset.getStartOffset()),
                    shadowOf(detail.player).getDataSource());
        }
        click(detail, R.id.stopButton);
        assertFalse(detail.player.isPlaying());
    }

    @Test
    public void recreatingThePageReleasesItsPlayer() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        DetailActivity detail = open(R.id.midpoemtv, 15);
        click(detail, R.id.startButton);
        MediaPlayer player = detail.player;
        // recreate destroys this instance and builds a new one; the old player must reach END, the
        // state MediaPlayer enters after release.
        detail.recreate();
        Screens.idle();
        assertFalse(detail.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
