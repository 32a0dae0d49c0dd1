/*
 * Robolectric tests of the start screen of Main, using helpers inherited from AppTest: each test
 * calls registered(...) with the same three values and builds Main through start(), except the
 * no-network test, which builds it directly. The tests check the start screen itself (the button
 * labels, the counter files, the two label tables), network handling, the options menu (language,
 * puzzle size, reset) and the exit button. State flows through Main's static fields (setcn,
 * setgame, gameno15, tlang, slang) and through files in the app's private directory, which the
 * assertions read back.
 */
package org.QuaraRo.ccmusa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

public class StartTest extends AppTest {

    @Test
    public void startShowsTheFiveButtonsSeedsTheCountersAndReadsBothTexts() throws Exception {
        registered("p1", "Ann", "Oslo");
        Main main = start();
        assertEquals("開始", text(main, R.id.PlayButton));
        assertEquals("成績", text(main, R.id.ResultsButton));
        assertEquals("說明", text(main, R.id.HelpButton));
        assertEquals("關於", text(main, R.id.AboutButton));
        assertEquals("離開", text(main, R.id.ExitButton));
        // openFileInput reads Main's counter file from the app's private files directory, and
        // read() gives its first byte, which a fresh start must have set to 1.
        FileInputStream game15 = main.openFileInput(Main.game15);
        assertEquals(1, game15.read());
        game15.close();
        assertTrue(new File(main.getFilesDir(), Main.game25).exists());
        // The two label tables are checked at indexes 0 and 7 in both the traditional and the
        // simplified script, so the simplified table has to be filled at start too.
        assertEquals("拼字滑塊", Main.tlang[0]);
        assertEquals("離開遊戲？", Main.tlang[7]);
        assertEquals("拼字滑块", Main.slang[0]);
        assertEquals("离开游戏？", Main.slang[7]);
    }

    @Test
    public void withoutAnyNetworkMainToastsAndCloses() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both radio types are reported as present but disconnected, so neither counts as a usable
        // network.
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        // Only create() is run, so the network check, its toast with R.string.network and finish()
        // must all happen inside onCreate.
        Main main = Robolectric.buildActivity(Main.class).create().get();
        assertEquals(main.getString(R.string.network), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aDeviceWithoutWifiOrWithoutAMobileRadioStarts() throws Exception {
        registered("p1", "Ann", "Oslo");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null NetworkInfo stands for a device with no Wi-Fi radio; Main must treat a missing
        // type as absent rather than fail, and the second start checks the same for a missing
        // mobile radio.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        assertEquals("開始", text(start(), R.id.PlayButton));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        Main tablet = start();
        assertFalse(tablet.isFinishing());
        assertEquals("開始", text(tablet, R.id.PlayButton));
    }

    @Test
    public void languageItemsSwitchBetweenTheTwoFamilies() throws Exception {
        registered("p1", "Ann", "Oslo");
        Main main = start();
        // Changing the language through the menu relabels the screen that is already showing,
        // including the heading that is the first child of PlayButton's parent, without restarting
        // the activity.
        shadowOf(main).clickMenuItem(R.id.simplified);
        assertTrue(Main.setcn);
        assertEquals("开始", text(main, R.id.PlayButton));
        assertEquals("十五格拼字", text(((ViewGroup) main.findViewById(R.id.PlayButton).getParent()).getChildAt(0)));
        shadowOf(main).clickMenuItem(R.id.traditional);
        assertFalse(Main.setcn);
        assertEquals("開始", text(main, R.id.PlayButton));
    }

    @Test
    public void puzzleItemsGiveTheirOwnStartScreen() throws Exception {
        registered("p1", "Ann", "Oslo");
        Main main = start();
        // The same puzzle item is clicked twice to show that it sets setgame rather than toggling
        // it.
        for (int twice = 0; twice < 2; twice++) {
            shadowOf(main).clickMenuItem(R.id.puzzle_24);
            assertTrue(Main.setgame);
        }
        main.findViewById(R.id.PlayButton).performClick();
        // getNextStartedActivity removes the intent it returns, so the check after the second
        // click sees only the launch that click made.
        assertEquals(Games24.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        for (int twice = 0; twice < 2; twice++) {
            shadowOf(main).clickMenuItem(R.id.puzzle_15);
            assertFalse(Main.setgame);
        }
        main.findViewById(R.id.PlayButton).performClick();
        assertEquals(Games.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resetBringsPlayBackToGameOne() throws Exception {
        registered("p1", "Ann", "Oslo");
        // Setting gameno15 to 7 before the start means the reset has to undo a counter that is
        // past game 1; afterwards the game15 file is gone and Games shows the title for game 1.
        Main.gameno15 = 7;
        Main main = start();
        shadowOf(main).clickMenuItem(R.id.reset);
        assertFalse(new File(main.getFilesDir(), Main.game15).exists());
        main.findViewById(R.id.PlayButton).performClick();
        Games games = next(main, Games.class);
        assertEquals("十五格 第1題", text(games, R.id.BibleNo));
    }

    @Test
    public void exitClosesTheStartScreen() throws Exception {
        registered("p1", "Ann", "Oslo");
        Main main = start();
        // isFinishing is true right after the click, so exiting needs no confirmation step to be
        // answered first.
        main.findViewById(R.id.ExitButton).performClick();
        assertTrue(main.isFinishing());
    }
}
