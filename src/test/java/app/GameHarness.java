package app;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Runs the MIDlet in this JVM on the emulator's large device with a record store in memory, and
 * drives its canvas a frame at a time as the game loop does.
 */
public class GameHarness {

    /**
     * This is static, so the emulator is set up once per JVM, however many harnesses the tests
     * build.
     */
    static boolean emulatorReady;

    public Mobile3DevMIDlet midlet;
    public GameCanvas canvas;

    /** A fresh install: no saved data, the first screen. */
    public GameHarness() throws Exception {
        this(true);
    }

    public GameHarness(boolean clearSavedData) throws Exception {
        if (!emulatorReady) {
            Headless headless = new Headless();
            // The emulator field is private, so it is reached by reflection. "--rms memory" keeps
            // the record store in memory, and the large device sets the screen size.
            Field emulator = Headless.class.getDeclaredField("emulator");
            emulator.setAccessible(true);
            ((Common) emulator.get(headless)).initParams(new ArrayList(Arrays.asList("--rms", "memory", "--device",
                    "org/microemu/device/large/device.xml")), null, J2SEDevice.class);
            emulatorReady = true;
        }
        // Deleting the store gives a fresh install. Deleting a store that does not exist throws,
        // and that is ignored.
        if (clearSavedData) {
            try {
                RecordStore.deleteRecordStore(GameRecords.STORE_NAME);
            } catch (Exception none) {
            }
        }
        // Static screen state outlives a MIDlet, so it is reset before each new one.
        GameCanvas.currentScreen = 0;
        GameCanvas.titleState = 0;
        midlet = new Mobile3DevMIDlet();
        canvas = midlet.canvas;
    }

    /** One frame of the game loop. */
    public void frame() {
        canvas.screens[GameCanvas.currentScreen].update();
        // The clip is reset every frame because screens may narrow it.
        canvas.bufferGraphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        canvas.screens[GameCanvas.currentScreen].paint(canvas.bufferGraphics);
    }

    /** A key held for one frame, then released. */
    public void press(int key) {
        // Released after one frame, so screens act on the press once.
        canvas.keys[key] = true;
        frame();
        canvas.keys[key] = false;
    }

    /** Picks the language, answers the sound question, and loads: the main menu is shown. */
    public GameHarness toMainMenu() {
        press(16);
        press(18);
        frame();
        press(5);
        return this;
    }

    /** From the main menu, opens its item. */
    public void openMainMenuItem(int item) {
        canvas.menu.selected = item;
        press(16);
    }

    public Screen screen() {
        return canvas.screens[GameCanvas.currentScreen];
    }
}
