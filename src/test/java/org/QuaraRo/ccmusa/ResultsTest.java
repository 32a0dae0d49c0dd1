/*
 * Checks both results boards, ResultsForGame15 and ResultsForGame25, reached from Main through
 * PostResults. Each must list the last game's entries fastest first, with names and cities from
 * Users, skip other games, update live while open and stop listening once destroyed. One helper
 * runs the whole path for either board.
 */
package org.QuaraRo.ccmusa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ResultsTest extends AppTest {

    /** Seven entries of the last game, stored out of time order, and one of another game. */
    private static void played(String board, String game) {
        // Stored from 7 down to 1, so the key order differs from the time order; times run 00:11
        // to 00:17 and counts 21 to 27.
        for (int i = 7; i >= 1; i--) {
            user("u" + i, "Name" + i, "City" + i);
            track(board, "t" + i, "u" + i, game, "00:1" + i, "2" + i);
        }
        // Faster than all the others but of another game, so it must not appear.
        track(board, "other", "u1", "other", "00:00", "1");
        // The boards read the game key and name from Main, where a finished game leaves them.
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
        // Only seven entries match, so row 8 stays empty.
        assertEquals("", row(board, "TextTime", 8));
    }

    /**
     * Results, then one of its two buttons, as a player would after a game. While the board is
     * open, five more entries come: it shows the ten fastest, an hour after minutes; once closed,
     * it hears no more.
     */
    private static void open(String board, String game, int button, Class<? extends Activity> type) throws Exception {
        registered("p1", "Ann", "Oslo");
        played(board, game);
        Main main = start();
        main.findViewById(R.id.ResultsButton).performClick();
        PostResults results = next(main, PostResults.class);
        results.findViewById(button).performClick();
        ActivityController<? extends Activity> open = Robolectric.buildActivity(type,
                shadowOf(results).getNextStartedActivity()).setup();
        Activity shown = open.get();
        check(shown);

        String[] times = {"00:05", "20:00", "30:00", "1:00:00", "40:00"};
        for (int i = 8; i <= 12; i++) {
            user("u" + i, "Name" + i, "City" + i);
            track(board, "t" + i, "u" + i, game, times[i - 8], "3" + i);
        }
        // Waiting on rows 1 and 10 covers both the new fastest entry and the end of the list.
        await(() -> row(shown, "NameText", 1).equals("Name8") && row(shown, "NameText", 10).equals("Name10"));
        // Of the twelve entries, 40:00 and 1:00:00 fall beyond row 10; an hour ranks after the
        // minutes.
        String[] rows = {"00:05 Name8", "00:11 Name1", "00:12 Name2", "00:13 Name3", "00:14 Name4",
                "00:15 Name5", "00:16 Name6", "00:17 Name7", "20:00 Name9", "30:00 Name10"};
        for (int i = 1; i <= 10; i++) {
            assertEquals(rows[i - 1], row(shown, "TextTime", i) + " " + row(shown, "NameText", i));
        }

        open.destroy();
        // Changes made after destroy: a new fastest entry and a renamed user.
        track(board, "t0", "u1", game, "00:01", "1");
        user("u8", "Renamed", "City8");
        results.findViewById(button).performClick();
        Activity again = next(results, type);
        await(() -> row(again, "TextTime", 1).equals("00:01") && row(again, "NameText", 2).equals("Renamed"));
        // The destroyed board still shows its old first row, so its listener was removed.
        assertEquals("00:05 Name8", row(shown, "TextTime", 1) + " " + row(shown, "NameText", 1));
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
