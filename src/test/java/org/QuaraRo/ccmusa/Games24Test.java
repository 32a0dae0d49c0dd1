/*
 * Plays one 24-puzzle through the real screens: choosing it from Main's menu, taps that are and
 * are not legal moves, solving, the result screen's leaderboard, storing the result and the next
 * game number, the results board, the following game and the Back dialog.
 */
package org.QuaraRo.ccmusa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;
import java.util.Map;

import standin.DatabaseServer;

public class Games24Test extends AppTest {

    @Test
    public void playMoveSolveAndStoreTheTwentyFourPuzzle() throws Exception {
        registered("p1", "Ann", "Oslo");
        user("u1", "Bo", "Rome");
        // Three entries of game P24-1 by u1; the one lasting an hour must rank after the ones in
        // minutes.
        track("Tracks25", "t1", "u1", "P24-1", "00:09", "40");
        track("Tracks25", "t2", "u1", "P24-1", "1:00:00", "50");
        track("Tracks25", "t3", "u1", "P24-1", "20:00", "45");
        Main main = start();
        shadowOf(main).clickMenuItem(R.id.puzzle_24);
        main.findViewById(R.id.PlayButton).performClick();
        Games24 games = next(main, Games24.class);
        assertEquals("二十四格 第1題", text(games, R.id.BibleNo));
        assertEquals("春", text(games, R.id.Button01));
        assertEquals("飛", text(games, R.id.Button24));

        // the blank ends row 1: the first tile of row 2 is no neighbour, the one above it is
        arrange(games, 1, 2, 3, 4, 5, 6, 7, 8, 9, 0, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24);
        games.findViewById(R.id.Button10).performClick();
        assertEquals("0", text(games, R.id.Counter));
        games.findViewById(R.id.Button05).performClick();
        assertEquals("1", text(games, R.id.Counter));

        // arrange keeps the count, so moving Button24 from slot 24 into the blank at slot 23
        // solves the board with a total of 2.
        arrange(games, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 0, 24);
        games.findViewById(R.id.Button24).performClick();
        assertEquals("時間:00:00\n步數:2", text(games, R.id.bible_verse));
        // Names come from a separate Users read after the times are shown, so the test waits for
        // row 1's name first.
        await(() -> text(games, R.id.NameText1).equals("Bo"));
        assertEquals("00:09", text(games, R.id.TextTime1));
        assertEquals("20:00", text(games, R.id.TextTime2));

        games.findViewById(R.id.MainMeue).performClick();
        assertTrue(games.isFinishing());
        FileInputStream game25 = main.openFileInput(Main.game25);
        // Solving game 1 and leaving by MainMeue stores 2 as the next number.
        assertEquals(2, game25.read());
        game25.close();
        await(() -> ((Map<?, ?>) DatabaseServer.get("Tracks25")).containsValue(Map.of(
                "id", "p1", "gameName", "P24-1", "trackBible", "二十四格 第1題", "time", "00:00", "count", "2")));

        main.findViewById(R.id.ResultsButton).performClick();
        PostResults results = next(main, PostResults.class);
        results.findViewById(R.id.Button25).performClick();
        ResultsForGame25 board = next(results, ResultsForGame25.class);
        // The stored result of 00:00 beats every seeded time, so Ann heads the results board.
        await(() -> text(board, R.id.NameText1).equals("Ann"));
        assertEquals("00:00", text(board, R.id.TextTime1));

        main.findViewById(R.id.PlayButton).performClick();
        Games24 again = next(main, Games24.class);
        // The new Games24 reads game25 again and starts game 2.
        assertEquals("二十四格 第2題", text(again, R.id.BibleNo));
        again.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.NoButton).performClick();
        assertFalse(again.isFinishing());
        again.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.YesButton).performClick();
        assertTrue(again.isFinishing());
    }
}
