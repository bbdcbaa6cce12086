/*
 * A message-box screen that shows the battle's result text after a game ends. The confirm keys 16
 * and 17 reset battle.level and leave for one of two screens. The player goes to screen 13 with
 * refreshScores set when the score is a high score in a battle with no restarts; otherwise the
 * player goes to screen 2 with the first menu entry highlighted. Keys 12 and 13 scroll the text.
 * Exceptions in update, paint and layout are swallowed.
 */
package app;

import core.Log;
import javax.microedition.lcdui.Graphics;

class GameOverPage extends MessageBox implements Screen {

    private GameCanvas canvas;

    public GameOverPage(GameCanvas mcanvas) {
        // This first area uses the static screen size; layout() replaces it with a box starting at
        // y 70.
        super("", 5, 30, GameCanvas.screenWidth - 10, GameCanvas.screenHeight - 35, "", "");
        canvas = mcanvas;        
    }

    public void update() {
        System.out.println("int game over page ");
        try {
            if (canvas.isKeyDown(17)|| canvas.isKeyDown(16)) {
                // A high score only counts when battle.restarts is 0.
                if (canvas.records.isHighScore(canvas.score, 1)&& canvas.battle.restarts==0) {
                    canvas.currentScreen = 13;
                    canvas.refreshScores = true;
                    canvas.battle.level = 0;
                    canvas.screens[canvas.currentScreen].layout();
                } else {
                    canvas.currentScreen = 2;
                    canvas.battle.level = 0;
                    canvas.screens[canvas.currentScreen].layout();
                    canvas.menu.selected = 0;
                }
                canvas.keys[17] = false;
                canvas.keys[16] = false;
            }
            if (canvas.isKeyDown(12)) {
                scrollUp();
            } else if (canvas.isKeyDown(13)) {
                scrollDown();
            }
        } catch (Exception e) {
        }
    }

    public void paint(Graphics _g) {
        Log.logDebug(toString());
        try {
            drawBox(_g);
            TextRenderer.drawText(TextRenderer.getText(14),canvas.leftSoftKeyX, canvas.leftSoftKeyY, _g, 1);
        } catch (Exception e) {
        }
    }

    public String toString() {
        return " GameOverPage ";
    }

    public void layout() {
        try {
            setArea(5, 70, canvas.screenWidth - 10, canvas.screenHeight - 75, 1);
            // Text is only replaced when the round result is 1, so for any other result the box
            // keeps its earlier text.
            if (canvas.battle.round.getResult() == 1) {
                setText(canvas.battle.resultText, 0, 1);
            }
        } catch (Exception e) {
        }
    }
}
