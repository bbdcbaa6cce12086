/*
 * Pairs an information box with a two-item list held in the canvas's shared menu. layout loads the
 * items and the opening text, so it must run before update; update then handles one key a frame,
 * moving the selection, swapping in the offer text for the first item, or going back to screen 4.
 */
package app;

import javax.microedition.lcdui.Graphics;

/**
 * Shop screen, opened instead of a new game while the saved status is not 0. Nothing is sold in
 * this game: the offer says so when chosen, and no purchase is made or assumed.
 */
class ShopScreen extends MessageBox implements Screen {

	public String toString() { return " Shop "; }
	GameCanvas canvas;
	String[] items;

	public ShopScreen(GameCanvas canvas) {
		super("", 5, 55, canvas.getWidth() - 10, 80, "", "");
		this.canvas = canvas;
		items = new String[] {TextRenderer.getString(35), TextRenderer.getString(16)};
	}

	/**
	 * Each handled key is cleared in canvas.keys so one press acts once, not on every frame it
	 * stays set.
	 */
	public void update() {
		if (canvas.isKeyPressed(12)) {
			canvas.menu.moveUp();
			canvas.keys[12] = false;
		} else if (canvas.isKeyPressed(13)) {
			canvas.menu.moveDown();
			canvas.keys[13] = false;
		} else if ((canvas.isKeyPressed(16) || canvas.isKeyPressed(17)) && canvas.menu.getSelected() == 0) {
			canvas.keys[16] = false;
			canvas.keys[17] = false;
			setText(TextRenderer.getString(36), 0, 1);
		} else if (canvas.isKeyPressed(16) || canvas.isKeyPressed(17) || canvas.isKeyPressed(18)) {
			canvas.keys[16] = false;
			canvas.keys[17] = false;
			canvas.keys[18] = false;
			GameCanvas.currentScreen = 4;
			canvas.screens[GameCanvas.currentScreen].layout();
			canvas.menu.selected = 0;
		}
	}

	public void paint(Graphics graphics) {
		canvas.drawMenuBackground(graphics);
		paintBox(graphics);
		String str = TextRenderer.getString(12);
		TextRenderer.drawString(str, GameCanvas.centerX - TextRenderer.stringWidth(str) / 2, 30, graphics, 2);
		canvas.menu.paint(graphics);
		str = TextRenderer.getString(16);
		TextRenderer.drawString(str, GameCanvas.rightSoftKeyX - TextRenderer.stringWidth(str), GameCanvas.rightSoftKeyY, graphics, 2);
	}

	public void layout() {
		canvas.menu.setItemsWithStyle(items, null, "", "", 0);
		setText(TextRenderer.getString(34), 0, 1);
	}
}
