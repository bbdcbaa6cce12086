/*
 * Lets the user choose a language and then switches the game to it. The constructor reads language
 * names from /lan.cfg and per-language labels from /select.txt, then builds the static selection
 * menu. update moves the selection or applies the chosen language, and paint draws the menu with
 * the selected entry's label.
 */
package core;

import app.GameCanvas;
import app.Screen;
import app.SelectionMenu;
import app.TextRenderer;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public class LanguageMenu implements Screen
{
	public static SelectionMenu menu = null;
	
	public String[] languages;
	public String[] labels;
	
	String token;
	byte t;
	String configPath;
	String selectPath;
	
	GameCanvas game;
	
	public LanguageMenu(GameCanvas game)
	{
		System.gc();
		Runtime.getRuntime().gc();
		this.game = game;
		configPath = "/lan.cfg";
		selectPath = "/select.txt";
		DataInputStream in = null;
		
		try
		{
			// Each file starts with an entry count on its own line, followed by one entry per line
			Class theClass = getClass();
			in = new DataInputStream(theClass.getResourceAsStream(configPath));
			String buff;
			token = "";

			// Reads bytes up to the first newline (byte 10). Each byte is cast straight to a char,
			// so only single-byte characters come through unchanged.
			while((t = in.readByte()) != 10)
			{
				token += (char)t;
			}
			token = token.trim();
			
			int size = Integer.parseInt(token);
			
			languages = new String[size];
			
			// Each following line is trimmed and stored. A file with fewer lines than its count
			// hits end of file and goes to the fallback.
			for(int i = 0;i < size;i++)
			{
				buff = "";
				
				while((t = in.readByte()) != 10)
				{
					buff += (char)t;
				}
				buff = buff.trim();
				
				languages[i] = buff;
			}
			in.close();
			in = null;
			System.gc(); Runtime.getRuntime().gc();
			
			in = new DataInputStream(theClass.getResourceAsStream(selectPath));
			token = "";

			while((t = in.readByte()) != 10)
			{
				token += (char)t;
			}
			token = token.trim();
			
			size = Integer.parseInt(token);
			
			labels = new String[size];
			
			for(int i = 0;i < size;i++)
			{
				buff = "";
				
				while((t = in.readByte()) != 10)
				{
					buff += (char)t;
				}
				buff = buff.trim();
				
				labels[i] = buff;
			}
			in.close();
			in = null;
			System.gc(); Runtime.getRuntime().gc();
		}
		catch(Exception e)
		{
			// A failure in either file replaces the language list with the single entry ENGLISH,
			// even if /lan.cfg had already loaded. In that case labels may be null or partly
			// filled.
			try { in.close(); } catch (Exception closed) { }
			token = "1";
			languages = new String[1];
			languages[0] = "ENGLISH";
		}
		
		try
		{
			Runtime.getRuntime().gc();
			menu = new SelectionMenu();
			menu.setItemsWithStyle(languages, null, "", "", 0);
		}
		catch(Exception e)
		{
			
		}
	}
	
	public void update()
	{
		if (menu == null)
			return;
		
		if (game.isKeyPressed(12)) {
			menu.moveUp();
			// Clearing the key flag makes one press move the selection once.
			game.keys[12] = false;
		} else if (game.isKeyPressed(13)) {
			menu.moveDown();
			game.keys[13] = false;
		} else if (game.isKeyPressed(16) || game.isKeyPressed(17)) {
			game.keys[16] = false;
			game.keys[17] = false;
			try {
				// The strings file is named from the chosen language. For example, ENGLISH loads
				// /FENGLISH.txt before the game's language is set and screen 1 is shown and laid
				// out.
				TextRenderer.loadStrings("/F" + languages[menu.getSelected()] + ".txt");
				game.language = new String(languages[menu.getSelected()]);
				game.applyLanguage();

				GameCanvas.currentScreen = 1;
				game.changeScreen();
				game.screens[GameCanvas.currentScreen].layout();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void paint(Graphics g)
	{
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		if (menu != null)
		{
			game.paintBackground(g);
			menu.paint(g);
		}
		
		try
		{
			// labels is read at the menu's selected index, so its order must match the languages
			// list. Any lookup failure is only printed.
			TextRenderer.drawString(labels[menu.getSelected()], GameCanvas.labelX, GameCanvas.labelY, g, 2);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void layout()
	{

	}
}
