/*
 * Shows a scrolling description box for either a character (mode 0) or a stage (any other mode),
 * with that entry's stage sprite posed in 3D and its name drawn above. layout picks the entry, its
 * text and the sprite's starting pose, then calls applyTransforms, and update calls
 * applyTransforms again on every frame before it handles the scroll keys and the way out. The
 * static mode decides which branch update, paint and layout take, so it must be set before layout
 * runs. The screen works on state held elsewhere: Puppet.stageSprites and GameCanvas's camera,
 * world, rotation and bone transforms.
 */
package app;

import core.CameraRig;
import filesystem.Puppet;
import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Transform;

/**
 * Character description screen
 */
class CharacterScreen extends MessageBox implements Screen {

    public String toString() {
        return " ShowChar ";
    }
    
    GameCanvas game;
    /**
     * Index of the shown entry: a character index in mode 0, the selected stage otherwise. It
     * indexes Puppet.stageSprites and picks the name string 17 + selected in paint.
     */
    int selected;
    /**
     * Angle counter for the sprite pose; applyTransforms adds 10 and sets it back to 0 before
     * returning, and layout also clears it.
     */
    int timer;
    
    /**
     * 0 shows a character description, any other value a stage description; update, paint and
     * layout all branch on it.
     */
    public static int mode = 0;
    
    public static byte[] offsets = {0, 0, 0};
    public static float[] positions = {0f, 0f, 0f};
    public boolean active= true;

    /**
     * Initializes the text scroller at a specified position and dimensions.
     */
    public CharacterScreen(GameCanvas game) {
        // The box starts at (5, 120), 10 pixels narrower and 140 pixels shorter than the canvas;
        // layout later resizes it for the current mode.
        super("", 5, 120, game.getWidth() - 10, game.getHeight() - 140, "", "");
        try {
            // If loading text string 13 fails, the failure is logged and the screen is still
            // built.
            this.setText(TextRenderer.getString(13), 0);
        } catch (Exception ex) {
            GameCanvas.log("Scroller Init Exception " + ex.toString());
        }

        this.game = game;
    }
    
    /**
     * Poses the selected sprite and rebuilds the camera, world, rotation and bone transforms from
     * identity on each call, so repeated calls do not pile up rotation.
     */
    private void applyTransforms() {
    	timer += 10;
        
        // The angle factor is 0, so cos gives 1 and sin gives 0: the sprite sits at X = 200, Z = 0
        // whatever timer holds.
        Puppet.stageSprites[selected].setTranslationX((float)(int)(200*Math.cos(Math.toRadians(0*timer))));
    	Puppet.stageSprites[selected].setTranslationY(0f);
        Puppet.stageSprites[selected].setTranslationZ((float)(int)(200*Math.sin(Math.toRadians(0*timer))));
        Puppet.stageSprites[selected].setRotationY(45);
        // Character 0 is moved to Z = 10; sprite 2 faces 135 degrees instead of 45.
        if (selected == 0)   Puppet.stageSprites[selected].setTranslationZ(10f);
        else if (selected == 2)  Puppet.stageSprites[selected].setRotationY(135);
        try  {
        	// Errors from advancing the animation are ignored so the transform setup below still
        	// runs.
        	Puppet.stageSprites[selected].updateAnimation(128, 8188, 60);
    	} catch (Exception e) {}

    	// The rig is reset first, so computeTransform sees only the offsets set here: Z -250 and Y
    	// -100.
    	game.cameraRig.reset();
        
        game.cameraTransform.setIdentity();
        GameCanvas.worldTransform.setIdentity();
        game.rotationTransform.setIdentity();
        GameCanvas.boneTransform.setIdentity();
        game.cameraRig.setOffsetZ(-250);
        if (selected == 2) game.cameraRig.setOffsetY(-100);
        else game.cameraRig.setOffsetY(-100);
        game.cameraTransform = game.cameraRig.computeTransform();
        
        
        
        GameCanvas.boneTransform.setIdentity();
        GameCanvas.boneTransform.setIdentity();
        GameCanvas.boneTransform.set(GameCanvas.multiply(GameCanvas.boneTransform, GameCanvas.worldTransform));

        // Two rotations about Battle.axis, 270 and then 15 degrees, are folded into
        // worldTransform, each passed as the first argument of multiply.
        game.rotationTransform.postRotate(270, Battle.axis.getX(), Battle.axis.getY(), Battle.axis.getZ());

        GameCanvas.worldTransform.set(GameCanvas.multiply(game.rotationTransform, GameCanvas.worldTransform));
        // rotationTransform must go back to identity here, or the 15-degree post-rotation below
        // would stack on the 270 already in it.
        game.rotationTransform.setIdentity();

        game.rotationTransform.postRotate(15, Battle.axis.getX(), Battle.axis.getY(), Battle.axis.getZ());

        GameCanvas.worldTransform.set(GameCanvas.multiply(game.rotationTransform, GameCanvas.worldTransform));

        
        GameCanvas.boneTransform.setIdentity();
        GameCanvas.boneTransform.setIdentity();
        byte[] affectedBones = {3, 7, 11};
        float[] translations = {0f, 0f, -50f};
        applyBones(GameCanvas.boneTransform, affectedBones, translations);
        GameCanvas.worldTransform.set(GameCanvas.multiply(GameCanvas.boneTransform, GameCanvas.worldTransform));

        // The camera transform is folded in last, after the model rotations and the bone step.
        GameCanvas.worldTransform.set(GameCanvas.multiply(game.cameraTransform, GameCanvas.worldTransform));
        
        
        if (selected != 0) {
            // Every sprite except index 0 gets translationY 20 written straight to the field after
            // the setTranslationY(0f) above.
            Puppet.stageSprites[selected].translationY = 20f;
        }
        
        
        timer = 0;
    }
    
    
    public static void applyBones(Transform tempT, byte[] bones, float[] offsets) {
        // intentionally does nothing
    }

    /**
     * Writes values into the transform's row-major 4x4 matrix at the given indexes.
     */
    public static void setMatrixEntries(Transform t, byte[] indexes, float[] values) {
        // Reads the full 4x4 matrix into the shared static scratch array CameraRig.matrix2x,
        // patches it and writes it back, so earlier contents of that array are overwritten. Each
        // index must be 0 to 15, and values needs at least indexes.length entries, or the loop
        // throws. In M3G's row-major layout, indexes {3, 7, 11} address the translation column.
        t.get(CameraRig.matrix2x);
        for (int i = 0; i < indexes.length; i++) {
            CameraRig.matrix2x[indexes[i]] = values[i];
        }
        t.set(CameraRig.matrix2x);
    }

    /**
     * Handles scrolling up or down and leaving the screen
     */
    public void update() {
    	// Sprite and camera are posed again before input is read, on every frame.
    	applyTransforms();
        
        // Up (12) wins over down (13); only one of them scrolls per frame.
        if (game.isKeyPressed(12)) {
            scrollUp();
        } else if (game.isKeyPressed(13)) {
            scrollDown();
        }
        
        if (mode == 0) {
            if (game.inNewGame) {
                // During a new game, key 17 or 16 moves on to screen 3, updates it once at once,
                // then refreshes the battle HUD and pause menu.
                if (game.isKeyPressed(17) || game.isKeyPressed(16)) {
                    // Both flags are cleared first so screen 3's update call below does not handle
                    // the same press.
                    game.keys[16] = false;
                    game.keys[17] = false;
                    GameCanvas.currentScreen = 3;
                    game.screens[GameCanvas.currentScreen].update();
                    game.battle.hud.refresh();
                    game.battle.pauseMenu.refresh();
                    game.battle.pauseMenu.reset();
                }
            } else {
                if (game.isKeyPressed(18) || game.isKeyPressed(16)) {
                    game.keys[16] = false;
                    game.keys[18] = false;

                    // Outside a new game, key 18 or 16 goes back to screen 6 and lays it out
                    // again.
                    GameCanvas.currentScreen = 6;
                    
                    
                    game.screens[GameCanvas.currentScreen].layout();
                }
            }
        } else {
        	// In stage mode only key 18 leaves, and it leads to screen 3.
        	if (game.isKeyPressed(18)) {
        		

                

                GameCanvas.currentScreen = 3;
        		// layout runs on this screen, not on screen 3, so the stage sprite is posed again
        		// before the battle frames below.
        		layout();
        		game.keys[16] = false;
	            game.keys[17] = false;
	            game.keys[18] = false;
	            // The battle is updated and painted into the back buffer twice, first with
	            // animation off and then with it on, before control passes to it.
	            game.animationEnabled = false;
	            game.battle.update();
	            game.battle.paint(game.bufferGraphics);
	            game.animationEnabled = true;
	            game.battle.update();
	            game.battle.paint(game.bufferGraphics);
	            game.menu.selected = 1;
	            game.resumeIndex = game.savedIndex;
                
        	}
        }
    }

    public void paint(Graphics graphics) {
		core.Log.logDebug(toString());
        
        // Camera node, light node and rig position go back to fixed values on every paint, before
        // anything is drawn.
        GameCanvas.cameraNode.setTranslation(0f, 0f, 0f);
                
        GameCanvas.lightNode.setTranslation(0f, 0f, 0f);
        game.cameraRig.setCameraPosition(0f, 0f, 0.4f);
        
        try {
        if (mode == 0) {
            game.drawScreenBackground(graphics);
            if (game.inNewGame) {
                // In a new game string 14 sits at the left soft key; otherwise string 16 is
                // right-aligned to the right soft key by subtracting its width.
                String str = TextRenderer.getString(14);
                TextRenderer.drawString(str, GameCanvas.leftSoftKeyX, GameCanvas.leftSoftKeyY, graphics, 2);
            } else {
                String str = TextRenderer.getString(16);
                TextRenderer.drawString(str, GameCanvas.rightSoftKeyX - TextRenderer.fontStringWidth(TextRenderer.getString(16),1), GameCanvas.rightSoftKeyY, graphics, 2);
            }
            // Only the character branch turns rendering on for the camera, light and mesh nodes.
            GameCanvas.cameraNode.setRenderingEnable(true);
            GameCanvas.lightNode.setRenderingEnable(true);
            GameCanvas.meshNode.setRenderingEnable(true);
            // portrait column in the strip for each character
            byte[] xs = {0,5,4};
            
            // The portrait strip holds six equal cells, so a cell is one sixth of the image width;
            // the clip shows one cell centred across the screen, 25 pixels above a third of its
            // height.
            int iw = game.playerSelect.spriteImage.getWidth()/6;
            int x = (game.getWidth()-iw)/2;
            int y = game.getHeight()/3-15-10;
            graphics.setClip(x, y, iw, game.playerSelect.spriteImage.getHeight());
            // The strip is shifted left by iw times the column from xs so that column falls inside
            // the clip; 4|16 is LEFT|TOP. Example: a 300-pixel strip gives iw 50, and selected 1
            // maps to column 5, drawn at x - 250.
            graphics.drawImage(game.playerSelect.spriteImage, x-(iw*xs[selected]), y, 4|16);
            
            super.paintBox(graphics);
            
        } else {
        	game.drawScreenBackground(graphics);
        	paintBox(graphics);

            String str = TextRenderer.getString(16);
            TextRenderer.drawString(str, GameCanvas.rightSoftKeyX - TextRenderer.fontStringWidth(TextRenderer.getString(16),1), GameCanvas.rightSoftKeyY, graphics, 2);
        }
        
        // The name string 17 + selected is centred on centerX at y 35 in both modes; selected 2,
        // for example, draws string 19.
        String str = TextRenderer.getString(17 + selected);
        TextRenderer.drawString(str, GameCanvas.centerX - TextRenderer.fontStringWidth(TextRenderer.getString(17 + selected),1)/2, 35, graphics, 2);
        
        } catch (Exception e) {e.printStackTrace();}

        
    }

    public void layout() {
        
        if (mode == 0) {
            // The character box starts at (5, 125) and is the canvas height minus 165 tall.
            this.setBounds(5, 125, game.getWidth() - 10, game.getHeight() - 60 - 65 - 40);

            // Each character index 0 to 5 gets its own description string (25, 29, 27, 26, 28, 30
            // in that order) and becomes selected; any other value keeps the previous selection.
            switch (game.selectedCharacter) {
                case 0:
                    this.replaceText(TextRenderer.getString(25), 0, 1);
                    selected = 0;
                    break;
                case 1:
                    this.replaceText(TextRenderer.getString(29), 0, 1);
                    selected = 1;
                    break;
                case 2:
                    this.replaceText(TextRenderer.getString(27), 0, 1);
                    selected = 2;
                    break;
                case 3:
                    this.replaceText(TextRenderer.getString(26), 0, 1);
                    selected = 3;
                    break;
                case 4:
                    this.replaceText(TextRenderer.getString(28), 0, 1);
                    selected = 4;
                    break;
                case 5:
                    this.replaceText(TextRenderer.getString(30), 0, 1);
                    selected = 5;
                    break;
                default:
                    break;
            }
            // With charDelta 0 the start pose is X = 200, Z = 0, facing 90 degrees, animation
            // frame 0.
            int charDelta = 0;

        	Puppet.stageSprites[selected].setTranslationX((float)(int)(200*Math.cos(Math.toRadians(selected*charDelta))));
        	Puppet.stageSprites[selected].setTranslationY(0f);
            Puppet.stageSprites[selected].setTranslationZ((float)(int)(200*Math.sin(Math.toRadians(selected*charDelta))));
            Puppet.stageSprites[selected].setRotationY(90 - selected*charDelta);
        	Puppet.stageSprites[selected].frame = 0;
            
        	 
            
            if (selected == 0)   Puppet.stageSprites[selected].setTranslationZ(10f);
            
            timer = 0;
        
            
        } else {
        	try{
        		// Stage mode uses a taller box from (5, 80), the canvas height minus 110 tall;
        		// exceptions here are ignored.
        		this.setBoundsAndMode(5, 80, game.getWidth() - 10, game.getHeight() - 110, 1);
        	} catch (Exception ex) {}

            // The stage index comes from GameCanvas.selectedStage; only 0 to 2 get new text
            // (strings 84 to 86), and other values keep the current text.
            selected = GameCanvas.selectedStage;
            if (selected == 0) {
                this.replaceText(TextRenderer.getString(84), 0, 1);
            }
            else if (selected == 1) {
                this.replaceText(TextRenderer.getString(85), 0, 1);
            }
            else if (selected == 2) {
                this.replaceText(TextRenderer.getString(86), 0, 1);
            }
        
            
        
            
            int charDelta = 0;

        	Puppet.stageSprites[selected].setTranslationX((float)(int)(200*Math.cos(Math.toRadians(selected*charDelta))));
        	Puppet.stageSprites[selected].setTranslationY(0f);
            Puppet.stageSprites[selected].setTranslationZ((float)(int)(200*Math.sin(Math.toRadians(selected*charDelta))));
            Puppet.stageSprites[selected].setRotationY(90 - selected*charDelta);
        	Puppet.stageSprites[selected].frame = 0;
        	timer = 0;
        }
        
        // applyTransforms then overrides the start pose: the rotation becomes 45 degrees (135 for
        // index 2) and timer ends at 0.
        applyTransforms();
        
        
    }
    
}
