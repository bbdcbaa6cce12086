/*
 * Runs a two-item menu. The first item cycles a difficulty state through 0, 1 and 2 and mirrors it
 * into Battle's hardMode, expertMode and modeIndex. The second item wipes the stored records on a
 * second press. Key 18 either cancels a pending wipe or stores the mode in the records and returns
 * to screen 2. Layout derives state from the Battle flags, so the label matches the flags after
 * each layout.
 */
package core;

import app.Battle;
import app.GameCanvas;
import app.Screen;
import app.TextRenderer;

import javax.microedition.lcdui.Graphics;

// Displays the Settings menu

/**
 * The Class SettingsScreen.
 */
public class SettingsScreen implements Screen {
	/**
	 * True between the first and second press on the wipe item. While set, paint shows the
	 * confirmation prompt and key 18 only clears it.
	 */
	boolean confirmingClear;
	
	/** The game. */
	GameCanvas game;
	
	/** The state. */
	int state;
	
	/** The labels. */
	String[] labels = {
			TextRenderer.getString(37),
			TextRenderer.getString(41)
	};
	
	/**
	 * Instantiates a new settings screen.
	 *
	 * @param canvas the canvas
	 */
	public SettingsScreen(GameCanvas canvas) {
		game = canvas;
		try {
			// If setting the items throws, the catch leaves state at 0 and confirmingClear false.
			game.menu.setItemsWithStyle(labels, game.menuDetails, "", "", 1);
			state = 1;
			confirmingClear = false;
		} catch( Exception x ) { }
	}
	
	/* (non-Javadoc)
	 * @see app.Screen#update()
	 */
	public void update() {
		if (game.isKeyDown( 12 ) ) {
			game.menu.moveUp();
			// Each key is cleared once handled, so one press moves the selection by one item.
			game.keys[12] = false;
		} else if (game.isKeyDown( 13 ) ) {
			game.menu.moveDown();
			game.keys[13] = false;
		} else if (game.isKeyDown(16) || game.isKeyDown(17)) {
			game.keys[16] = false;
			game.keys[17] = false;
			switch ( game.menu.getSelected()) {
				case 0:
					// The state cycles through the three modes 0, 1 and 2.
					state = (state + 1) % 3;
					switch ( state ) {
						case 2:
							Battle.hardMode = false;
							Battle.expertMode = true;
							Battle.modeIndex = 2;
							break;
						case 1:
							Battle.hardMode = true;
							Battle.expertMode = false;
							Battle.modeIndex = 1;
							break;
						case 0:
							Battle.hardMode = false;
							Battle.expertMode = false;
							Battle.modeIndex = 0;
							break;
					}
					// Mode labels are strings 37 to 39, indexed by 37 + state, so state 1 gives
					// 38.
					labels[0] = TextRenderer.getString(37+state);
					break;
				case 1:
					// The first press asks for confirmation, the second clears the records
					if(confirmingClear == false) {
						confirmingClear = true;
					} else {
						// The wipe fills the 75 tag and name bytes with 45 and zeroes the 15
						// scores. It then saves and lays out the menu again before returning to
						// it.
						for(int i = 0;i < 75;i++) {
							game.records.tagBytes[i] = 45;
							game.records.nameBytes[i] = 45;
						}
						for(int i = 0;i < 15;i++) { game.records.scores[i] = 0; }
						game.records.save();
						layout();
						confirmingClear = false;
					}
					break;
			}
		}
		else if ( game.isKeyDown(18)) {
			if(confirmingClear == true) {
				confirmingClear = false;
			} else {
				// Setting mode after load keeps load from replacing the chosen mode before save.
				// Hard maps to 1, expert to 2 and neither to 0, matching state.
				game.records.load();
				if(Battle.hardMode) {
					game.records.mode = 1;
				} else if(Battle.expertMode) {
					game.records.mode = 2;
				} else {
					game.records.mode = 0;
				}
				game.records.save();
				GameCanvas.currentScreen = 2;
				game.screens[GameCanvas.currentScreen].layout();
				// selected is set on the shared menu only after screen 2 has laid it out.
				game.menu.selected = 5;
			}
			game.keys[18] = false;
		}
	}
	
	/* (non-Javadoc)
	 * @see app.Screen#paint(javax.microedition.lcdui.Graphics)
	 */
	public void paint( Graphics g ) {
		if(confirmingClear == true) {
			game.drawBackground( g );
			// Centred by half the text width: on a 240 wide screen, text 100 wide starts at 70.
			TextRenderer.drawString(
					(TextRenderer.getString(40)),
					GameCanvas.screenWidth/2 - TextRenderer.widthOf( TextRenderer.getString(40) ) / 2,
					GameCanvas.screenHeight/3,
					g,
					1
					);
			TextRenderer.drawString(
					(TextRenderer.getString(23)),
					GameCanvas.leftSoftKeyX,
					GameCanvas.leftSoftKeyY,
					g,
					2
					);
			TextRenderer.drawString(
					(TextRenderer.getString(24)),
					GameCanvas.rightSoftKeyX-TextRenderer.widthOf( (TextRenderer.getString(24)) ),
					GameCanvas.rightSoftKeyY,
					g,
					2
					);
		} else {
			game.drawBackground( g );
			game.menu.paint( g );
			TextRenderer.drawString(
					(TextRenderer.getString(6)),
					GameCanvas.centerX - (TextRenderer.stringWidth(
							(TextRenderer.getString(6)),
							2
							) / 2),
					80,
					g,
					2
					);
			TextRenderer.drawString(
					(TextRenderer.getString(15)),
					GameCanvas.leftSoftKeyX,
					GameCanvas.leftSoftKeyY,
					g,
					2
					);
			TextRenderer.drawString(
					(TextRenderer.getString(16)),
					GameCanvas.rightSoftKeyX - TextRenderer.stringWidth(
							(TextRenderer.getString(16)),
							2
							),
					GameCanvas.rightSoftKeyY,
					g,
					2
					);
		}
	}
	
	/* (non-Javadoc)
	 * @see app.Screen#layout()
	 */
	public void layout() {
		if(Battle.hardMode) { state = 1; }
		else if(Battle.expertMode) { state = 2; }
		else { state = 0; }
		labels[0] = TextRenderer.getString(37+state);
		game.menu.setItemsWithStyle(
				labels,
				null,
				"",
				"",
				0
				);
	}
}
