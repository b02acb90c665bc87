/*
 * Checks the cover screen: on its first start it sets up the database file at the path it hands to
 * AdConfig and records a database version in preferences. Each of its four entries starts the
 * expected screen, passing pType P or A.
 */
package com.obrorel;

import static com.obrorel.Screens.click;
import static com.obrorel.Screens.cover;
import static com.obrorel.Screens.next;
import static com.obrorel.Screens.prefs;
import static com.obrorel.Screens.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** The database copied out once, and the four entries of the cover. */
@RunWith(RobolectricTestRunner.class)
public class CoverTest {
    @Test
    public void copiesTheDatabaseOnTheFirstRunOnly() throws Exception {
        CoverActivity cover = cover();
        // A default of 1 here means the 5 can only come from the cover writing dbVersion during
        // its start.
        assertEquals(5, prefs().getInt("dbVersion", 1));
        File db = new File(AdConfig.getDbPath());
        assertEquals(cover.getFilesDir() + "database/highstupm1.db3", db.getPath());
        // Overwriting the file with a single byte marks it, so a second start that copied again
        // would replace this content.
        try (FileOutputStream out = new FileOutputStream(db)) {
            out.write(1);
        }
        // Restarting with the cover's own intent must keep the marked byte, since dbVersion
        // already records the copy.
        start(CoverActivity.class, cover.getIntent());
        assertArrayEquals(new byte[] {1}, Files.readAllBytes(db.toPath()));
    }

    @Test
    public void eachEntryStartsItsScreenWithItsType() {
        CoverActivity cover = cover();
        click(cover, R.id.midpoemtv);
        assertEquals("P", next(MainActivity.class).getIntent().getStringExtra("pType"));
        click(cover, R.id.midarticletv);
        assertEquals("A", next(MainActivity.class).getIntent().getStringExtra("pType"));
        click(cover, R.id.qhdalei);
        assertEquals("P", next(SPFillActivity.class).getIntent().getStringExtra("pType"));
        click(cover, R.id.qhabout);
        Activity about = next(AboutActivity.class);
        click(about, R.id.about_rtnButton);
        assertEquals(true, about.isFinishing());
    }
}
