/*
 * The MIDlet entry point that owns the GameCanvas. The constructor builds the canvas once.
 * startApp() makes it the current display and requests the active state. pauseApp() freezes a
 * running battle on screen 3 and stops music on screen 1. It then runs garbage collection and
 * passes the pause to canvas.onPause() before reporting the paused state. exit() ends the MIDlet
 * through destroyApp().
 */
package app;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Mobile3DevMIDlet extends MIDlet {

    public GameCanvas canvas;
    public Display display;
    public boolean started = false;

    public Mobile3DevMIDlet() {
        System.gc();
        canvas = new GameCanvas(this);
        started = false;
    }

    public void startApp() {
        // Under MIDP, startApp runs on first start and on every resume, so the canvas is made
        // current each time.
        display = Display.getDisplay(this);
        display.setCurrent(canvas);
        started = true;
        resumeRequest();
    }

    public void pauseApp() {
        // suspend a running game once
        if (!canvas.paused && canvas.currentScreen == 3) {
            try {
                canvas.paused = true;
                canvas.battle.pause();
                canvas.pauseTime = System.currentTimeMillis();
                // This null check comes after battle.pause() has already run, so a null battle throws
                // first and the exception lands in lastError.
                if (canvas.battle != null) {
                    canvas.battle.setState((byte) -1);
                }
            } catch (Exception e) {
                canvas.lastError = (e.toString());
            }
        }
        try {
            // Music is stopped only when screen 1 is current.
            if (canvas.currentScreen == 1) {
                if (canvas.music != null) {
                    canvas.music.stop();
                }
            }
        } catch (Exception e) {
        }
        System.gc();
        Runtime.getRuntime().gc();
        canvas.onPause();
        notifyPaused();
    }

    public void exit(boolean unconditional) {
        destroyApp(unconditional);
    }

    public void destroyApp(boolean unconditional) {
        // The unconditional flag is ignored, and the MIDlet always reports itself destroyed.
        notifyDestroyed();
    }
}
