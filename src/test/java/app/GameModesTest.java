/*
 * Starts each test on the game modes menu, screen 4, reached as main menu item 0, and checks where
 * each item leads and what a new game saves. Screens reached: 2 main menu, 5 tutorial, 10 fighter
 * select, 14 high scores, 17 shop.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class GameModesTest {

    GameHarness game;

    @Before
    public void gameModesMenu() throws Exception {
        game = new GameHarness().toMainMenu();
        game.openMainMenuItem(0);
        assertEquals(4, GameCanvas.currentScreen);
    }

    @Test
    public void aFirstNewGameShowsTheTutorialThenFighterSelect() throws Exception {
        // A stale hit count shows that starting a new game clears it.
        game.canvas.hitCount = 5;
        game.press(16);
        assertEquals(5, GameCanvas.currentScreen);
        assertTrue(game.canvas.inNewGame);
        assertEquals(0, game.canvas.hitCount);
        TutorialScreen tutorial = (TutorialScreen) game.screen();
        assertEquals(TextRenderer.wrap(TextRenderer.getText(33), tutorial.boxWidth / TextRenderer.charWidth)[0], tutorial.lines[0]);
        // Confirming the tutorial saves it as seen with tutorial 2, read back from the store, and
        // opens single-game fighter select.
        game.press(16);
        assertEquals(10, GameCanvas.currentScreen);
        assertFalse(game.canvas.battle.versusMode);
        assertEquals(0, game.canvas.battle.gameType);
        game.canvas.records.load();
        assertTrue(game.canvas.records.tutorialSeen);
        assertEquals(2, game.canvas.records.tutorial);

        // Going back and starting again now skips the tutorial.
        game.press(18);
        game.canvas.menu.selected = 0;
        game.press(16);
        assertEquals(10, GameCanvas.currentScreen);
    }

    @Test
    public void theTutorialFromTheMainMenuReturnsThere() throws Exception {
        // Opened from the main menu, the tutorial returns there on confirm and leaves the seen
        // flag false.
        game.press(18);
        assertEquals(2, GameCanvas.currentScreen);
        game.openMainMenuItem(1);
        assertEquals(5, GameCanvas.currentScreen);
        assertFalse(game.canvas.inNewGame);
        game.press(16);
        assertEquals(2, GameCanvas.currentScreen);
        assertFalse(game.canvas.records.tutorialSeen);
    }

    @Test
    public void challengeExtraAndHighScores() throws Exception {
        // Item 1 is the versus challenge; item 3 the extra mode with gameType 2 and camera angle
        // 8; item 2 the high score tables.
        game.canvas.menu.selected = 1;
        game.press(16);
        assertEquals(10, GameCanvas.currentScreen);
        assertTrue(game.canvas.battle.versusMode);
        game.press(18);
        game.canvas.menu.selected = 3;
        game.press(16);
        assertEquals(10, GameCanvas.currentScreen);
        assertEquals(2, game.canvas.battle.gameType);
        assertFalse(game.canvas.battle.versusMode);
        assertEquals(8, game.canvas.battle.cameraRig.angle);
        game.press(18);
        game.canvas.menu.selected = 2;
        game.press(16);
        assertEquals(14, GameCanvas.currentScreen);
    }

    @Test
    public void aStatusOtherThanZeroOpensTheShopWhichSellsNothing() throws Exception {
        // A saved status of 1 makes the new game item open the shop; confirming its offer only
        // changes the text, and the reloaded status is still 1.
        game.canvas.records.status = 1;
        game.canvas.records.save();
        game.press(16);
        assertEquals(17, GameCanvas.currentScreen);
        ShopScreen shop = (ShopScreen) game.screen();
        assertEquals(0, game.canvas.menu.getSelected());
        game.press(16);
        assertEquals(17, GameCanvas.currentScreen);
        assertEquals(TextRenderer.wrap(TextRenderer.getText(36), shop.boxWidth / TextRenderer.charWidth)[0], shop.lines[0]);
        game.canvas.records.load();
        assertEquals(1, game.canvas.records.status);
        game.press(18);
        assertEquals(4, GameCanvas.currentScreen);
    }
}
