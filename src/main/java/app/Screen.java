package app;

import javax.microedition.lcdui.Graphics;

// Implemented by every screen; the canvas drives screens through these hooks.

/**
 * The Interface Screen.
 */
public interface Screen {
  
  /**
   * Update: event handling and game logic.
   */
  public void update();
  
  /**
   * Paint.
   *
   * @param g_scrn the graphics to paint on
   */
  public void paint( Graphics g_scrn );
  
  /**
   * Layout.
   */
  public void layout();
  
  /**
   * Screens return a short title, which AboutScreen also writes to the debug log on each paint.
   */
  public String toString();
}
