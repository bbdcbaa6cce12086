/*
 * Drives one animated fighter model. It holds the fighter's four meshes, up to 38 move animations
 * indexed by move slot, and a translucent trail strip. Stage state is shared by every instance
 * through static fields: the backdrop, four spotlights, the move-name table and two animation
 * loaders. Setup runs in this order: construct, setPlayer, setMeshes (which builds the trail
 * mesh), then resetParts or startInitParts, which load the character texture and stage images and
 * build one SpriteAnimation per slot from the Battle tables. At runtime setActivePart picks a
 * slot, and updateFrame advances or holds it, samples a limb's recent positions into the trail and
 * can copy the pose out; destroy releases the slots and the shared backdrop.
 */
package filesystem;

import app.Battle;
import app.GameCanvas;

import core.Animation;
import core.CameraRig;
import core.Log;
import core.SpriteAnimation;
import core.Vector3;
import core.Waypoint;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public class Puppet {

	/**
	 * Must be set before initParts runs: updateTexture dereferences it for player ids 0 to 2, and
	 * the resulting exception ends initParts before initialized is set.
	 */
	public Texture2D playerTexture = null;
	/**
	 * Animated scene group: initParts hands it to every slot's SpriteAnimation, and updateTrail
	 * calls animate on it at earlier times to read limb positions.
	 */
	public Group rootGroup = null;
	/**
	 * Controls two things: the trail colour in buildTrail (blue when true, red when false), and
	 * whether loadBackground reloads the floor and backdrop images from stage files (only when
	 * false).
	 */
	public boolean useFloor = true;
	/**
	 * Meshes whose world translation updateTrail samples: slots 6 and 8 read headMesh, 7 and 9
	 * rightArmMesh, 12 to 14 leftArmMesh and 10 bodyMesh.
	 */
	public Mesh bodyMesh;
	public Mesh leftArmMesh, rightArmMesh;
	public Mesh headMesh;
	public int playerId;
	/**
	 * Slot index that updatePartTransform, updateFrame and updateTrail act on; in this class only
	 * setPlayer (to 0) and setActivePart (after finding a non-null slot) change it.
	 */
	public int activePart;
	/**
	 * Copied from the active slot's active flag on every updatePartTransform call.
	 */
	public boolean isAnimating;

	/**
	 * Static, so the canvas passed to the most recent constructor serves every instance.
	 */
	static GameCanvas game;
	/**
	 * One animation per move slot; initParts never fills slots 3, 15, 16, 17, 19, 20, 23, 26, 31,
	 * 35, 36 and 37, so they stay null.
	 */
	public SpriteAnimation parts[];
	/**
	 * Created lazily by loadLevel on the overlay node and shared by all instances; destroy on any
	 * instance completes and clears it.
	 */
	public static SpriteAnimation backdrop = null;
	public static Image floorImage = null;
	public static Image  shadowImage = null;
	public static Image wallImage = null;
	private static Image hiddenImage = null;

	public static SpriteAnimation stageSprites[] = null;

	public static byte stateDefault = 0;
	public static byte stateHidden = 2;
	public static byte stateShown = 1;

	/**
	 * loadLevel assigns lightDirection set to -X, -Z, +X and +Z to indices 0 to 3, each with its
	 * own value.
	 */
	public static Waypoint spotlights[];

	/**
	 * Paired with spotlights by index. loadLevel sets all four only for level 0 and only index 3
	 * for level 2, so level 1 keeps whatever earlier calls left.
	 */
	public static Waypoint spotlightRanges[];

	/**
	 * Scratch vector: loadLevel overwrites its components before each assign call, and the
	 * constructor passes it to every Waypoint.
	 */
	public static Vector3 lightDirection = null;

	/**
	 * Move names indexed [slot][playerId], with each column filled by setPlayer for its id. The
	 * constructor reallocates this static table, so every Puppet must be constructed before
	 * setPlayer is called on any of them.
	 */
	public static String animNames[][];

	/**
	 * Indexed [slot][playerId] and all false at first; when an entry is true, updateFrame copies
	 * that slot's translation and rotation out.
	 */
	public static boolean partFlags[][] = new boolean[38][3];

	public boolean visible = true;
	public boolean dirty = false;
	/**
	 * Records the eType passed to loadLevel, even values that match none of its cases.
	 */
	public static int loadedLevel;

	/**
	 * When true, updatePartTransform calls applyTransform on the active slot instead of update
	 * with game.animTime.
	 */
	public boolean paused;
	/**
	 * Must be non-null, along with poseA and poseB, before updateFrame runs on a slot whose
	 * partFlags entry is true; clearCache drops it.
	 */
	public SpriteAnimation[] cachedParts;
	public Vector3 poseA;
	public Vector3 poseB;
	private boolean loading;

	/**
	 * Rebuilt by loadAnimations: index 0 drives the first puppet passed in and index 1 the second.
	 */
	public static Animation loaders[];

	public boolean initialized = false;

	/** How far the fighter has moved during keyframed moves. */
	public float distance;

	public static String[][] defaultAnims = { { "/jsrResources/all_in_one.m3g", "1" },
			{ "/jsrResources/all_in_one.m3g", "1" }, { "/jsrResources/all_in_one.m3g", "1" } };

	/**
	 * Fifteen trail vertices of three 16-bit components each (45 values). The mesh is scaled by
	 * 0.002, so a stored 750 is 1.5 world units; world coordinates beyond about ±65.5 wrap in the
	 * short cast.
	 */
	public short stripPositions[] = new short[15 * 3];
	public Mesh strip;

	public VertexArray stripVertices;

	/**
	 * Multiplier on the trail's widening offsets in updateTrail; 0 would collapse both rows of
	 * vertices onto the sampled path.
	 */
	byte stripSpacing = 1;

	/**
	 * Eight world-space samples of the tracked mesh, index 0 being the latest time and 7 the
	 * earliest.
	 */
	float[] trailX = new float[8];
	float[] trailY = new float[8];
	float[] trailZ = new float[8];
	Transform transform = null;

	/**
	 * Rebuilds the shared static tables (animNames, both Waypoint arrays, lightDirection) as well
	 * as this instance's parts; any exception is swallowed, leaving later fields unset.
	 */
	public Puppet(GameCanvas game1) {
		try {
			game = game1;
			activePart = 0;
			animNames = new String[38][3];

			spotlights = new Waypoint[4];

			spotlightRanges = new Waypoint[4];

			lightDirection = new Vector3(0, 0, 0);
			spotlights[0] = new Waypoint(lightDirection, 0);
			spotlights[1] = new Waypoint(lightDirection, 0);
			spotlights[2] = new Waypoint(lightDirection, 0);
			spotlights[3] = new Waypoint(lightDirection, 0);

			spotlightRanges[0] = new Waypoint(lightDirection, 0);
			spotlightRanges[1] = new Waypoint(lightDirection, 0);
			spotlightRanges[2] = new Waypoint(lightDirection, 0);
			spotlightRanges[3] = new Waypoint(lightDirection, 0);

			parts = new SpriteAnimation[38];
			paused = false;
		} catch (Exception e) {
		}

	}

	/**
	 * Builds a 15-vertex triangle-strip mesh and attaches it to game.world in place of the
	 * previous strip. Positions start as placeholders 0 to 44 until updateTrail replaces them, and
	 * any exception is printed and ends the rebuild.
	 */
	public void buildTrail(float x, float y, float z) {

		try {
			// With 45 position values the strip has 15 vertices and 15 * 2 - 1 = 29 indices, drawn
			// as a single strip of that length.
			int stripIndxs[] = new int[(stripPositions.length / 3) * 2 - 1];
			int stripLength[] = { stripIndxs.length };
			// first half counts up, second half mirrors it back down
			for (int i = 0; i < stripIndxs.length / 2 + 1; i++) {
				stripIndxs[i] = (i);
			}
			// For 29 entries i runs 15 to 28 and copies entry 28 - i, so 15 takes 13 and 28 takes
			// 0, giving 0..14 followed by 13..0.
			for (int i = stripIndxs.length / 2 + 1; i < stripIndxs.length; i++) {
				stripIndxs[i] = stripIndxs[(stripIndxs.length / 2)
						+ ((stripIndxs.length / 2) - i)];
			}
			byte stripColors[] = new byte[stripPositions.length];
			for (int i = 0; i < stripPositions.length; i++) {
				stripColors[i] = 0;
				stripPositions[i] = (short) i;
			}
			// colour every vertex, filling the RGB triples from the end
			for (int i = stripColors.length - 1; i >= 0;) {
				// Each pass fills indices i, i-1 and i-2 of one vertex, so useFloor true gives
				// every vertex (0, 0, 255) and false gives (255, 0, 0); the loop needs a length
				// that is a multiple of three.
				if (useFloor) {
					stripColors[i--] = (byte) 255;
					stripColors[i--] = (byte) 0;
					stripColors[i--] = (byte) 0;
				} else {
					stripColors[i--] = (byte) 0;
					stripColors[i--] = (byte) 0;
					stripColors[i--] = (byte) 255;
				}

			}
			// Positions are stored as 16-bit components, three per vertex; updateTrail later
			// rewrites the same stripPositions array and pushes it back into this VertexArray.
			stripVertices = new VertexArray((stripPositions.length / 3), 3, 2);
			stripVertices.set(0, stripPositions.length / 3, stripPositions);

			VertexArray colorsArray = new VertexArray(stripColors.length / 3, 3, 1);
			colorsArray.set(0, stripColors.length / 3, stripColors);

			VertexBuffer vbuff = new VertexBuffer();
			// Scale 1 and no bias keep the shorts as raw model units; the 0.002 mesh scale below
			// turns them into world units.
			vbuff.setPositions(stripVertices, 1, null);
			vbuff.setColors(colorsArray);

			TriangleStripArray trImpArray = new TriangleStripArray(stripIndxs, stripLength);

			game.world.removeChild(strip);
			strip = new Mesh(vbuff, trImpArray, game.trailAppearance);
			strip.setAlphaFactor(0.5f);

			strip.setScale(0.002f, 0.002f, 0.002f);

			game.world.removeChild(strip);
			game.world.addChild(strip);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * The first argument becomes rightArmMesh and the last leftArmMesh, unlike the field order.
	 * The trail is rebuilt here, so game.world and game.trailAppearance must already exist.
	 */
	public void setMeshes(Mesh rightArm, Mesh head, Mesh body, Mesh leftArm) {
		bodyMesh = body;
		leftArmMesh = leftArm;
		rightArmMesh = rightArm;
		headMesh = head;

		buildTrail(0, 1, 0);

	}

	/**
	 * Allocates three stage sprites on the shared stage node, replacing any earlier array.
	 */
	public static void initSprites(int width, int height) {
		stageSprites = new SpriteAnimation[3];

		for (int i = 0; i < stageSprites.length; i++) {
			stageSprites[i] = new SpriteAnimation(GameCanvas.stageNode, "");
		}
	}

	/**
	 * Sets up the shared backdrop and the spotlights for stage eType 0, 1 or 2; other values only
	 * update loadedLevel. It reads lightDirection and spotlights, so without a constructed Puppet
	 * the NullPointerException lands in the RuntimeException handler.
	 */
	public static void loadLevel(int eType, int width, int height) {
		loadedLevel = eType;
		// Progress marker set to 1 through 5 in case 0 only, prefixed to GameCanvas.lastError when
		// a RuntimeException escapes; cases 1 and 2 leave it 0.
		int a = 0;
		try {

			switch (eType) {
			case 0:

				a = 1;
				if (floorImage != null) {
					floorImage = null;
				}

				if (shadowImage != null) {
					shadowImage = null;
				}

				a = 2;
				Runtime.getRuntime().gc();
				System.gc();
				a = 3;

				// The backdrop is made once and reused by later calls until destroy clears it.
				if (backdrop == null) {
					backdrop = new SpriteAnimation(GameCanvas.overlayNode, null);
				}

				a = 4;
				backdrop.onProgress(width / 2, height / 2);
				backdrop.onRange( 128, 8188, width, height);

				a = 5;
				lightDirection.setX(-1);
				lightDirection.setY(0);
				lightDirection.setZ(0);
				spotlights[0].assign(lightDirection, 900);
				spotlightRanges[0].assign(lightDirection, 730);

				lightDirection.setX(0);
				lightDirection.setY(0);
				lightDirection.setZ(-1);
				spotlights[1].assign(lightDirection, 1150);
				spotlightRanges[1].assign(lightDirection, 930);

				lightDirection.setX(1);
				lightDirection.setY(0);
				lightDirection.setZ(0);
				spotlights[2].assign(lightDirection, 850);
				spotlightRanges[2].assign(lightDirection, 730);

				lightDirection.setX(0);
				lightDirection.setY(0);
				lightDirection.setZ(1);
				spotlights[3].assign(lightDirection, 1100);
				spotlightRanges[3].assign(lightDirection, 430);

				break;
			// Level 1 reassigns only the spotlights; spotlightRanges keep their earlier values.
			case 1:

				Runtime.getRuntime().gc();
				System.gc();

				if (backdrop == null) {
					backdrop = new SpriteAnimation(GameCanvas.overlayNode, null);
				}

				System.gc();
				backdrop.onProgress(width / 2, height / 2);
				backdrop.onRange( 128, 8188, width, height);

				lightDirection.setX(-1);
				lightDirection.setY(0);
				lightDirection.setZ(0);
				spotlights[0].assign(lightDirection, 1200);

				lightDirection.setX(0);
				lightDirection.setY(0);
				lightDirection.setZ(-1);
				spotlights[1].assign(lightDirection, 1350);

				lightDirection.setX(1);
				lightDirection.setY(0);
				lightDirection.setZ(0);
				spotlights[2].assign(lightDirection, 1400);

				lightDirection.setX(0);
				lightDirection.setY(0);
				lightDirection.setZ(1);
				spotlights[3].assign(lightDirection, 1200);
				break;
			case 2:

				Runtime.getRuntime().gc();
				System.gc();
				if (backdrop == null) {
					backdrop = new SpriteAnimation(GameCanvas.overlayNode, null);
				}
				backdrop.onProgress(width / 2, height / 2);
				backdrop.onRange( 128, 8188, width, height);

				lightDirection.setX(-1);
				lightDirection.setY(0);
				lightDirection.setZ(0);
				spotlights[0].assign(lightDirection, 1300);

				lightDirection.setX(0);
				lightDirection.setY(0);
				lightDirection.setZ(-1);
				spotlights[1].assign(lightDirection, 2000);

				lightDirection.setX(1);
				lightDirection.setY(0);
				lightDirection.setZ(0);
				spotlights[2].assign(lightDirection, 1200);

				lightDirection.setX(0);
				lightDirection.setY(0);
				lightDirection.setZ(1);
				spotlights[3].assign(lightDirection, 1600);
				spotlightRanges[3].assign(lightDirection, 1200);

				backdrop.setRotationY(-90);

				break;
			}
		} catch (RuntimeException e) {
			// A failure after step 4 of level 0 stores "4" followed by the exception text; other
			// exceptions are only logged.
			GameCanvas.lastError = "" + a
					+ e.toString();
			GameCanvas.log("Exception in loadLevel Of CPuppet "
					+ e.toString());
		} catch (Exception e) {
			GameCanvas.log("Exception in loadLevel Of CPuppet "
					+ e.toString());
		}
	}

	/**
	 * Fills only column playerId of the shared table and resets activePart to 0. Ids outside 0 to
	 * 2 fill nothing, and each fighter leaves the same 12 slots empty, matching the slots
	 * initParts skips.
	 */
	public void setPlayer(int nPlayerId) {

		playerId = nPlayerId;
		activePart = 0;

		switch (playerId) {
		case 0:

			animNames[0][0] = "brucelee_alert";
			animNames[1][0] = "brucelee_forward";
			// Slots 1 and 2 share one animation name, as do 21 and 22.
			animNames[2][0] = "brucelee_forward";
			animNames[3][0] = "";
			animNames[4][0] = "brucelee_jump_up";
			animNames[5][0] = "brucelee_crouch_alert";
			animNames[6][0] = "brucelee_fore_hand_punch";
			animNames[7][0] = "brucelee_rear_hand_punch";
			animNames[8][0] = "brucelee_rear_hand_hook_punch";
			animNames[9][0] = "brucelee_groin_punch";
			animNames[10][0] = "brucelee_fore_foot_kick";
			animNames[11][0] = "brucelee_jump_kick";
			animNames[12][0] = "brucelee_rear_foot_kick";
			animNames[13][0] = "brucelee_trip_kick";
			animNames[14][0] = "brucelee_turning_kick";
			animNames[15][0] = "";
			animNames[16][0] = "";
			animNames[17][0] = "";
			animNames[18][0] = "brucelee_dizzy";
			animNames[19][0] = "";
			animNames[20][0] = "";
			animNames[21][0] = "brucelee_side_step_right";
			animNames[22][0] = "brucelee_side_step_right";
			animNames[23][0] = "";
			animNames[24][0] = "brucelee_block";
			animNames[25][0] = "brucelee_hurt_lower_body";
			animNames[26][0] = "";
			animNames[27][0] = "brucelee_hurt_upper_body";
			animNames[28][0] = "brucelee_fall_on_back";
			animNames[29][0] = "brucelee_recovery";
			animNames[30][0] = "brucelee_die_basic";
			animNames[31][0] = "";
			animNames[32][0] = "brucelee_win";
			animNames[33][0] = "brucelee_bow";
			animNames[34][0] = "brucelee_jump_fall";
			animNames[35][0] = "";
			animNames[36][0] = "";
			animNames[37][0] = "";

			break;
		case 1:
			animNames[0][1] = "shitomei_alert";
			animNames[1][1] = "shitomei_forward";
			animNames[2][1] = "shitomei_forward";
			animNames[3][1] = "";
			animNames[4][1] = "shitomei_jump_up";
			animNames[5][1] = "shitomei_crouch_alert";
			animNames[6][1] = "shitomei_fore_hand_punch";
			animNames[7][1] = "shitomei_rear_hand_punch";
			animNames[8][1] = "shitomei_rear_hand_hook_punch";
			animNames[9][1] = "shitomei_groin_punch";
			animNames[10][1] = "shitomei_fore_foot_kick";
			animNames[11][1] = "shitomei_jump_kick";
			animNames[12][1] = "shitomei_rear_foot_kick";
			animNames[13][1] = "shitomei_trip_kick";
			animNames[14][1] = "shitomei_turning_kick";
			animNames[15][1] = "";
			animNames[16][1] = "";
			animNames[17][1] = "";
			animNames[18][1] = "shitomei_dizzy";
			animNames[19][1] = "";
			animNames[20][1] = "";
			animNames[21][1] = "shitomei_side_step_right";
			animNames[22][1] = "shitomei_side_step_right";
			animNames[23][1] = "";
			animNames[24][1] = "shitomei_block";
			animNames[25][1] = "shitomei_hurt_lower_body";
			animNames[26][1] = "";
			animNames[27][1] = "shitomei_hurt_upper_body";
			animNames[28][1] = "shitomei_fall_on_back";
			animNames[29][1] = "shitomei_recovery";
			animNames[30][1] = "shitomei_die_basic";
			animNames[31][1] = "";
			animNames[32][1] = "shitomei_win";
			animNames[33][1] = "shitomei_bow";
			animNames[34][1] = "shitomei_jump_fall";
			animNames[35][1] = "";
			animNames[36][1] = "";
			animNames[37][1] = "";

			break;
		case 2:
			animNames[0][2] = "takada_alert";
			animNames[1][2] = "takada_forward";
			animNames[2][2] = "takada_forward";
			animNames[3][2] = "";
			animNames[4][2] = "takada_jump_up";
			animNames[5][2] = "takada_crouch_alert";
			animNames[6][2] = "takada_fore_hand_punch";
			animNames[7][2] = "takada_rear_hand_punch";
			animNames[8][2] = "takada_rear_hand_hook_punch";
			animNames[9][2] = "takada_groin_punch";
			animNames[10][2] = "takada_fore_foot_kick";
			animNames[11][2] = "takada_jump_kick";
			animNames[12][2] = "takada_rear_foot_kick";
			animNames[13][2] = "takada_trip_kick";
			animNames[14][2] = "takada_turning_kick";
			animNames[15][2] = "";
			animNames[16][2] = "";
			animNames[17][2] = "";
			animNames[18][2] = "takada_dizzy";
			animNames[19][2] = "";
			animNames[20][2] = "";
			animNames[21][2] = "takada_side_step_right";
			animNames[22][2] = "takada_side_step_right";
			animNames[23][2] = "";
			animNames[24][2] = "takada_block";
			animNames[25][2] = "takada_hurt_lower_body";
			animNames[26][2] = "";
			animNames[27][2] = "takada_hurt_upper_body";
			animNames[28][2] = "takada_fall_on_back";
			animNames[29][2] = "takada_recovery";
			animNames[30][2] = "takada_die_basic";
			animNames[31][2] = "";
			animNames[32][2] = "takada_win";
			animNames[33][2] = "takada_bow";
			animNames[34][2] = "takada_jump_fall";
			animNames[35][2] = "";
			animNames[36][2] = "";
			animNames[37][2] = "";
			break;
		}

	}

	/**
	 * Disposes any previous loaders, then builds one Animation per fighter from its slot-0 name
	 * with a leading slash and a .txt suffix. Each loader gets its own puppet first and the
	 * opponent second. setPlayer must already have run for both ids, and a swallowed exception can
	 * leave loaders[1] null.
	 */
	public static void loadAnimations(Puppet player1, Puppet player2) {
		try {
			if (loaders != null) {
				if (loaders[0] != null) {
					loaders[0].dispose();
					loaders[0] = null;
				}
				if (loaders[1] != null) {
					loaders[1].dispose();
					loaders[1] = null;
				}
				loaders = null;
			}
			loaders = new Animation[2];
			loaders[0] = new Animation("/" + animNames[0][player1.playerId] + ".txt", player1, player2);
			loaders[1] = new Animation("/" + animNames[0][player2.playerId] + ".txt", player2, player1);
		} catch (Exception e) {
		}
	}

	/**
	 * Ids other than 0, 1 or 2 leave the texture image untouched.
	 */
	public void updateTexture() {
		Log.logDebug("in initModelData ");
		Log.logDebug("nPlayerId    :: " + playerId);
		if (playerId == 0) {
			playerTexture.setImage(GameCanvas.characterImage0);
		} else if (playerId == 1) {
			playerTexture.setImage(GameCanvas.characterImage1);
		} else if (playerId == 2) {
			playerTexture.setImage(GameCanvas.characterImage2);
		}
	}

	/**
	 * Enables the overlay node and, when useFloor is false, replaces the floor texture and world
	 * background with the player's stage images, with garbage collections and short sleeps between
	 * steps. A missing image or interrupted sleep is printed and stops the remaining steps, so the
	 * floor may change without the background.
	 */
	public void loadBackground() {

		game.overlayNode.setRenderingEnable(true);
		try {

			System.gc();
			Runtime.getRuntime().gc();

			Thread.sleep(20);
			if (!useFloor) {
				// With useFloor false, the floor and backdrop images are loaded from files named
				// by Battle.stageNames for this player; with it true, the existing images are kept.
				game.floorTexture.setImage(new Image2D(Image2D.RGBA, Image
						.createImage(Battle.stageNames[playerId] + "_floor.png")));
				System.gc();
				Runtime.getRuntime().gc();
				Thread.sleep(10);
				System.gc();
				Runtime.getRuntime().gc();
				Thread.sleep(10);

				Image2D bg1 = new Image2D(Image2D.RGB, Image
						.createImage(Battle.stageNames[playerId] + ".png"));

				game.world.getBackground()
						.setImage(bg1);

			}

			System.gc();
			Runtime.getRuntime().gc();

			Thread.sleep(20);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Rebuilds every slot with the loading flag cleared; startInitParts does the same with it set.
	 */
	public void resetParts() {
		loading = false;
		initParts(stateDefault);
	}

	/**
	 * Loads the texture and stage images, then replaces each animated slot with a new
	 * SpriteAnimation on rootGroup, built from Battle's start, length and frame-count tables for
	 * this player. initialized turns true only if every slot succeeds; on an exception, earlier
	 * slots are rebuilt and later ones keep their old objects or stay null.
	 */
	private void initParts(byte initState) {

		Group root = null;
		if (parts == null) {
			parts = new SpriteAnimation[38];
		}
		try {
			updateTexture();
			loadBackground();

			root = rootGroup;
			for (int i = 0; i < 38; i++) {
				// these slots have no animation
				if (i == 3 || i == 15 || i == 16 || i == 17 || i == 19 || i == 20 || i == 23 || i == 26
						|| i == 31 || i == 35 || i == 36 || i == 37) {
					continue;
				}

				// The old animation is completed and garbage collected before the new one is made,
				// so two copies of a slot never coexist.
				if (parts[i] != null) {

					parts[i].onComplete();
					parts[i] = null;

					game.collectGarbage();
				}

				switch (i) {
				case 1:{

					if (parts[i] == null) {
						parts[i] = new SpriteAnimation(
								root,
								Battle.animationStarts[playerId][i], 0
										+ Battle.animationLengths[playerId][i],
								Battle.frameCounts[playerId][i]);
					} else {
						parts[i].reinit(
								root,
								Battle.animationStarts[playerId][i], 0
										+ Battle.animationLengths[playerId][i],
								Battle.frameCounts[playerId][i]);
					}
					break;
				}
				case 36: {
					if (parts[i] == null) {
						parts[i] = new SpriteAnimation(
								root,
								Battle.animationStarts[playerId][i], 0
										+ Battle.animationLengths[playerId][i],
								Battle.frameCounts[playerId][i]);
					} else {
						parts[i].reinit(
								root,
								Battle.animationStarts[playerId][i], 0
										+ Battle.animationLengths[playerId][i],
								Battle.frameCounts[playerId][i]);
					}
					break;
				}
				case 2:{

					if (parts[i] == null) {
						parts[i] = new SpriteAnimation(
								root,
								Battle.animationStarts[playerId][i], 0
										+ Battle.animationLengths[playerId][i],
								Battle.frameCounts[playerId][i]);
					} else {
						parts[i].reinit(
								root,
								Battle.animationStarts[playerId][i], 0
										+ Battle.animationLengths[playerId][i],
								Battle.frameCounts[playerId][i]);
					}
					break;
				}
				case 37:{

					if (parts[i] == null) {
						parts[i] = new SpriteAnimation(
								root,
								Battle.animationStarts[playerId][i], 0
										+ Battle.animationLengths[playerId][i],
								Battle.frameCounts[playerId][i]);
					} else {
						parts[i].reinit(
								root,
								Battle.animationStarts[playerId][i], 0
										+ Battle.animationLengths[playerId][i],
								Battle.frameCounts[playerId][i]);
					}
					break;
				}
				case 22: {
					if (parts[i] == null) {
						parts[i] = new SpriteAnimation(
								root,
								Battle.animationStarts[playerId][i], 0
										+ Battle.animationLengths[playerId][i],
								Battle.frameCounts[playerId][i]);
					} else {
						parts[i].reinit(
								root,
								Battle.animationStarts[playerId][i], 0
										+ Battle.animationLengths[playerId][i],
								Battle.frameCounts[playerId][i]);
					}
					break;
				}

				default: {
					if (parts[i] == null) {
						parts[i] = new SpriteAnimation(
								root,
								Battle.animationStarts[playerId][i], 0
										+ Battle.animationLengths[playerId][i],
								Battle.frameCounts[playerId][i]);
					} else {
						parts[i].reinit(
								root,
								Battle.animationStarts[playerId][i], 0
										+ Battle.animationLengths[playerId][i],
								Battle.frameCounts[playerId][i]);
					}
					break;
				}
				}

				switch (i) {
				case 27:
				case 28:
				case 29:
					parts[i].setWindow(3);
					break;
				case 30:
					parts[i].startframe = 2;
					parts[i].setWindow(1);
					break;
				default:
					parts[i].setWindow(1);
					break;
				}
				// Each slot is centred on the screen and given the same range values as the
				// backdrop in loadLevel.
				parts[i].onProgress(GameCanvas.halfWidth,
						GameCanvas.halfHeight);
				parts[i].onRange(
						 128, 8188,
						GameCanvas.screenWidth,
						GameCanvas.screenHeight);
			}
			root = null;
			initialized = true;
		} catch (Exception e) {
			GameCanvas.log("Exception in init Of CPuppet "
					+ e.toString());
		}
	}

	/**
	 * Same rebuild as resetParts, but with loading set to true first.
	 */
	public void startInitParts(byte initState) {
		loading = true;
		initParts(initState);

	}

	/**
	 * For striking slots, replays rootGroup at eight earlier times and records the chosen mesh's
	 * world translation at each. Those points become a tapered strip that widens sideways to the
	 * camera; any other slot hides the strip.
	 */
	private void updateTrail() {
		int part = activePart;
		// The span back to two frames earlier always simplifies to 2 * mstep, so this returns when
		// that span reaches before time 0. With mstep 100, frame 1 and mCursor 30, idx is 130 and
		// the span 200, so nothing is drawn.
		int idx = parts[part].frame * parts[part].mstep
				+ parts[part].mCursor;
		int interval = idx
				- ((parts[part].frame - 2) * parts[part].mstep + parts[part].mCursor);
		if (interval < 0 || interval > idx)
			return;
		// With mstep 100, frame 3 and mCursor 0, idx 300 gives a step of 25 and samples at 125,
		// 150 and so on up to 300.
		interval /= 8;
		try {
			// sample the striking limb's position over the last frames
			if (part == 6 || part == 8) {

				for (int i = 7; i >= 0; i--) {
					rootGroup.animate(idx - interval * i);
					headMesh.getTransformTo(game.world,
							CameraRig.tempTransform);
					CameraRig.tempTransform.get(CameraRig.matrix2x);
					// Elements 3, 7 and 11 of the row-major 4x4 matrix form its translation, that
					// is, the mesh's world position at that time.
					trailX[i] = CameraRig.matrix2x[3];
					trailY[i] = CameraRig.matrix2x[7];
					trailZ[i] = CameraRig.matrix2x[11];
				}
				// Replaying ends back at idx so the model is left in its current pose.
				rootGroup.animate(idx);

			} else if (part == 7 || part == 9) {

				for (int i = 7; i >= 0; i--) {
					rootGroup.animate(idx - interval * i);
					rightArmMesh.getTransformTo(game.world,
							CameraRig.tempTransform);
					CameraRig.tempTransform.get(CameraRig.matrix2x);
					trailX[i] = CameraRig.matrix2x[3];
					trailY[i] = CameraRig.matrix2x[7];
					trailZ[i] = CameraRig.matrix2x[11];
				}
				rootGroup.animate(idx);
				rightArmMesh.getTransformTo(game.world,
						CameraRig.tempTransform);
				CameraRig.tempTransform.get(CameraRig.matrix2x);
			} else if (part == 12 || part == 13 || part == 14) {

				for (int i = 7; i >= 0; i--) {
					rootGroup.animate(idx - interval * i);
					leftArmMesh.getTransformTo(
							game.world, CameraRig.tempTransform);
					CameraRig.tempTransform.get(CameraRig.matrix2x);
					trailX[i] = CameraRig.matrix2x[3];
					trailY[i] = CameraRig.matrix2x[7];
					trailZ[i] = CameraRig.matrix2x[11];
				}
				rootGroup.animate(idx);
				rightArmMesh.getTransformTo(game.world,
						CameraRig.tempTransform);
				CameraRig.tempTransform.get(CameraRig.matrix2x);
			} else if (part == 10) {
				for (int i = 7; i >= 0; i--) {
					rootGroup.animate(idx - interval * i);
					bodyMesh
							.getTransformTo(game.world,
									CameraRig.tempTransform);
					CameraRig.tempTransform.get(CameraRig.matrix2x);
					trailX[i] = CameraRig.matrix2x[3];
					trailY[i] = CameraRig.matrix2x[7];
					trailZ[i] = CameraRig.matrix2x[11];
				}
				rootGroup.animate(idx);
				rightArmMesh.getTransformTo(game.world,
						CameraRig.tempTransform);
				CameraRig.tempTransform.get(CameraRig.matrix2x);

			} else {
				// Slots without a tracked mesh hide the strip and leave its vertices unchanged.
				strip.setRenderingEnable(false);
				return;
			}

			strip.setRenderingEnable(true);

			float tailX, tailY, tailZ;

			tailX = tailY = tailZ = 0;

			game.cameraNode
					.getCompositeTransform(CameraRig.tempTransform);
			CameraRig.tempTransform.get(CameraRig.matrix2x);
			// normal of the camera-to-trail direction in the XZ plane
			float cX = CameraRig.matrix2x[3] - trailX[0];
			float cZ = CameraRig.matrix2x[11] - trailZ[0];
			// If the camera shares x and z with the newest sample, a is 0 and the normal below is
			// not finite.
			float a = (float) Math.sqrt(((cX * cX) + (cZ * cZ)));
			// X offsets below use normalZ and Z offsets use normalX, giving the direction (cZ,
			// -cX)/a, which is perpendicular to the camera-to-trail vector.
			float normalX = ((-cX) / a);
			float normalZ = ((cZ) / a);

			float scaleY = (1.6f / 8f);

			// Writes run down from index 44. Samples 0 to 6 each fill two vertices (14 down to 1),
			// and sample 7 fills only vertex 0, so eight samples cover all 15 vertices.
			int midIndex = stripPositions.length - 1;

			// vertex positions are written from the end in z, y, x order
			for (int i = 0; i < 8; i++) {
				// The index decrement happens before the right side is evaluated, so each offset
				// uses the next index. The first y gets +42 / 8 = 5.25 units and the inner y at
				// index 40 gets -39 / 4 = -9.75; offsets shrink toward vertex 0, tapering the
				// tail.
				stripPositions[midIndex--] = (short) ((trailZ[i]) / 0.002f
						+ ((stripSpacing * normalX * midIndex) / 8));
				stripPositions[midIndex--] = (short) ((trailY[i] / 0.002f) + (stripSpacing * midIndex) / 8f);
				stripPositions[midIndex--] = (short) ((trailX[i]) / 0.002f
						+ ((stripSpacing * normalZ * midIndex) / 8));
				if (midIndex - 3 >= 0) {
					stripPositions[midIndex--] = (short) ((trailZ[i]) / 0.002f
							- ((stripSpacing * normalX * midIndex) / 2));
					stripPositions[midIndex--] = (short) ((trailY[i] / 0.002f) - (stripSpacing * midIndex) / 4f);
					stripPositions[midIndex--] = (short) ((trailX[i]) / 0.002f
							- ((stripSpacing * normalZ * midIndex) / 2));
				}
			}
			stripVertices.set(0, stripPositions.length / 3, stripPositions);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The active slot's entry must be non-null, or this throws.
	 */
	public void updatePartTransform() {

		if (!paused) {
			parts[activePart].update(transform,
					game.animTime);
		} else {
			parts[activePart].applyTransform(transform);
		}
		if (parts[activePart].active) {
			isAnimating = true;
		} else {
			isAnimating = false;
		}
	}

	/**
	 * Runs the slot update, orientation and trail in that order. For slots flagged in partFlags
	 * for this player, it then copies the translation into poseA and the rotation into poseB and
	 * drops that slot's cache entry.
	 */
	public void updateFrame() {

		updatePartTransform();
		parts[activePart].orient(null);

		updateTrail();
		if (partFlags[activePart][playerId]) {

			poseA.x = parts[activePart].translationX;
			poseA.y = parts[activePart].translationY;
			poseA.z = parts[activePart].translationZ;

			poseB.x = parts[activePart].rotationX;
			poseB.y = parts[activePart].rotationY;
			poseB.z = parts[activePart].rotationZ;

			cachedParts[activePart] = null;

		}

	}

	/**
	 * Nulls every entry and then the array, so cachedParts must be reassigned before updateFrame
	 * takes its flagged path again.
	 */
	public void clearCache() {

		if (cachedParts != null) {
			for (int i = 0; i < 38; i++) {
				if (cachedParts[i] != null) {

					cachedParts[i] = null;

					cachedParts[i] = null;

				}
			}
			cachedParts = null;
		}

	}

	/**
	 * Completes and drops every slot and the static backdrop, which also affects the other
	 * fighter. The parts array is kept for a later initParts, and initialized is cleared even
	 * after a caught exception.
	 */
	public void destroy() {
		Log.logDebug("in  destroy ");
		try {
			if (backdrop != null) {
				backdrop.onComplete();
				backdrop = null;
			}
			if (parts != null) {
				for (int i = 0; i < 38; i++) {
					if (parts[i] != null) {
						parts[i].onComplete();
						parts[i] = null;
					}
				}

			}
			clearCache();
			Runtime.getRuntime().gc();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
			System.gc();
		}
		Log.logDebug("in  destroy bCharLoaded\t=\tfalse ");
		initialized = false;
	}

	/**
	 * Switches this fighter to a move slot and rewinds it. The strike counter is zeroed first,
	 * even for ignored slots: playerId 0 clears firstFighterStrikeDone and any other id clears
	 * otherFighterStrikeDone. Empty, unbuilt or out-of-range slots leave activePart unchanged.
	 */
	public void setActivePart(int part) {
		try {
			if (playerId == 0) {
				game.firstFighterStrikeDone = 0;
			} else {
				game.otherFighterStrikeDone = 0;
			}
			if (part == 3 || part == 15 || part == 16 || part == 17 || part == 19 || part == 20 || part == 23 || part == 26
					|| part == 31 || part == 35) {

				return;
			}

			// 38 and 39 show slot 28, 36 shows 1 and 37 shows 2: those slots are never built.
			if (part == 38 || part == 39) {
				part = 28;
			} else if (part == 36) {
				part = 1;
			} else if (part == 37) {
				part = 2;
			}
			if (parts[part] == null) {
				return;
			}
			parts[part].frame = 0;
			// Slot 5 starts at frame 2 with emphasis frame 1 instead of being reset.
			if (part == 5) {

				parts[activePart].paused = false;
				activePart = part;
				parts[part].frame = 2;
				parts[part].emphasisFrameRef = 1;

			} else if (part == 31) {
				parts[activePart].paused = false;
				activePart = part;
				parts[part].frame = parts[part].startframe + 4;
				parts[part].emphasisFrameRef = (byte) (parts[part].startframe + 3);

			} else {
				// The outgoing slot is unpaused before switching; if it is null this throws, the
				// exception is printed and activePart stays as it was.
				parts[activePart].paused = false;
				activePart = part;
				parts[part].reset();
				parts[part].emphasisFrameRef = (byte) (parts[part].frame - 1);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the active slot, since updatePartTransform then calls applyTransform instead of
	 * advancing it; resume undoes this.
	 */
	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}
}
