/*
 * Shows a text panel in one of two modes chosen by the canvas's showCredits flag: a wrapped text
 * block painted by the MessageBox superclass, or a scrolling list of centred lines with highlight
 * markers and scroll arrows. The canvas calls layout to build the lines and box metrics, update to
 * scroll or leave, and paint to draw. Paint depends on lines, lineCount and visibleLines, which
 * layout prepares. The exit keys reset scrollOffset and hand control to screen 2.
 */
package app;

import core.Log;
import javax.microedition.lcdui.Graphics;

/**
 * The Class AboutScreen.
 */
class AboutScreen extends MessageBox implements Screen {
  
  /** The canvas. */
  GameCanvas canvas;
  
  /** The wrap width. */
  int wrapWidth;
  
  /** The highlight. */
  boolean highlight = false;
  
  /** The index. */
  int index = 0;
  
  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString() {
    return " About ";
  }
  
  /**
   * Instantiates a new about screen.
   *
   * @param canvas the canvas
   */
  public AboutScreen(GameCanvas canvas) {
    super("", 5, 65, canvas.getWidth() - 10, canvas.getHeight() - 60 - 15, "", "");
    // The box passed to super is replaced at once: the top moves from 65 to 85 and the height
    // becomes screen height minus 125. Layout applies the same bounds again in the non-credits
    // mode.
    setBounds(5, 85, canvas.getWidth() - 10, canvas.getHeight() - 60 - 65);
    try {
      setText(
              TextRenderer.getString(32),
              0
              );
    } catch (Exception ex) {
      GameCanvas.trace("Scroller Init Exception " + ex.toString());
    }
    this.canvas = canvas;
  }
  
  /* (non-Javadoc)
   * @see app.Screen#update()
   */
  public void update() {
    if (canvas.isKeyDown(12)) {
      scrollUp();
    } else if (canvas.isKeyDown(13)) {
      scrollDown();
    } else if (canvas.isKeyDown(16) || canvas.isKeyDown(18)) {
      // Both exit keys are cleared so screen 2 does not read the same press on its next update.
      // scrollOffset returns to 0 so the next visit starts at the top.
      canvas.keys[16] = false;
      canvas.keys[18] = false;
      GameCanvas.currentScreen = 2;
      canvas.screens[GameCanvas.currentScreen].layout();
      scrollOffset = 0;
    }
  }
  
  /* (non-Javadoc)
   * @see app.Screen#paint(javax.microedition.lcdui.Graphics)
   */
  public void paint(Graphics g) {
    Log.logDebug(toString());
    canvas.drawBackground(g);
    if(!canvas.showCredits) {
      TextRenderer.drawString(
              (TextRenderer.getString(7)),
              GameCanvas.centerX - 
              (TextRenderer.stringWidth(TextRenderer.getString(7), 1) / 2),
              40,
              g,
              2
              );
      super.paintText(g);
    } else  {
      TextRenderer.drawString(
              (TextRenderer.getString(154)),
              GameCanvas.centerX - 
              (TextRenderer.stringWidth(TextRenderer.getString(154), 1) / 2),
              43,
              g,
              2
              );
      // Draws at most visibleLines rows from scrollOffset and stops early at the end of lines.
      // Each row sits lineHeight + lineSpacing lower, e.g. 24 + 6 = 30 pixels. Each row is centred
      // as boxX + (boxWidth - width) / 2, so text 100 wide in a 230 box starts at boxX + 65.
      for(int i = 0; (i) < visibleLines && (i+scrollOffset) <= lines.length-1; i++) {
        String newLine = " ";
        // Lines starting with '1' are drawn highlighted, without the marker
        if (lines[i+scrollOffset].length()!=0) {
          if (lines[i+scrollOffset].charAt(0) == '1') {
            highlight=true;
            newLine=lines[i+scrollOffset].substring(1,lines[i+scrollOffset].length());
          }
        }
        if (highlight == true) {
          TextRenderer.drawString(
                  newLine,
                  boxX + ((boxWidth - TextRenderer.stringWidth((newLine), 1)) / 2),
                  boxY + ((TextRenderer.lineHeight+lineSpacing)*(i )),
                  g,
                  1
                  );
          // highlight is a field, so it must be reset here or the following line would also be
          // drawn in style 1.
          highlight = false;
        } else {
          TextRenderer.drawString(
                  (lines[i+scrollOffset]),
                  boxX + ((boxWidth - TextRenderer.stringWidth((lines[i+scrollOffset]), 
                          1)) / 2),
                  boxY + ((TextRenderer.lineHeight+lineSpacing)*(i)),
                  g,
                  2
                  );
        }
        newLine = null;
      }
      // The down marker shows while lines remain below the window: with lineCount 12 and
      // visibleLines 5 it appears for offsets 0 to 6.
      if (scrollOffset < lineCount - visibleLines) {
        TextRenderer.drawString(
                "_",
                boxX + ((boxWidth - TextRenderer.stringWidth(("_"), 1)) / 2),
                boxY + visibleLines*(TextRenderer.lineHeight+lineSpacing)+10,
                g,
                1
                );
      }
      if (scrollOffset > 0) {
        TextRenderer.drawString(
                "^",
                boxX + ((boxWidth - TextRenderer.stringWidth(("^"), 1)) / 2),
                60,
                g,
                1
                );
      }
    }
    TextRenderer.drawString(
            (TextRenderer.getString(16)),
            GameCanvas.rightSoftKeyX - TextRenderer.stringWidth(TextRenderer.getString(16), 1),
            GameCanvas.rightSoftKeyY,
            g,
            2
            );
  }
  
  /* (non-Javadoc)
   * @see app.Screen#layout()
   */
  public void layout() {
    if (canvas.showCredits) {
      // These are static fields of TextRenderer, so these metrics stay in force for text measured
      // or drawn afterwards.
      TextRenderer.charWidth=14;
      TextRenderer.lineHeight=24;
      // The box's inner width in glyphs, plus 4: a 240 wide screen gives 230/14 + 4 = 20.
      wrapWidth=(GameCanvas.screenWidth-10)/TextRenderer.charWidth+4;
      lines=TextRenderer.wrap(TextRenderer.getString(155) + TextRenderer.getString(156),
              wrapWidth
              );
      // Count lines up to the last non-blank one
      for(int i = lines.length-1; i > 0;i--) {
        // Index 0 is never tested, so if every later line is blank, lineCount keeps its earlier
        // value.
        if(!lines[i].trim().equals("")) {
          lineCount = i+1;
          break;
        }
      }
      lineSpacing = TextRenderer.lineHeight/4;
      // One row is held back from what fits: with a boxHeight of 195 and rows of 30, 195 / 30 = 6,
      // leaving 5 visible lines.
      visibleLines = boxHeight/(TextRenderer.lineHeight+lineSpacing)-1;
    } else  {
      setBounds(5, 85, canvas.getWidth() - 10, canvas.getHeight() - 60 - 65);
      loadText(
              TextRenderer.getString(32),
              0,
              1
              );
    }
  }
}
