/*
 * Shows the instructions text (string 31) in a scrolling box under a centred heading, with a back
 * label. The up and down keys scroll, and key 16 or 18 returns to screen 2.
 */
package app;

import javax.microedition.lcdui.Graphics;

/**
 * Instructions screen
 */
class InstructionsScreen extends MessageBox implements Screen {
	
	public String toString() { return " Instructions "; }
	GameCanvas canvas;
	
	/**
	 * Initializes the text scroller at a specified position and dimensions.
	 */
	public InstructionsScreen(GameCanvas canvas) {
		super("", 5, 70, canvas.getWidth()-10, canvas.getHeight()-60-15, "", "");
		try {
			this.setText(TextRenderer.getString(31), 0); 
		} catch (Exception ex) {
			GameCanvas.log("Scroller Init Exception "+ex.toString());
		}
		
		this.canvas = canvas;
	}
	
	/** 
	 * Handles scrolling up or down and going back to the main menu
	 */
	public void update() {
		if (canvas.isKeyPressed(12)) {
			scrollUp();
		}
		else if (canvas.isKeyPressed(13)) {
			scrollDown();
		} else if (canvas.isKeyPressed(16) || canvas.isKeyPressed(18)) {
			// The flags are cleared so screen 2 does not act on the same press.
			canvas.keys[16]=false;
			canvas.keys[18]=false;
			GameCanvas.currentScreen = 2;
			canvas.screens[GameCanvas.currentScreen].layout();
		}
	}


	public void paint(Graphics graphics)
    {
		core.Log.logDebug(toString());
		canvas.drawScreenBackground(graphics);
		super.paintBox(graphics);
		
		String str = TextRenderer.getString(4);
		// Heading string 4 is centred at y 30; the back label ends at the right soft key position.
		TextRenderer.drawString(str, GameCanvas.centerX-TextRenderer.stringWidth(TextRenderer.getString(4))/2, 30, graphics, 2);
		str = TextRenderer.getString(16);
		TextRenderer.drawString(str, GameCanvas.rightSoftKeyX-TextRenderer.stringWidth(TextRenderer.getString(16)), GameCanvas.rightSoftKeyY, graphics, 2);
    }

	/**
	 * Resets the scroller bounds and text
	 */
	public void layout()
	{
		// layout moves the box to (5, 85), makes it the canvas height minus 125 tall and reloads
		// string 31.
		this.setBounds(5, 85, canvas.getWidth()-10, canvas.getHeight()-60-65);
		this.replaceText(TextRenderer.getString(31), 0, 1); 
	}
}
