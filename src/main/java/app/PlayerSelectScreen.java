/*
 * Runs a character-select screen: update() reads keys, moves a slide value that animates the
 * chosen model out and back in, and builds the world transform, while paint() draws the selected
 * character's 3D model over a 2D background with a stats panel, a row of pose thumbnails, a
 * blinking cursor and prompt text. Confirming stores the player (and in versus mode the opponent)
 * on GameCanvas and switches to screen 3, and the back key returns to screen 4. State is shared
 * between the two calls: update() sets selected, slide, ready, panelX, offsetX and labelX, and
 * paint() reads them on the next draw. layout() resets the selection and animation fields and
 * repositions the stage sprites, so it is called before the screen is shown again.
 */
package app;

import core.CameraRig;
import core.Log;
import core.Vector3;
import filesystem.Puppet;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Transform;

class PlayerSelectScreen implements Screen {
    GameCanvas game;
    /**
     * Sets angleStep (360 / 3 = 120 degrees) and the wrap-around bound for selected, while the
     * per-character switches below hard-code the cases 0, 1 and 2.
     */
    int characterCount = 3;
    /**
     * Index of the character on show; update() wraps it into 0..characterCount-1, and it indexes
     * the Battle tables and the name text id 17 + selected.
     */
    int selected;
    int angle;
    int angleTarget;
    int angleStart;
    /**
     * Only mode 0 reads input, and this class only ever sets it to 0.
     */
    int mode;
    int angleStep;
    /**
     * Count of confirmations in the current pick: 0 before the first, and in versus mode 1 while
     * the opponent is being chosen.
     */
    int step;
    int labelX = 0;
    int offsetX = 0;
    /**
     * Position of the shown model, moved in steps of 40 between 280 (moved away) and 120 (in
     * place); the equality checks against 120 and 280 rely on that grid.
     */
    int slide = 280;
    /**
     * X of the stats panel; it rests at halfWidth - 30 and, in versus mode, leaves off the right
     * edge and comes back.
     */
    int panelX = 0;
    int pendingX = 0;
    int pendingY = 0;
    int stat1Width;
    int stat2Width;
    int stat3Width;
    int stat4Width;
    /**
     * ready turns true once slide reaches 120 and gates the stats panel; idle is false while the
     * current model slides out before selected changes.
     */
    boolean ready = false;
    boolean idle = true;
    /**
     * reversing picks the direction of the pending change; fadingOut and settled sequence the
     * versus transition; confirmed blocks confirm keys until that transition ends.
     */
    boolean reversing = false;
    boolean fadingOut = false;
    boolean settled = false;
    boolean confirmed = false;
    /**
     * Pose index shown in each thumbnail slot; the slots are drawn in the order 1, 0, 2 (see
     * paint).
     */
    byte[] poseIndexes = new byte[3];
    int baseX;
    int baseY;
    int cursorX = 0;
    /**
     * The cursor moves cellWidth + 10 = 46 pixels per character, matching the spacing of the
     * thumbnail cells.
     */
    int cellWidth = 36;
    int cellHeight = 32;
    /**
     * Set as a side effect of isSelectable(); true when the current character is locked, which
     * makes paint() show text 88.
     */
    boolean showLabel = false;
    public Image spriteImage = null;
    public int spriteWidth = 0;
    public int spriteHeight = 0;
    int blinkPhase = 0;
    /**
     * Horizontal shift of the sprite sheet for each pose index, used by drawPose().
     */
    private short[] frameOffsets = {0, 192, 152};
    private byte poseA = 0;
    private byte poseB = 1;
    private byte poseC = 2;
    /**
     * Set after a paint() failure and the garbage-collection retries in its catch block.
     */
    public static boolean needsGc = true;
    float pendingScale = 0f;
    /**
     * True only between bindTarget and releaseTarget in paint(), so the finally block knows
     * whether a target is still bound.
     */
    public static boolean renderingScene = false;
    
    public String toString() { return " SelectPlayer "; }
	
    /**
     * Loads the image at Battle.texturePaths[selected], wraps it as an RGBA Image2D and sets it on
     * playerTexture; other indexes do nothing and load errors are only printed. paint() replaces
     * that image every frame from GameCanvas.characterImage0..2.
     */
    public void loadSelectedTexture(){
        try {
            switch (selected) {
            case 0:
            case 1:
            case 2:
                Image image = javax.microedition.lcdui.Image.createImage(Battle.texturePaths[selected]);
                Image2D image2D = new Image2D(Image2D.RGBA, image);
                game.playerTexture.setImage(image2D);
                break;

            default:
                break;  
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
    
    /**
     * Sets the initial selection, angles and text positions, places the three stage sprites on a
     * circle and loads the thumbnail sheet whose size drawPose() relies on.
     */
    public PlayerSelectScreen(GameCanvas g) {
        this.game = g;
        
        // With the slots drawn in the order 1, 0, 2, the values {1, 0, 2} put pose i in the i-th
        // cell from the left.
        this.poseIndexes[0] = this.poseB;
        this.poseIndexes[1] = this.poseA;
        this.poseIndexes[2] = this.poseC;
        
        selected = 0;
        step = 0;
        mode = 0;
        angle = 270;
        angleTarget = 270;
        angleStart = 270;
        offsetX = GameCanvas.halfWidth;
        // Negative text width puts label 87 fully off the left edge until the versus transition
        // slides it in.
        labelX = -TextRenderer.stringWidth(TextRenderer.getText(87));
        baseX = GameCanvas.halfWidth - 70;
        baseY = GameCanvas.halfHeight + 55 + 35;
        angleStep = 360 / characterCount;
        panelX = GameCanvas.halfWidth - 30;
        pendingX = 0;

        for (int i = 0; i < characterCount; i++) {
            // Radius 200 at angles i * 120: for i = 1, x = (int)(200 * cos 120) = -100 and z =
            // (int)(200 * sin 120) = 173 (the cast truncates), with Y rotation 90 - 120 = -30.
            Puppet.stageSprites[i].setTranslationX((float) ((int) (200.0D * Math.cos(Math.toRadians(i * angleStep)))));
            Puppet.stageSprites[i].setTranslationY(0f);
            Puppet.stageSprites[i].setTranslationZ((float) ((int) (200.0D * Math.sin(Math.toRadians(i * angleStep)))));
            Puppet.stageSprites[i].setRotationY(90 - i * angleStep);
            Puppet.stageSprites[i].frame = 0;
        }
        try {
            this.spriteImage = Image.createImage("/character_sprite.png");
        } catch (Exception e) {
        }
        this.spriteWidth = this.spriteImage.getWidth();
        this.spriteHeight = this.spriteImage.getHeight();
    }
    
    /**
     * Handles one frame of input and animation, then rebuilds the camera and world transforms that
     * the 3D draw uses.
     */
    public void update() {
        if (mode == 0) {
            // 15: next character, 14: previous character
            if (game.isKeyPressed(15)) {
                // Only starts the slide-out; selected changes later, when slide comes back up to
                // 280.
                idle = false;
                reversing = false;
                for (int i = 0; i < characterCount; i++) {
                    Puppet.stageSprites[i].frame = 0;
                }
                // Clears the handled key in game.keys after acting on it.
                game.keys[15] = false;
            } else if (game.isKeyPressed(14)) {
                idle = false;
                reversing = true;
                // Jumping to 240 lets the slide-out block lift slide to 280 in the same update, so
                // the switch happens on the next frame instead of after four 40-steps from 120.
                if (step == 1) {
                    slide = 240;
                }
                for (int i = 0; i < characterCount; i++) {
                    Puppet.stageSprites[i].frame = 0;
                }
                game.keys[14] = false;
            } else if (game.isKeyPressed(18)) {
                slide = 280;
                ready = false;
                selected = 0;
                // With selected 0 this puts the cursor on the first cell.
                cursorX = cellWidth * selected + 10 * selected;
                offsetX = GameCanvas.halfWidth;
                labelX = -TextRenderer.stringWidth(TextRenderer.getText(87));
                panelX = GameCanvas.halfWidth - 30;
                // Back key: reset the slide and panel state, then return to screen 4 with the mode
                // menu highlighting the current game type; gameType 2 overrides the versus choice
                // with the extra mode's item, 3.
                GameCanvas.currentScreen = 4;
                // The menu selection is written after layout() so whatever that call sets is
                // overwritten.
                game.screens[GameCanvas.currentScreen].layout();
                if (game.battle.versusMode) {
                    game.menu.selected = 1;
                } else {
                    game.menu.selected = 0;
                }
                if (game.battle.gameType == 2) {
                    game.menu.selected = 3;
                }
                game.keys[18] = false;
            } else if ((game.isKeyPressed(16) || game.isKeyPressed(17)) && !confirmed) {
                if (isSelectable(selected)) {
                    // Always true here, because the enclosing condition already requires
                    // !confirmed.
                    if (!confirmed) {
                        step++;
                    }
                    if (game.battle.versusMode) {
                        // First versus confirmation records the player and restarts the choice at
                        // character 0 for the opponent.
                        if (step == 1) {
                            GameCanvas.playerCharacter = selected;
                            selected = 0;
                        } else if (step == 2) {
                            // Second versus confirmation records the opponent, resets step and
                            // leaves for screen 3.
                            GameCanvas.opponentCharacter = selected;
                            step = 0;
                            if (!confirmed) {
                                GameCanvas.currentScreen = 3;
                                game.screens[GameCanvas.currentScreen].layout();
                            }
                        }
                    } else if (step == 1) {
                        GameCanvas.playerCharacter = selected;
                        step = 0;
                        // Outside versus mode one confirmation is enough; the opponent comes from
                        // pickOpponent().
                        GameCanvas.opponentCharacter = game.pickOpponent();
                        GameCanvas.currentScreen = 3;
                        game.screens[GameCanvas.currentScreen].layout();
                        // With autoAdvance on, screen 3 gets one update straight away.
                        if (game.autoAdvance) {
                            game.screens[GameCanvas.currentScreen].update();
                        }
                    }
                    // In versus step 1 this starts the transition block below, which clears it
                    // again; otherwise it stays true until layout() runs.
                    confirmed = true;
                    cursorX = cellWidth * selected + 10 * selected;
                }
                game.keys[16] = false;
                game.keys[17] = false;
            } else if (game.isKeyPressed(3)) {
                // Raises slide by one; this key is not cleared here.
                slide++;
            } else if (game.isKeyPressed(0) || game.isKeyPressed(1)) {
    
            }
        }
    
        // Stat bar widths in pixels for each character, drawn by paint() when ready.
        if (selected == 0) {
            stat1Width = 65;
            stat2Width = 50;
            stat3Width = 80;
            stat4Width = 65;
        } else if (selected == 1) {
            stat1Width = 50;
            stat2Width = 65;
            stat3Width = 80;
            stat4Width = 65;
        } else if (selected == 2) {
            stat1Width = 50;
            stat2Width = 80;
            stat3Width = 80;
            stat4Width = 50;
        }
    
        // Fixed stage sprite placements written every frame, overriding the circle layout from the
        // constructor and layout().
        if (selected == 0) {
            Puppet.stageSprites[selected].setTranslationX(-200f);
            Puppet.stageSprites[selected].setTranslationZ(120f);
            Puppet.stageSprites[selected].setTranslationY(-160f);
        } else {
            Puppet.stageSprites[1].setTranslationZ(90f);
            Puppet.stageSprites[1].setTranslationY(-150f);
            Puppet.stageSprites[2].setTranslationZ(75f);
            Puppet.stageSprites[2].setTranslationY(-100f);
            Puppet.stageSprites[1].setRotationY(90);
            Puppet.stageSprites[2].setRotationY(90);
        }
    
        // Slide-in: 280, 240, 200, 160, 120 over four updates, and on the fifth, with slide
        // exactly 120, ready is set.
        if (step == 0 && !game.battle.versusMode && idle) {
            if (slide > 120) {
                slide -= 40;
                Puppet.stageSprites[selected].setTranslationZ((float) slide);
            } else if (slide == 120) {
                ready = true;
            }
        }
    
        // Slide-out: slide climbs by 40 until it is at least 280. From 120 that is 160, 200, 240,
        // 280, and on the next update, at exactly 280, selected steps forward or back with
        // wrap-around, the texture reloads, the cursor moves and idle returns so the slide-in
        // blocks bring the model back.
        if (!idle) {
            if (slide >= 280 && slide != 120) {
                if (slide == 280 && !reversing) {
                    idle = true;
                    selected++;
                    if (selected > 2) {
                        selected = 0;
                    }
                    this.loadSelectedTexture();
                    cursorX = cellWidth * selected + 10 * selected;
                } else if (slide == 280 && reversing) {
                    idle = true;
                    selected--;
                    if (selected < 0) {
                        selected = characterCount - 1;
                    }
                    // Has no effect here, since selected is already in 0..characterCount-1.
                    selected = selected % characterCount;
                    this.loadSelectedTexture();
                    cursorX = cellWidth * selected + 10 * selected;
                }
            } else {
                slide += 40;
            }
            Puppet.stageSprites[selected].setTranslationZ((float) slide);
        }
    
        // The same slide-in as above, for the first pick in versus mode.
        if (step == 0 && game.battle.versusMode && idle) {
            if (slide > 120) {
                slide -= 40;
                Puppet.stageSprites[selected].setTranslationZ((float) slide);
            } else if (slide == 120) {
                ready = true;
            }
        }
    
        // Outside versus mode step is reset to 0 on the same confirmation, so this slide-in only
        // serves the versus opponent pick.
        if (step == 1 && !confirmed && idle) {
            if (slide > 120) {
                slide -= 40;
                Puppet.stageSprites[selected].setTranslationZ((float) slide);
            } else if (slide == 120) {
                ready = true;
            }
        }
    
        // Versus transition after the player is chosen, in two phases: the prompt and the model
        // move out and the panel leaves to the right; then label 87 slides in, the model returns
        // and the panel comes back.
        if (step == 1 && game.battle.versusMode && confirmed) {
            if (!fadingOut) {
                // Reduces to offsetX > -110: with halfWidth 120 the prompt moves 20 per frame and
                // stops at -120 after 12 frames.
                if (offsetX > 0 || offsetX > -110) {
                    offsetX -= 20;
                }
                // Reduces to slide < 280; settled marks the model as fully out.
                if (slide < 280 || slide == 120) {
                    slide += 40;
                    if (slide == 280) {
                        settled = true;
                    }
                }
                // The panel moves right only once the model is out and the prompt has passed -110;
                // once past screenWidth the second phase begins.
                if (panelX < GameCanvas.screenWidth && settled && offsetX <= -110) {
                    panelX += 20;
                } else if (panelX > GameCanvas.screenWidth) {
                    settled = false;
                    fadingOut = true;
                }
            } else if (fadingOut) {
                // labelX moves right 20 per frame and is clamped to halfWidth, which sets settled
                // again for the panel's return.
                if (labelX > 0 && labelX >= GameCanvas.halfWidth) {
    
                } else {
                    labelX += 20;
                    if (labelX >= GameCanvas.halfWidth) {
                        labelX = GameCanvas.halfWidth;
                        settled = true;
                    }
                }
                // Reduces to slide > 120, so the model slides back in steps of 40.
                if (slide == 280 || slide > 120) {
                    slide -= 40;
                }
                // The panel left from halfWidth - 30 in steps of 20, so it lands exactly there;
                // clearing confirmed then lets the confirm keys pick the opponent.
                if (panelX > GameCanvas.halfWidth - 30 && settled) {
                    panelX -= 20;
                    if (panelX == GameCanvas.halfWidth - 30) {
                        confirmed = false;
                    }
                }
            }
        }
    
        int v = 10;
    
        if (mode != 0) {
            showLabel = false;
        } else {
            // Called only to refresh showLabel for the current selection.
            isSelectable(selected);
        }

        Puppet.stageSprites[selected].frame = 0;
    
        // Rebuilds the transforms from identity each frame so nothing accumulates between updates.
        game.cameraRig.reset();
        game.cameraTransform.setIdentity();
        GameCanvas.worldTransform.setIdentity();
        game.rotationTransform.setIdentity();
        GameCanvas.boneTransform.setIdentity();
        game.cameraTransform = game.cameraRig.computeTransform();
        GameCanvas.boneTransform.setIdentity();
        GameCanvas.worldTransform.set(GameCanvas.multiply(GameCanvas.boneTransform, GameCanvas.worldTransform));
        // Turns the world by angle (270 after a reset) about Battle.turnAxis.
        game.rotationTransform.postRotate(angle, Battle.turnAxis.getX(), Battle.turnAxis.getY(), Battle.turnAxis.getZ());
        GameCanvas.worldTransform.set(GameCanvas.multiply(game.rotationTransform, GameCanvas.worldTransform));
        game.rotationTransform.setIdentity();
        // Then adds a fixed 15-degree tilt about Battle.tiltAxis.
        game.rotationTransform.postRotate(15.0F, Battle.tiltAxis.getX(), Battle.tiltAxis.getY(), Battle.tiltAxis.getZ());
        GameCanvas.worldTransform.set(GameCanvas.multiply(game.rotationTransform, GameCanvas.worldTransform));
        GameCanvas.boneTransform.setIdentity();
        // In the row-major 4x4 layout that M3G's Transform uses, entries 3, 7 and 11 hold the x, y
        // and z translation; both branches set z to -100.
        byte[] matrixIndexes = { 3, 7, 11 };
        float[] matrixValues = { 0.0F, 0.0F, 0.0F };
        if (selected == 1 || selected == 2) {
            matrixValues[2] = -100f;
        } else {
            matrixValues[2] = -100f;
        }
        CharacterScreen.setMatrixEntries(GameCanvas.boneTransform, matrixIndexes, matrixValues);
        GameCanvas.worldTransform.set(GameCanvas.multiply(GameCanvas.boneTransform, GameCanvas.worldTransform));
        GameCanvas.worldTransform.set(GameCanvas.multiply(game.cameraTransform, GameCanvas.worldTransform));
    }
    
    /**
     * Returns whether the character can be chosen: 0 always, 1 and 2 only when their unlock flag
     * is set. As a side effect it sets showLabel to the locked state; other indexes return false
     * and leave showLabel unchanged.
     */
    boolean isSelectable(int selection) {
        boolean result = false;
        switch (selection) {
        case 0:
            result = true;
            showLabel = false;
            break;
        case 1:
            if (game.secondCharacterUnlocked) {
                result = true;
                showLabel = false;
            } else {
                showLabel = true;
            }
            break;
        case 2:
            if (game.thirdCharacterUnlocked) {
                result = true;
                showLabel = false;
            } else {
                showLabel = true;
            }
            break;
        default:
            break;
        }
        if (result) {
            return true;
        }
        return false;
    }    
	 
	/**
	 * Draws the frame in layers: a black fill and the centred background image, then the 3D player
	 * model, then the 2D panel, thumbnails, cursor, prompts and soft-key labels, and finally a
	 * border.
	 */
	public void paint(Graphics g) {
	    int tempY = game.halfHeight;

	    Log.logDebug(this.toString());
	    try {
	    	g.setColor(0x000000);
	    	g.fillRect(0, 0,game.screenWidth,game.screenHeight);
	        g.drawImage(game.backgroundImage, game.screenWidth / 2, game.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
	    	
	        // sets showLabel for the selection drawn below
	        isSelectable(selected);
	        
	        Camera camera = game.world.getActiveCamera();
	        game.g3d.setViewport(-10, 0, 240, 260);
	        // Advances animTime by one frame and wraps it into the active part's clip length for
	        // this character; a zero length resets it to 0 instead of taking a modulo by zero.
	        game.animTime = game.animTime + GameCanvas.FRAME_TIME;
	
	        if (Battle.animationLengths[selected][game.battle.player.activePart] != 0) {
	            game.animTime = game.animTime % Battle.animationLengths[selected][game.battle.player.activePart];
	        } else {
	            game.animTime = 0;
	        }
	
	        game.cameraNode.setTranslation(0f,0f,0f);
	        game.playerGroup.setTranslation(0.0F, 0.0F, 0.8F);
	        game.opponentGroup.setTranslation(0.0F, 0.0F, 0.8F);
	        // Orientation angle 0 resets rotation, then both groups turn -90 degrees about X; the
	        // two zero-angle rotations leave them unchanged.
	        game.playerGroup.setOrientation(0, 1, 0, 0);
	        game.opponentGroup.setOrientation(0, 1, 0, 0);
	        game.playerGroup.postRotate(-90f, 1f,0f,0f);
	        game.playerGroup.postRotate(0f, 0f,1f,0f);
	        game.playerGroup.postRotate(0f, 0f,0f,1f);
	        game.opponentGroup.postRotate(-90f, 1f,0f,0f);
	        game.opponentGroup.postRotate(0f, 0f,1f,0f);
	        game.opponentGroup.postRotate(0f, 0f,0f,1f);
	
	        // The model's x follows slide: at 280 it is -280 / 480 + 0.1, about -0.48, and at 120
	        // it is -0.25 + 0.1 = -0.15.
	        game.playerGroup.setTranslation((-slide / 480.0F) + 0.1F, 0.0F, -0.4F);
	        game.opponentGroup.setTranslation(0.0F, 0.0F, 0.0F);
	        // Plays from the start of the active part's clip plus the wrapped time.
	        game.playerGroup.animate(Battle.animationStarts[selected][game.battle.player.activePart] + game.animTime);
	        game.playerGroup.setRenderingEnable(true);
	        game.opponentGroup.setRenderingEnable(false);
	
	        if (selected == 0) {
	        	game.playerTexture.setImage(GameCanvas.characterImage0);
	        } else if (selected == 1) {
	        	game.playerTexture.setImage(GameCanvas.characterImage1);
	        } else if (selected == 2) {
	        	game.playerTexture.setImage(GameCanvas.characterImage2);
	        }
	
	        game.cameraRig.setCameraPosition(0.0F, 0.0F, 0.4F);
	
	        Transform transform6 = game.compositeTransform;
	        game.playerGroup.getCompositeTransform(transform6);
	        transform6.get(CameraRig.matrix2x);
	
	        game.cameraRig.lookAt(new Vector3());
	        game.g3d.bindTarget(g, true, 0);
	        // Marks the target as bound so the finally block can release it if drawing throws
	        // before releaseTarget.
	        renderingScene = true;
	        game.stageNode.setRenderingEnable(false);
	        game.overlayNode.setRenderingEnable(false);
	        game.light.setIntensity(100.0F);
	        game.g3d.addLight(game.light, null);
	        game.cameraNode.getCompositeTransform(transform6);
	        game.g3d.setCamera(camera, transform6);
	        Background background = new Background();
	        background.setColor(0x00000000);
	        // Colour clearing is off so the 2D background stays visible; the Background still
	        // clears depth by default.
	        background.setColorClearEnable(false);
	        game.g3d.clear(background);
	        game.g3d.setDepthRange(0.0001F, 1.0F);
	        game.playerGroup.getCompositeTransform(transform6);
	        game.g3d.render(game.playerGroup, transform6);
	        game.g3d.releaseTarget();
	        game.stageNode.setRenderingEnable(true);
	        renderingScene = false;
	
	        if (showLabel) {
	            TextRenderer.drawString(TextRenderer.getText(88), 10, game.halfHeight - 14, g, 1);
	        }
	        
	        int panelIndent = 10; // stat panel indent, depends on the width of text 88
	        
	        if (TextRenderer.stringWidth(TextRenderer.getText(88)) < 92) {
	        	panelIndent = 10;
	        }else {
	        	panelIndent = 30;
	        }
	        
            System.out.println(TextRenderer.stringWidth(TextRenderer.getText(88)));
            System.out.println(9*TextRenderer.charWidth);
	        
	        // Four stat labels at halfHeight -60, -27, +6 and +39, each with a 4-pixel green bar
	        // 21 pixels below it, whose width comes from update().
	        if (ready) {
	            int gap = 3;
	            TextRenderer.drawString(TextRenderer.getText(118), this.panelX + panelIndent, game.halfHeight - 60, g, 1);
	            TextRenderer.drawString(TextRenderer.getText(119), this.panelX + panelIndent, game.halfHeight - 30 + gap * 1, g, 1);
	            TextRenderer.drawString(TextRenderer.getText(120), this.panelX + panelIndent, game.halfHeight + 0 + gap * 2, g, 1);
	            TextRenderer.drawString(TextRenderer.getText(121), this.panelX + panelIndent, game.halfHeight + 30 + gap * 3, g, 1);
	            g.setColor(0, 200, 0);
	            int starty = 5;
	            g.fillRect(this.panelX + panelIndent, game.halfHeight - 60 + 16 + starty, stat1Width, 4);
	            g.fillRect(this.panelX + panelIndent, game.halfHeight - 30 + 16 + gap * 1 + starty, stat2Width, 4);
	            g.fillRect(this.panelX + panelIndent, game.halfHeight + 0 + 16 + gap * 2 + starty, stat3Width, 4);
	            g.fillRect(this.panelX + panelIndent, game.halfHeight + 30 + 16 + gap * 3 + starty, stat4Width, 4);
	        }
	        
	        // Slots sit at baseX, baseX + 46 and baseX + 92, the same offsets as cursorX for
	        // selections 0, 1 and 2.
	        drawPose(this.poseIndexes[0], this.baseX + this.cellWidth + 10, this.baseY, g); 
	        drawPose(this.poseIndexes[1], this.baseX, this.baseY, g); 
	        drawPose(this.poseIndexes[2], this.baseX + this.cellWidth * 2 + 20, this.baseY, g); 
	        
	        // Alternates once per paint: phase 0 draws with whatever colour the Graphics holds at
	        // that point, phase 1 in white.
	        if (this.blinkPhase == 0) {
            	g.drawRect(this.baseX + this.cursorX, this.baseY, this.cellWidth, this.cellHeight);
	            this.blinkPhase = 1;
	        } else {
	            g.setColor(0xffffff);
            	g.drawRect(this.baseX + this.cursorX, this.baseY, this.cellWidth, this.cellHeight);
	            this.blinkPhase = 0;
	        }
	
	        
	        if (game.battle.versusMode) {
	        	String[] textLines;
	        	int i;
	        	String txt; 
	        	int align = 2;
	        	if (step == 0) {
		        	txt = TextRenderer.getText(74);
		        	// Wraps text 74 to as many characters as fit the screen width, then draws the
		        	// lines from last to first, moving up 25 pixels each: with three lines the
		        	// last is at y 50, the middle at 25 and the first at 0.
		        	textLines = TextRenderer.wrapText(txt, game.screenWidth / TextRenderer.charWidth);
		        	i = 0;
		            for (int count = textLines.length - 1; count != -1; count--) {
	                    int textX = game.halfWidth - TextRenderer.stringWidth(textLines[count]) / 2;
		                TextRenderer.drawString(textLines[count], textX, 50 - (25 * i++), g, align);
		            }
	        	} else if (step >= 1) {
		        	txt = TextRenderer.getText(74);
		        	textLines = TextRenderer.wrapText(txt, game.screenWidth / TextRenderer.charWidth);
		        	i = 0;
		            for (int count = textLines.length - 1; count != -1; count--) {
	                    // During the versus transition the prompt is centred on offsetX, which
	                    // update() moves left.
	                    int textX = offsetX - TextRenderer.stringWidth(textLines[count]) / 2;
		                TextRenderer.drawString(textLines[count], textX, 50 - (25 * i++), g, align);
		            }
	                // Label 87 is drawn centred on labelX while it slides in and after it is
	                // clamped at halfWidth.
	                if (labelX <= game.halfWidth) {
	                    TextRenderer.drawString(TextRenderer.getText(87), labelX - TextRenderer.stringWidth(TextRenderer.getText(87)) / 2 , 50, g, align);
	                }
	        	}
	            
	        } else {
	        	
	        	int offsetY = 50 ;
	        	int align = 2;
	        	if (step == 0) {
		        	String txt = TextRenderer.getText(74);
		        	
		        	String[] textLines = TextRenderer.wrapText(txt, game.screenWidth / TextRenderer.charWidth  );
		        	int i = 0;
		            for (int count = textLines.length - 1; count != -1; count--) {
	                    int textX = game.halfWidth - (TextRenderer.stringWidth(textLines[count]) / 2);
		                TextRenderer.drawString(textLines[count], textX, offsetY - (25 * i++), g, align);
		            }
	        	}
	        }
	
	        if (mode == 0) {
	        	// Character name (text 17 + selected) centred at panelX + 40, above the stats
	        	// panel.
	        	TextRenderer.drawString(TextRenderer.getText(17 + selected), this.panelX + 10 - (TextRenderer.stringWidth(TextRenderer.getText(17 + selected)) / 2) + 30, game.halfHeight - 80, g, 1);
	        }
	        
	        TextRenderer.drawString(TextRenderer.getText(15), game.leftSoftKeyX, game.leftSoftKeyY, g, 2);
	        // Right soft-key label ends at rightSoftKeyX.
	        TextRenderer.drawString(TextRenderer.getText(16), game.rightSoftKeyX - TextRenderer.stringWidth(TextRenderer.getText(16)), game.rightSoftKeyY, g, 2);
	    } catch (Exception e) {
	        try {
	            System.gc();
	            Runtime.getRuntime().gc();
	            Thread.sleep(20L);
	            System.gc();
	            Runtime.getRuntime().gc();
	            Thread.sleep(20L);
	            System.gc();
	            Runtime.getRuntime().gc();
	            Thread.sleep(20L);
	        } catch (Exception ee) {
	        }
	        needsGc = true;
	    } finally {
	    	game.stageNode.setRenderingEnable(true);
	        if (renderingScene) {
	        	game.g3d.releaseTarget();
	        }
	    }
	    
	    // A yellow three-pixel border, drawn even after a failed frame.
	    g.setColor(255, 250, 68);
	    g.drawRect(0, 0, game.screenWidth - 2, game.screenHeight - 2);
	    g.drawRect(1, 1, game.screenWidth - 3, game.screenHeight - 3);
	    g.drawRect(2, 2, game.screenWidth - 4, game.screenHeight - 4);
	    
	    // Puts back the halfHeight value read at the start of paint().
	    game.halfHeight = tempY;
	}
	 
	/**
	 * Returns the screen to its starting state: first character, step 0, slide 280, panel and text
	 * positions reset, and the stage sprites reinitialised and placed again.
	 */
	public void layout() {
		this.poseIndexes[0] = this.poseB;
		this.poseIndexes[1] = this.poseA;
		this.poseIndexes[2] = this.poseC;
		game.menu.selected = 0;
		ready = false;
		idle = true;
		reversing = false;
		settled = false;
		fadingOut = false;
		confirmed = false;
		selected = 0;
        step = 0;
        mode = 0;
        angle = 270;
        angleTarget = 270;
        angleStart = 270;
        slide = 280;
        offsetX = GameCanvas.halfWidth;
        labelX = -TextRenderer.stringWidth(TextRenderer.getText(87));
        panelX = GameCanvas.halfWidth - 30;
        cursorX = cellWidth * selected + 10 * selected;
        angleStep = 360 / characterCount;
        try {
            // Reinitialises each stage sprite on its own group; failures are ignored.
            Puppet.stageSprites[0].reinit(Puppet.stageSprites[0].group, 128, 8188, 60);
            Puppet.stageSprites[1].reinit(Puppet.stageSprites[1].group, 128, 8188, 60);
            Puppet.stageSprites[2].reinit(Puppet.stageSprites[2].group, 128, 8188, 60);
        } catch (Exception e) {
        }

        // Radius 300, except 240 for sprite 2: for i = 1, x = -150 and z = (int)(300 * sin 120) =
        // 259; for i = 2, x = -120 and z = (int)(240 * sin 240) = -207, since the cast truncates
        // toward zero.
        for (int i = 0; i < characterCount; i++) {
        	if (i==2) {
                Puppet.stageSprites[i].setTranslationX((float) (int) (240.0 * Math.cos(Math.toRadians(i * angleStep))));
                Puppet.stageSprites[i].setTranslationY(0f);
                Puppet.stageSprites[i].setTranslationZ((float) (int) (240.0 * Math.sin(Math.toRadians(i * angleStep))));
                Puppet.stageSprites[i].setRotationY(90 - i * angleStep);
                Puppet.stageSprites[i].frame = 0;
        	}else {
                Puppet.stageSprites[i].setTranslationX((float) (int) (300.0 * Math.cos(Math.toRadians(i * angleStep))));
                Puppet.stageSprites[i].setTranslationY(0f);
                Puppet.stageSprites[i].setTranslationZ((float) (int) (300.0 * Math.sin(Math.toRadians(i * angleStep))));
                Puppet.stageSprites[i].setRotationY(90 - i * angleStep);
                Puppet.stageSprites[i].frame = 0;
        	}

        }

	}

    /**
     * Clips to one cell and shifts the sheet so only the chosen pose shows; anchored TOP|LEFT.
     * The clip is then reset to the full screen.
     */
    private void drawPose(byte poseIndex, int x, int y, Graphics g) {
        g.setClip(x, y, this.cellWidth, this.cellHeight);
        // The sheet is shifted left by the pose's offset, so for pose 1 the sheet's columns 192 to
        // 227 fill the 36-pixel cell.
        g.drawImage(this.spriteImage, x - this.frameOffsets[poseIndex], y, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, game.screenWidth, game.screenHeight);
    }

}
