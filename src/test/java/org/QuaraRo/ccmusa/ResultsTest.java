package org.QuaraRo.ccmusa;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;

public class ResultsTest extends AppTest {

    /** Seven entries of the last game, stored out of time order, and one of another game. */
    private static void played(String board, String game) {
        for (int i = 7; i >= 1; i--) {
            user("u" + i, "Name" + i, "City" + i);
            track(board, "t" + i, "u" + i, game, "00:1" + i, "2" + i);
        }
        track(board, "other", "u1", "other", "00:00", "1");
        Main.GameNum = game;
        Main.GameName = "last game";
    }

    private static void check(Activity board) throws Exception {
        await(() -> row(board, "NameText", 7).equals("Name7"));
        assertEquals("last game", text(board, R.id.BibleNo));
        for (int i = 1; i <= 7; i++) {
            assertEquals("00:1" + i, row(board, "TextTime", i));
            assertEquals("2" + i, row(board, "TextMove", i));
            assertEquals("Name" + i, row(board, "NameText", i));
            assertEquals("City" + i, row(board, "CityText", i));
        }
        assertEquals("", row(board, "TextTime", 8));
    }

    /** Results, then one of its two buttons, as a player would after a game. */
    private static void open(String board, String game, int button, Class<? extends Activity> type) throws Exception {
        registered("p1", "Ann", "Oslo");
        played(board, game);
        Main main = start();
        main.findViewById(R.id.ResultsButton).performClick();
        PostResults results = next(main, PostResults.class);
        results.findViewById(button).performClick();
        check(next(results, type));
    }

    @Test
    public void theFifteenButtonShowsTheLastFifteenGamesBoard() throws Exception {
        open("Tracks15", "P15-3", R.id.Button15, ResultsForGame15.class);
    }

    @Test
    public void theTwentyFiveButtonShowsTheLastTwentyFourGamesBoard() throws Exception {
        open("Tracks25", "P24-3", R.id.Button25, ResultsForGame25.class);
    }
}
