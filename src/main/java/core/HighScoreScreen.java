/*
 * Draws a five-row high score table over the canvas background and lets the player step between
 * three tables with keys 14 and 15, or leave with 16 or 17. layout copies the current table's
 * names, tags and scores out of game.records into this screen's arrays, and paint draws them on
 * every frame. layout picks the table from the canvas flags, but paint's headers and arrows follow
 * the static mode, so update changes both together before calling layout. While the canvas's
 * promptOpen flag is set, update handles only the prompt: keys 16 or 17 restart through screen 10,
 * and key 18 moves to screen 4.
 */
package core;

import app.TextRenderer;
import app.Screen;

import javax.microedition.lcdui.Graphics;

/**
 * Shows one of three five-entry score tables, picked by mode 0, 1 or 2 and by the canvas flags
 * challengeTable and extraTable. Both mode and selected are static, so NameEntryScreen sets them
 * before switching here.
 */
public class HighScoreScreen implements Screen {

    /**
     * Shared canvas that supplies key state, screen size, records and the table flags this screen
     * reads and writes.
     */
    app.GameCanvas game;

    /**
     * Index i of names, tags and scores belongs to one entry, and layout refills all three
     * together; index 0 is drawn highest.
     */
    String[] names;

    String[] tags;

    /**
     * Static, so other screens can read it, and replaced by a fresh array each time a
     * HighScoreScreen is built.
     */
    public static int[] scores;

    /**
     * Distance above mid-screen of the row being painted. It starts at 25 and drops by 20 per row,
     * so it is -75 after the loop, and the arrow positions use that final value.
     */
    int rowY;

    /**
     * 0, 1 or 2. It selects header text, title and arrows in paint, and it is reset to 1 by the
     * constructor and on leaving.
     */
    public static int mode;

    /**
     * Flipped each time tickCount reaches a multiple of 10, so the arrows show for ten paints and
     * hide for ten.
     */
    boolean blinkOn;

    /**
     * Running x position in paint. It is re-centred for each row, then advanced past the first two
     * header columns before the third is drawn.
     */
    int textX;

    /**
     * Width of text 128 in character cells. It chooses where the name and tag columns sit.
     */
    int columns;

    byte tickCount;

    /**
     * Row highlighted after an entry, in the range 0 to 4, as written by NameEntryScreen.
     */
    public static byte selected = 0;
    /**
     * Holds the array that the canvas had in backdropPixels at construction; assignment shares the
     * array rather than copying it, so fills through game.backdropPixels show here.
     */
    int[] backdrop;

    public HighScoreScreen(app.GameCanvas game) {
        try {
            tickCount = 0;
            mode = 1;
            this.game = game;
            names = new String[5];
            scores = new int[5];
            tags = new String[5];
            // Every field is set inside the try, so any exception leaves the rest unset without
            // being reported.
            backdrop = game.backdropPixels;
        } catch(Exception ignored) {

        }
    }

    public void update() {
        try {
            if(game.promptOpen) {
                // Each handled key is cleared afterwards so the same press is not acted on again
                // next frame.
                if(game.isKeyPressed(17)|| game.isKeyPressed(16)) {
                    game.currentScreen = 10;
                    game.screens[game.currentScreen].layout();
                    // The battle is finished and its state set before restart runs.
                    game.battle.finish();
                    game.battle.state = 2;
                    game.restart();
                    game.keys[17]=false;
                    game.keys[16]=false;
                    game.promptOpen = false;
                }
                else if(game.isKeyPressed(18)) {
                    game.keys[18]=false;
                    game.currentScreen = 4;
                    game.screens[game.currentScreen].layout();
                    game.battle.state = 2;
                    game.promptOpen = false;
                }
            }
            else {
                // Table browsing is allowed only when arriving from the menu; after a name entry,
                // inScoreScreen is true and only leaving works.
                if(!game.inScoreScreen) {
                    if(game.isKeyPressed(15)) {
                        // Mode 0 is shown with challengeTable true, mode 1 with both flags false and
                        // mode 2 with extraTable true. layout picks rows from these flags, not mode.
                        // Leaving mode 0 with key 15 clears challengeTable before reloading.
                        if (mode == 0) {
                            game.challengeTable = false;
                            game.extraTable = false;
                            mode = 1;
                        } else if(mode == 1) {
                            game.challengeTable = false; game.extraTable = true;
                            mode = 2;
                        }
                        layout();
                        game.keys[15] = false;
                    } else if(game.isKeyPressed(14)) {
                        if (mode == 1) {
                            game.challengeTable = true; game.extraTable = false;
                            mode = 0;
                        } else if(mode == 2) {
                            game.challengeTable = false; game.extraTable = false;
                            mode = 1;
                        }
                        layout();
                        game.keys[14] = false;
                    }
                }
                // Leaving uses the same keys as the prompt's confirm, but it goes to screen 2.
                if(game.isKeyPressed(17)|| game.isKeyPressed(16)) {
                    game.currentScreen = 2;
                    game.screens[game.currentScreen].layout();
                    tickCount = 0;
                    // When leaving, the flags go back to 0 and mode to 1, so the next visit starts on
                    // the first table. Stage 4 is used when browsing and stage 0 after an entry.
                    if (!game.inScoreScreen) game.battle.state = 4;
                    else game.battle.state = 0;
                    mode = 1;
                    game.challengeTable = false;
                    game.extraTable = false;
                    game.keys[17]=false;
                    game.keys[16]=false;
                }
            }
        }
        catch(Exception ignored) {}
    }

    public void paint(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, game.screenWidth, game.screenHeight);
        game.drawBackground(g);
        rowY = 25;
        for (int i = 0; i < 5; i++) {
            // The highlight band is drawn only after a name entry with no prompt open, on row
            // selected.
            if ((game.inScoreScreen && !game.promptOpen) && selected == i) {
                // Only the first pixel is checked, so the whole buffer is filled once and later
                // frames skip the fill.
                if (game.backdropPixels[0] != 0xB3646464) {
                    for (int j = 0; j < game.backdropPixels.length; j++)
                        game.backdropPixels[j] = 0xB3646464;
                    // Both calls just ask the VM to collect; neither is required for drawing.
                    System.gc();
                    Runtime.getRuntime().gc();
                }
                // The 20-pixel highlight band runs from 3 above to 17 below the row baseline,
                // 10 pixels in from each side, drawn one scanline at a time from the backdrop buffer.
                for (int k = game.screenHeight / 2 - rowY - 3; k < game.screenHeight / 2 - rowY + 17; k++) {
                    g.drawRGB(backdrop, 0, game.screenWidth, 10, k, game.screenWidth - 20, 1, true);
                }
            }
            // For example, with text 128 at 30 pixels, the first four characters of 129 at 40 and
            // five of 130 at 50, the width is 30+2+40+2+50 = 124. On a 176-wide screen, textX is
            // then 26.
            int headerWidth = 0;
            if (mode == 0) headerWidth += TextRenderer.width(TextRenderer.text(128)) + 2 + TextRenderer.width(TextRenderer.text(129).substring(0, 4)) + 2 + TextRenderer.width(TextRenderer.text(143).substring(0, 5));
            if (mode == 1 || mode == 2) headerWidth += TextRenderer.width(TextRenderer.text(128)) + 2 + TextRenderer.width(TextRenderer.text(129).substring(0, 4)) + 2 + TextRenderer.width(TextRenderer.text(130).substring(0, 5));
            textX = (game.screenWidth - headerWidth) / 2;
            // For example, columns 5 puts the name 20 pixels left of textX and the tag 70 right of
            // it. Columns 2 or 3 put the name 30 left and the tag 60 right.
            columns = TextRenderer.width(TextRenderer.text(128)) / TextRenderer.charWidth;
            if (columns == 2) TextRenderer.draw(new StringBuffer().append("").append(names[i]).toString(), textX - 30, game.screenHeight / 2 - rowY, g, 1);
            if (columns == 3) TextRenderer.draw(new StringBuffer().append("").append(names[i]).toString(), textX - 30, game.screenHeight / 2 - rowY, g, 1);
            if (columns == 5) TextRenderer.draw(new StringBuffer().append("").append(names[i]).toString(), textX - 20, game.screenHeight / 2 - rowY, g, 1);
            if (columns == 5) TextRenderer.draw(new StringBuffer().append("").append(tags[i]).toString(), textX + 70, game.screenHeight / 2 - rowY, g, 1);
            else TextRenderer.draw(new StringBuffer().append("").append(tags[i]).toString(), textX + 60, game.screenHeight / 2 - rowY, g, 1);
            // The x works out to textX + width(128) + width(129) - 12, so the score sits after
            // both first columns.
            TextRenderer.draw(new StringBuffer().append("").append(scores[i]).toString(), textX + (TextRenderer.width(TextRenderer.text(128)) - 7) + 10 - 15 + TextRenderer.width(TextRenderer.text(129)), game.screenHeight / 2 - rowY, g, 1);
            rowY -= 20;
        }
        // The header row sits at the fixed y 105, independent of screen height.
        if (columns == 2) TextRenderer.draw(TextRenderer.text(128), textX - 30, 105, g, 1);
        else TextRenderer.draw(TextRenderer.text(128), textX - 25, 105, g, 1);
        // textX keeps the value from the last row here, then moves past the first header and a
        // 5-pixel gap.
        textX += TextRenderer.width(TextRenderer.text(128)) + 5;
        TextRenderer.draw(TextRenderer.text(129).substring(0, 4), 100, 105, g, 1);
        if (game.promptOpen) {
            // The prompt text and the titles share a y. With a 320-pixel screen, 320 - 160 - 105
            // gives 55, the same y used for the mode 0 and 2 titles.
            TextRenderer.draw(TextRenderer.text(82), game.centerX-TextRenderer.measure(TextRenderer.text(82), 2)/2, game.screenHeight - (game.screenHeight / 2) - 105, g, 2);
            textX = textX + 5 + TextRenderer.width(TextRenderer.text(129));
            TextRenderer.draw(TextRenderer.text(130).substring(0, 5), textX -40, 105, g, 1);
            TextRenderer.draw(TextRenderer.text(56), game.leftSoftKeyX, game.leftSoftKeyY, g, 2);
            TextRenderer.draw(TextRenderer.text(16), game.rightSoftKeyX-TextRenderer.measure(TextRenderer.text(16), 2), game.rightSoftKeyY, g, 2);
        }
        else {
            if (!game.inScoreScreen) {
                // tickCount is a byte, so after 127 it wraps negative. Java's % then returns
                // negative remainders, and toggles still fall on multiples of 10 such as -120.
                tickCount++;
                if (tickCount % 10 == 0) blinkOn = !blinkOn;
                if (blinkOn) {
                    // The arrows sit at screenHeight/2 - 105 because rowY is -75 here. The "^"
                    // shows where key 15 has a next table, and the "_" shows where key 14 has a
                    // previous one.
                    if(mode == 0) TextRenderer.draw("^", game.screenWidth - 20, (game.screenHeight/2) + rowY - 30, g, 2);
                    else if (mode == 1) {
                        TextRenderer.draw("_", 17, (game.screenHeight/2) + rowY - 30, g, 2);
                        TextRenderer.draw("^", game.screenWidth - 20, (game.screenHeight/2) + rowY - 30, g, 2);
                    } else if (mode == 2) TextRenderer.draw("_", 17, (game.screenHeight/2) + rowY - 30, g, 2);
                }
            }
            if(mode == 1) {
                // The wrap limit is the screen width minus 20, counted in characters.
                String[] lines = TextRenderer.wrap(TextRenderer.text(82), (game.screenWidth - 20) / TextRenderer.charWidth);
                int r = 0;
                // Lines are drawn from the last upward, 25 pixels apart. With three lines, the
                // last is at the base y, the middle 25 above and the first 50 above.
                for(int i=lines.length-1; i!=-1; i--, r++) TextRenderer.draw(lines[i], game.centerX-(TextRenderer.width(lines[i]))/2, game.screenHeight - (game.screenHeight / 2) - 25*r - 105, g, 2);
                textX = textX + 5 + TextRenderer.width(TextRenderer.text(129));
                TextRenderer.draw(TextRenderer.text(130).substring(0, 5), textX - 40, 105, g, 1);
            }
            else if(mode == 0) {
                TextRenderer.draw(TextRenderer.text(144), game.centerX-TextRenderer.measure(TextRenderer.text(144), 2)/2, 55, g, 2);
                textX = textX + 5 + TextRenderer.width(TextRenderer.text(129));
                TextRenderer.draw(TextRenderer.text(143).substring(0, 5), textX - 40, 105, g, 1);
            }
            else if(mode == 2) {
                TextRenderer.draw(TextRenderer.text(157), game.centerX- TextRenderer.measure(TextRenderer.text(157), 2)/2, 55, g, 2);
                textX = textX + 5 + TextRenderer.width(TextRenderer.text(129));
                TextRenderer.draw(TextRenderer.text(130).substring(0, 5), textX - 40, 105, g, 1);
            }
            // Text 14 is drawn at the left soft key in every non-prompt state.
            TextRenderer.draw(TextRenderer.text(14), game.leftSoftKeyX, game.leftSoftKeyY, g, 2);
        }
    }

    /**
     * Records are reloaded from storage on every layout. Each row is five bytes. The challenge
     * table uses bytes 25 to 49 and scores 5 to 9. The extra mode table uses bytes 50 to 74 and
     * scores 10 to 14. The default uses bytes 0 to 24 and scores 0 to 4. The byte offset is always
     * five times the score index.
     */
    public void layout() {
        // Reloading on every call picks up entries that NameEntryScreen has just saved.
        game.records.load();
        if(game.challengeTable) {
            // Each slice is decoded with the platform default charset.
            names[0] = new String(game.records.nameBytes, 25, 5);
            names[1] = new String(game.records.nameBytes, 30, 5);
            names[2] = new String(game.records.nameBytes, 35, 5);
            names[3] = new String(game.records.nameBytes, 40, 5);
            names[4] = new String(game.records.nameBytes, 45, 5);
            tags[0] = new String(game.records.tagBytes, 25, 5);
            tags[1] = new String(game.records.tagBytes, 30, 5);
            tags[2] = new String(game.records.tagBytes, 35, 5);
            tags[3] = new String(game.records.tagBytes, 40, 5);
            tags[4] = new String(game.records.tagBytes, 45, 5);
            scores[0] = game.records.scores[5];
            scores[1] = game.records.scores[6];
            scores[2] = game.records.scores[7];
            scores[3] = game.records.scores[8];
            scores[4] = game.records.scores[9];
        }
        else if (game.extraTable) {
            names[0] = new String(game.records.nameBytes, 50, 5);
            names[1] = new String(game.records.nameBytes, 55, 5);
            names[2] = new String(game.records.nameBytes, 60, 5);
            names[3] = new String(game.records.nameBytes, 65, 5);
            names[4] = new String(game.records.nameBytes, 70, 5);
            tags[0] = new String(game.records.tagBytes, 50, 5);
            tags[1] = new String(game.records.tagBytes, 55, 5);
            tags[2] = new String(game.records.tagBytes, 60, 5);
            tags[3] = new String(game.records.tagBytes, 65, 5);
            tags[4] = new String(game.records.tagBytes, 70, 5);
            scores[0] = game.records.scores[10];
            scores[1] = game.records.scores[11];
            scores[2] = game.records.scores[12];
            scores[3] = game.records.scores[13];
            scores[4] = game.records.scores[14];
        }
        else {
            names[0] = new String(game.records.nameBytes, 0, 5);
            names[1] = new String(game.records.nameBytes, 5, 5);
            names[2] = new String(game.records.nameBytes, 10, 5);
            names[3] = new String(game.records.nameBytes, 15, 5);
            names[4] = new String(game.records.nameBytes, 20, 5);
            tags[0] = new String(game.records.tagBytes, 0, 5);
            tags[1] = new String(game.records.tagBytes, 5, 5);
            tags[2] = new String(game.records.tagBytes, 10, 5);
            tags[3] = new String(game.records.tagBytes, 15, 5);
            tags[4] = new String(game.records.tagBytes, 20, 5);
            scores[0] = game.records.scores[0];
            scores[1] = game.records.scores[1];
            scores[2] = game.records.scores[2];
            scores[3] = game.records.scores[3];
            scores[4] = game.records.scores[4];
        }
    }
}
