package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BattleTest {

    GameHarness game;
    Battle battle;

    /** A new single game from the main menu, through fighter select and the opponent's introduction. */
    void startFight() throws Exception {
        game = new GameHarness().toMainMenu();
        game.canvas.records.tutorialSeen = true;
        game.canvas.records.save();
        Battle.modeIndex = 0;
        game.openMainMenuItem(0);
        game.press(16);
        for (int i = 0; i < 5; i++) {
            game.frame();
        }
        game.press(16);
        game.press(16);
        assertEquals(3, GameCanvas.currentScreen);
        battle = game.canvas.battle;
    }

    /** Frames until the fight is on, with no key held. */
    void toFight() {
        while (battle.state != Battle.FIGHT) {
            game.frame();
        }
    }

    @Test
    public void aBoutIsFoughtWithKeysToItsEnd() throws Exception {
        startFight();
        assertEquals(Battle.INTRO, battle.state);
        toFight();
        assertEquals(-Battle.START_X, battle.playerX);
        for (int frame = 0; frame < 2000 && battle.round.engine.played == 0; frame++) {
            boolean inReach = battle.opponentX - battle.playerX <= Battle.PUNCH_REACH;
            game.canvas.keys[15] = !inReach;
            game.canvas.keys[16] = inReach;
            game.frame();
        }
        assertEquals(1, battle.round.engine.played);
        assertTrue(game.canvas.hitCount > 0);
        assertEquals(battle.round.engine.wins == 1, battle.round.engine.getTotal() > 0);
        assertEquals(Battle.INTRO, battle.state);
        assertEquals(Battle.HEALTH, battle.opponentHealth);
    }

    @Test
    public void strikesLandOnlyInReachAndUnblocked() throws Exception {
        startFight();
        toFight();
        game.canvas.timeCount = 1;
        battle.player.setActivePart(6);
        game.frame();
        game.frame();
        assertEquals(Battle.HEALTH, battle.opponentHealth);
        assertEquals(1, game.canvas.missCount);

        battle.playerX = -50;
        battle.opponentX = 50;
        battle.player.setActivePart(10);
        battle.opponent.setActivePart(24);
        game.frame();
        game.frame();
        game.frame();
        assertEquals(Battle.HEALTH, battle.opponentHealth);
        assertEquals(2, game.canvas.missCount);

        game.canvas.timeCount = 1;
        battle.opponent.setActivePart(0);
        battle.player.setActivePart(10);
        game.frame();
        game.frame();
        game.frame();
        assertEquals(Battle.HEALTH - Battle.DAMAGE[4], battle.opponentHealth);
        assertEquals(25, battle.opponent.activePart);
        assertEquals(1, game.canvas.hitCount);
        assertTrue(battle.boutScore > 0);
    }

    /** Plays on, knocking out the opponent (or the player) each bout, to the game over page. */
    void playToTheEnd(boolean win) {
        while (GameCanvas.currentScreen != 11) {
            if (GameCanvas.currentScreen == 7) {
                game.press(16);
            } else if (battle.state == Battle.FIGHT) {
                if (win) {
                    battle.opponentHealth = 0;
                } else {
                    battle.playerHealth = 0;
                }
            }
            game.frame();
        }
    }

    @Test
    public void winningEveryLevelEndsTheGameAndUnlocksAFighter() throws Exception {
        startFight();
        playToTheEnd(true);
        assertEquals(1, battle.round.getResult());
        assertEquals(3, battle.round.roundsPlayed);
        assertEquals(2, battle.level);
        assertTrue(game.canvas.score > 0);
        assertEquals(game.canvas.score, game.canvas.newScore);
        assertEquals(TextRenderer.getText(50) + " " + game.canvas.score, battle.resultText);
        assertEquals(TextRenderer.wrap(battle.resultText, ((GameOverPage) game.screen()).boxWidth / TextRenderer.charWidth)[0],
                ((GameOverPage) game.screen()).lines[0]);
        game.press(16);
        assertEquals(13, GameCanvas.currentScreen);
        assertTrue(new GameHarness(false).canvas.secondCharacterUnlocked);
    }

    @Test
    public void losingAMatchEndsTheGame() throws Exception {
        startFight();
        playToTheEnd(false);
        assertEquals(2, battle.round.getResult());
        assertEquals(0, game.canvas.score);
        assertFalse(game.canvas.secondCharacterUnlocked);
        game.press(16);
        assertEquals(2, GameCanvas.currentScreen);
    }

    @Test
    public void pauseMenuAndPhoneSuspension() throws Exception {
        startFight();
        toFight();
        game.press(18);
        assertEquals(Battle.PAUSED, battle.state);
        int time = game.canvas.timeCount;
        game.press(13);
        game.press(16);
        assertEquals(7, GameCanvas.currentScreen);
        assertEquals(TextRenderer.wrap(TextRenderer.getText(84 + GameCanvas.selectedStage), 20)[0].substring(0, 5),
                ((CharacterScreen) game.screen()).lines[0].substring(0, 5));
        game.press(18);
        assertEquals(3, GameCanvas.currentScreen);
        assertEquals(Battle.PAUSED, battle.state);
        game.press(12);
        game.press(16);
        assertEquals(Battle.FIGHT, battle.state);
        assertEquals(time, game.canvas.timeCount);

        game.midlet.pauseApp();
        assertEquals(-1, battle.state);
        assertTrue(game.canvas.paused);
        game.frame();
        assertEquals(-1, battle.state);
        game.press(5);
        assertEquals(Battle.FIGHT, battle.state);
        assertFalse(game.canvas.paused);

        game.press(18);
        game.canvas.menu.selected = 2;
        game.press(16);
        assertEquals(2, GameCanvas.currentScreen);
    }
}
