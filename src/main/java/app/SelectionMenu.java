/*
 * A shared vertical text menu. It draws a title and its items centred vertically in the graphics
 * clip, and draws the highlighted index in text style 2 and the others in style 1. Each string is
 * passed through TextRenderer.localize, and the raw string is used when the result is blank.
 * moveUp() and moveDown() wrap around. getSelected() returns -1 for an index outside the current
 * items.
 */
package app;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SelectionMenu {

    String[] items;
    public int selected;
    String footerLeft, footerRight;
    String title;
    Image background;
    int lineGap;
    int columnX;
    int style;
    String[] subtexts;
    public static GameCanvas owner;

    public SelectionMenu() {
        items = null;
        subtexts = null;
        selected = 0;
        footerLeft = "";
        footerRight = "";
        background = null;
        lineGap = 1;
        title = "";
        columnX = 40;
        style = 0;
    }

    /**
     * Keeps the current style and highlight index. Because selected is never reset, a longer
     * earlier list can leave it out of range for the new items.
     */
    public void setItems(String[] m_items, Image bg, String footLeft, String footRight) {
        items = m_items;
        background = bg;
        footerLeft = footLeft;
        footerRight = footRight;
        title = "";
    }

    public void setItemsWithStyle(String[] m_items, Image bg, String footLeft, String footRight, int mstyle) {
        items = m_items;
        background = bg;
        footerLeft = footLeft;
        footerRight = footRight;
        title = "";
        style = mstyle;
    }

    public void paint(Graphics _g) {
        int width = _g.getClipWidth();
        int ystart = (_g.getClipHeight() - items.length * (TextRenderer.lineHeight + lineGap)) / 2;
        if (!title.equals("")) {
            ystart += TextRenderer.lineHeight + lineGap;
        }
        int clipWidth = _g.getClipWidth();
        // Rows are spaced lineHeight + lineGap apart. With a clip height of 200, 9 items and a 15
        // px line, the start is (200 − 144) / 2 = 28, and a non-empty title moves it down one row
        // to 44.
        int startY = (_g.getClipHeight() - items.length * (TextRenderer.lineHeight + lineGap)) / 2;
        if (!title.equals("")) {
            startY += TextRenderer.lineHeight + lineGap;
        }
        String newtext = "";
        if (background != null) {
            _g.drawImage(background, 0, 0, 0);
        }
        newtext = TextRenderer.localize(this.title);
        if (newtext.trim().equals("")) {
            newtext = this.title;
        }
        // The title sits one row and one extra gap above the first item. It is drawn even when
        // empty.
        TextRenderer.drawText(newtext, (clipWidth - TextRenderer.stringWidth(newtext)) / 2, startY - (TextRenderer.lineHeight + lineGap + lineGap), _g, 1);
        for (int i = 0; i < items.length; i++) {
            newtext = TextRenderer.localize(items[i]);
            if (newtext.trim().equals("")) {
                newtext = items[i];
            }
            // When subtexts is set, it must be at least as long as items. A subtext is appended
            // after two spaces only when both its raw and localized forms are non-empty.
            if (subtexts != null && subtexts[i] != null) {
                if (!subtexts[i].equals("") && !TextRenderer.localize(subtexts[i]).equals("")) {
                    newtext = newtext + "  " + TextRenderer.localize(subtexts[i]);
                }
            }
            // Style 0 centres each line using its style-1 width. Style 1 starts every line at
            // columnX. Any other style draws no items.
            switch (style) {
                case 0: {
                    if (selected == i) {
                        TextRenderer.drawText(newtext, (clipWidth - TextRenderer.textWidth(newtext, 1)) / 2, startY + (TextRenderer.lineHeight + lineGap) * i, _g, 2);;
                    } else {
                        TextRenderer.drawText(newtext, (clipWidth - TextRenderer.textWidth(newtext, 1)) / 2, startY + (TextRenderer.lineHeight + lineGap) * i, _g, 1);
                    }
                }
                break;
                case 1: {
                    if (selected == i) {
                        TextRenderer.drawText(newtext, columnX, startY + (TextRenderer.lineHeight + lineGap) * i, _g, 2);
                    } else {
                        TextRenderer.drawText(newtext, columnX, startY + (TextRenderer.lineHeight + lineGap) * i, _g, 1);
                    }
                }
                break;

            }
        }
        // Footers sit one row above the clip bottom. The right one ends 5 px from the edge.
        if (footerLeft != null) {
            TextRenderer.drawText(footerLeft, 5, _g.getClipHeight() - (TextRenderer.lineHeight + lineGap), _g, 2);
        }
        if (footerRight != null) {
            TextRenderer.drawText(footerRight, width - TextRenderer.stringWidth(footerRight) - 5, _g.getClipHeight() - (TextRenderer.lineHeight + lineGap), _g, 2);
        }
    }

    /**
     * Get selected item.
     * @return The selected index, or -1 if there is none.
     */
    public int getSelected() {
        if (items == null) {
            return -1;
        }
        // A negative or too-large index, which a shorter new item list can cause, gives -1.
        if (selected >= 0 && selected < items.length) {
            return selected;
        }
        return -1;
    }

    public void moveDown() {
        if (items == null) {
            return;
        }
        // With 9 items, moving down from index 8 wraps to 0. With an empty list, selected becomes
        // 0.
        selected++;
        if (selected >= items.length) {
            selected = 0;
        }
    }

    public void moveUp() {
        if (items == null) {
            return;
        }
        // With an empty list, moving up leaves selected at -1, which getSelected() also returns.
        selected--;
        if (selected < 0) {
            selected = items.length - 1;
        }
    }
}
