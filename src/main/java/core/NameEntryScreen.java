/*
 * Lets the player spell a five-letter name, then inserts it into one of three five-row score
 * tables kept in game.records. Keys 12 and 13 change the letter under the cursor, keys 14 and 15
 * move the cursor, and key 16 or 17 confirms. On confirm, update picks the table from
 * challengeTable and extraTable, shifts the lower scores and the 5-byte name and tag rows down
 * with shiftRecords, and fills the freed row with writeRecord. It then saves, marks the row in
 * HighScoreScreen.selected, sets HighScoreScreen.mode and switches to screen 14. layout must run
 * before entry starts, because it captures game.score and resets the name.
 */
package core;

import app.TextRenderer;
import app.Screen;

import javax.microedition.lcdui.Graphics;

public class NameEntryScreen implements Screen {

    app.GameCanvas game;

    /**
     * Letter position being edited, from 0 to 4; moving past either end wraps around.
     */
    int cursor;

    /**
     * Starts as text 46. It needs at least five characters, because paint and writeRecord read
     * indexes 0 to 4.
     */
    String letters;

    /**
     * Session score captured by layout and used by the default and extra tables.
     */
    int score;
    /**
     * Five-letter tag stored beside each name; writeRecord reads exactly five characters from it.
     */
    String label;

    public NameEntryScreen(app.GameCanvas canvas) {
        cursor = 0;
        letters = TextRenderer.text(46);
        game = canvas;
    }

    /**
     * For each k from i down to j, byte k takes byte k-5, which moves one row down by five bytes.
     * For example, (49, 30) moves bytes 25–44 to 30–49 and drops the old row 45–49.
     */
    public void shiftRecords(int i, int j) {
        // Walking downward reads each source byte before any copy overwrites it.
        for (int k = i; k >= j; k--) {
            game.records.nameBytes[k] = game.records.nameBytes[k - 5];
        }

        for (int k = i; k >= j; k--) {
            game.records.tagBytes[k] = game.records.tagBytes[k - 5];
        }
    }

    /**
     * Writes the current name and label into the 5-byte row that starts at i, in both byte arrays.
     */
    public void writeRecord(int i) {
        // The byte cast keeps only the low 8 bits of each character.
        game.records.nameBytes[i] = (byte) letters.charAt(0);
        game.records.nameBytes[i + 1] = (byte) letters.charAt(1);
        game.records.nameBytes[i + 2] = (byte) letters.charAt(2);
        game.records.nameBytes[i + 3] = (byte) letters.charAt(3);
        game.records.nameBytes[i + 4] = (byte) letters.charAt(4);
        game.records.tagBytes[i] = (byte) label.charAt(0);
        game.records.tagBytes[i + 1] = (byte) label.charAt(1);
        game.records.tagBytes[i + 2] = (byte) label.charAt(2);
        game.records.tagBytes[i + 3] = (byte) label.charAt(3);
        game.records.tagBytes[i + 4] = (byte) label.charAt(4);
    }

    public void update() {
        // label is set before the confirm branch, so the first save already has the fighter's tag.
        if (game.playerCharacter == 0)
            label = "BRUCE";
        else if (game.playerCharacter == 1)
            label = "SHITO";
        else
            label = "TAKAD";
        // This steps the letter back, wrapping within A to Z. For 'A' (65): (65-1+26-65) % 26 =
        // 25, giving 'Z'. For 'B': 26 % 26 = 0, giving 'A'.
        if (game.isKeyPressed(12)) {
            letters = (new StringBuffer()).append(letters.substring(0, cursor)).append((char) (65 + ((letters.charAt(cursor) - 1 + 26) - 65) % 26)).append(letters.substring(cursor + 1)).toString();
            game.keys[12] = false;
        } else if (game.isKeyPressed(13)) {
            // This steps the letter forward. For 'Z' (90): (91-65) % 26 = 0, giving 'A'.
            letters = (new StringBuffer()).append(letters.substring(0, cursor)).append((char) (65 + ((letters.charAt(cursor) + 1) - 65) % 26)).append(letters.substring(cursor + 1)).toString();
            game.keys[13] = false;
        } else if (game.isKeyPressed(14)) {
            cursor--;
            if (cursor < 0) {
                cursor = 4;
            }
            game.keys[14] = false;
        } else if (game.isKeyPressed(15)) {
            cursor++;
            if (cursor > 4) {
                cursor = 0;
            }
            game.keys[15] = false;
        } else if (game.isKeyPressed(16) || game.isKeyPressed(17)) {

            // Both confirm keys are cleared first, so one press saves only once.
            game.keys[16] = false; game.keys[17] = false;

            if (game.challengeTable) {
                // The challenge table compares against the canvas's newScore, while the other
                // tables use the session score captured in layout. The first slot the score
                // strictly beats receives it. Scores and name rows below it shift down, and a score equal
                // to an existing one goes below it. If the score beats no slot, nothing is
                // written, but the records are still saved and selected keeps its old value.
                if (game.newScore > game.records.scores[5]) {
                    game.records.scores[9] = game.records.scores[8];
                    game.records.scores[8] = game.records.scores[7];
                    game.records.scores[7] = game.records.scores[6];
                    game.records.scores[6] = game.records.scores[5];
                    game.records.scores[5] = game.newScore;
                    shiftRecords(49, 30);
                    writeRecord(25);
                    HighScoreScreen.selected = 0;
                } else if (game.newScore > game.records.scores[6]) {
                    game.records.scores[9] = game.records.scores[8];
                    game.records.scores[8] = game.records.scores[7];
                    game.records.scores[7] = game.records.scores[6];
                    game.records.scores[6] = game.newScore;
                    shiftRecords(49, 35);
                    writeRecord(30);
                    HighScoreScreen.selected = 1;
                } else if (game.newScore > game.records.scores[7]) {
                    game.records.scores[9] = game.records.scores[8];
                    game.records.scores[8] = game.records.scores[7];
                    game.records.scores[7] = game.newScore;
                    shiftRecords(49, 40);
                    writeRecord(35);
                    HighScoreScreen.selected = 2;
                } else if (game.newScore > game.records.scores[8]) {
                    game.records.scores[9] = game.records.scores[8];
                    game.records.scores[8] = game.newScore;
                    shiftRecords(49, 45);
                    writeRecord(40);
                    HighScoreScreen.selected = 3;
                } else if (game.newScore > game.records.scores[9]) {
                    game.records.scores[9] = game.newScore;
                    writeRecord(45);
                    HighScoreScreen.selected = 4;
                }
                game.records.save();
                // The next screen's layout runs while challengeTable is still true, so it loads
                // the challenge rows before the flag is cleared below.
                game.currentScreen = 14;
                game.screens[game.currentScreen].layout();
                // Only the challenge branch clears its flag and newScore. The other branches leave
                // challengeTable and extraTable set, which HighScoreScreen.layout and update then
                // rely on.
                game.challengeTable = false;
                game.newScore = 0;
                game.inScoreScreen = true;
                HighScoreScreen.mode = 0;
            }
            else if (game.extraTable) {
                // Same insertion as the challenge table, but into scores 10–14 and bytes 50–74,
                // compared against the score captured in layout.
                if (score > game.records.scores[10]) {
                    game.records.scores[14] = game.records.scores[13];
                    game.records.scores[13] = game.records.scores[12];
                    game.records.scores[12] = game.records.scores[11];
                    game.records.scores[11] = game.records.scores[10];
                    game.records.scores[10] = score;
                    shiftRecords(74, 55);
                    writeRecord(50);
                    HighScoreScreen.selected = 0;
                } else if (score > game.records.scores[11]) {
                    game.records.scores[14] = game.records.scores[13];
                    game.records.scores[13] = game.records.scores[12];
                    game.records.scores[12] = game.records.scores[11];
                    game.records.scores[11] = score;
                    shiftRecords(74, 60);
                    writeRecord(55);
                    HighScoreScreen.selected = 1;
                } else if (score > game.records.scores[12]) {
                    game.records.scores[14] = game.records.scores[13];
                    game.records.scores[13] = game.records.scores[12];
                    game.records.scores[12] = score;
                    shiftRecords(74, 65);
                    writeRecord(60);
                    HighScoreScreen.selected = 2;
                } else if (score > game.records.scores[13]) {
                    game.records.scores[14] = game.records.scores[13];
                    game.records.scores[13] = score;
                    shiftRecords(74, 70);
                    writeRecord(65);
                    HighScoreScreen.selected = 3;
                } else if (score > game.records.scores[14]) {
                    game.records.scores[14] = score;
                    writeRecord(70);
                    HighScoreScreen.selected = 4;
                }
                game.records.save();
                game.currentScreen = 14;
                game.screens[game.currentScreen].layout();
                // inScoreScreen is set after the next screen's layout, and it stops table browsing
                // there.
                game.inScoreScreen = true;
                HighScoreScreen.mode = 2;
            }
            else {
                // For example, with scores 900, 700, 500, 300, 100 and score 600, the third test
                // matches. The table becomes 900, 700, 600, 500, 300, bytes 10–19 move to 15–24,
                // row 10 gets the new name and selected is 2.
                if (score > game.records.scores[0]) {
                    game.records.scores[4] = game.records.scores[3];
                    game.records.scores[3] = game.records.scores[2];
                    game.records.scores[2] = game.records.scores[1];
                    game.records.scores[1] = game.records.scores[0];
                    game.records.scores[0] = score;
                    shiftRecords(24, 5);
                    writeRecord(0);
                    HighScoreScreen.selected = 0;
                } else if (score > game.records.scores[1]) {
                    game.records.scores[4] = game.records.scores[3];
                    game.records.scores[3] = game.records.scores[2];
                    game.records.scores[2] = game.records.scores[1];
                    game.records.scores[1] = score;
                    shiftRecords(24, 10);
                    writeRecord(5);
                    HighScoreScreen.selected = 1;
                } else if (score > game.records.scores[2]) {
                    game.records.scores[4] = game.records.scores[3];
                    game.records.scores[3] = game.records.scores[2];
                    game.records.scores[2] = score;
                    shiftRecords(24, 15);
                    writeRecord(10);
                    HighScoreScreen.selected = 2;
                } else if (score > game.records.scores[3]) {
                    game.records.scores[4] = game.records.scores[3];
                    game.records.scores[3] = score;
                    shiftRecords(24, 20);
                    writeRecord(15);
                    HighScoreScreen.selected = 3;
                } else if (score > game.records.scores[4]) {
                    game.records.scores[4] = score;
                    writeRecord(20);
                    HighScoreScreen.selected = 4;
                }
                // Records are saved before the switch, so the reload in the next layout sees the
                // new row.
                game.records.save();
                game.currentScreen = 14;
                game.screens[game.currentScreen].layout();
                game.inScoreScreen = true;
                HighScoreScreen.mode = 1;
            }
        }
    }

    public void paint(Graphics g) {
        try {
            int y = 40;
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, game.screenWidth, game.screenHeight);

            game.drawBackground(g);

            if (game.challengeTable) {
                // The challenge header is drawn along with newScore itself, centred one line below
                // it.
                TextRenderer.draw(TextRenderer.text(151), game.centerX - TextRenderer.measure(TextRenderer.text(151), 1)/2, y + 40, g, 1);
                TextRenderer.draw((new StringBuffer()).append("").append(game.newScore).toString(), game.centerX - TextRenderer.measure((new StringBuffer()).append("").append(game.newScore).toString(), 1)/2, y + 60, g, 1);
            } else {
                TextRenderer.draw(TextRenderer.text(127), game.centerX - TextRenderer.measure(TextRenderer.text(127), 1)/2, y + 40, g, 1);
            }
            TextRenderer.draw(TextRenderer.text(47), game.centerX - TextRenderer.width(TextRenderer.text(47))/2, y + 80, g, 1);
            // This centres five letter slots. With baseWidth 176 and an M 10 pixels wide, k = (176
            // - 50 + 8) / 2 - 8 = 59, and the slots start at 59, 71, 83, 95 and 107.
            int k = (TextRenderer.baseWidth - TextRenderer.width("MMMMM") + 8) / 2;
            k -= 8;
            int l = 120;
            for (int i = 0; i < 5; i++) {
                // The letter under the cursor is nudged one pixel right, with "|" drawn 15 pixels
                // above it and "{" drawn 15 below.
                if (i == cursor) {
                    TextRenderer.draw((new StringBuffer()).append("").append(letters.charAt(i)).toString(), k + 1 + i * (TextRenderer.width("M") + 2), y + l, g, 1);
                    TextRenderer.draw("|", k + 1 + i * (TextRenderer.width("M") + 2), y + l - 15, g, 1);
                    TextRenderer.draw("{", k + 1 + i * (TextRenderer.width("M") + 2), y + l + 15, g, 1);
                } else {
                    TextRenderer.draw((new StringBuffer()).append("").append(letters.charAt(i)).toString(), k + i * (TextRenderer.width("M") + 2), y + l, g, 1);
                }
            }
            TextRenderer.draw(TextRenderer.text(14), game.leftSoftKeyX, game.leftSoftKeyY, g, 1);
        } catch (Exception ignored) {}
    }

    public void layout() {
        // This must run before update confirms, since the default and extra tables insert this
        // captured score.
        score = game.score;
        letters = TextRenderer.text(46);
        cursor = 0;
    }
}
