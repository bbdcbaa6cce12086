/*
 * Checks the high score flow from game over to name entry, screen 13, and on to the tables, screen
 * 14, with rows written into GameRecords and kept in its record store. Rows are five bytes in the
 * flat name and tag arrays, so row 5, the challenge table's first, starts at byte 25.
 */
package app;

import static org.junit.Assert.assertEquals;

import core.HighScoreScreen;
import core.NameEntryScreen;

import org.junit.Before;
import org.junit.Test;

public class HighScoreTest {

    GameHarness game;
    GameRecords records;

    @Before
    public void mainMenu() throws Exception {
        game = new GameHarness().toMainMenu();
        records = game.canvas.records;
    }

    String name(int row) {
        return new String(records.nameBytes, row * 5, 5);
    }

    String tag(int row) {
        return new String(records.tagBytes, row * 5, 5);
    }

    /** A game ends with this score: the name entry is shown. */
    void openNameEntry(int score) {
        // Lays out screen 13 directly with this score, without playing a game.
        game.canvas.score = score;
        GameCanvas.currentScreen = 13;
        game.screen().layout();
    }

    /** A game of the first table ends with this score and its name is entered as "BAAAA". */
    void enter(int score) {
        openNameEntry(score);
        game.press(13);
        game.press(16);
    }

    @Test
    public void tablesAreBrowsedFromTheMainMenu() throws Exception {
        records.scores[0] = 70;
        records.scores[5] = 60;
        records.scores[10] = 50;
        records.save();
        // The tables open on the first, mode 1; key 15 moves to the extra table, two presses of 14
        // to the challenge table, mode 0; reopening starts on the first again.
        game.openMainMenuItem(4);
        assertEquals(14, GameCanvas.currentScreen);
        assertEquals(70, HighScoreScreen.scores[0]);
        game.press(15);
        assertEquals(50, HighScoreScreen.scores[0]);
        game.press(14);
        game.press(14);
        assertEquals(0, HighScoreScreen.mode);
        assertEquals(60, HighScoreScreen.scores[0]);
        game.press(16);
        assertEquals(2, GameCanvas.currentScreen);
        game.openMainMenuItem(4);
        assertEquals(70, HighScoreScreen.scores[0]);
    }

    @Test
    public void gameOverGoesToNameEntryOnlyForAHighScoreWithoutRestarts() throws Exception {
        // Equal to the last row is not a high score, since isHighScore needs a greater one; 101
        // is, but only with no restarts does game over reach name entry.
        records.scores[4] = 100;
        game.canvas.score = 100;
        GameCanvas.currentScreen = 11;
        game.press(16);
        assertEquals(2, GameCanvas.currentScreen);

        game.canvas.score = 101;
        game.canvas.battle.restarts = 1;
        GameCanvas.currentScreen = 11;
        game.press(16);
        assertEquals(2, GameCanvas.currentScreen);

        game.canvas.battle.restarts = 0;
        GameCanvas.currentScreen = 11;
        game.press(16);
        assertEquals(13, GameCanvas.currentScreen);
    }

    @Test
    public void nameEntryWritesTheRowAndKeepsIt() throws Exception {
        GameCanvas.playerCharacter = 2;
        openNameEntry(300);
        // From AAAAA: 12 turns the first letter back to Z, 15 moves right, 13 twice makes C, 14
        // twice moves left past the first letter to the last, and 13 makes B: ZCAAB.
        game.press(12);
        game.press(15);
        game.press(13);
        game.press(13);
        game.press(14);
        game.press(14);
        game.press(13);
        game.press(16);
        assertEquals(14, GameCanvas.currentScreen);
        assertEquals(1, HighScoreScreen.mode);
        assertEquals(0, HighScoreScreen.selected);
        assertEquals("ZCAAB", name(0));
        assertEquals("TAKAD", tag(0));

        // A harness that keeps saved data reads the row back.
        GameRecords saved = new GameHarness(false).canvas.records;
        assertEquals(300, saved.scores[0]);
        assertEquals("ZCAAB", new String(saved.nameBytes, 0, 5));
    }

    @Test
    public void aScoreGoesBelowTheRowsItDoesNotBeat() throws Exception {
        GameCanvas.playerCharacter = 0;
        enter(500);
        enter(300);
        enter(400);
        // The second 300 goes below the first; 100 lands on the last row, which is selected.
        enter(300);
        enter(100);
        assertEquals(4, HighScoreScreen.selected);
        assertEquals(500, records.scores[0]);
        assertEquals(400, records.scores[1]);
        assertEquals(300, records.scores[2]);
        assertEquals(300, records.scores[3]);
        assertEquals(100, records.scores[4]);
        assertEquals("BRUCE", tag(1));

        GameCanvas.playerCharacter = 1;
        // 450 is inserted at row 1, shifting the lower rows down and dropping the 100.
        enter(450);
        assertEquals(1, HighScoreScreen.selected);
        assertEquals(450, records.scores[1]);
        assertEquals("SHITO", tag(1));
        assertEquals("BRUCE", tag(2));
        assertEquals(300, records.scores[4]);

        // 50 beats no row, so the table stays as it was.
        enter(50);
        assertEquals(300, records.scores[4]);
        assertEquals("BRUCE", tag(4));
    }

    @Test
    public void modeTablesTakeTheirOwnRows() throws Exception {
        game.canvas.challengeTable = true;
        game.canvas.newScore = 900;
        // The challenge table takes newScore, not score, into row 5; with the extra flag also set,
        // row 10 is used and the first table's score stays 0.
        enter(0);
        assertEquals(900, records.scores[5]);
        assertEquals("BAAAA", name(5));
        assertEquals(0, HighScoreScreen.mode);

        game.canvas.extraTable = true;
        enter(800);
        assertEquals(800, records.scores[10]);
        assertEquals("BAAAA", name(10));
        assertEquals(2, HighScoreScreen.mode);
        assertEquals(0, records.scores[0]);
    }

    @Test
    public void aNameConfirmedAtOnceTakesTheFightersTag() throws Exception {
        GameCanvas.playerCharacter = 1;
        openNameEntry(200);
        // Confirming at once keeps AAAAA and writes the fighter's tag.
        game.press(16);
        assertEquals(14, GameCanvas.currentScreen);
        assertEquals("AAAAA", name(0));
        assertEquals("SHITO", tag(0));
    }
}
