/*
 * A submenu screen that lists three text entries on the shared canvas.menu and lets the player
 * open one character's page. update() reads one key per call. Keys 12 and 13 move the highlight.
 * Key 18 goes back to screen 2. Keys 16 and 17 open screen 7 for the highlighted index. The
 * constructor and layout() both rewrite the items of the menu object that other screens also use,
 * so layout() must run whenever this screen becomes current again.
 */
package app;

import core.Log;
import javax.microedition.lcdui.Graphics;

class CharBiosPage implements Screen {

    GameCanvas canvas;
    public String[] options;

    /**
     * Builds the entries from text ids 17 to 19 and installs them with the canvas menu image and
     * the footer texts 15 and 16.
     */
    public CharBiosPage(GameCanvas mcanvas) {
        options = new String[]{
            TextRenderer.getText(17),            TextRenderer.getText(18),            TextRenderer.getText(19)
        };
        canvas = mcanvas;
        canvas.menu.setItems(options, canvas.menuImage, TextRenderer.getText( 15), TextRenderer.getText(16));
    }

    public void update() {
        // The else-if chain acts on at most one key per call. Each handled key's slot in
        // canvas.keys is cleared after acting, which marks that press as used.
        if (canvas.isKeyDown(12)) {
            canvas.menu.moveUp();
            canvas.keys[12] = false;
        } else if (canvas.isKeyDown(13)) {
            canvas.menu.moveDown();
            canvas.keys[13] = false;
        } else if (canvas.isKeyDown(18)) {
            // The highlight is set after screen 2 rebuilds its menu in layout(), so it lands on
            // index 2 of that screen's list.
            canvas.currentScreen = 2;
            canvas.screens[canvas.currentScreen].layout();
            canvas.menu.selected = 2;
            canvas.keys[18] = false;
        } else if (canvas.isKeyDown(16) || canvas.isKeyDown(17)) {
            canvas.keys[16] = false;
            canvas.keys[17] = false;
            // Each case sends the same steps to screen 7, with selectedCharacter equal to the menu
            // index; for example, index 1 opens character 1. active and mode are set before
            // layout() so that layout sees them. A getSelected() of -1 matches no case, and
            // nothing happens.
            switch (canvas.menu.getSelected()) {
                case 0:
                    canvas.currentScreen = 7;
                    ((CharacterScreen) canvas.screens[7]).active = true;
                    canvas.selectedCharacter = 0;
                    CharacterScreen.mode = 0;
                    canvas.screens[canvas.currentScreen].layout();
                    break;
                case 1:
                    canvas.currentScreen = 7;
                    ((CharacterScreen) canvas.screens[7]).active = true;
                    canvas.selectedCharacter =1;
                    CharacterScreen.mode = 0;
                    canvas.screens[canvas.currentScreen].layout();
                    break;
                case 2:
                    canvas.currentScreen = 7;
                    ((CharacterScreen) canvas.screens[7]).active = true;
                    canvas.selectedCharacter = 2;
                    CharacterScreen.mode = 0;
                    canvas.screens[canvas.currentScreen].layout();
                    break;
                case 3:
                    canvas.currentScreen = 7;
                    ((CharacterScreen) canvas.screens[7]).active = true;
                    canvas.selectedCharacter = 3;
                    CharacterScreen.mode = 0;
                    canvas.screens[canvas.currentScreen].layout();
                    break;
                case 4:
                    canvas.currentScreen = 7;
                    ((CharacterScreen) canvas.screens[7]).active = true;
                    canvas.selectedCharacter = 4;
                    CharacterScreen.mode = 0;
                    canvas.screens[canvas.currentScreen].layout();
                    break;
                case 5:
                    canvas.currentScreen = 7;
                    ((CharacterScreen) canvas.screens[7]).active = true;
                    canvas.selectedCharacter = 5;
                    CharacterScreen.mode = 0;
                    canvas.screens[canvas.currentScreen].layout();
                    break;
            }

        }
    }

    public void paint(Graphics _g) {
        Log.logDebug(toString());
        _g.setColor(0, 0, 0);
        _g.fillRect(0, 0, canvas.screenWidth, canvas.screenHeight);
        canvas.drawBackground(_g);
        canvas.menu.paint(_g);
        TextRenderer.drawText(TextRenderer.getText(15),canvas.leftSoftKeyX, canvas.leftSoftKeyY, _g, 2);
        // The right soft-key label is right-aligned by subtracting its width from rightSoftKeyX; a
        // 30 px label at rightSoftKeyX 170 starts at x 140.
        TextRenderer.drawText(TextRenderer.getText(16),canvas.rightSoftKeyX - TextRenderer.stringWidth(TextRenderer.getText(16)), canvas.rightSoftKeyY, _g, 2);
    }

    public String toString() {
        return " CharBios ";
    }

    public void layout() {
        // Reinstalls the same entries with no background image, empty footers and style 0, which
        // centres each line.
        canvas.menu.setItemsWithStyle(options, null, "", "", 0);

    }
}
