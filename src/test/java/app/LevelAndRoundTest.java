/*
 * Runs the level reader and the two scoring classes through set sequences and checks each result:
 * TrackCursor steps through a levels resource, RoundScorer decides a match and GameRound decides a
 * game built from matches.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelAndRoundTest {

    @Test
    public void levelsAreReadInOrderUntilTheLastEntry() throws Exception {
        TextRenderer.loadStrings("/FENGLISH.txt");
        TrackCursor track = new TrackCursor();
        assertTrue(track.load("/levels.txt"));
        // The test file has entries 0 to 2, and level n is named by text 60 + n.
        assertEquals(2, track.reader.lastEntry);
        for (int level = 0; level < 3; level++) {
            assertTrue(track.advance());
            assertEquals(TextRenderer.getText(60 + level), track.reader.scoreTable.name);
            assertEquals(level, track.reader.scoreTable.index);
            assertEquals(60, track.reader.scoreTable.scores[0]);
        }
        assertEquals(0, track.reader.scoreTable.levels[0]);
        assertEquals(1, track.reader.scoreTable.levels[1]);
        // Past the last entry advance gives false, and reset rewinds to level 0.
        assertFalse(track.advance());
        track.reset();
        assertTrue(track.advance());
        assertEquals(TextRenderer.getText(60), track.reader.scoreTable.name);
    }

    @Test
    public void aMissingLevelFileGivesNoLevels() {
        TrackCursor track = new TrackCursor();
        assertFalse(track.load("/missing.txt"));
        assertFalse(track.advance());
    }

    @Test
    public void aMatchIsTheBestOfThree() {
        RoundScorer match = new RoundScorer();
        // Side 1 takes two of three rounds, so the third play returns 1; the total adds the
        // points, 100 + 50 = 150.
        assertEquals(0, match.play(1, 100));
        assertEquals(0, match.play(2, 0));
        assertEquals(1, match.play(1, 50));
        assertEquals(150, match.getTotal());
        match.reset();
        match.play(2, 0);
        assertEquals(2, match.play(2, 0));
        // The new limit takes effect from reset.
        match.defaultLimit = 4;
        match.reset();
        match.play(1, 0);
        match.play(2, 0);
        match.play(1, 0);
        assertEquals(1, match.play(2, 0));
    }

    @Test
    public void theGameIsWonWithEveryMatchAndLostWithOne() {
        GameRound game = new GameRound();
        game.setMaxRounds(2);
        // totalScore survives reset: 30 after the first match, 40 after the second.
        game.play(1, 10);
        assertEquals(0, game.play(1, 20));
        assertEquals(1, game.roundsPlayed);
        assertEquals(30, game.totalScore);
        game.reset();
        game.play(1, 5);
        assertEquals(1, game.play(1, 5));
        assertEquals(40, game.totalScore);

        game.reset();
        // After resetRounds, one match lost ends the game with 2, and later plays keep returning
        // 2.
        game.resetRounds();
        game.play(2, 0);
        assertEquals(2, game.play(2, 0));
        assertEquals(2, game.play(3, 7));
    }
}
