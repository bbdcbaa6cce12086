/*
 * Main menu of four entries that start a new game, challenge mode, screen 14 or extra mode, with
 * key 18 going back to screen 2. Up and down move the shared canvas.menu selection, and key 16 or
 * 17 runs the selected entry, which sets GameCanvas.currentScreen, lays out the new screen and,
 * for the game modes, prepares canvas.battle. The constructor and layout both restyle that shared
 * menu object, the first with the background image and the second without.
 */
package app;

import javax.microedition.lcdui.Graphics;

class MainMenuScreen implements Screen {

    public String toString() {
        return " NewMenu ";
    }
    GameCanvas canvas;

    /**
     * Strings to be included in the menu.
     */
    public String[] items = {TextRenderer.getString(9),
        TextRenderer.getString(10),
        TextRenderer.getString(11),
        TextRenderer.getString(157)};

    public MainMenuScreen(GameCanvas canvas) {
        this.canvas = canvas;
        // The items array was filled from strings 9, 10, 11 and 157 during field initialisation,
        // before this line runs; its order matches the cases in update.
        canvas.menu.setItemsWithStyle(items, canvas.backgroundImage, "", "", 1);
    }

    public void update() {
        if (canvas.isKeyPressed(12)) {
            canvas.menu.moveUp();
            // The flag is cleared so one press moves the selection only once.
            canvas.keys[12] = false;
        } else if (canvas.isKeyPressed(13)) {
            canvas.menu.moveDown();
            canvas.keys[13] = false;
        } else if (canvas.isKeyPressed(18)) {



            // Key 18 goes back to screen 2 and resets the menu selection to the first entry.
            GameCanvas.currentScreen = 2;
            
            

            canvas.screens[GameCanvas.currentScreen].layout();
            
            canvas.menu.selected = 0;
            canvas.keys[18] = false;
        } else if (canvas.isKeyPressed(16) || canvas.isKeyPressed(17)) {
            canvas.keys[16] = false;
            canvas.keys[17] = false;

            switch (canvas.menu.getSelected()) {
                case 0:
                    // Records load first; status 0 starts the game, and any other status sends the
                    // player to screen 17 with the menu back on its first entry.
                    canvas.records.load();
                    
                    
                    if (canvas.records.status == 0) {
                        // Players who have not seen the tutorial go to screen 5, laid out and
                        // updated at once; the rest go straight to fighter select.
                        if (!canvas.records.tutorialSeen) {
                        	
                            canvas.inNewGame = true;
                            GameCanvas.currentScreen = 5;
                            canvas.screens[GameCanvas.currentScreen].layout();
                            canvas.screens[GameCanvas.currentScreen].update();
                        	

                        } else {
                            canvas.inNewGame = true;
                            openFighterSelect();
                           
                        }
                    } else {
                        GameCanvas.currentScreen = 17;
                        canvas.menu.selected = 0;
                        
                        canvas.screens[GameCanvas.currentScreen].layout();
                    }
                    // reset the per-game counters
                    canvas.scoreTotal = 0;
                    canvas.scoreBonus = 0;
                    canvas.hitCount = 0;
                    canvas.missCount = 0;
                    canvas.comboCount = 0;
                    canvas.comboBest = 0;
                    canvas.roundCount = 0;
                    canvas.timeCount = 0;
                    // These resets run after every outcome of the records check, the screen 17
                    // path included, and put the battle camera at 90 degrees.
                    canvas.battle.cameraRig.angle = 90;
                    canvas.battle.cameraRig.targetAngle = 90;
                    
                    break;
                case 1:
                    // Challenge mode: the player select screen is laid out before
                    // initChallengeMode and updated only after battle.state is 1.
                    GameCanvas.currentScreen = 10;
                    PlayerSelectScreen.needsGc = true;
                    canvas.screens[GameCanvas.currentScreen].layout();
                    canvas.battle.initChallengeMode();
                    canvas.battle.state = 1;
                    canvas.screens[GameCanvas.currentScreen].update();
                    break;
                case 2:
                    // Entry 2 opens screen 14 from outside a game, marked by optionsOpened true
                    // and optionsInGame false.
                    canvas.battle.state = 2;
                    canvas.optionsOpened = true;
                    GameCanvas.currentScreen = 14;
                    canvas.optionsInGame = false;
                    canvas.screens[GameCanvas.currentScreen].layout();
                    
                    break;
                case 3:
                    // Extra mode sets state 4 again after initExtraMode and uses a camera angle of
                    // 8 instead of 90.
                    canvas.battle.state = 4;
                     GameCanvas.currentScreen = 10;
                     PlayerSelectScreen.needsGc = true;
                     this.canvas.battle.initExtraMode();
                     canvas.battle.state = 4;
                     canvas.battle.cameraRig.angle = 8;
                     canvas.battle.cameraRig.targetAngle = 8;
                     canvas.screens[GameCanvas.currentScreen].layout();
                     canvas.screens[GameCanvas.currentScreen].update();
                    break;
                default:
                    break;
            }
        }
    }

    /** Fighter select in battle mode, where a new game goes on. */
    void openFighterSelect() {
        // Same order as the other mode entries: lay out screen 10, start battle mode, set state 0,
        // then update screen 10.
        GameCanvas.currentScreen = 10;
        PlayerSelectScreen.needsGc = true;
        canvas.screens[GameCanvas.currentScreen].layout();
        canvas.battle.initBattleMode();
        canvas.battle.state = 0;
        canvas.screens[GameCanvas.currentScreen].update();
    }

    public void paint(Graphics g) {
        core.Log.logDebug(toString());
        // The whole screen is cleared to black before the menu background and the menu are drawn.
        g.setColor(0x000000);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        canvas.drawMenuBackground(g);
        canvas.menu.paint(g);

        // needsGc is set on every paint as well as when a game mode opens screen 10.
        PlayerSelectScreen.needsGc = true;
        String str = TextRenderer.getString(15);
        // String 15 sits at the left soft key and string 16 is right-aligned to the right one.
        TextRenderer.drawString(str, GameCanvas.leftSoftKeyX, GameCanvas.leftSoftKeyY, g, 2);
        str = TextRenderer.getString(16);
        TextRenderer.drawString(str, GameCanvas.rightSoftKeyX - TextRenderer.stringWidth(TextRenderer.getString(16)), GameCanvas.rightSoftKeyY, g, 2);

    }

    public void layout() {
        canvas.menu.setItemsWithStyle(items, null, "", "", 0);
    }
}
