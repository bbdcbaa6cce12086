package app;

import javax.microedition.lcdui.Graphics;

/**
 * Tutorial screen: the tutorial text in a scrolling box. Opened by a new game it leads on to
 * fighter select once confirmed, and is not shown again; opened from the main menu it returns
 * there.
 */
class TutorialScreen extends MessageBox implements Screen {

	public String toString() { return " Tutorial "; }
	GameCanvas canvas;

	public TutorialScreen(GameCanvas canvas) {
		// The box runs from y 85 down to 40 pixels above the screen bottom.
		super("", 5, 85, canvas.getWidth() - 10, canvas.getHeight() - 60 - 65, "", "");
		this.canvas = canvas;
	}

	public void update() {
		// Scroll keys are not cleared, so holding one scrolls a line per frame.
		if (canvas.isKeyPressed(12)) {
			scrollUp();
		} else if (canvas.isKeyPressed(13)) {
			scrollDown();
		} else if (canvas.inNewGame && (canvas.isKeyPressed(16) || canvas.isKeyPressed(17))) {
			canvas.keys[16] = false;
			canvas.keys[17] = false;
			// seen once, the fights show hints instead of the tutorial lines
			canvas.records.tutorialSeen = true;
			canvas.records.tutorial = 2;
			// Saved before fighter select opens, so the tutorial stays skipped even if the game is
			// left there.
			canvas.records.save();
			((MainMenuScreen) canvas.screens[4]).openFighterSelect();
		} else if (canvas.isKeyPressed(18) || canvas.isKeyPressed(16)) {
			// Outside a new game, key 16 lands here and returns like key 18; key 17 there does
			// nothing.
			canvas.keys[16] = false;
			canvas.keys[18] = false;
			// A new game goes back to screen 4 at its first item. Otherwise the main menu is shown
			// with item 1, which opens this screen, selected.
			GameCanvas.currentScreen = canvas.inNewGame ? 4 : 2;
			canvas.screens[GameCanvas.currentScreen].layout();
			canvas.menu.selected = canvas.inNewGame ? 0 : 1;
		}
	}

	public void paint(Graphics graphics) {
		canvas.drawScreenBackground(graphics);
		paintBox(graphics);
		String str = TextRenderer.getString(2);
		TextRenderer.drawString(str, GameCanvas.centerX - TextRenderer.stringWidth(str) / 2, 30, graphics, 2);
		if (canvas.inNewGame) {
			TextRenderer.drawString(TextRenderer.getString(14), GameCanvas.leftSoftKeyX, GameCanvas.leftSoftKeyY, graphics, 2);
		}
		str = TextRenderer.getString(16);
		TextRenderer.drawString(str, GameCanvas.rightSoftKeyX - TextRenderer.stringWidth(str), GameCanvas.rightSoftKeyY, graphics, 2);
	}

	public void layout() {
		// Bounds are taken again from the current canvas size on every layout.
		setBounds(5, 85, canvas.getWidth() - 10, canvas.getHeight() - 60 - 65);
		replaceText(TextRenderer.getString(33), 0, 1);
	}
}
