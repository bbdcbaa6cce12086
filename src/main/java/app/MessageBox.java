/*
 * Keeps wrapped text and a scroll position for a rectangle and paints them. setBounds derives the
 * row step and how many rows fit from TextRenderer.lineHeight, and setText wraps at boxWidth /
 * charWidth characters, so bounds must be set before text; later bounds changes do not rewrap
 * lines already held. scrollUp and scrollDown move scrollOffset one row at a time between 0 and
 * lineCount - visibleLines, and paintBox draws from there. setBoundsAndMode, replaceText,
 * loadText, drawBox and paintText only forward.
 */
package app;

import javax.microedition.lcdui.Graphics;

/**
 * A scrolling text box: the text is wrapped to the box width and visibleLines lines are shown from
 * scrollOffset, with markers while more lines lie above or below. Mode 1 centres each line, mode 0
 * aligns them left.
 */
public class MessageBox {

    String title;
    String leftLabel;
    String rightLabel;
    /**
     * Starts empty, so paintBox before any setText draws the panel, title and labels but no rows.
     */
    public String[] lines = new String[0];
    public int lineCount;
    public int visibleLines;
    public int scrollOffset;
    public int lineSpacing;
    public int boxX;
    public int boxY;
    public int boxWidth;
    public int boxHeight;
    public int mode;

    public MessageBox(String title, int x, int y, int width, int height, String leftLabel, String rightLabel) {
        this.title = title;
        this.leftLabel = leftLabel;
        this.rightLabel = rightLabel;
        setBounds(x, y, width, height);
    }

    public void setBounds(int x, int y, int width, int height) {
        boxX = x;
        boxY = y;
        boxWidth = width;
        boxHeight = height;
        // Integer division: with lineHeight 15 the gap is 3 and the row step 18, so an 80-pixel
        // box holds 80 / 18 = 4 rows.
        lineSpacing = TextRenderer.lineHeight / 4;
        visibleLines = boxHeight / (TextRenderer.lineHeight + lineSpacing);
    }

    public void setArea(int x, int y, int width, int height, int mode) {
        this.mode = mode;
        setBounds(x, y, width, height);
    }

    public void setBoundsAndMode(int x, int y, int width, int height, int mode) {
        setArea(x, y, width, height, mode);
    }

    public void setText(String text, int offset) {
        setText(text, offset, mode);
    }

    /** Wraps the text to the box and scrolls to line offset. */
    public void setText(String text, int offset, int mode) {
        this.mode = mode;
        // Wrapping counts characters, not pixels: a 230-pixel box with charWidth 10 wraps at 23.
        // The offset is stored as given.
        lines = TextRenderer.wrap(text, boxWidth / TextRenderer.charWidth);
        lineCount = lines.length;
        scrollOffset = offset;
    }

    public void replaceText(String text, int offset, int mode) {
        setText(text, offset, mode);
    }

    public void loadText(String text, int offset, int mode) {
        setText(text, offset, mode);
    }

    public void scrollUp() {
        if (scrollOffset > 0) {
            scrollOffset--;
        }
    }

    public void scrollDown() {
        // When every line fits, lineCount - visibleLines is zero or less and the box never
        // scrolls.
        if (scrollOffset < lineCount - visibleLines) {
            scrollOffset++;
        }
    }

    /** Paints the box's panel and text on the whole screen, whatever clip the screen left set. */
    public void paintBox(Graphics g) {
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(0x101828);
        g.fillRect(boxX, boxY, boxWidth, boxHeight);
        g.setColor(0x606060);
        g.drawRect(boxX, boxY, boxWidth - 1, boxHeight - 1);
        int step = TextRenderer.lineHeight + lineSpacing;
        if (!title.equals("")) {
            TextRenderer.drawString(title, boxX + (boxWidth - TextRenderer.stringWidth(title)) / 2, boxY - 2 * step, g, 2);
        }
        // Stops at the rows that fit or at the last line, whichever comes first.
        for (int i = 0; i < visibleLines && i + scrollOffset < lineCount; i++) {
            String line = lines[i + scrollOffset];
            // A 100-pixel line in a 230-pixel box starts 65 pixels in.
            int x = (mode == 1) ? boxX + (boxWidth - TextRenderer.stringWidth(line)) / 2 : boxX;
            TextRenderer.drawString(line, x, boxY + step * i, g, 1);
        }
        // The '^' sits one step above the box and the '_' on the row after the last visible one,
        // each using the scroll methods' own test.
        if (scrollOffset > 0) {
            TextRenderer.drawString("^", boxX + boxWidth / 2, boxY - step, g, 2);
        }
        if (scrollOffset < lineCount - visibleLines) {
            TextRenderer.drawString("_", boxX + boxWidth / 2, boxY + step * visibleLines, g, 2);
        }
        TextRenderer.drawString(leftLabel, GameCanvas.leftSoftKeyX, GameCanvas.leftSoftKeyY, g, 2);
        // Moved left by its own width so the label ends at the soft key point.
        TextRenderer.drawString(rightLabel, GameCanvas.rightSoftKeyX - TextRenderer.stringWidth(rightLabel), GameCanvas.rightSoftKeyY, g, 2);
    }

    public void drawBox(Graphics g) {
        paintBox(g);
    }

    public void paintText(Graphics g) {
        paintBox(g);
    }
}
