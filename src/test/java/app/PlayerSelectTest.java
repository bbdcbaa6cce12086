/*
 * Checks the fighter choice that follows the game modes menu. A single game takes one pick and
 * fixes the opponent, a challenge takes a pick for each side, and a locked fighter can't be
 * confirmed. Selection input depends on frames passing, which frames() supplies.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class PlayerSelectTest {

    GameHarness game;
    PlayerSelectScreen select;

    /**
     * Each test starts on the game modes menu (main menu item 0) with the tutorial already
     * recorded as seen and saved.
     */
    @Before
    public void gameModesMenu() throws Exception {
        game = new GameHarness().toMainMenu();
        game.canvas.records.tutorialSeen = true;
        game.canvas.records.save();
        game.openMainMenuItem(0);
        select = game.canvas.playerSelect;
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) {
            game.frame();
        }
    }

    @Test
    public void aSingleGameTakesOnePickAndTheGameChoosesTheOpponent() throws Exception {
        game.canvas.menu.selected = 0;
        game.press(16);
        assertEquals(10, GameCanvas.currentScreen);
        // The screen is ready after five frames; picking fighter 0 sets fighter 1 as the opponent,
        // whose bio shows on screen 7 before screen 3.
        frames(5);
        assertTrue(select.ready);
        game.press(16);
        assertEquals(0, GameCanvas.playerCharacter);
        assertEquals(1, GameCanvas.opponentCharacter);
        assertEquals(7, GameCanvas.currentScreen);
        assertEquals(1, game.canvas.selectedCharacter);
        game.press(16);
        assertEquals(3, GameCanvas.currentScreen);
    }

    @Test
    public void aChallengeTakesThePlayerThenTheOpponent() throws Exception {
        game.canvas.secondCharacterUnlocked = true;
        game.canvas.thirdCharacterUnlocked = true;
        game.canvas.menu.selected = 1;
        game.press(16);
        assertTrue(game.canvas.battle.versusMode);
        frames(5);
        game.press(15);
        frames(10);
        assertEquals(1, select.selected);
        game.press(16);
        assertEquals(1, GameCanvas.playerCharacter);
        assertEquals(10, GameCanvas.currentScreen);
        // Sixty frames after the first pick nothing is confirmed, because screen 10 waits for the
        // opponent pick.
        frames(60);
        assertFalse(select.confirmed);
        game.press(14);
        frames(10);
        assertEquals(2, select.selected);
        game.press(16);
        assertEquals(2, GameCanvas.opponentCharacter);
        assertEquals(3, GameCanvas.currentScreen);
    }

    @Test
    public void aLockedFighterCantBeTakenAndBackReturnsToTheMode() throws Exception {
        game.canvas.menu.selected = 3;
        game.press(16);
        frames(5);
        game.press(15);
        frames(10);
        assertEquals(1, select.selected);
        // No unlock flag is set, so fighter 1 is locked: its label shows and select leaves the
        // pick unconfirmed.
        assertTrue(select.showLabel);
        game.press(16);
        assertEquals(10, GameCanvas.currentScreen);
        assertFalse(select.confirmed);
        game.press(18);
        assertEquals(4, GameCanvas.currentScreen);
        assertEquals(3, game.canvas.menu.getSelected());
    }
}
