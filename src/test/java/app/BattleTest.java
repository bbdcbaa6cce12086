/*
 * Plays whole fights through GameHarness, a frame and a key at a time, checking states, hits,
 * scores, pausing and the animation and camera helpers. startFight fills the shared game and
 * battle fields, and every test but the camera one calls it first; toFight and playToTheEnd then
 * run frames until a wanted state, setting keys or health along the way.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import core.Animation;
import core.CameraRig;
import core.Vector3;

import filesystem.Puppet;

import javax.microedition.m3g.Transform;

import org.junit.Test;

public class BattleTest {

    GameHarness game;
    Battle battle;

    /** A new single game from the main menu, through fighter select and the opponent's introduction. */
    void startFight() throws Exception {
        game = new GameHarness().toMainMenu();
        // Saved as seen so the new game goes straight to fighter select instead of the tutorial a
        // first game shows.
        game.canvas.records.tutorialSeen = true;
        game.canvas.records.save();
        // A static, reset so no earlier test's value carries over.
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
        // Holds key 15 while out of reach and key 16 once within PUNCH_REACH, for at most 2000
        // frames, until the engine counts a played bout.
        for (int frame = 0; frame < 2000 && battle.round.engine.played == 0; frame++) {
            boolean inReach = battle.opponentX - battle.playerX <= Battle.PUNCH_REACH;
            game.canvas.keys[15] = !inReach;
            game.canvas.keys[16] = inReach;
            game.frame();
        }
        assertEquals(1, battle.round.engine.played);
        assertTrue(game.canvas.hitCount > 0);
        // A won bout must leave a positive total and a lost one none; the next bout then opens
        // with its introduction and a full-health opponent.
        assertEquals(battle.round.engine.wins == 1, battle.round.engine.getTotal() > 0);
        assertEquals(Battle.INTRO, battle.state);
        assertEquals(Battle.HEALTH, battle.opponentHealth);
    }

    @Test
    public void strikesLandOnlyInReachAndUnblocked() throws Exception {
        startFight();
        toFight();
        game.canvas.timeCount = 1;
        // Part 6 at the starting distance lands nothing and counts one miss.
        battle.player.setActivePart(6);
        game.frame();
        game.frame();
        assertEquals(Battle.HEALTH, battle.opponentHealth);
        assertEquals(1, game.canvas.missCount);

        // Now 100 apart, but the opponent's part 24 stops the strike: no damage, a second miss.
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
        // With the opponent in part 0 the same strike lands for DAMAGE[4], puts the opponent in
        // part 25 and scores.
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
        // Confirms on screen 7 and zeroes one side's health in each fight frame until screen 11,
        // the game over page.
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
        // Three rounds won reach level 2; the page's first line is the first wrapped line of
        // string 50 followed by the score.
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
        // A harness that keeps saved data reads the unlock back from the record store.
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
        // Down then confirm on the pause menu opens screen 7, whose text is the stage's string
        // wrapped at 20 characters.
        game.press(18);
        assertEquals(Battle.PAUSED, battle.state);
        int time = game.canvas.timeCount;
        game.press(13);
        game.press(16);
        assertEquals(7, GameCanvas.currentScreen);
        assertEquals(TextRenderer.wrap(TextRenderer.getText(84 + GameCanvas.selectedStage), 20)[0].substring(0, 5),
                ((CharacterScreen) game.screen()).lines[0].substring(0, 5));
        // Key 18 there is consumed and returns to the paused fight; resuming leaves timeCount
        // unchanged, so paused frames add no time.
        game.canvas.keys[18] = true;
        game.frame();
        assertFalse(game.canvas.keys[18]);
        assertEquals(3, GameCanvas.currentScreen);
        assertEquals(Battle.PAUSED, battle.state);
        game.press(12);
        game.press(16);
        assertEquals(Battle.FIGHT, battle.state);
        assertEquals(time, game.canvas.timeCount);

        // State -1 survives a plain frame; only key 5 brings the fight back.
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

    /** Plays frame 0 of the opening move again and gives the left fighter's part's transform. */
    float[] playFirstFrame(Animation move, int time) {
        // frameIndex -1 makes advance play frame 0 again; the matrix returned belongs to the part
        // indexed by the row's first entry.
        move.frameIndex = -1;
        assertTrue(move.advance(time));
        Transform composite = new Transform();
        battle.player.parts[move.keyframes[0][0]].group.getCompositeTransform(composite);
        float[] matrix = new float[16];
        composite.get(matrix);
        return matrix;
    }

    @Test
    public void keyframedMovesTurnInDegreesTrailAcrossTheViewAndBorrowMissingSlots() throws Exception {
        startFight();
        Animation move = Puppet.loaders[0];
        short[] row = move.keyframes[0];
        // Slots 21 to 26 zeroed give a still pose; 90 in slot 25 alone yields, relative to it,
        // entries 0 and 1 at positions 0 and 2, a quarter turn, so the slot holds degrees.
        row[21] = row[22] = row[23] = 0;
        row[24] = row[25] = row[26] = 0;
        Transform still = new Transform();
        still.set(playFirstFrame(move, game.canvas.animTime + 100));
        row[25] = 90;
        Transform turned = new Transform();
        turned.set(playFirstFrame(move, game.canvas.animTime + 200));
        still.invert();
        still.postMultiply(turned);
        float[] turn = new float[16];
        still.get(turn);
        assertEquals(0, turn[0], 0.001);
        assertEquals(1, turn[2], 0.001);

        // the trail's first point is pushed 5 units across the view: the camera looks along x
        row[25] = 0;
        row[27] = 1;
        playFirstFrame(move, game.canvas.animTime + 300);
        Transform body = new Transform();
        battle.player.bodyMesh.getTransformTo(GameCanvas.world, body);
        float[] at = new float[16];
        body.get(at);
        // Strip values are positions divided by 0.002; the last point keeps the body's x and has z
        // less 5, within 1.
        battle.cameraRig.setCameraPosition(at[3] + 1, at[7], at[11]);
        playFirstFrame(move, game.canvas.animTime + 400);
        short[] strip = battle.player.stripPositions;
        assertEquals((short) (at[3] / 0.002f), strip[strip.length - 3], 1);
        assertEquals((short) (at[11] / 0.002f - 5), strip[strip.length - 1], 1);

        // Parts 36 and 38 are replaced by 1 and 28.
        battle.player.setActivePart(36);
        assertEquals(1, battle.player.activePart);
        battle.player.setActivePart(38);
        assertEquals(28, battle.player.activePart);
    }

    @Test
    public void theCameraKeepsItsForwardStep() throws Exception {
        // Built only so the emulator is set up before the rig is used.
        new GameHarness();
        CameraRig rig = new CameraRig();
        float[] matrix = new float[16];
        rig.computeTransform().get(matrix);
        assertEquals(1, matrix[0], 0);
        // From z 5 with a forward step of 1, two look-at calls leave the camera at z 4: one step,
        // not two.
        rig.setCameraPosition(0, 0, 5);
        rig.setForwardStep(1);
        rig.lookAt(new Vector3(0, 0, 0));
        rig.lookAtWithUp(new Vector3(0, 0, 0), null);
        float[] position = new float[3];
        rig.readPosition(position);
        assertEquals(4, position[2], 0.001);
    }
}
