/*
 * Tests of the five-page intro, where the text table is loaded and the intro started before each
 * test. The walk test goes forward with Next to the last page, back with Back to the first, then
 * taps Next five times. On every page it checks that only that page and its dot show and that the
 * heading and text come from the table. Leaving, by Done or by Skip on page one, must open home,
 * finish the intro and clear the intro-shown flag.
 */
package com.aldara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldara.AppTest;
import com.aldara.R;
import com.aldara.util.LanguageMapConfig;
import com.aldara.util.PrefHelper;


import org.junit.Before;
import org.junit.Test;

public class welcomeActivityTest extends AppTest {
    /**
     * These arrays are indexed by page 0 to 4 with one view id per page, so all four must keep the
     * same order.
     */
    private static final int[] PAGES = {R.id.ly_screen_first, R.id.ly_screen_second, R.id.ly_screen_thrd,
            R.id.ly_screen_four, R.id.ly_screen_five};
    private static final int[] HEADS = {R.id.txt_hd_1, R.id.txt_hd_2, R.id.txt_hd_3, R.id.txt_hd_4, R.id.txt_hd_5};
    private static final int[] TEXTS = {R.id.txt_desc_1, R.id.txt_desc_2, R.id.txt_desc_3, R.id.txt_desc_4, R.id.txt_desc_5};
    private static final int[] DOTS = {R.id.img_pointer_first, R.id.img_pointer_second, R.id.img_pointer_thrd,
            R.id.img_pointer_frth, R.id.img_pointer_five};

    private welcomeActivity intro;

    @Before
    public void openIntro() throws Exception {
        loadTextTable();
        intro = start(welcomeActivity.class, new Intent());
    }

    @Test
    public void nextAndBackWalkTheFivePagesAndDoneOpensHome() {
        for (int page = 0; page < 5; page++) {
            assertOnPage(page);
            assertEquals(page == 0 ? "Skip" : "Back", text(R.id.txt_skip));
            assertEquals(page == 4 ? "Done" : "Next", text(R.id.txt_next));
            // Pages 0 to 3 advance with Next, and on page 4 the left button, which reads Back,
            // returns to page 3 for the backward loop.
            intro.findViewById(page < 4 ? R.id.txt_next : R.id.txt_skip).performClick();
        }
        // Walks back from page 3 to page 0 without tapping on page 0, where the left button reads
        // Skip and would leave the intro.
        for (int page = 3; page >= 0; page--) {
            assertOnPage(page);
            assertEquals(page == 0 ? "Skip" : "Back", text(R.id.txt_skip));
            assertEquals("Next", text(R.id.txt_next));
            if (page > 0) {
                intro.findViewById(R.id.txt_skip).performClick();
            }
        }
        // From page 0, four Next taps reach page 4 and the fifth is Done.
        for (int page = 0; page < 5; page++) {
            intro.findViewById(R.id.txt_next).performClick();
        }
        assertHomeOpened();
    }

    @Test
    public void skipOnPageOneOpensHome() {
        intro.findViewById(R.id.txt_skip).performClick();
        assertHomeOpened();
    }

    private void assertOnPage(int page) {
        for (int i = 0; i < 5; i++) {
            assertEquals("page " + (i + 1), i == page ? View.VISIBLE : View.GONE, intro.findViewById(PAGES[i]).getVisibility());
            ImageView dot = intro.findViewById(DOTS[i]);
            // The current page's dot uses dot_sel and every other dot uses dot, compared by the
            // resource id the drawable was made from.
            assertEquals(i == page ? R.drawable.dot_sel : R.drawable.dot, shadowOf(dot.getDrawable()).getCreatedFromResId());
        }
        // The keys run from Intro S1 H1 to Intro S5 H2, with H1 for the heading and H2 for the
        // text.
        assertEquals(table("Intro S" + (page + 1) + " H1"), text(HEADS[page]));
        assertEquals(table("Intro S" + (page + 1) + " H2"), text(TEXTS[page]));
    }

    private void assertHomeOpened() {
        waitForStart(MainActivity.class);
        assertTrue(intro.isFinishing());
        assertFalse(PrefHelper.getBoolean(PrefHelper.PREF_KEY_IS_WELCOME_SCREEN_SHOW, true));
    }

    /**
     * Reads the English text of a key from the table in memory, and a missing key makes getEnglish
     * fail on null.
     */
    private static String table(String key) {
        return LanguageMapConfig.INSTANCE.getMap().get(key).getEnglish();
    }

    private String text(int id) {
        return ((TextView) intro.findViewById(id)).getText().toString();
    }
}
