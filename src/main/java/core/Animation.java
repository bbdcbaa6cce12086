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
	 * Each column takes the next counter value in declaration order, so adding or moving a field
	 * shifts every later column and columnCount.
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

	private long frameInterval = 70;
	private long lastTime = 0;
	private long elapsed;
	private byte mode = 0;

	public int[] lightDir = { 0, 0, 4096 };
	public int[] clearColor = { 0xffffff };
	public int[] origin = { 0, 0, 0 };

	public void loadKeyframes(String fileName)
	{
		try
		{
			DataReader data = new DataReader(fileName);
			data.skipLine();
			// The count is cast to byte, so more than 127 frames wraps and breaks the array size.
			frameCount = (byte) data.readInt();
			data.skipLine();
			// Every row must supply columnCount integers. A short file throws, and the catch only
			// prints it, leaving keyframes partly read.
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
			// Starts before frame 0. The first advance whose time gap reaches frameInterval moves
			// to frame 0.
			frameIndex = -1;
		}
		catch(Exception e)
		{
		}
	}

	@SuppressWarnings({ "unused", "null" })
	public boolean advance(long delta)
	{
		int step = 0;
		float oldCamX;
		float oldCamZ;
		try
		{
			step++;
			elapsed = delta - lastTime;
			if(elapsed >= frameInterval)
			{

				frameIndex++;
				lastTime = delta;
			}
			step++;
			// Only an exact match ends the animation. Skipping past frameCount causes an index
			// error, which also returns false.
			if(frameIndex == frameCount)
			{
				return false;
			}

			step++;
			transform.setIdentity();
			step++;
			tmpTransform.setIdentity();
			step++;
			GameCanvas.translation[0] = keyframes[frameIndex][tX];
			GameCanvas.translation[1] = keyframes[frameIndex][tY];
			GameCanvas.translation[2] = keyframes[frameIndex][tZ];

			oldCamX = CameraRig.camX;
			oldCamZ = CameraRig.camZ;
			// The camera follows the keyframe translation times 3. The distance moved since the
			// last frame, times 40, is added to the player's distance.
			CameraRig.camX = keyframes[frameIndex][tX] * 3;
			CameraRig.camZ = keyframes[frameIndex][tZ] * 3;

			tmpTransform.postTranslate((float) GameCanvas.translation[0], (float) GameCanvas.translation[1],
					(float) GameCanvas.translation[2]);
			Battle.current.player.distance += (float)(Math.sqrt((CameraRig.camX - oldCamX) * (CameraRig.camX - oldCamX) + (CameraRig.camZ - oldCamZ) * (CameraRig.camZ - oldCamZ)) * 40f);
			step++;
			// Each new transform is multiplied in front of the result so far: translation, then Y,
			// X and Z rotations, then baseTransform.
			transform.set(GameCanvas.multiply(tmpTransform, transform));

			// The keyframe angles are in degrees, as the transform takes them
			tmpTransform.setIdentity();
			tmpTransform.postRotate(keyframes[frameIndex][rotY], 0, 1, 0);
			transform.set(GameCanvas.multiply(tmpTransform, transform));

			step++;
			tmpTransform.setIdentity();
			tmpTransform.postRotate(keyframes[frameIndex][rotX], 1, 0, 0);
			transform.set(GameCanvas.multiply(tmpTransform, transform));

			tmpTransform.setIdentity();
			tmpTransform.postRotate(keyframes[frameIndex][rotZ], 0, 0, 1);
			transform.set(GameCanvas.multiply(tmpTransform, transform));

			step++;
			transform.set(GameCanvas.multiply(baseTransform, transform));

			step++;
			// Each row sets one part per model. The index columns pick the part, and the value
			// columns set its frame.
			leftModel.parts[keyframes[frameIndex][leftIndex]].frame = keyframes[frameIndex][leftValue];

			step++;
			rightModel.parts[keyframes[frameIndex][rightIndex]].frame = keyframes[frameIndex][rightValue];

			step++;
			leftModel.parts[keyframes[frameIndex][leftIndex]].setTranslationX((float) keyframes[frameIndex][leftX]);

			step++;
			leftModel.parts[keyframes[frameIndex][leftIndex]].setTranslationY((float) keyframes[frameIndex][leftY]);
			step++;
			leftModel.parts[keyframes[frameIndex][leftIndex]].setTranslationZ((float) keyframes[frameIndex][leftZ]);
			step++;
			// The two models face opposite ways, -90 and 90.
			leftModel.parts[keyframes[frameIndex][leftIndex]].setRotationY((int) -90);

			step++;
			rightModel.parts[keyframes[frameIndex][rightIndex]].setTranslationX((float) keyframes[frameIndex][rightX]);
			step++;
			rightModel.parts[keyframes[frameIndex][rightIndex]].setTranslationY((float) keyframes[frameIndex][rightY]);
			step++;
			rightModel.parts[keyframes[frameIndex][rightIndex]].setTranslationZ((float) keyframes[frameIndex][rightZ]);
			step++;
			rightModel.parts[keyframes[frameIndex][rightIndex]].setRotationY(90);
			step++;
			rightModel.parts[keyframes[frameIndex][rightIndex]].setSide(keyframes[frameIndex][rightSide]);

			step++;
			leftModel.parts[keyframes[frameIndex][leftIndex]].setTransform(transform);
			step++;
			leftModel.parts[keyframes[frameIndex][leftIndex]].applyTransform(transform);

			step++;
			rightModel.parts[keyframes[frameIndex][rightIndex]].setTransform(transform);
			step++;
			rightModel.parts[keyframes[frameIndex][rightIndex]].applyTransform(transform);

			try
			{
					if(Puppet.partFlags[ keyframes[frameIndex][leftIndex] ][ leftModel.playerId ]);
			}
			catch(Exception e)
			{

			}

			// A renderFlag of 1 shows the strip and rebuilds its coordinates. Any other value
			// hides it.
			if(keyframes[frameIndex][renderFlag] == 1)
			{
				leftModel.strip.setRenderingEnable(true);
				leftModel.bodyMesh.getTransformTo(GameCanvas.world, CameraRig.tempTransform);
				
				CameraRig.tempTransform.get(CameraRig.matrix2x);
				float prevX1 = CameraRig.matrix2x[3];
				float prevY1 = CameraRig.matrix2x[7];
				float prevZ1 = CameraRig.matrix2x[11];
			
				float prevX2 = 0;
				float prevY2 = 0;
				float prevZ2 = 0;
				
				CameraRig.camera.getCompositeTransform(CameraRig.tempTransform);
				CameraRig.tempTransform.get(CameraRig.matrix2x);
				
				float dx = CameraRig.matrix2x[3] - prevX1;
				float dz = CameraRig.matrix2x[11] - prevZ1;
				
				float dir = (float)Math.sqrt(dz * dz + dx * dx);
			
				dx = -dx / dir;
				dz = dz / dir;
				
				float width = .2f;
				
				rightModel.headMesh.getTransformTo(GameCanvas.world, CameraRig.tempTransform);
				CameraRig.tempTransform.get(CameraRig.matrix2x);
				
				int dummyInt = leftModel.stripIndices.length-1;
				
				// Fill the strip from the end, alternating points near the left and right models
				for(int i = 0; i < 8; i++)
				{
					// Positions divided by 0.002 are stored as shorts. Values past the short range
					// wrap.
					leftModel.stripIndices[dummyInt--] = (short)((prevZ1/0.002f)+(float)(dx*5));	
					leftModel.stripIndices[dummyInt--] = (short)((prevY1/0.002f)+(float)(4.4f*i));	
					leftModel.stripIndices[dummyInt--] = (short)((prevX1/0.002f)+(float)(dz*5));
					
					if(dummyInt-3>=0)
					{
						leftModel.stripIndices[dummyInt--] = (short)((CameraRig.matrix2x[11]/0.002f)-(float)(dx*5));
						leftModel.stripIndices[dummyInt--] = (short)((CameraRig.matrix2x[7]/0.002f)-(float)(4.4f*i));
						leftModel.stripIndices[dummyInt--] = (short)((CameraRig.matrix2x[3]/0.002f)-(float)(dz*5));
					}
				}
				
				leftModel.stripVertices.set(0, leftModel.stripIndices.length / 3, leftModel.stripIndices);
			}
			else
			{
				leftModel.strip.setRenderingEnable(false);
			}

			if(keyframes[frameIndex][flagColumn] != 0)
			{

			}
		}
		catch(Exception e)
		{
			return false;
		}
		step++;
		step++;
		step++;
		return true;
	}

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
