/*
 * Covers the 15-puzzle in Games and, for solvability, the 24-puzzle too: the start of game 1,
 * which taps move a tile, that every shuffle can be solved, the result screen with its ten-row
 * board, storing the result and advancing the game number, the wrap after game 34, the layout
 * above the board at several densities, the Back dialog and the simplified text family. Each test
 * first registers a player, so Main finds the player's files on start.
 */
package org.QuaraRo.ccmusa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AbsoluteLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.DatabaseServer;

public class GamesTest extends AppTest {

    private static Games play(Main main) {
        main.findViewById(R.id.PlayButton).performClick();
        return next(main, Games.class);
    }

    /** Solves the game from one move before the end, with a real tap. */
    private static void solve(Games games) throws Exception {
        // With the blank at slot 14 and Button15 at slot 15 in the same row of four, one tap
        // solves a fresh game, so the count is 1.
        arrange(games, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 0, 15);
        games.findViewById(R.id.Button15).performClick();
    }

    @Test
    public void playShowsGameOneShuffledAndMovesOnlyTilesNextToTheBlank() throws Exception {
        registered("p1", "Ann", "Oslo");
        Games games = play(start());
        assertEquals("一步一腳印，慢慢走向前，心中有光明。", text(games, R.id.BibleText));
        assertEquals("十五格 第1題", text(games, R.id.BibleNo));
        assertEquals("·", text(games, R.id.Button00));
        assertEquals("一", text(games, R.id.Button01));
        assertEquals("明", text(games, R.id.Button15));

        // The blank is at slot 5. Button01 at slot 0 is diagonal to it and must not move; Button05
        // at slot 4 is its left neighbour and moves.
        arrange(games, 1, 2, 3, 4, 5, 0, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15);
        AbsoluteLayout.LayoutParams blank = (AbsoluteLayout.LayoutParams) games.findViewById(R.id.Button00).getLayoutParams();
        int x = blank.x;
        games.findViewById(R.id.Button01).performClick();
        assertEquals("0", text(games, R.id.Counter));
        assertEquals(x, blank.x);
        games.findViewById(R.id.Button05).performClick();
        assertEquals("1", text(games, R.id.Counter));
        // After the legal tap, Button05 stands at the blank's old x, because the blank has swapped
        // into slot 4.
        assertEquals(x, ((AbsoluteLayout.LayoutParams) games.findViewById(R.id.Button05).getLayoutParams()).x);
    }

    /**
     * Whether the order can be slid back to the answer: sorting it by swaps must take as many
     * swaps, odd or even, as the blank stands steps away from the last slot.
     */
    private static boolean solvable(Activity game) throws Exception {
        List<Integer> order = new ArrayList<Integer>(order(game));
        int n = order.size();
        int width = (int) Math.round(Math.sqrt(n));
        int blank = order.indexOf(0);
        // The count starts at the blank's row and column steps from the last slot. Example: 1 to
        // 14, 0, 15 puts the blank at slot 14, one step away; sorting takes one swap of slots 14
        // and 15, which makes 2, an even number, so the board is solvable.
        int swaps = (width - 1 - blank / width) + (width - 1 - blank % width);
        for (int slot = 0; slot < n; slot++) {
            // Slot i should hold i + 1, and the last slot should hold 0; each mismatch is fixed by
            // one swap with the slot that holds the wanted value.
            if (order.get(slot) != (slot + 1) % n) {
                Collections.swap(order, slot, order.indexOf((slot + 1) % n));
                swaps++;
            }
        }
        return swaps % 2 == 0;
    }

    @Test
    public void everyShuffledBoardCanBeSolved() throws Exception {
        registered("p1", "Ann", "Oslo");
        Main main = start();
        // Each Play shuffles the same game afresh, since the number advances only when a result is
        // stored.
        for (int game = 0; game < 20; game++) {
            assertTrue(solvable(play(main)));
        }
        shadowOf(main).clickMenuItem(R.id.puzzle_24);
        for (int game = 0; game < 20; game++) {
            main.findViewById(R.id.PlayButton).performClick();
            assertTrue(solvable(next(main, Games24.class)));
        }
    }

    @Test
    public void solvingShowsTheResultAndTheBoardAndItsButtonStoresTheTrack() throws Exception {
        registered("p1", "Ann", "Oslo");
        // eleven entries of this game: the board shows the ten fastest, the hour last
        for (int i = 1; i <= 11; i++) {
            user("u" + i, "Name" + i, "City" + i);
            // Times run 00:01 to 00:09, then 20:00 and 1:00:00, so the hour-long entry is the one
            // left out.
            track("Tracks15", "t" + i, "u" + i, "P15-1", i == 11 ? "1:00:00" : i == 10 ? "20:00" : "00:0" + i, "9" + i);
        }
        // This entry is faster than all the others but belongs to another game, so it must not
        // appear.
        track("Tracks15", "other", "u1", "P15-2", "00:00", "5");
        Main main = start();
        Games games = play(main);
        solve(games);
        assertEquals("時間:00:00\n步數:1", text(games, R.id.bible_verse));
        assertEquals("一步一腳印，慢慢走向前，心中有光明。", text(games, R.id.game_value));
        // Row 10's name is set last, so seeing it means the Users read has finished.
        await(() -> text(games, R.id.NameText10).equals("Name10"));
        assertEquals("十五格 第1題", text(games, R.id.BibleNo));
        for (int row = 1; row <= 10; row++) {
            assertEquals(row == 10 ? "20:00" : "00:0" + row, row(games, "TextTime", row));
            assertEquals("City" + row, row(games, "CityText", row));
        }

        games.findViewById(R.id.MainMeue).performClick();
        assertTrue(games.isFinishing());
        FileInputStream game15 = main.openFileInput(Main.game15);
        assertEquals(2, game15.read());
        game15.close();
        // The twelve seeded entries plus the new one make 13.
        await(() -> ((Map<?, ?>) DatabaseServer.get("Tracks15")).size() == 13);
        assertTrue(((Map<?, ?>) DatabaseServer.get("Tracks15")).containsValue(Map.of(
                "id", "p1", "gameName", "P15-1", "trackBible", "十五格 第1題", "time", "00:00", "count", "1")));
        assertEquals("十五格 第2題", text(play(main), R.id.BibleNo));
    }

    @Test
    public void theNumberTheCountAndTheTimeStandAboveTheBoardAtEachDensity() throws Exception {
        registered("p1", "Ann", "Oslo");
        for (int dpi : new int[] {320, 400, 420, 480, 640}) {
            // The qualifiers are set before start, so the new Main and Games are built at this
            // density on a 360 by 640 dp screen.
            RuntimeEnvironment.setQualifiers("w360dp-h640dp-" + dpi + "dpi");
            Games games = play(start());
            // Views have no height until layout runs, so await idles the looper until it has run.
            await(() -> games.findViewById(R.id.Button15).getHeight() > 0);
            int board = Integer.MAX_VALUE;
            for (int i = 0; i < 16; i++) {
                int tile = games.getResources().getIdentifier(String.format("Button%02d", i), "id", games.getPackageName());
                board = Math.min(board, games.findViewById(tile).getTop());
            }
            for (int id : new int[] {R.id.BibleNo, R.id.Counter, R.id.Chronometer1}) {
                View view = games.findViewById(id);
                assertTrue(dpi + " dpi: " + games.getResources().getResourceEntryName(id) + " " + view.getBottom() + " over " + board,
                        view.getHeight() > 0 && view.getBottom() <= board);
            }
        }
    }

    @Test
    public void gameThirtyFourIsFollowedByGameOne() throws Exception {
        registered("p1", "Ann", "Oslo");
        Main main = start();
        FileOutputStream game15 = main.openFileOutput(Main.game15, Activity.MODE_PRIVATE);
        // Written as the single byte that Games reads as its number.
        game15.write(34);
        game15.close();
        Games games = play(main);
        assertEquals("P15-34", Main.GameNum);
        solve(games);
        games.findViewById(R.id.MainMeue).performClick();
        // After 34, the stored number wraps to 1.
        assertEquals("十五格 第1題", text(play(main), R.id.BibleNo));
    }

    @Test
    public void backAsksBeforeLeavingTheGame() throws Exception {
        registered("p1", "Ann", "Oslo");
        Games games = play(start());
        games.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("離開遊戲？", shadowOf(dialog).getTitle().toString());
        assertEquals("是", text(dialog.findViewById(R.id.YesButton)));
        // No closes the dialog but keeps the game; the second Back opens a new dialog, whose Yes
        // finishes the game.
        dialog.findViewById(R.id.NoButton).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(games.isFinishing());
        games.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.YesButton).performClick();
        assertTrue(games.isFinishing());
    }

    @Test
    public void theSimplifiedFamilyPlaysTheSimplifiedText() throws Exception {
        registered("p1", "Ann", "Oslo");
        Main main = start();
        // The menu item switches the family, and the next game's text comes out in simplified
        // characters.
        shadowOf(main).clickMenuItem(R.id.simplified);
        assertEquals("一步一脚印，慢慢走向前，心中有光明。", text(play(main), R.id.BibleText));
    }
}
