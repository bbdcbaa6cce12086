package app;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The strings of the chosen language, one entry per line of its file, and the text drawing the
 * screens use. There is no bitmap font art, so text is drawn with the platform font: font 1 in
 * white, font 2 (labels, titles, the selected row) in yellow. A '|' in a text breaks the line.
 */
public class TextRenderer {

    /** Glyph height and widest glyph width; wrapping counts characters of this width. */
    public static int lineHeight = 15;
    public static int charWidth = 10;
    /** The width the screens lay text out on: the screen width. */
    public static int baseWidth = 240;

    /**
     * Index i is line i of the file, counted from 0.
     */
    static String[] strings = new String[0];

    static Font font;

    static Font font() {
        // The font is made once, on first use.
        if (font == null) {
            font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        }
        return font;
    }

    /** Throws when the file is missing, leaving the strings loaded before. */
    public static void loadStrings(String path) throws IOException {
        InputStream in = TextRenderer.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException("missing " + path);
        }
        InputStreamReader reader = new InputStreamReader(in, "UTF-8");
        StringBuffer text = new StringBuffer();
        int c;
        while ((c = reader.read()) != -1) {
            // '\r' is dropped so that files with CRLF line ends give the same entries.
            if (c != '\r') {
                text.append((char) c);
            }
        }
        reader.close();
        String all = text.toString();
        Vector lines = new Vector();
        int start = 0;
        int end;
        // Empty lines are kept as empty entries, so later indexes still match their line numbers.
        while ((end = all.indexOf('\n', start)) != -1) {
            lines.addElement(all.substring(start, end));
            start = end + 1;
        }
        // A final newline adds no empty entry at the end.
        if (start < all.length()) {
            lines.addElement(all.substring(start));
        }
        // The table is replaced only after the whole file is read; a read error keeps the old one.
        strings = new String[lines.size()];
        lines.copyInto(strings);
    }

    public static String getText(int index) {
        return strings[index];
    }

    public static String getString(int index) {
        return getText(index);
    }

    public static String text(int index) {
        return getText(index);
    }

    /** Menu texts come from the strings table already, so they are shown as they are. */
    public static String localize(String s) {
        return s;
    }

    /** Draws with its top left corner at x, y. */
    public static void drawString(String s, int x, int y, Graphics g, int fontNumber) {
        g.setFont(font());
        g.setColor(fontNumber == 2 ? 0xFFD200 : 0xFFFFFF);
        g.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void drawText(String s, int x, int y, Graphics g, int fontNumber) {
        drawString(s, x, y, g, fontNumber);
    }

    public static void draw(String s, int x, int y, Graphics g, int fontNumber) {
        drawString(s, x, y, g, fontNumber);
    }

    /** Both fonts share one face, so the font number does not change the width. */
    public static int stringWidth(String s, int fontNumber) {
        return font().stringWidth(s);
    }

    public static int stringWidth(String s) {
        return stringWidth(s, 1);
    }

    public static int width(String s) {
        return stringWidth(s, 1);
    }

    public static int widthOf(String s) {
        return stringWidth(s, 1);
    }

    public static int measure(String s, int fontNumber) {
        return stringWidth(s, fontNumber);
    }

    public static int fontStringWidth(String s, int fontNumber) {
        return stringWidth(s, fontNumber);
    }

    public static int textWidth(String s, int fontNumber) {
        return stringWidth(s, fontNumber);
    }

    /** Breaks the text at spaces into lines of at most chars characters, and at every '|'. */
    public static String[] wrap(String text, int chars) {
        Vector lines = new Vector();
        String line = "";
        int i = 0;
        while (i < text.length()) {
            int end = i;
            // A word runs up to the next space or '|'.
            while (end < text.length() && text.charAt(end) != ' ' && text.charAt(end) != '|') {
                end++;
            }
            String word = text.substring(i, end);
            // A word longer than chars is not split; it gets a line of its own. For example,
            // wrap("ab cd ef", 5) gives "ab cd" and "ef".
            if (line.length() > 0 && line.length() + 1 + word.length() > chars) {
                lines.addElement(line);
                line = word;
            } else {
                line = (line.length() == 0) ? word : line + " " + word;
            }
            // A '|' ends the line however short it is, so "a||b" gives "a", "" and "b".
            if (end < text.length() && text.charAt(end) == '|') {
                lines.addElement(line);
                line = "";
            }
            i = end + 1;
        }
        // The last line is always added, so empty text yields one empty line and a trailing '|'
        // yields a final empty line.
        lines.addElement(line);
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    public static String[] wrapText(String text, int chars) {
        return wrap(text, chars);
    }
}
