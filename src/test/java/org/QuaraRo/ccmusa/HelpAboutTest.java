/*
 * Opens Help and About from Main. Help must page through four pages whose text follows the chosen
 * character family, and About must show the app's name and close on Back.
 */
package org.QuaraRo.ccmusa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

public class HelpAboutTest extends AppTest {

    /** The texts of the pages the pager holds once it shows the given page. */
    private static String shown(ViewPager pager, int position) {
        // The pager builds the current page and its neighbours only after the looper runs, so the
        // text of every page it holds is joined with | and checked with contains.
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        String texts = "";
        for (int i = 0; i < pager.getChildCount(); i++) {
            texts += ((TextView) pager.getChildAt(i)).getText() + "|";
        }
        return texts;
    }

    @Test
    public void helpPagesThroughFourPagesInTheChosenFamily() throws Exception {
        registered("p1", "Ann", "Oslo");
        Main main = start();
        main.findViewById(R.id.HelpButton).performClick();
        ViewPager pager = (ViewPager) next(main, Help.class).findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(shown(pager, 0).contains("按「開始」"));
        assertTrue(shown(pager, 3).contains("選單可以"));

        // After the switch to simplified, a new Help screen shows the same pages in simplified
        // characters.
        shadowOf(main).clickMenuItem(R.id.simplified);
        main.findViewById(R.id.HelpButton).performClick();
        pager = (ViewPager) next(main, Help.class).findViewById(R.id.viewPager);
        assertTrue(shown(pager, 0).contains("按「开始」"));
        assertTrue(shown(pager, 3).contains("选单可以"));
    }

    @Test
    public void aboutShowsTheAppAndBackReturns() throws Exception {
        registered("p1", "Ann", "Oslo");
        Main main = start();
        main.findViewById(R.id.AboutButton).performClick();
        About about = next(main, About.class);
        // The first child of About's content view holds the app's name.
        assertEquals("拼字滑塊", text(((ViewGroup) shadowOf(about).getContentView()).getChildAt(0)));
        about.onBackPressed();
        assertTrue(about.isFinishing());
    }
}
