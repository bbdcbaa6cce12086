package core;

import app.GameCanvas;

import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Transform;

// Keeps track of the camera's position and the operations needed
// to move it in 3d space.

/**
 * The Class CameraRig.
 */
public class CameraRig {
	
	/** The camera. */
	public static Camera camera;
	
	/** The compositetf. */
	public Transform compositetf;
	
	/** The eyeposition. */
	public Vector3 eyeposition;
	
	/** The lookatposition. */
	public Vector3 lookatposition;
	
	/** The up vector. */
	public Vector3 up;
	
	/** The iposx. */
	private int iposx;
	
	/** The iposy. */
	private int iposy;
	
	/** The iposz. */
	private int iposz;
	
	/** The matrix. */
	private int[][] matrix  = new int[3][4];
	
	/** The irotx. */
	private int irotx;
	
	/** The iroty. */
	private int iroty;
	
	/** The irotz. */
	private int irotz;
	
	/** The translation. */
	private Transform translation = new Transform();
	
	/** The rotation. */
	private Transform rotation    = new Transform();
	
	/** The total. */
	private Transform total       = new Transform();
	
	/** The gotohit1. */
	boolean gotoHit1;
	
	/** The goals. */
	int goals;
	
	/** The move step. */
	int moveStep = 10;
	
	/** The turn step. */
	int turnStep;
	
	/** The rotationstore. */
	Transform rotationstore;
	
	float angleX;
	float angleY;
	float angleZ;
	float deltaX;
	float deltaY;
	float deltaZ;
	
	/** The gotopos1. */
	Vector3 gotoPos1;
	
	/** The gotodir1. */
	Vector3 gotoDir1;
	
	/** The gototarget1. */
	Vector3 gotoTarget1;
	
	/** The camera height after the last look at. */
	public float heighty;
	
	/** The view direction. */
	public static Vector3 ptV   = new Vector3();
	
	/** The up vector. */
	public static Vector3 ptU   = new Vector3(0, 1, 0);
	
	/** The right vector. */
	public static Vector3 ptB   = new Vector3();
	
	/** The temporary transform. */
	public static Transform tempTransform = new Transform();
	
	/** The matrix elements. */
	public static float[] matrix2x = new float[16];
	
	/** The camera position, scaled by 1024. */
	public static float camLocX;
	public static float camLocY;
	public static float camLocZ;
	
	/** The heightx. */
	public static float heightx;
	
	/** The camera's ground position in keyframed moves. */
	public static float camX;
	public static float camZ;
	
	/** The camera's angle about the fighters in degrees, and the angle it turns toward. */
	public int angle;
	public int targetAngle;
	
	/** The pending move along the view direction. */
	float forwardStep;
	
	/**
	 * Instantiates a new camera rig.
	 *
	 * @param eyePosition the eye position
	 * @param lookAtPosition the look at position
	 * @param up the up
	 */
	public CameraRig(Vector3 eyePosition,
			Vector3 lookAtPosition,
			Vector3 up) {
		iposx = 0;
		iposy = 0;
		iposz = 0;
		irotx = 0;
		iroty = 0;
		irotz = 0;
		translation.setIdentity();
		rotation.setIdentity();
		total.setIdentity();
		compositetf = new Transform();
		compositetf.setIdentity();
		this.eyeposition = eyePosition;
		lookatposition = lookAtPosition;
		this.up = up;
		gotoHit1 = false;
		goals = 0;
		turnStep = 10;
	}
	
	/**
	 * Instantiates a new camera rig.
	 */
	public CameraRig() {
		rotationstore = new Transform();
		compositetf = new Transform();
		angleX = 0;
		angleY = 0;
		angleZ = 0;
		deltaX = 0;
		deltaY = 0;
		deltaZ = 0;
		gotoPos1 = new Vector3();
		gotoDir1 = new Vector3();
		gotoTarget1 = new Vector3();
	}
	
	/**
	 * Reset.
	 */
	public void reset() {
		iposx = 0;
		iposy = 0;
		iposz = 0;
		irotx = 0;
		iroty = 0;
		irotz = 0;
		translation.setIdentity();
		rotation.setIdentity();
		total.setIdentity();
		compositetf.setIdentity();
	}
	
	/**
	 * Sets the rotation x.
	 *
	 * @param value the new rotation x
	 */
	public void setRotationX(int value) {
		irotx = value;
	}
	
	/**
	 * Sets the camera position.
	 *
	 * @param x the x
	 * @param y the y
	 * @param z the z
	 */
	public void setCameraPosition(float x, float y, float z) {
		// Only the translation column of the current transform is replaced; the orientation is
		// kept.
		camera.getCompositeTransform(tempTransform);
		tempTransform.get(matrix2x);
		matrix2x[3] = x;
		matrix2x[7] = y;
		matrix2x[11] = z;
		tempTransform.set(matrix2x);
		camera.setTransform(tempTransform);
		// Remember the position scaled by 1024, with x and y negated
		camLocX = -x * 1024;
		camLocY = -y * 1024;
		camLocZ = z * 1024;
	}
	
	/**
	 * Read position.
	 *
	 * @param value receives the camera's translation
	 */
	public void readPosition(float[] value) {
		// value must hold at least three floats; it receives x, y and z of the camera's composite
		// transform.
		camera.getCompositeTransform(tempTransform);
		tempTransform.get(matrix2x);
		value[0] = matrix2x[3];
		value[1] = matrix2x[7];
		value[2] = matrix2x[11];
	}
	
	/**
	 * Sets the offset y.
	 *
	 * @param value the new offset y
	 */
	public void setOffsetY(int value) {
		iposy = value;
	}
	
	/**
	 * Sets the offset z.
	 *
	 * @param value the new offset z
	 */
	public void setOffsetZ(int value) {
		iposz = value;
	}
	
	/**
	 * Look at.
	 *
	 * @param lookat_ the point to look at
	 */
	public void lookAt(Vector3 lookat_) {
		// Reading the target coordinates before they are overwritten matters: lookat_ is reused
		// below to hold the normalized view direction.
		ptV = lookat_;
		ptU.setInts(0, 1, 0);
		float targetX = lookat_.x,targetY = lookat_.y,targetZ = lookat_.z;
		// Read the actual camera's position
		camera.getCompositeTransform(tempTransform);
		tempTransform.get(matrix2x);
		// The row-major 4x4 layout puts translation at 3, 7 and 11; indexes 0-2, 4-6 and 8-10 are
		// the rotation columns rebuilt here.
		matrix2x[0] = 0;
		matrix2x[1] = 0;
		matrix2x[2] = 0;
		matrix2x[4] = ptU.getX();
		matrix2x[5] = ptU.getY();
		matrix2x[6] = ptU.getZ();
		matrix2x[8] = -(matrix2x[3] - targetX);
		matrix2x[9] = -(matrix2x[7] - targetY);
		matrix2x[10] = -(matrix2x[11] - targetZ);
		// Nothing to do when the target is the camera's own position
		if((matrix2x[8] == 0) && (matrix2x[9] == 0) && (matrix2x[10] == 0)) {
			return;
		}
		// save the z vector
		lookat_.setX(matrix2x[8]);
		lookat_.setY(matrix2x[9]);
		lookat_.setZ(matrix2x[10]);
		lookat_.normalize();
		ptV = lookat_;
		// Assign our up vector.
		ptU.setX(matrix2x[4]);
		ptU.setY(matrix2x[5]);
		ptU.setZ(matrix2x[6]);
		ptU.normalize();
		// Right is view cross up, then up is recomputed as right cross view, so all three axes end
		// mutually perpendicular.
		Vector3.cross(lookat_, ptU, ptB);
		ptB.normalize();
		Vector3.cross(ptB, lookat_, ptU);
		ptU.normalize();
		// Move along the view direction by the pending forward step
		if(forwardStep != 0) {
			matrix2x[3] += (lookat_.getX() * forwardStep);
			matrix2x[7] += (lookat_.getY() * forwardStep);
			matrix2x[11] += (lookat_.getZ() * forwardStep);
			forwardStep = 0;
			// Stored as setCameraPosition stores it, so lookAtWithUp keeps the move
			camLocX = -matrix2x[3] * 1024;
			camLocY = -matrix2x[7] * 1024;
			camLocZ = matrix2x[11] * 1024;
		}
		heighty = matrix2x[7];
		// Set our X
		matrix2x[0] = ptB.getX();
		matrix2x[1] = ptU.getX();
		// The camera looks down its own negative z axis, hence the negated view direction in the
		// third column.
		matrix2x[2] = -lookat_.getX();
		// Set our Y
		matrix2x[4] = ptB.getY();
		matrix2x[5] = ptU.getY();
		matrix2x[6] = -lookat_.getY();
		// Set our Z
		matrix2x[8] = ptB.getZ();
		matrix2x[9] = ptU.getZ();
		matrix2x[10] = -lookat_.getZ();
		heighty = matrix2x[7];
		// Apply transformations based on calculations above to the camera
		tempTransform.set(matrix2x);
		camera.setTransform(tempTransform);
	}
	
	/**
	 * Look at with up.
	 *
	 * @param lat the point to look at
	 * @param up the up vector, or null for (0,1,0)
	 */
	public void lookAtWithUp(Vector3 lat, Vector3 up) {
		// When up is null the shared static ptU is reset and used, so the caller's vectors and ptU
		// are changed in place.
		ptV = lat;
		if(up == null) {
			up = ptU;
			up.setInts(0, 1, 0);
		}
		ptU = up;
		float targetX = lat.x,targetY = lat.y,targetZ = lat.z;
		// Read the actual camera's position
		camera.getCompositeTransform(tempTransform);
		tempTransform.get(matrix2x);
		// Restore the position stored by setCameraPosition or the last forward step
		matrix2x[3] = -camLocX / 1024.0F;
		matrix2x[7] = -camLocY / 1024.0F + 0.0F;
		matrix2x[11] = camLocZ / 1024.0F;
		matrix2x[0] = 0;
		matrix2x[1] = 0;
		matrix2x[2] = 0;
		// Set our Y
		matrix2x[4] = up.getX();
		matrix2x[5] = up.getY();
		matrix2x[6] = up.getZ();
		matrix2x[8] = -(matrix2x[3] - targetX);
		matrix2x[9] = -(matrix2x[7] - targetY);
		matrix2x[10] = -(matrix2x[11] - targetZ);
		// Nothing to do when the target is the camera's own position
		if((matrix2x[8] == 0) && (matrix2x[9] == 0) && (matrix2x[10] == 0)) {
			return;
		}
		// save the z vector
		lat.setX(matrix2x[8]);
		lat.setY(matrix2x[9]);
		lat.setZ(matrix2x[10]);
		lat.normalize();
		ptV = lat;
		// Assign our up vector.
		up.setX(matrix2x[4]);
		up.setY(matrix2x[5]);
		up.setZ(matrix2x[6]);
		up.normalize();
		Vector3.cross(lat, up, ptB);
		ptB.normalize();
		Vector3.cross(ptB, lat, up);
		up.normalize();
		// Move along the view direction by the pending forward step
		if(forwardStep != 0) {
			matrix2x[3] += (lat.getX() * forwardStep);
			matrix2x[7] += (lat.getY() * forwardStep);
			matrix2x[11] += (lat.getZ() * forwardStep);
			forwardStep = 0;
			// Stored as setCameraPosition stores it, so lookAtWithUp keeps the move
			camLocX = -matrix2x[3] * 1024;
			camLocY = -matrix2x[7] * 1024;
			camLocZ = matrix2x[11] * 1024;
		}
		heighty = matrix2x[7];
		// Set our X
		matrix2x[0] = ptB.getX();
		matrix2x[1] = up.getX();
		matrix2x[2] = -lat.getX();
		// Set our Y
		matrix2x[4] = ptB.getY();
		matrix2x[5] = up.getY();
		matrix2x[6] = -lat.getY();
		// Set our Z
		matrix2x[8] = ptB.getZ();
		matrix2x[9] = up.getZ();
		matrix2x[10] = -lat.getZ();
		// Set our row
		matrix2x[12] = 0;
		matrix2x[13] = 0;
		matrix2x[14] = 0;
		matrix2x[15] = 1;
		heighty = matrix2x[7];
		// Apply transformations based on calculations above to the camera
		tempTransform.set(matrix2x);
		camera.setTransform(tempTransform);
	}
	
	/**
	 * Align to: turns the target node to face the source node.
	 *
	 * @param source the source, or null for the camera
	 * @param target the target
	 */
	public static void alignTo(Node source, Node target) {
		// Fresh vectors are made here, but ptB and the static matrix buffer are shared, so calls
		// must not overlap.
		Vector3 lat = new Vector3();
		Vector3 up = null;
		if(source == null) source = camera;
		if(up == null) up = new Vector3(0,1,0);
		float eye_x, eye_y, eye_z_;
		// Read the source's position
		source.getCompositeTransform(tempTransform);
		tempTransform.get(matrix2x);
		eye_x = matrix2x[3];
		eye_y = matrix2x[7];
		eye_z_ = matrix2x[11];
		// Read the target's transform
		target.getCompositeTransform(tempTransform);
		tempTransform.get(matrix2x);
		
		matrix2x[0] = 0;
		matrix2x[1] = 0;
		matrix2x[2] = 0;
		matrix2x[4] = up.getX();
		matrix2x[5] = up.getY();
		matrix2x[6] = up.getZ();
		matrix2x[8] = -(matrix2x[3] - eye_x);
		matrix2x[9] = -(matrix2x[7] - eye_y);
		matrix2x[10] = -(matrix2x[11] - eye_z_);
		// Avoid a direction parallel to the up vector
		if((matrix2x[8] == 0) && (matrix2x[9] != 0) && (matrix2x[10] == 0))
			matrix2x[10] = .00001f;
		// save the z vector
		lat.setX(matrix2x[8]);
		lat.setY(matrix2x[9]);
		lat.setZ(matrix2x[10]);
		lat.normalize();
		// Assign our up vector.
		up.setX(matrix2x[4]);
		up.setY(matrix2x[5]);
		up.setZ(matrix2x[6]);
		up.normalize();
		Vector3.cross(lat, up, ptB);
		ptB.normalize();
		Vector3.cross(ptB, lat, up);
		up.normalize();
		// Set our X
		matrix2x[0] = ptB.getX();
		matrix2x[1] = up.getX();
		matrix2x[2] = -lat.getX();
		// Set our Y
		matrix2x[4] = ptB.getY();
		matrix2x[5] = up.getY();
		matrix2x[6] = -lat.getY();
		// Set our Z
		matrix2x[8] = ptB.getZ();
		matrix2x[9] = up.getZ();
		matrix2x[10] = -lat.getZ();
		// Apply transformations based on calculations above to the target
		tempTransform.set(matrix2x);
		target.setTransform(tempTransform);
	}
	
	/**
	 * Compute transform from the stored rotations and offsets.
	 *
	 * @return the transform
	 */
	public Transform computeTransform() {
		// Rotations apply x first, then y, then z, each premultiplied, and the offsets are added
		// last.
		compositetf.setIdentity();
		translation.setIdentity();
		rotation.setIdentity();
		total.setIdentity();
		rotation.setIdentity();
		rotation.postRotate(irotx,1,0,0);
		total.set(GameCanvas.multiply(rotation, total));
		rotation.setIdentity();
		rotation.postRotate(iroty,0,1,0);
		total.set(GameCanvas.multiply(rotation, total));
		rotation.setIdentity();
		rotation.postRotate(irotz,0,0,1);
		total.set(GameCanvas.multiply(rotation, total));
		rotation.setIdentity();
		rotation.get(matrix2x);
		matrix2x[3]  = iposx;
		matrix2x[7]  = iposy;
		matrix2x[11] = iposz;
		translation.set(matrix2x);
		total.set(GameCanvas.multiply(translation,total));
		compositetf.set(GameCanvas.multiply(compositetf, total));
		return compositetf;
	}
	
	/**
	 * Sets the distance to move along the view direction on the next look at.
	 *
	 * @param value the distance
	 */
	public void setForwardStep(float value) {
		forwardStep = value;
	}
	
	/**
	 * Initialize.
	 */
	public static void initialize() {
	}
}
