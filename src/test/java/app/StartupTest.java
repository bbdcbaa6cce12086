/*
 * Follows start-up from the language menu, through the sound question on the title screen and
 * loading, to the main menu, and also covers a load that fails.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import core.LanguageMenu;

import org.junit.Test;

public class StartupTest {

    @Test
    public void languageTitleAndLoadingLeadToTheMainMenu() throws Exception {
        GameHarness game = new GameHarness();
        LanguageMenu languages = (LanguageMenu) game.screen();
        assertArrayEquals(new String[] {"ENGLISH"}, languages.languages);
        assertEquals("SELECT", languages.labels[0]);
        game.frame();

        // Choosing the language loads its strings, so text 135 can be read from here on.
        game.press(16);
        assertEquals(1, GameCanvas.currentScreen);
        assertEquals("ENABLE SOUND?", TextRenderer.getText(135));

        // Key 17 answers yes to sound, which keeps the fight tutorial on; a frame alone doesn't
        // leave the title.
        game.press(17);
        assertEquals(1, GameCanvas.titleState);
        assertTrue(app.Battle.showTutorial);
        game.frame();
        assertEquals(1, GameCanvas.currentScreen);

        // After key 5, loading has reached 100, every screen from 2 to 17 except 16 is built, and
        // the main menu has nine items.
        game.press(5);
        assertEquals(2, GameCanvas.currentScreen);
        assertEquals(100, LoadingPage.progress);
        assertEquals(9, game.canvas.menu.items.length);
        assertEquals(TextRenderer.getText(1), game.canvas.menu.items[0]);
        for (int screen = 2; screen <= 17; screen++) {
            assertTrue("screen " + screen, screen == 16 || game.canvas.screens[screen] != null);
        }

        game.press(13);
        game.press(13);
        assertEquals(2, game.canvas.menu.selected);
        game.press(12);
        assertEquals(1, game.canvas.menu.selected);
    }

    @Test
    public void noSoundTurnsTheFightsTutorialOff() throws Exception {
        GameHarness game = new GameHarness();
        game.press(16);
        game.press(18);
        assertEquals(1, GameCanvas.titleState);
        assertFalse(app.Battle.showTutorial);
        assertFalse(app.Battle.showHints);
    }

    @Test
    public void aFailedLoadGoesBackToTheTitleToTryAgain() throws Exception {
        GameHarness game = new GameHarness();
        game.press(16);
        game.press(18);
        String[] strings = TextRenderer.strings;
        // With an empty string table, loading fails and the title stays; restoring the table lets
        // key 5 load again.
        TextRenderer.strings = new String[0];
        game.canvas.keys[5] = true;
        game.screen().update();
        assertEquals(1, GameCanvas.currentScreen);
        TextRenderer.strings = strings;
        game.press(5);
        assertEquals(2, GameCanvas.currentScreen);
    }
}
