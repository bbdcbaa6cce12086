/*
 * The main menu screen, with two stages. Stage 0 shows nine entries on the shared canvas.menu and
 * sends the confirm keys to other screens, or to stage 1 for the last entry. Stage 1 shows an exit
 * prompt. Confirming it saves the records with the current difficulty mode and ends the MIDlet,
 * while key 18 returns to screen 2. The constructor installs the entries in style 1, a left column
 * with the menu image. layout() reinstalls them in style 0, centred with no image. paint() draws
 * whichever view belongs to the current stage.
 */
package app;

import core.Log;
import javax.microedition.lcdui.Graphics;

class MainMenuPage implements Screen {

    GameCanvas canvas;
    public String[] items;
    int stage;

    public MainMenuPage(GameCanvas mcanvas) {
        stage=0;
        items = new String[]{
            TextRenderer.getText(1),
            TextRenderer.getText(2),
            TextRenderer.getText(3),
            TextRenderer.getText(4),
            TextRenderer.getText(5),
            TextRenderer.getText(6),
            TextRenderer.getText(7),
            TextRenderer.getText(154),
            TextRenderer.getText(8)
        };
        canvas = mcanvas;
        canvas.menu.setItemsWithStyle(items, canvas.menuImage, "", "", 1);
    }

    public void update() {
        switch (stage) {
            case 0:
                // While key 1 or 2 is down, this empty branch wins the chain, so no movement or
                // confirm is handled during that update.
                if (canvas.isKeyDown(1) || canvas.isKeyDown(2)) {
                } else if (canvas.isKeyDown(12)) {
                    canvas.menu.moveUp();
                    canvas.keys[12] = false;
                } else if (canvas.isKeyDown(13)) {
                    canvas.menu.moveDown();
                    canvas.keys[13] = false;
                } else if (canvas.isKeyDown(18)) {
                    // The back key is used up without leaving the main menu.
                    canvas.keys[18] = false;
                } else if (canvas.isKeyDown(16) || canvas.isKeyDown(17)) {
                    canvas.keys[16] = false;
                    canvas.keys[17] = false;
                    // The case numbers follow the order of items; reordering the array means
                    // remapping these targets. Cases 6 and 7 open the same screen and differ only
                    // in showCredits.
                    switch (canvas.menu.getSelected()) {
                        case 0:
                            canvas.currentScreen = 4;
                            canvas.screens[canvas.currentScreen].layout();
                            break;
                        case 1:
                            // inNewGame is cleared before screens 5 and 6, so those screens open
                            // outside the new-game path.
                            canvas.inNewGame = false;
                            canvas.currentScreen = 5;

                            canvas.screens[canvas.currentScreen].layout();
                            break;
                        case 2:
                            canvas.inNewGame = false;
                            canvas.currentScreen = 6;
                            canvas.screens[canvas.currentScreen].layout();
                            canvas.menu.selected = 0;
                            break;
                        case 3:
                            canvas.currentScreen = 8;
                            canvas.screens[canvas.currentScreen].layout();
                            break;
                        case 4:
                            canvas.currentScreen = 14;
                            // refreshScores is set before the score screen's layout() runs.
                            // inScoreScreen is cleared after it.
                            canvas.refreshScores = true;
                            canvas.screens[canvas.currentScreen].layout();
                            canvas.inScoreScreen = false;
                            break;
                        case 5:
                            canvas.currentScreen = 15;
                            canvas.screens[canvas.currentScreen].layout();
                            canvas.menu.selected = 0;
                            break;
                        case 6:
                            canvas.currentScreen = 9;
                            canvas.showCredits = false;
                            canvas.screens[canvas.currentScreen].layout();
                            break;
                        case 7:
                            canvas.currentScreen = 9;
                            canvas.showCredits = true;
                            canvas.screens[canvas.currentScreen].layout();
                            break;
                        case 8:
                            // Only the stage changes. The next update and paint show the exit
                            // prompt.
                            stage = 1;
                            break;
                    }
                }
                break;
            case 1:
                // exit confirmation
                if (!canvas.isKeyDown(16) && !canvas.isKeyDown(17)) {
                    if (canvas.isKeyDown(16) || canvas.isKeyDown(18)) {
                        canvas.keys[16] = false;
                        canvas.keys[18] = false;
                        canvas.currentScreen = 2;
                        canvas.screens[canvas.currentScreen].layout();
                        canvas.menu.selected = 0;
                        stage = 0;
                    }
                } else {
                    canvas.keys[16] = false;
                    canvas.keys[17] = false;
                    // The records are loaded before the mode is changed and saved, so other stored
                    // fields are written back as read.
                    canvas.records.load();

                    // hardMode is checked first, so it wins when both flags are set. With neither
                    // flag set, mode is 0.
                    if (Battle.hardMode == true) {
                        canvas.records.mode = 1;
                    } else if (Battle.expertMode == true) {
                        canvas.records.mode = 2;
                    } else {
                        canvas.records.mode = 0;
                    }
                    canvas.records.save();
                    canvas.midlet.exit(true);
                }
                break;
        }
    }

    public void paint(Graphics _g) {
        Log.logDebug(this.toString());
        _g.setColor(0, 0, 0);
        _g.fillRect(0, 0, canvas.screenWidth, canvas.screenHeight);
        // Stage 0 shows the menu and a left soft-key label. Stage 1 shows prompt text 40 at the
        // centre, with labels 23 and 24 on the soft keys.
        if (stage == 0) {
            canvas.drawBackground(_g);
            canvas.menu.paint(_g);
            TextRenderer.drawText(TextRenderer.getText(15),canvas.leftSoftKeyX, canvas.leftSoftKeyY, _g, 2);
        } else {
            canvas.drawBackground(_g);
            TextRenderer.drawText(TextRenderer.getText(40),canvas.centerX - TextRenderer.stringWidth(TextRenderer.getText(40)) / 2,
                    canvas.centerY, _g, 1);
            TextRenderer.drawText(TextRenderer.getText( 23),canvas.leftSoftKeyX, canvas.leftSoftKeyY, _g, 2);
            TextRenderer.drawText(TextRenderer.getText(24),canvas.rightSoftKeyX - TextRenderer.stringWidth(TextRenderer.getText(24)), canvas.rightSoftKeyY, _g, 2);
        }
    }

    public String toString() {
        return " MainMenu ";
    }

    public void layout() {
        // The constructor uses style 1, but this call switches to style 0 and drops the menu
        // image.
        canvas.menu.setItemsWithStyle(items, null, "", "", 0);

    }
}
