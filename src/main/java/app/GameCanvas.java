package app;

import core.CameraRig;
import core.LanguageMenu;
import core.MidiPlayer;
import core.Vector3;
import filesystem.Puppet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexBuffer;
import javax.microedition.m3g.World;

/**
 * The MIDlet's one canvas. Its loop updates the current screen, paints it into the back buffer
 * and shows that; it keeps the key state, the screens, the layout figures, the 3D scene, the
 * saved data and the title music.
 */
public class GameCanvas extends Canvas implements Runnable {

    /** Milliseconds a frame, which is also one animation frame of the fighters. */
    static final int FRAME_TIME = 75;

    public Mobile3DevMIDlet midlet;
    public static int currentScreen = 0;
    public static int titleState = 0;
    public static int selectedStage;
    public static int playerCharacter;
    public static int opponentCharacter;

    public static int screenWidth, screenHeight;
    public static int centerX, centerY;
    public static int halfWidth, halfHeight;
    public static int leftSoftKeyX, leftSoftKeyY;
    public static int rightSoftKeyX, rightSoftKeyY;
    public static int labelX, labelY;
    /** The axis sprites are reset about; any axis serves a zero angle. */
    public static float axisX = 0, axisY = 1, axisZ = 0;
    public static float[] translation = new float[3];
    public static String lastError;

    public Screen[] screens = new Screen[18];
    public SelectionMenu menu = new SelectionMenu();
    /** 0-9 digits, 10 *, 11 #, 12 up, 13 down, 14 left, 15 right, 16 fire, 17 left soft, 18 right soft. */
    public boolean[] keys = new boolean[19];
    Image backBuffer;
    public Graphics bufferGraphics;
    public Image backgroundImage;
    public Image menuImage;
    public Image menuDetails;
    /** One row of the high score highlight. */
    public int[] backdropPixels;
    public boolean paused;
    public long pauseTime;
    public String language;
    public GameRecords records;
    public MidiPlayer music;
    public Battle battle;
    public PlayerSelectScreen playerSelect;
    public CameraRig cameraRig;
    Thread loop;

    public boolean introActive = true;
    public boolean inNewGame;
    public boolean refreshScores;
    public boolean optionsOpened;
    public boolean optionsInGame;
    public boolean challengeTable;
    public boolean extraTable;
    public boolean promptOpen;
    public boolean inScoreScreen;
    public boolean showCredits;
    public boolean animationEnabled = true;
    public boolean autoAdvance;
    public boolean secondCharacterUnlocked;
    public boolean thirdCharacterUnlocked;

    public int score, newScore, scoreTotal, scoreBonus;
    public int hitCount, missCount, comboCount, comboBest;
    public int roundCount, timeCount, animTime;
    public int selectedCharacter, resumeIndex, savedIndex;
    /** Whether the move fighter 0, or the other fighter, has started has been resolved as a strike. */
    public int firstFighterStrikeDone, otherFighterStrikeDone;

    public static World world;
    public static Transform worldTransform = new Transform();
    public static Transform boneTransform = new Transform();
    public static Camera cameraNode;
    public static Light lightNode;
    public static Mesh meshNode;
    public static Image2D characterImage0, characterImage1, characterImage2;
    public static Group stageNode;
    public static Group overlayNode;
    public Graphics3D g3d;
    public Light light;
    public Group playerGroup, opponentGroup;
    public Texture2D playerTexture, floorTexture;
    public Appearance trailAppearance = new Appearance();
    public Transform compositeTransform = new Transform();
    public Transform cameraTransform = new Transform();
    public Transform rotationTransform = new Transform();
    static Transform product = new Transform();

    public GameCanvas(Mobile3DevMIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        // Comes before the layout figures, since the soft key rows depend on the line height.
        applyLanguage();
        centerX = halfWidth = screenWidth / 2;
        centerY = halfHeight = screenHeight / 2;
        leftSoftKeyX = labelX = 4;
        leftSoftKeyY = rightSoftKeyY = labelY = screenHeight - TextRenderer.lineHeight - 4;
        rightSoftKeyX = screenWidth - 4;
        backBuffer = Image.createImage(screenWidth, screenHeight);
        bufferGraphics = backBuffer.getGraphics();
        records = new GameRecords(this);
        records.load();
        // the difficulty chosen in the settings is kept across starts
        Battle.modeIndex = records.mode;
        Battle.hardMode = (records.mode == 1);
        Battle.expertMode = (records.mode == 2);
        music = new MidiPlayer("/title.mid", -1);
        // A failed image is logged and stays null; these images must be loaded before buildScene,
        // which makes the player's texture from the first character image.
        try {
            menuImage = Image.createImage("/menu.png");
            menuDetails = menuImage;
            characterImage0 = new Image2D(Image2D.RGBA, Image.createImage(Battle.texturePaths[0]));
            characterImage1 = new Image2D(Image2D.RGBA, Image.createImage(Battle.texturePaths[1]));
            characterImage2 = new Image2D(Image2D.RGBA, Image.createImage(Battle.texturePaths[2]));
            floorTexture = new Texture2D(new Image2D(Image2D.RGBA, Image.createImage(Battle.stageNames[0] + "_floor.png")));
        } catch (Exception e) {
            log("images " + e);
        }
        buildScene();
        Puppet.initSprites(screenWidth, screenHeight);
        screens[0] = new LanguageMenu(this);
        screens[1] = new TitleScreen(this);
    }

    /** The world the fighters stand in: camera, light, the fighters' groups, stage and floor. */
    void buildScene() {
        g3d = Graphics3D.getInstance();
        world = new World();
        world.setBackground(new Background());
        cameraNode = new Camera();
        world.addChild(cameraNode);
        world.setActiveCamera(cameraNode);
        CameraRig.camera = cameraNode;
        // The camera rig starts at the origin with +Y up.
        cameraRig = new CameraRig(new Vector3(), new Vector3(), new Vector3(0, 1, 0));
        light = lightNode = new Light();
        world.addChild(lightNode);
        playerGroup = new Group();
        opponentGroup = new Group();
        stageNode = new Group();
        overlayNode = new Group();
        world.addChild(playerGroup);
        world.addChild(opponentGroup);
        world.addChild(stageNode);
        world.addChild(overlayNode);
        meshNode = newMesh(world);
        playerTexture = new Texture2D(characterImage0);
    }

    /** A mesh added to the group; the models' vertex data is not among the game's files. */
    Mesh newMesh(Group group) {
        // A single strip of three vertices.
        Mesh mesh = new Mesh(new VertexBuffer(), new TriangleStripArray(new int[] {0, 1, 2}, new int[] {3}), trailAppearance);
        group.addChild(mesh);
        return mesh;
    }

    protected void showNotify() {
        // showNotify runs each time the canvas is shown; the loop thread is started only once.
        if (loop == null) {
            loop = new Thread(this);
            loop.start();
        }
    }

    public void run() {
        while (true) {
            long start = System.currentTimeMillis();
            try {
                // An exception in one frame is kept in lastError and the loop goes on with the
                // next frame.
                screens[currentScreen].update();
                bufferGraphics.setClip(0, 0, screenWidth, screenHeight);
                screens[currentScreen].paint(bufferGraphics);
            } catch (Exception e) {
                lastError = e.toString();
                e.printStackTrace();
            }
            repaint();
            // Waits until the back buffer has been copied to the screen before the next frame
            // draws into it.
            serviceRepaints();
            try {
                // Fills each frame up to 75 ms but always yields at least 10 ms: a frame that took
                // 90 ms sleeps 10.
                Thread.sleep(Math.max(10, FRAME_TIME - (System.currentTimeMillis() - start)));
            } catch (InterruptedException e) {
            }
        }
    }

    protected void paint(Graphics g) {
        g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    protected void keyPressed(int keyCode) {
        setKey(keyCode, true);
    }

    protected void keyReleased(int keyCode) {
        setKey(keyCode, false);
    }

    void setKey(int keyCode, boolean down) {
        int key = -1;
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            key = keyCode - KEY_NUM0;
        } else if (keyCode == KEY_STAR) {
            key = 10;
        } else if (keyCode == KEY_POUND) {
            key = 11;
        } else if (keyCode == -6) {
            key = 17;
        } else if (keyCode == -7) {
            key = 18;
        } else {
            try {
                // getGameAction throws IllegalArgumentException for a code that is not a key; such
                // keys, like any unmapped key, are ignored.
                switch (getGameAction(keyCode)) {
                    case UP: key = 12; break;
                    case DOWN: key = 13; break;
                    case LEFT: key = 14; break;
                    case RIGHT: key = 15; break;
                    case FIRE: key = 16; break;
                }
            } catch (IllegalArgumentException e) {
            }
        }
        if (key >= 0) {
            keys[key] = down;
        }
    }

    /**
     * This is the held state, not a new press; callers clear the key themselves to consume a
     * press.
     */
    public boolean isKeyPressed(int key) {
        return keys[key];
    }

    public boolean isKeyDown(int key) {
        return keys[key];
    }

    public boolean anyKeyPressed() {
        for (int i = 0; i < keys.length; i++) {
            if (keys[i]) {
                return true;
            }
        }
        return false;
    }

    void clearKeys() {
        for (int i = 0; i < keys.length; i++) {
            keys[i] = false;
        }
    }

    /** The phone suspends the MIDlet: no key stays held. */
    public void onPause() {
        clearKeys();
    }

    /** A new screen starts with no key held. */
    public void changeScreen() {
        clearKeys();
    }

    /** Text metrics for the chosen language's texts. */
    public void applyLanguage() {
        TextRenderer.lineHeight = TextRenderer.font().getHeight();
        TextRenderer.charWidth = TextRenderer.font().charWidth('M');
        TextRenderer.baseWidth = screenWidth;
    }

    /** Drops what only the language menu and title used before the game data is loaded. */
    public void freeResources() {
        LanguageMenu.menu = null;
        collectGarbage();
    }

    public void collectGarbage() {
        System.gc();
    }

    /** The background is loaded: the row the high score highlight is drawn from. */
    public void prepareBackground() {
        backdropPixels = new int[screenWidth];
    }

    public void drawBackground(Graphics g) {
        drawImageBackground(g, backgroundImage);
    }

    public void drawScreenBackground(Graphics g) {
        drawBackground(g);
    }

    public void paintBackground(Graphics g) {
        drawBackground(g);
    }

    public void drawMenuBackground(Graphics g) {
        drawImageBackground(g, menuImage);
    }

    void drawImageBackground(Graphics g, Image image) {
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        if (image != null) {
            g.drawImage(image, centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /** Shows the message at once, while an update is still running. */
    public void showMessage(String message) {
        // Drawn and shown at once, because the loop only paints after the running update returns.
        lastError = message;
        bufferGraphics.setClip(0, 0, screenWidth, screenHeight);
        drawBackground(bufferGraphics);
        // Wrap width in characters: a 240-pixel screen with 10-pixel characters fits 22.
        String[] lines = TextRenderer.wrap(message, (screenWidth - 20) / TextRenderer.charWidth);
        for (int i = 0; i < lines.length; i++) {
            TextRenderer.drawString(lines[i], 10, centerY + i * TextRenderer.lineHeight, bufferGraphics, 1);
        }
        repaint();
        serviceRepaints();
    }

    public static void log(String message) {
        System.out.println(message);
    }

    public static void trace(String message) {
        log(message);
    }

    /** a times b, in a transform that the next call reuses. */
    public static Transform multiply(Transform a, Transform b) {
        // The result is the shared static transform, so copy it before calling again.
        product.set(a);
        product.postMultiply(b);
        return product;
    }

    /** The single game's opponent at the first level. */
    public int pickOpponent() {
        // Leaves the level cursor on the first level.
        battle.track.reset();
        battle.track.advance();
        return battle.levelOpponent();
    }

    /** The next game counts as a restart, whose score is not entered in the tables. */
    public void restart() {
        battle.restarts++;
    }
}
