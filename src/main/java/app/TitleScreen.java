/*
 * Runs the title sequence in two states kept in GameCanvas.titleState. In state 0 the key pressed
 * sets the tutorial and hint flags and may start looping music, then moves to state 1. In state 1
 * a prompt blinks until any key is pressed, which builds the game screens one after another while
 * a loading page is repainted with rising progress, then opens the main menu at screen 2. An error
 * during either state sends the game to screen 1 with a message.
 */
package app;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Title screen.
 */
class TitleScreen implements Screen {
	
	public String toString() { return " Title "; }
	
	GameCanvas canvas;
	/** Toggles the blinking press fire text */
	boolean blink;
	/** Timer for press fire effect */
	byte tick;
	
	TitleScreen(GameCanvas canvas) {
		this.canvas = canvas;
		this.blink = false;
		this.tick = 0;
	}
	
	/** 
	 * Handles title input and loads the game data, which may take a long time
	 */
	public void update() {

		try {
			if (GameCanvas.titleState == 0) {
				if (canvas.isKeyPressed(16) || canvas.isKeyPressed(17)) {
					
					// Key 16 or 17: records.tutorial of 1 or less turns the tutorial on, 2 turns
					// hints on, and other values leave both flags as they were; the music then
					// loops with count -1, which MMAPI treats as endless.
					canvas.backgroundImage = Image.createImage("/title.png");
					GameCanvas.titleState = 1;
					canvas.introActive = false;
					if(canvas.records.tutorial<=1) {
						Battle.showTutorial = true;
						Battle.showHints = false;
					} else if(canvas.records.tutorial==2) {
						Battle.showTutorial = false;
						Battle.showHints = true;
					}
					canvas.music.setLoopCount(-1);
					canvas.music.play();
				}
				
				else if(canvas.isKeyPressed(18)) {
					
					// Key 18 takes the same path with tutorial and hints both off and no music.
					canvas.backgroundImage = Image.createImage("/title.png");
					GameCanvas.titleState = 1;
					canvas.introActive = false;
					Battle.showTutorial = false;
					Battle.showHints = false;
				}
				
			} else if (GameCanvas.titleState == 1) {
				// tick is a byte, so after 127 it wraps to -128; since % keeps the sign, the
				// toggles then fall on -120, -110 and so on, and the gap across the wrap is 16
				// ticks instead of 10.
				tick++;
				if (tick % 10 == 0)
					blink = !blink;
				
				if(canvas.anyKeyPressed()) {
					
					try {
						canvas.music.stop();
					} catch(Exception ex) {}
					GameCanvas.currentScreen = 12;
					// A new loading page takes slot 12 and becomes current, so each progress step
					// below can paint it into the back buffer and repaint.
					canvas.screens[GameCanvas.currentScreen] = new LoadingPage(canvas);
					canvas.introActive = false;
					// The title image and slot 0 are dropped and freeResources runs before bg.png
					// is loaded.
					canvas.backgroundImage = null;
					canvas.screens[0] = null;
					
					canvas.freeResources();
					canvas.backgroundImage = Image.createImage("/bg.png");
					canvas.prepareBackground();
					LoadingPage.progress = 0;
					canvas.screens[GameCanvas.currentScreen].paint(canvas.bufferGraphics);
					canvas.repaint();
					
					MainMenuPage mainMenu = new MainMenuPage(canvas);
					canvas.screens[2] = mainMenu;

					// The battle is created and loaded before slot 3 gets it; progress goes 0, 15,
					// 40, 60, 70, 80, 90, 100, with a paint and repaint after each step.
					canvas.battle = new Battle(canvas);
					
					LoadingPage.progress = 15;
					canvas.screens[GameCanvas.currentScreen].paint(canvas.bufferGraphics);
					canvas.repaint();
					
					canvas.battle.load();

					try {
						canvas.music.stop();
					} catch(Exception ex) {}
					
					LoadingPage.progress = 40;
					canvas.screens[GameCanvas.currentScreen].paint(canvas.bufferGraphics);
					canvas.repaint();
					
					canvas.screens[3] = canvas.battle;
					
					canvas.screens[4] = new MainMenuScreen(canvas);
					canvas.screens[5] = new TutorialScreen(canvas);
					
					LoadingPage.progress = 60;
					canvas.screens[GameCanvas.currentScreen].paint(canvas.bufferGraphics);
					canvas.repaint();
					
					canvas.screens[6] = new CharBiosPage(canvas);
					canvas.screens[7] = new CharacterScreen(canvas);
					canvas.screens[8] = new InstructionsScreen(canvas);
					
					LoadingPage.progress = 70;
					canvas.screens[GameCanvas.currentScreen].paint(canvas.bufferGraphics);
					canvas.repaint();
					
					canvas.screens[13] = new core.NameEntryScreen(canvas);
					canvas.screens[14] = new core.HighScoreScreen(canvas);
					canvas.screens[15] = new core.SettingsScreen(canvas);
					canvas.screens[17] = new ShopScreen(canvas);
					
					LoadingPage.progress = 80;
					canvas.screens[GameCanvas.currentScreen].paint(canvas.bufferGraphics);
					canvas.repaint();
					
					canvas.screens[9] = new AboutScreen(canvas);
					
					LoadingPage.progress = 90;
					canvas.screens[GameCanvas.currentScreen].paint(canvas.bufferGraphics);
					canvas.repaint();
					
					// create the charSelect page
					canvas.playerSelect = new PlayerSelectScreen(canvas);
					// The player select screen is also kept in canvas.playerSelect, which
					// CharacterScreen's paint reads for the portrait strip.
					canvas.screens[10] = canvas.playerSelect;

					canvas.screens[11] = new GameOverPage(canvas);

					LoadingPage.progress = 100;
					canvas.screens[GameCanvas.currentScreen].paint(canvas.bufferGraphics);
					canvas.repaint();
					
					// The main menu becomes current only after all slots are filled; the music is
					// then closed and released and the thread sleeps 2 seconds.
					GameCanvas.currentScreen = 2;
					canvas.screens[GameCanvas.currentScreen].layout();
					
					canvas.music.close();
					canvas.music = null;
					Thread.sleep(2000);
					

				}
			}
		} catch (OutOfMemoryError ex) {
			// The title screen comes back with the loading state at 1, so the next key press starts
			// the whole load again.
			GameCanvas.currentScreen = 1;
			canvas.showMessage("Out of memory. Try again....");
			ex.printStackTrace();
		} catch (Exception ex) {
			// Any other exception also returns to screen 1, shows its text and blocks for 4
			// seconds.
			GameCanvas.currentScreen = 1;
			canvas.showMessage(""+ex.toString());
			ex.printStackTrace();
			try {Thread.sleep(4000);}
			catch(Exception ignored){}
		}
	}
	

	public void paint(Graphics g) {
		core.Log.logDebug(toString());
		g.setColor(0x000000);
		g.fillRect(0,0,GameCanvas.screenWidth, GameCanvas.screenHeight);
		g.setColor(0x00ff00);
		// State 0 shows prompt string 135 centred at centerY, with strings 23 and 24 at the soft
		// keys.
		if (GameCanvas.titleState == 0) {
			canvas.drawMenuBackground(g);
			String str = TextRenderer.getString(135);
			TextRenderer.drawString(str, GameCanvas.centerX-(TextRenderer.fontStringWidth(TextRenderer.getString(135),1)/2), GameCanvas.centerY, g, 2);
			str = TextRenderer.getString(23);
			TextRenderer.drawString(str, GameCanvas.leftSoftKeyX, GameCanvas.leftSoftKeyY, g, 2);
			str = TextRenderer.getString(24);
			TextRenderer.drawString(str, GameCanvas.rightSoftKeyX-TextRenderer.stringWidth(TextRenderer.getString(24)), GameCanvas.rightSoftKeyY, g, 2);
		} else if (GameCanvas.titleState == 1) {
			g.drawImage(canvas.backgroundImage,GameCanvas.centerX,GameCanvas.centerY,Graphics.HCENTER | Graphics.VCENTER);
			if (blink) {
				String cmd = TextRenderer.getString(0);
				// The prompt is wrapped to as many characters as fit in the screen width minus 20.
				String rows[] = TextRenderer.wrap(cmd, (GameCanvas.screenWidth-20)/TextRenderer.charWidth);
				// the last row is drawn lowest, earlier rows stack above it
				int row = 0;
				for (int i= rows.length-1; i!=-1; --i) {
					// Rows climb 25 pixels each from two thirds of the height: with screenHeight
					// 320, the last row is at y 214 and the one before it at 189.
					TextRenderer.drawString(rows[i], GameCanvas.centerX- TextRenderer.stringWidth(rows[i])/2, GameCanvas.screenHeight-(GameCanvas.screenHeight/3)-25*row, g, 2);
					row++;
				}
				
			}
		}
	}
	
	/**
	 * Do nothing
	 */
	public void layout() {
	}
}
