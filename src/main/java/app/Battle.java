package app;

import core.CameraRig;
import core.SpriteAnimation;
import core.Vector3;
import filesystem.Puppet;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Texture2D;

/**
 * The fight, screen 3. Each level of the level data is a match against one opponent, played as
 * best-of bouts (RoundScorer) in a run of matches (GameRound); a bout opens with the fighters'
 * keyframed alert move and ends when a fighter's health or the level's time runs out.
 */
public class Battle implements Screen {

    /** Phases of a fight; while no fight runs the menus keep their own values (0 to 4) here. */
    static final byte SUSPENDED = -1, INTRO = 5, FIGHT = 6, KNOCKOUT = 7, PAUSED = 8;
    /**
     * Positions are in model units with the player on the left: a bout starts 400 apart, the
     * fighters never come nearer than MIN_GAP and stay within plus or minus ARENA.
     */
    static final int HEALTH = 100, STEP = 10, START_X = 200, MIN_GAP = 100, ARENA = 600;
    /**
     * Compared with the gap opponentX - playerX; strike slots below 10 use PUNCH_REACH, the others
     * KICK_REACH.
     */
    static final int PUNCH_REACH = 170, KICK_REACH = 230;
    /** Damage of the strikes, slots 6 to 14: punches 6-9, kicks 10-14. */
    static final int[] DAMAGE = {6, 8, 10, 8, 10, 14, 12, 9, 16};
    /** The move each key starts: digits, *, #, up, down, left, right, fire; -1 none. */
    static final byte[] KEY_MOVES = {13, 6, 7, 8, 9, 24, 10, 12, 14, 11, -1, -1, 4, 5, 2, 1, 6};
    /** The opponent's code per difficulty: frames between decisions, block and attack chances. */
    static final int[] THINK = {8, 5, 3}, BLOCK_CHANCE = {20, 40, 60}, ATTACK_CHANCE = {35, 55, 75};
    /** Frames of each animation slot; 0 marks a slot without animation. */
    static final int[] SLOT_FRAMES = {20, 8, 8, 0, 10, 6, 6, 6, 8, 8, 8, 10, 8, 8, 10, 0, 0, 0, 12, 0,
        0, 8, 8, 0, 8, 6, 0, 6, 12, 8, 15, 0, 20, 15, 8, 0, 0, 0};

    public static boolean hardMode, expertMode, showTutorial, showHints;
    public static int modeIndex;
    public static Vector3 axis = new Vector3(0, 1, 0);
    public static Vector3 turnAxis = new Vector3(0, 1, 0);
    public static Vector3 tiltAxis = new Vector3(1, 0, 0);
    public static String[] texturePaths = {"/bruce.png", "/shito.png", "/takada.png"};
    /** Each fighter's home stage: name + ".png" is its backdrop, name + "_floor.png" its floor. */
    public static String[] stageNames = {"/dojo", "/temple", "/street"};
    /** Per fighter and slot: where its animation starts in the model's time, its length, its frames. */
    public static int[][] animationStarts = new int[3][38];
    public static int[][] animationLengths = new int[3][38];
    public static int[][] frameCounts = new int[3][38];
    public static Battle current;

    static {
        // Every fighter gets the same table: slot s starts at s * 4000 and lasts its frames times
        // 100, so slot 5 runs from 20000 for 600; the longest slot, 20 frames, needs 2000 and
        // never overlaps the next.
        for (int fighter = 0; fighter < 3; fighter++) {
            for (int slot = 0; slot < 38; slot++) {
                frameCounts[fighter][slot] = SLOT_FRAMES[slot];
                animationLengths[fighter][slot] = SLOT_FRAMES[slot] * 100;
                animationStarts[fighter][slot] = slot * 4000;
            }
        }
    }

    GameCanvas game;
    public byte state;
    public boolean versusMode;
    /** 0 single game, 1 challenge, 2 extra mode. */
    public int gameType;
    public int restarts;
    public int level;
    public CameraRig cameraRig;
    public Hud hud = new Hud();
    public PauseMenu pauseMenu = new PauseMenu();
    public GameRound round = new GameRound();
    public String resultText = "";
    public Puppet player;
    public Puppet opponent;
    TrackCursor track = new TrackCursor();
    int playerX, opponentX, playerHealth, opponentHealth;
    int boutScore, timeLimit, knockoutTimer;
    Random random = new Random();

    public Battle(GameCanvas canvas) {
        game = canvas;
        // Kept in a static field so other code can reach the running battle.
        current = this;
        cameraRig = canvas.cameraRig;
    }

    /** Once while loading: the level data and the two puppets with their meshes. */
    public void load() {
        track.load("/levels.txt");
        player = new Puppet(game);
        opponent = new Puppet(game);
        // the opponent brings its home stage and a blue trail
        opponent.useFloor = false;
        player.rootGroup = game.playerGroup;
        opponent.rootGroup = game.opponentGroup;
        player.playerTexture = game.playerTexture;
        // The opponent's texture is built once here from the second character image.
        opponent.playerTexture = new Texture2D(GameCanvas.characterImage1);
        setMeshes(player, game.playerGroup);
        setMeshes(opponent, game.opponentGroup);
    }

    void setMeshes(Puppet puppet, Group group) {
        puppet.setMeshes(game.newMesh(group), game.newMesh(group), game.newMesh(group), game.newMesh(group));
    }

    public void initBattleMode() {
        initMode(false, 0);
    }

    public void initChallengeMode() {
        initMode(true, 1);
    }

    public void initExtraMode() {
        initMode(false, 2);
    }

    void initMode(boolean versus, int type) {
        versusMode = versus;
        gameType = type;
        restarts = 0;
        level = 0;
    }

    /** Entering from fighter select: a new game from the first level. */
    public void layout() {
        current = this;
        level = 0;
        round.reset();
        round.resetRounds();
        round.resetScore();
        track.reset();
        // The cursor is advanced first, so the reader holds the level data before its last entry
        // sets the number of matches.
        track.advance();
        round.setMaxRounds(track.reader.lastEntry + 1);
        // These totals run over the whole game; a new match or bout leaves them alone.
        game.scoreTotal = game.hitCount = game.missCount = game.comboBest = game.roundCount = 0;
        startMatch();
    }

    /** The single game's opponent at this level: the first one listed that is not the player. */
    int levelOpponent() {
        ScoreTable entry = track.reader.scoreTable;
        // If the first listed fighter is the player's own character, the second one is taken.
        return (entry.levels[0] != GameCanvas.playerCharacter) ? entry.levels[0] : entry.levels[1];
    }

    void startMatch() {
        ScoreTable entry = track.reader.scoreTable;
        // In versus mode the opponent chosen beforehand is kept.
        if (!versusMode) {
            GameCanvas.opponentCharacter = levelOpponent();
        }
        GameCanvas.selectedStage = entry.index;
        // The time limit is in seconds; timeLeft() counts it down against the frame count.
        timeLimit = entry.scores[0];
        player.setPlayer(GameCanvas.playerCharacter);
        opponent.setPlayer(GameCanvas.opponentCharacter);
        player.resetParts();
        opponent.resetParts();
        Puppet.loadLevel(GameCanvas.selectedStage, GameCanvas.screenWidth, GameCanvas.screenHeight);
        Puppet.loadAnimations(player, opponent);
        // The bout is set up before the character screen opens, so positions and health are ready
        // when its confirm returns to the fight.
        startBout();
        if (game.inNewGame) {
            // the opponent is introduced first; the character screen's confirm starts the bout
            game.selectedCharacter = GameCanvas.opponentCharacter;
            CharacterScreen.mode = 0;
            GameCanvas.currentScreen = 7;
            game.screens[7].layout();
        } else {
            hud.refresh();
            pauseMenu.refresh();
            pauseMenu.reset();
        }
    }

    void startBout() {
        playerX = -START_X;
        opponentX = START_X;
        playerHealth = opponentHealth = HEALTH;
        boutScore = 0;
        game.timeCount = 0;
        game.comboCount = 0;
        player.setActivePart(0);
        opponent.setActivePart(0);
        // Rewinds the loader that drives the INTRO phase, so each bout plays the alert move again.
        Puppet.loaders[0].frameIndex = -1;
        state = INTRO;
    }

    public void pause() {
        // Once suspended, the phase to resume with is already stored and must not be overwritten
        // with SUSPENDED.
        if (state != SUSPENDED) {
            game.savedIndex = game.resumeIndex = state;
        }
        player.pause();
        opponent.pause();
    }

    public void setState(byte newState) {
        state = newState;
    }

    public void update() {
        current = this;
        if (state == SUSPENDED) {
            // after the phone resumed the game, a key goes on with the fight
            if (game.anyKeyPressed()) {
                // The key that resumes is cleared so it does not also start a move in the first
                // frame.
                game.clearKeys();
                player.resume();
                opponent.resume();
                game.paused = false;
                state = (byte) game.resumeIndex;
            }
            return;
        }
        if (state == PAUSED) {
            pauseMenu.update();
            return;
        }
        if (game.isKeyPressed(18)) {
            // Keys hold their state until released, so a still-held key would pause again right
            // after the menu resumes.
            game.keys[18] = false;
            // The menu's resume entry goes back to this phase.
            game.savedIndex = game.resumeIndex = state;
            state = PAUSED;
            pauseMenu.open();
            return;
        }
        if (game.animationEnabled) {
            // animTime drives the intro loader; it stands still while animation is off.
            game.animTime += GameCanvas.FRAME_TIME;
        }
        if (state != INTRO) {
            // place() moves only the active part, so it runs after the last frame's setActivePart;
            // during INTRO the fighters are not moved.
            place(player, playerX, -90);
            place(opponent, opponentX, 90);
        }
        // the puppets step first, so the fight sees the frame each move is at
        player.updateFrame();
        opponent.updateFrame();
        if (state == INTRO) {
            if (!Puppet.loaders[0].advance(game.animTime)) {
                state = FIGHT;
            }
        } else if (state == FIGHT) {
            fight();
        } else if (state == KNOCKOUT && --knockoutTimer == 0) {
            endBout();
        }
        if (cameraRig.angle != cameraRig.targetAngle) {
            // The camera swings one degree a frame toward its target angle.
            cameraRig.angle += (cameraRig.targetAngle > cameraRig.angle) ? 1 : -1;
        }
    }

    void fight() {
        game.timeCount++;
        if (player.activePart != 0 && player.isAnimating) {
            player.setActivePart(0);
        }
        if (opponent.activePart != 0 && opponent.isAnimating) {
            opponent.setActivePart(0);
        }
        // Only the lowest-numbered held key starts a move, and only while the player is idle; keys
        // 17 and 18 lie beyond KEY_MOVES and start none.
        for (int key = 0; key < KEY_MOVES.length && player.activePart == 0; key++) {
            if (game.keys[key] && KEY_MOVES[key] >= 0) {
                player.setActivePart(KEY_MOVES[key]);
            }
        }
        opponentMove();
        // The opponent stands on the right, so its forward step is negative.
        playerX = walk(player, playerX, STEP);
        opponentX = walk(opponent, opponentX, -STEP);
        // The player is clamped first against the opponent's new position, then the opponent is
        // pushed: player 50 and opponent 120 give player 20, opponent 120.
        playerX = Math.max(-ARENA, Math.min(playerX, opponentX - MIN_GAP));
        opponentX = Math.min(ARENA, Math.max(opponentX, playerX + MIN_GAP));
        // The player's strike is resolved first; a hit puts the opponent into a hit slot, so in a
        // trade within the same frame only the player's strike lands.
        strike(player, opponent);
        strike(opponent, player);
        if (playerHealth <= 0 || opponentHealth <= 0 || timeLeft() <= 0) {
            // Equal health counts as a loss for the player.
            boolean won = playerHealth > opponentHealth;
            (won ? player : opponent).setActivePart(32);
            (won ? opponent : player).setActivePart(30);
            knockoutTimer = 20;
            state = KNOCKOUT;
        }
    }

    /** Forward steps toward the other fighter, back away from him. */
    int walk(Puppet fighter, int x, int forward) {
        if (fighter.activePart == 1) {
            return x + forward;
        }
        return (fighter.activePart == 2) ? x - forward : x;
    }

    /** The opponent decides every few frames, more often and harder at a higher difficulty. */
    void opponentMove() {
        // The opponent decides only while idle and only every THINK frames; modeIndex must be 0 to
        // 2.
        if (opponent.activePart != 0 || game.timeCount % THINK[modeIndex] != 0) {
            return;
        }
        // One roll serves both the block and the attack test, so while the player strikes, a block
        // takes the lowest values first.
        int roll = random.nextInt(100);
        if (isStrike(player.activePart) && roll < BLOCK_CHANCE[modeIndex]) {
            opponent.setActivePart(24);
        } else if (opponentX - playerX > KICK_REACH) {
            opponent.setActivePart(1);
        } else if (roll < ATTACK_CHANCE[modeIndex]) {
            // A uniformly chosen strike slot from 6 to 14.
            opponent.setActivePart(6 + random.nextInt(DAMAGE.length));
        }
    }

    static boolean isStrike(int slot) {
        return slot >= 6 && slot <= 14;
    }

    /**
     * Halfway through a strike it is resolved once: in reach and unblocked it hurts the defender,
     * else it misses.
     */
    void strike(Puppet attacker, Puppet defender) {
        int slot = attacker.activePart;
        SpriteAnimation part = attacker.parts[slot];
        boolean resolved = (attacker.playerId == 0 ? game.firstFighterStrikeDone : game.otherFighterStrikeDone) != 0;
        // The strike resolves once it reaches half its frames: a strike of endframe 8 resolves at
        // frame 4.
        if (!isStrike(slot) || resolved || part.frame < part.endframe / 2) {
            return;
        }
        if (attacker.playerId == 0) {
            game.firstFighterStrikeDone = 1;
        } else {
            game.otherFighterStrikeDone = 1;
        }
        boolean byPlayer = (attacker == player);
        // A defender in slot 24 blocks any strike in reach; only the player's misses are counted
        // and break his combo.
        if (opponentX - playerX > (slot < 10 ? PUNCH_REACH : KICK_REACH) || defender.activePart == 24) {
            if (byPlayer) {
                game.missCount++;
                game.comboCount = 0;
            }
            return;
        }
        int damage = DAMAGE[slot - 6];
        // Punches put the defender into slot 27, kicks into slot 25.
        defender.setActivePart(slot < 10 ? 27 : 25);
        if (byPlayer) {
            opponentHealth -= damage;
            game.hitCount++;
            game.comboCount++;
            game.comboBest = Math.max(game.comboBest, game.comboCount);
            // Each hit scores more the longer the combo: the third hit in a row of 10 damage adds
            // 10 * 10 * 3 = 300.
            boutScore += damage * 10 * game.comboCount;
        } else {
            playerHealth -= damage;
            // Any hit taken breaks the player's combo.
            game.comboCount = 0;
        }
    }

    int timeLeft() {
        // Frames to whole seconds with the remainder dropped: 400 frames * 75 / 1000 is 30 s gone.
        // The result goes negative past the limit; the HUD shows it as 0.
        return timeLimit - game.timeCount * GameCanvas.FRAME_TIME / 1000;
    }

    void place(Puppet fighter, int x, int facing) {
        fighter.parts[fighter.activePart].setTranslationX(x);
        // Plus and minus 90 degrees turn the fighters to face each other.
        fighter.parts[fighter.activePart].setRotationY(facing);
    }

    /** A won bout scores its hits and a bonus for time and health left; the match goes on or ends. */
    void endBout() {
        game.roundCount++;
        boolean won = playerHealth > opponentHealth;
        if (won) {
            // With 20 s and 60 health left the bonus is 200 + 300 = 500.
            game.scoreBonus = timeLeft() * 10 + playerHealth * 5;
            boutScore += game.scoreBonus;
            // Only a won bout adds to the game's total; a lost one still hands its score to the
            // round.
            game.scoreTotal += boutScore;
        }
        // A nonzero result ends the game and opens the result screen; outcome 1 moves on to the
        // next level; otherwise the match goes on with a new bout.
        if (round.play(won ? 1 : 2, boutScore) != 0) {
            finish();
            GameCanvas.currentScreen = 11;
            game.screens[11].layout();
        } else if (round.getOutcome() == 1) {
            round.reset();
            level++;
            track.advance();
            startMatch();
        } else {
            startBout();
        }
    }

    /**
     * The game is over: its score and result, the table it goes to, and on a won game the next
     * fighter unlocked and saved.
     */
    public void finish() {
        boolean won = (round.getResult() == 1);
        game.score = game.newScore = round.totalScore + (won ? 0 : round.engine.getTotal());
        game.challengeTable = versusMode;
        game.extraTable = (gameType == 2);
        resultText = TextRenderer.getText(won ? 50 : 51) + " " + game.score;
        if (won) {
            // Fighters unlock in order: the first won game unlocks the second, a later one the
            // third. Only a won game is saved.
            if (game.secondCharacterUnlocked) {
                game.thirdCharacterUnlocked = true;
            }
            game.secondCharacterUnlocked = true;
            game.records.save();
        }
    }

    public void paint(Graphics g) {
        game.drawBackground(g);
        double angle = Math.toRadians(cameraRig.angle);
        // The sum over 2048 is the fighters' midpoint in world units, at 1024 model units per
        // unit: -200 and 200 give 0.
        float middle = (playerX + opponentX) / 2048f;
        // The camera circles the midpoint at radius 2 and height 0.5, its angle in degrees.
        cameraRig.setCameraPosition(middle + (float) Math.cos(angle) * 2f, 0.5f, (float) Math.sin(angle) * 2f);
        cameraRig.lookAt(new Vector3(middle, 0.3f, 0f));
        game.g3d.bindTarget(g, true, 0);
        try {
            game.g3d.render(GameCanvas.world);
        } finally {
            game.g3d.releaseTarget();
        }
        hud.paint(g);
        // Hint texts sit two lines above the soft key labels.
        int bottom = GameCanvas.leftSoftKeyY - 2 * TextRenderer.lineHeight;
        if (state == INTRO) {
            centre(g, track.reader.scoreTable.name, GameCanvas.centerY, 2);
        } else if (state == PAUSED) {
            game.menu.paint(g);
        } else if (state == SUSPENDED) {
            centre(g, TextRenderer.getText(0), GameCanvas.centerY, 2);
        } else if (showTutorial) {
            // The tutorial cycles through four texts from 42, each shown 50 frames, 3.75 s.
            centre(g, TextRenderer.getText(42 + (game.timeCount / 50) % 4), bottom, 1);
        } else if (showHints && isStrike(opponent.activePart)) {
            centre(g, TextRenderer.getText(48), bottom, 1);
        } else if (showHints && opponentX - playerX > KICK_REACH) {
            centre(g, TextRenderer.getText(49), bottom, 1);
        }
        // The right soft key's label is right-aligned on its position.
        TextRenderer.drawString(TextRenderer.getText(53), GameCanvas.rightSoftKeyX - TextRenderer.stringWidth(TextRenderer.getText(53)), GameCanvas.rightSoftKeyY, g, 2);
    }

    static void centre(Graphics g, String text, int y, int font) {
        TextRenderer.drawString(text, GameCanvas.centerX - TextRenderer.stringWidth(text) / 2, y, g, font);
    }

    public String toString() {
        return " Battle ";
    }

    /** Health bars with the fighters' names, score, round and time left. */
    public class Hud {

        String playerName = "";
        String opponentName = "";

        public void refresh() {
            playerName = TextRenderer.getText(17 + GameCanvas.playerCharacter);
            opponentName = TextRenderer.getText(17 + GameCanvas.opponentCharacter);
        }

        void paint(Graphics g) {
            int width = GameCanvas.halfWidth - 10;
            bar(g, 5, width, playerHealth, playerName);
            bar(g, GameCanvas.halfWidth + 5, width, opponentHealth, opponentName);
            int y = 12 + TextRenderer.lineHeight;
            // The score shown includes the running bout's score, which only joins the total once
            // the bout is won.
            TextRenderer.drawString(TextRenderer.getText(130) + " " + (game.scoreTotal + boutScore), 5, y, g, 1);
            // Bouts are counted from 0, so the first shows as round 1.
            String roundText = TextRenderer.getText(54) + " " + (round.engine.played + 1);
            centre(g, roundText, y + TextRenderer.lineHeight, 1);
            String time = TextRenderer.getText(55) + " " + Math.max(0, timeLeft());
            TextRenderer.drawString(time, GameCanvas.screenWidth - 5 - TextRenderer.stringWidth(time), y, g, 1);
        }

        void bar(Graphics g, int x, int width, int health, String name) {
            g.setColor(0x800000);
            g.fillRect(x, 5, width, 6);
            g.setColor(0x00C800);
            // Green width is proportional to health: width 110 at health 40 fills 44; health below
            // 0 draws no green.
            g.fillRect(x, 5, width * Math.max(0, health) / HEALTH, 6);
            TextRenderer.drawString(name, x, 12, g, 2);
        }
    }

    /** Resume, the stage's description, quit to the main menu; in the shared menu. */
    public class PauseMenu {

        /**
         * Empty until refresh() builds the texts in the current language.
         */
        String[] items = new String[0];

        public void refresh() {
            items = new String[] {TextRenderer.getText(57), TextRenderer.getText(58), TextRenderer.getText(59)};
        }

        public void reset() {
            game.menu.selected = 0;
        }

        void open() {
            game.menu.setItemsWithStyle(items, null, "", "", 0);
            reset();
        }

        void update() {
            if (game.isKeyPressed(12)) {
                game.menu.moveUp();
                game.keys[12] = false;
            } else if (game.isKeyPressed(13)) {
                game.menu.moveDown();
                game.keys[13] = false;
            } else if (game.isKeyPressed(16) || game.isKeyPressed(17)) {
                // Fire and the left soft key both confirm; both are cleared so the held key does
                // not confirm again.
                game.keys[16] = false;
                game.keys[17] = false;
                switch (game.menu.getSelected()) {
                    case 0:
                        // Back to the phase stored when the menu opened.
                        state = (byte) game.resumeIndex;
                        break;
                    case 1:
                        // The character screen in mode 1 shows the stage's description.
                        CharacterScreen.mode = 1;
                        GameCanvas.currentScreen = 7;
                        game.screens[7].layout();
                        break;
                    case 2:
                        GameCanvas.currentScreen = 2;
                        game.screens[2].layout();
                        game.menu.selected = 0;
                        break;
                }
            }
        }
    }
}
