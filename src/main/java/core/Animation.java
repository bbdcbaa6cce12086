/*
 * Plays back a table of per-frame values read from a data file, driving one part of each of two
 * puppets and moving the shared camera rig. The constructor loads the table and sets frameIndex to
 * -1. Callers then call advance repeatedly with a running time until it returns false. Each step
 * that moves on applies the current row: it builds a transform from a translation and three
 * rotations and puts it on the selected parts. It also updates the global translation, the camera
 * position and the player's distance. When the row's render flag is set, it rebuilds a strip
 * running from the left body to the right head.
 */
package core;

import app.Battle;
import app.DataReader;
import app.GameCanvas;

import filesystem.Puppet;

import javax.microedition.m3g.Transform;

public class Animation
{
	Puppet leftModel;
	Puppet rightModel;
	byte state = 0;
	/**
	 * Row currently applied; -1 means no row has been stepped to yet.
	 */
	public byte frameIndex;
	public short[][] keyframes;
	public byte frameCount;

	byte playing = 1;
	byte started = 0;
	Vector3 scratchA;
	Vector3 scratchB;
	Transform tmpTransform;
	Transform baseTransform;
	Transform transform;
	int[] buffer;

	// Column indices into each keyframe row
	byte nextIndex = 0;
	/**
	 * Each field takes the next value of nextIndex because instance fields initialise in
	 * declaration order, so leftIndex is 0, rightIndex 2, tX 21, rotY 25 and renderFlag 27.
	 * columnCount ends at 34, the number of values in every row.
	 */
	byte leftIndex = nextIndex++;
	byte leftValue = nextIndex++;
	byte rightIndex = nextIndex++;
	byte rightValue = nextIndex++;
	byte leftX = nextIndex++;
	byte leftY = nextIndex++;
	byte leftZ = nextIndex++;
	byte column7 = nextIndex++;
	byte column8 = nextIndex++;
	byte column9 = nextIndex++;

	byte rightX = nextIndex++;
	byte rightY = nextIndex++;
	byte rightZ = nextIndex++;
	byte column13 = nextIndex++;
	byte column14 = nextIndex++;
	byte rightSide = nextIndex++;
	byte flagColumn = nextIndex++;
	byte column17 = nextIndex++;
	byte column18 = nextIndex++;
	byte column19 = nextIndex++;

	byte column20 = nextIndex++;
	byte tX = nextIndex++;
	byte tY = nextIndex++;
	byte tZ = nextIndex++;
	byte rotX = nextIndex++;
	byte rotY = nextIndex++;
	byte rotZ = nextIndex++;
	byte renderFlag = nextIndex++;
	byte column28 = nextIndex++;
	byte column29 = nextIndex++;

	byte column30 = nextIndex++;
	byte column31 = nextIndex++;
	byte column32 = nextIndex++;
	byte column33 = nextIndex++;
	byte columnCount = nextIndex;

	/**
	 * Minimum gap, in the units of the value passed to advance, before the next row is used.
	 */
	private long frameInterval = 70;
	private long lastTime = 0;
	private long elapsed;
	private byte mode = 0;

	public int[] lightDir = { 0, 0, 4096 };
	public int[] clearColor = { 0xffffff };
	public int[] origin = { 0, 0, 0 };

	/**
	 * The file holds a header line, a row count and a second skipped line, then columnCount
	 * integers per row in row order. Exceptions are only printed, so rows after a read failure
	 * stay zero.
	 */
	public void loadKeyframes(String fileName)
	{
		try
		{
			DataReader data = new DataReader(fileName);
			data.skipLine();
			// The count is stored as a byte, so the file's count must fit in 0..127.
			frameCount = (byte) data.readInt();
			data.skipLine();
			keyframes = new short[frameCount][columnCount];
			for(byte i = 0; i < frameCount; i += 1)
			{
				keyframes[i][0] = (short) data.readInt();
				keyframes[i][1] = (short) data.readInt();
				keyframes[i][2] = (short) data.readInt();
				keyframes[i][3] = (short) data.readInt();

				for(byte j = 4; j < columnCount; j += 1)
				{
					keyframes[i][j] = (short) data.readInt();
				}

			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The puppets are stored before the table loads. Any exception here is swallowed, leaving
	 * later fields unset.
	 */
	public Animation(String animationName, Puppet left, Puppet right) throws Exception
	{
		try
		{
			leftModel = left;
			rightModel = right;
			loadKeyframes(animationName);
			scratchA = new Vector3();
			scratchB = new Vector3();
			transform = new Transform();
			tmpTransform = new Transform();
			baseTransform = new Transform();
			// Starting at -1 makes the first step that moves on land on row 0.
			frameIndex = -1;
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Returns true while a row was applied, and false once the rows are used up or any exception
	 * is raised.
	 */
	public boolean advance(long delta)
	{
		float oldCamX;
		float oldCamZ;
		try
		{
			// lastTime holds the time of the last step. For example, if lastTime is 1000, a delta
			// of 1050 gives 50 and repeats the same row, while 1075 gives 75 and moves on.
			elapsed = delta - lastTime;
			if(elapsed >= frameInterval)
			{

				frameIndex++;
				lastTime = delta;
			}
			// Reaching frameCount means every row has been shown, so playback ends without
			// touching the models.
			if(frameIndex == frameCount)
			{
				return false;
			}

			transform.setIdentity();
			tmpTransform.setIdentity();
			GameCanvas.translation[0] = keyframes[frameIndex][tX];
			GameCanvas.translation[1] = keyframes[frameIndex][tY];
			GameCanvas.translation[2] = keyframes[frameIndex][tZ];

			oldCamX = CameraRig.camX;
			oldCamZ = CameraRig.camZ;
			// Camera position is the row's translation scaled by 3. It is compared with the
			// previous camera position to measure movement.
			CameraRig.camX = keyframes[frameIndex][tX] * 3;
			CameraRig.camZ = keyframes[frameIndex][tZ] * 3;

			tmpTransform.postTranslate(GameCanvas.translation[0], GameCanvas.translation[1],
					GameCanvas.translation[2]);
			// Adds 40 times the horizontal distance the camera moved. For example, if tX goes from
			// 10 to 12 with tZ unchanged, camX goes from 30 to 36 and distance grows by 240.
			Battle.current.player.distance += (float)(Math.sqrt((CameraRig.camX - oldCamX) * (CameraRig.camX - oldCamX) + (CameraRig.camZ - oldCamZ) * (CameraRig.camZ - oldCamZ)) * 40f);
			// Each step merges a fresh single-operation transform into the running one, in this
			// order: translation, Y, X and Z rotations, then baseTransform.
			transform.set(GameCanvas.multiply(tmpTransform, transform));

			// The keyframe angles are in degrees, as the transform takes them
			tmpTransform.setIdentity();
			tmpTransform.postRotate(keyframes[frameIndex][rotY], 0, 1, 0);
			transform.set(GameCanvas.multiply(tmpTransform, transform));

			tmpTransform.setIdentity();
			tmpTransform.postRotate(keyframes[frameIndex][rotX], 1, 0, 0);
			transform.set(GameCanvas.multiply(tmpTransform, transform));

			tmpTransform.setIdentity();
			tmpTransform.postRotate(keyframes[frameIndex][rotZ], 0, 0, 1);
			transform.set(GameCanvas.multiply(tmpTransform, transform));

			// baseTransform is the identity as created in the constructor.
			transform.set(GameCanvas.multiply(baseTransform, transform));

			// Column leftIndex picks which part of the left puppet this row drives, and leftValue
			// becomes that part's frame; the right puppet is set the same way.
			leftModel.parts[keyframes[frameIndex][leftIndex]].frame = keyframes[frameIndex][leftValue];

			rightModel.parts[keyframes[frameIndex][rightIndex]].frame = keyframes[frameIndex][rightValue];

			leftModel.parts[keyframes[frameIndex][leftIndex]].setTranslationX(keyframes[frameIndex][leftX]);

			leftModel.parts[keyframes[frameIndex][leftIndex]].setTranslationY(keyframes[frameIndex][leftY]);
			leftModel.parts[keyframes[frameIndex][leftIndex]].setTranslationZ(keyframes[frameIndex][leftZ]);
			// The two parts get opposite fixed Y rotations, -90 and 90, whatever the row holds.
			leftModel.parts[keyframes[frameIndex][leftIndex]].setRotationY(-90);

			rightModel.parts[keyframes[frameIndex][rightIndex]].setTranslationX(keyframes[frameIndex][rightX]);
			rightModel.parts[keyframes[frameIndex][rightIndex]].setTranslationY(keyframes[frameIndex][rightY]);
			rightModel.parts[keyframes[frameIndex][rightIndex]].setTranslationZ(keyframes[frameIndex][rightZ]);
			rightModel.parts[keyframes[frameIndex][rightIndex]].setRotationY(90);
			rightModel.parts[keyframes[frameIndex][rightIndex]].setSide(keyframes[frameIndex][rightSide]);

			// Both parts receive the same combined transform built above.
			leftModel.parts[keyframes[frameIndex][leftIndex]].setTransform(transform);
			leftModel.parts[keyframes[frameIndex][leftIndex]].applyTransform(transform);

			rightModel.parts[keyframes[frameIndex][rightIndex]].setTransform(transform);
			rightModel.parts[keyframes[frameIndex][rightIndex]].applyTransform(transform);

			if(keyframes[frameIndex][renderFlag] == 1)
			{
				leftModel.strip.setRenderingEnable(true);
				leftModel.bodyMesh.getTransformTo(GameCanvas.world, CameraRig.tempTransform);
				
				// Transform.get fills a row-major 4x4 matrix, so entries 3, 7 and 11 are the
				// translation x, y and z.
				CameraRig.tempTransform.get(CameraRig.matrix2x);
				float prevX1 = CameraRig.matrix2x[3];
				float prevY1 = CameraRig.matrix2x[7];
				float prevZ1 = CameraRig.matrix2x[11];
				
				CameraRig.camera.getCompositeTransform(CameraRig.tempTransform);
				CameraRig.tempTransform.get(CameraRig.matrix2x);
				
				// Horizontal offset from the left body to the camera. It is scaled to unit length
				// below and used to push the strip points sideways.
				float dx = CameraRig.matrix2x[3] - prevX1;
				float dz = CameraRig.matrix2x[11] - prevZ1;
				
				float dir = (float)Math.sqrt(dz * dz + dx * dx);
			
				dx = -dx / dir;
				dz = dz / dir;
				
				// The right head's world position replaces the camera values in matrix2x, because
				// only dx and dz are still needed from the camera.
				rightModel.headMesh.getTransformTo(GameCanvas.world, CameraRig.tempTransform);
				CameraRig.tempTransform.get(CameraRig.matrix2x);
				
				int index = leftModel.stripPositions.length-1;
				
				// Fill the strip from the end, alternating points near the left and right models
				for(int i = 0; i < 8; i++)
				{
					// Dividing by 0.002 multiplies the world coordinate by 500. For example, a z
					// of 0.1 becomes 50 before the sideways offset of 5 times dx is added.
					leftModel.stripPositions[index--] = (short)((prevZ1/0.002f)+dx*5);	
					leftModel.stripPositions[index--] = (short)((prevY1/0.002f)+4.4f*i);	
					leftModel.stripPositions[index--] = (short)((prevX1/0.002f)+dz*5);
					
					// A right-side triple is written only while at least four slots remain below
					// the current index.
					if(index-3>=0)
					{
						leftModel.stripPositions[index--] = (short)((CameraRig.matrix2x[11]/0.002f)-dx*5);
						leftModel.stripPositions[index--] = (short)((CameraRig.matrix2x[7]/0.002f)-4.4f*i);
						leftModel.stripPositions[index--] = (short)((CameraRig.matrix2x[3]/0.002f)-dz*5);
					}
				}
				
				// Uploads the whole array as length/3 vertices starting at vertex 0.
				leftModel.stripVertices.set(0, leftModel.stripPositions.length / 3, leftModel.stripPositions);
			}
			else
			{
				leftModel.strip.setRenderingEnable(false);
			}
		}
		catch(Exception e)
		{
			return false;
		}
		return true;
	}

	/**
	 * Drops references so the puppets, table and transforms can be collected. The object cannot be
	 * advanced afterwards.
	 */
	public void dispose()
	{
		leftModel = null;
		rightModel = null;
		keyframes = null;
		scratchA = null;
		buffer = null;
		tmpTransform = null;
		baseTransform = null;
		transform = null;
		lightDir = null;
		clearColor = null;
		origin = null;
	}
}
