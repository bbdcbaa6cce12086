/*
 * Drives the main menu with GameHarness key presses and checks which screen
 * GameCanvas.currentScreen holds after each. It covers instructions, about and credits, character
 * bios, difficulty and record clearing on the settings screen, exit, and a language that has no
 * strings. Items are opened by their menu index, and key 18 goes back in every test that presses
 * it.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import core.LanguageMenu;
import core.SettingsScreen;

import org.junit.Test;

public class MainMenuTest {

    @Test
    public void instructionsScrollAndReturn() throws Exception {
        GameHarness game = new GameHarness().toMainMenu();
        game.openMainMenuItem(3);
        assertEquals(8, GameCanvas.currentScreen);
        InstructionsScreen instructions = (InstructionsScreen) game.screen();
        // The line count is text 31 wrapped to as many characters as fit the box width, and it
        // must exceed visibleLines for scrolling to move.
        assertEquals(TextRenderer.wrap(TextRenderer.getText(31), instructions.boxWidth / TextRenderer.charWidth).length, instructions.lineCount);
        assertTrue(instructions.lineCount > instructions.visibleLines);
        // Two presses of key 13 scroll down two lines, and key 12 scrolls up one.
        game.press(13);
        game.press(13);
        assertEquals(2, instructions.scrollOffset);
        game.press(12);
        assertEquals(1, instructions.scrollOffset);
        game.press(18);
        assertEquals(2, GameCanvas.currentScreen);
    }

    @Test
    public void aboutAndCredits() throws Exception {
        GameHarness game = new GameHarness().toMainMenu();
        game.openMainMenuItem(6);
        AboutScreen about = (AboutScreen) game.screen();
        assertEquals(9, GameCanvas.currentScreen);
        assertFalse(game.canvas.showCredits);
        assertEquals(TextRenderer.wrap(TextRenderer.getText(32), about.boxWidth / TextRenderer.charWidth)[0], about.lines[0]);
        game.press(18);
        assertEquals(2, GameCanvas.currentScreen);

        // Item 7 opens the same AboutScreen with showCredits set, and the first line is the stored
        // heading with its leading 1 included.
        game.openMainMenuItem(7);
        assertTrue(game.canvas.showCredits);
        assertEquals("1GAME DESIGN", about.lines[0]);
        assertEquals("THE DEVELOPERS", about.lines[1]);
        game.press(13);
        assertEquals(1, about.scrollOffset);
        // A longer string 156 is laid out again, and every line it gives must fit the box width as
        // measured by stringWidth.
        TextRenderer.strings[156] = "1SOUND|THE WHOLE TEAM OF DEVELOPERS WHO MADE THIS GAME";
        about.layout();
        for (int i = 0; i < about.lineCount; i++) {
            assertTrue(about.lines[i], TextRenderer.stringWidth(about.lines[i]) <= about.boxWidth);
        }
        game.press(16);
        assertEquals(2, GameCanvas.currentScreen);
    }

    @Test
    public void characterBiosShowTheChosenFighter() throws Exception {
        GameHarness game = new GameHarness().toMainMenu();
        game.openMainMenuItem(2);
        assertEquals(6, GameCanvas.currentScreen);
        // Down and then select opens the bio of fighter 1 on screen 7, whose first line is text 29
        // wrapped.
        game.press(13);
        game.press(16);
        assertEquals(7, GameCanvas.currentScreen);
        CharacterScreen character = (CharacterScreen) game.screen();
        assertEquals(1, character.selected);
        assertEquals(TextRenderer.wrap(TextRenderer.getText(29), character.boxWidth / TextRenderer.charWidth)[0], character.lines[0]);
        // Going back keeps fighter 1 highlighted in the list.
        game.press(18);
        assertEquals(6, GameCanvas.currentScreen);
        assertEquals(1, game.canvas.menu.getSelected());
    }

    @Test
    public void difficultyStepsThroughThreeModesAndIsKept() throws Exception {
        GameHarness game = new GameHarness().toMainMenu();
        game.openMainMenuItem(5);
        assertEquals(15, GameCanvas.currentScreen);
        assertEquals(TextRenderer.getText(37), game.canvas.menu.items[0]);
        // Each select press steps the mode index, and mode 2 sets expertMode and renames the item
        // to text 39.
        game.press(16);
        assertEquals(1, Battle.modeIndex);
        game.press(16);
        assertEquals(2, Battle.modeIndex);
        assertTrue(Battle.expertMode);
        assertEquals(TextRenderer.getText(39), game.canvas.menu.items[0]);
        game.press(18);
        assertEquals(2, GameCanvas.currentScreen);

        // Clearing the statics before building a new harness shows that mode 2 is restored on
        // start-up.
        Battle.modeIndex = 0;
        Battle.expertMode = false;
        new GameHarness(false);
        assertEquals(2, Battle.modeIndex);
        assertTrue(Battle.expertMode);
    }

    @Test
    public void clearingRecordsAsksFirst() throws Exception {
        GameHarness game = new GameHarness().toMainMenu();
        // The saved score of 500 shows whether clearing happened: item 1 opens a prompt, back
        // cancels it, and only the second select on a reopened prompt clears the table.
        game.canvas.records.scores[0] = 500;
        game.canvas.records.nameBytes[0] = 'Z';
        game.canvas.records.save();
        game.openMainMenuItem(5);
        game.canvas.menu.selected = 1;
        game.press(16);
        assertEquals(500, game.canvas.records.scores[0]);
        game.press(18);
        game.press(16);
        assertEquals(500, game.canvas.records.scores[0]);
        game.press(16);
        assertEquals(0, game.canvas.records.scores[0]);
        // Reloading over an in-memory 1 proves the cleared table was saved, with '-' as the
        // emptied name byte.
        game.canvas.records.scores[0] = 1;
        game.canvas.records.load();
        assertEquals(0, game.canvas.records.scores[0]);
        assertEquals('-', game.canvas.records.nameBytes[0]);
    }

    @Test
    public void exitAsksAndSavesTheMode() throws Exception {
        GameHarness game = new GameHarness().toMainMenu();
        game.openMainMenuItem(8);
        game.press(18);
        assertEquals(2, GameCanvas.currentScreen);
        // Confirming exit with key 17 saves hard mode as mode 1, as the reload after zeroing it
        // shows.
        Battle.hardMode = true;
        game.openMainMenuItem(8);
        game.press(17);
        game.canvas.records.mode = 0;
        game.canvas.records.load();
        assertEquals(1, game.canvas.records.mode);
    }

    @Test
    public void aLanguageWithoutStringsStaysOnTheMenu() throws Exception {
        GameHarness game = new GameHarness();
        LanguageMenu languages = (LanguageMenu) game.screen();
        // Selecting a language that has no strings leaves the game on the language menu, screen 0.
        languages.languages = new String[] {"KLINGON"};
        LanguageMenu.menu.setItemsWithStyle(languages.languages, null, "", "", 0);
        game.press(16);
        assertEquals(0, GameCanvas.currentScreen);
    }
}
