package core;

import app.GameCanvas;

import javax.microedition.m3g.Group;
import javax.microedition.m3g.Transform;

// Steps a Group node through its animation frames and keeps its
// position and rotation.

/**
 * The Class SpriteAnimation.
 */
public class SpriteAnimation {
	
	/** The dirty. */
	public boolean dirty;
	
	/** The active. */
	public boolean active;
	
	/** The rotation x. */
	public int rotationX;
	
	/** The rotation y. */
	public int rotationY;
	
	/** The rotation z. */
	public int rotationZ;
	
	/** The translation x. */
	public float translationX;
	
	/** The translation y. */
	public float translationY;
	
	/** The translation z. */
	public float translationZ;
	
	/** The frame. */
	public int frame;
	
	/** The frames. */
	public int frames;
	
	/** The mindex. */
	private int mindex;
	
	/** The startframe. */
	public int startframe;
	
	/** The endframe. */
	public int endframe;
	
	/** The window. */
	public int window;
	
	/** The egraph size. */
	private int egraphSize;
	
	/** The egraph index. */
	private int egraphIndex;
	
	/** The group. */
	public Group group = null;
	
	/** The animation direction reverse. */
	private boolean animationDirectionReverse = false;
	
	/** The state. */
	private int state;
	
	/** The m type. */
	private int mType;
	
	/** The paused. */
	public boolean paused = false;
	
	/** The frame delay. */
	private long frameDelay = 75;
	
	/** The stamp. */
	private long stamp = 0;
	
	/** The empty time. */
	private long emptyTime;
	
	/** The time since the last frame step. */
	private long td;
	
	/** The emphasis ref. */
	public byte emphasisRef;
	
	/** The emphasis frame ref. */
	public byte emphasisFrameRef;
	
	/** The static game. */
	public static GameCanvas game;
	
	/** The m cursor. */
	public int mCursor      = 0;
	
	/** The m step. */
	public int mstep        = 400;
	
	float m_angleX = 0;
	float m_angleY = 0;
	float m_angleZ = 0;
	
	/**
	 * Instantiates a new sprite animation.
	 *
	 * @param group the group
	 * @param filename the filename
	 */
	public SpriteAnimation(Group group, String filename) {
		this.group = group;
	}
	
	/**
	 * Instantiates a new sprite animation.
	 *
	 * @param group the group
	 * @param cursor the animation time offset
	 * @param span the total animation time
	 * @param sprites the sprite count, or 0 for steps of 400
	 */
	public SpriteAnimation(Group group,
			int cursor,
			int span,
			int sprites
	) {
		// Each frame covers mstep time units; e.g. a span of 2000 with 5 sprites gives 400 per
		// frame and an endframe of 5.
		int step = 0;
		if(sprites == 0)
			step = 400;
		else  {
			this.frames = sprites;
			// A span smaller than sprites makes mstep 0 and the divisions below throw.
			step = span/frames;
		}
		this.mstep = step;
		this.group = group;
		this.mCursor = cursor;
		startframe = 0;
		endframe = (span / mstep);
		frames = (span / mstep);
	}
	
	/**
	 * Reinit.
	 *
	 * @param group the group
	 * @param cursor the cursor
	 * @param span the total animation time
	 * @param sprites the sprites
	 */
	public void reinit(Group group, int cursor, int span, int sprites) {
		dirty = true;
		active = true;
		rotationX = 0;
		rotationY = 0;
		rotationZ = 0;
		translationX = 0;
		translationY = 0;
		translationZ = 0;
		frame = 0;
		frames = 0;
		mindex = 0;
		startframe = 0;
		endframe = 0;
		window = 0;
		egraphSize = 0;
		egraphIndex = 0;
		animationDirectionReverse = false;
		state = 0;
		mType = 0;
		paused = false;
		frameDelay = 75;
		stamp = 0;
		emptyTime = 0;
		td = 0;
		emphasisRef = 0;
		emphasisFrameRef = 0;
		// The cursor and sprite count arguments are not read; the step is always 400, so a span of
		// 2000 gives endframe 5.
		int startCursor = 0;
		int spriteCount = 0;
		int step = 0;
		if(spriteCount == 0)
			step = 400;
		else  {
			this.frames = spriteCount;
			step = span/frames;
		}
		this.mstep = step;
		this.group = group;
		this.mCursor = startCursor;
		this.startframe = 0;
		this.endframe 	= (span/mstep);
		this.frames 		= (span/mstep);
	}
	
	/**
	 * Sets the game.
	 *
	 * @param canvas the new game
	 */
	public static void setGame(GameCanvas canvas) {
		game = canvas;
	}
	
	/**
	 * Sets the window.
	 *
	 * @param val the new window
	 */
	public void setWindow( int val ) {
		try {
			this.window = val;
		} catch( Exception e ) { }
	}
	
	/**
	 * On progress.
	 *
	 * @param index the index
	 * @param span the span
	 */
	public void onProgress(int index, int span) {}
	
	/**
	 * On segment.
	 *
	 * @param index the index
	 * @param count the count
	 * @param span the span
	 */
	public void onSegment(int index, int count, int span) {}
	
	/**
	 * On range.
	 *
	 * @param baseIndex the base index
	 * @param count the count
	 * @param span the span
	 * @param frameOffset the frame offset
	 * @throws Exception the exception
	 */
	public void onRange(int baseIndex, int count, int span, int frameOffset) throws Exception {}
	
	/**
	 * On sample.
	 *
	 * @param sampleIndex the sample index
	 * @param x the x
	 * @param y the y
	 * @throws Exception the exception
	 */
	public void onSample(int sampleIndex, int x, int y) throws Exception {}
	
	/**
	 * Sets the rotation x.
	 *
	 * @param value the new rotation x
	 */
	public void setRotationX(int value) {
		this.rotationX = value;
	}
	
	/**
	 * Sets the rotation y.
	 *
	 * @param value the new rotation y
	 */
	public void setRotationY(int value) {
		this.rotationY = value;
	}
	
	/**
	 * Sets the rotation z.
	 *
	 * @param value the new rotation z
	 */
	public void setRotationZ(int value) {
		this.rotationZ = value;
	}
	
	/**
	 * Sets the translation x.
	 *
	 * @param value the new translation x
	 */
	public void setTranslationX(float value) {
		translationX = value;
	}
	
	/**
	 * Sets the translation y.
	 *
	 * @param value the new translation y
	 */
	public void setTranslationY(float value) {
		translationY = value;
	}
	
	/**
	 * Sets the translation z.
	 *
	 * @param value the new translation z
	 */
	public void setTranslationZ(float value) {
		translationZ = value;
	}
	
	/**
	 * Seek: animates the group to the given frame.
	 *
	 * @param frame_ the frame_
	 */
	private void seek(int frame_) {
		// Negative frames are skipped, so the group keeps its last animated pose.
		if(frame_ >= 0) {
			// Example: cursor 100, frame 3, mstep 400 animates the group at time 1300.
			group.animate( mCursor + ((frame_)   * mstep) );
		}
	}
	
	/**
	 * Update.
	 *
	 * @param transform the transform
	 * @param time the time
	 */
	public void update(Transform transform,long time) {
		try {
			if(paused != true) {
				if(animationDirectionReverse == true) {
					td = time - stamp;
					// A frame advances at most once per call, no faster than every frameDelay
					// milliseconds.
					if(td >= frameDelay) {
						frame--;
						stamp = time;
					}
					// The reference frame is skipped when reached twice in a row.
					if(frame == emphasisRef) {
						if(frame == emphasisFrameRef) frame--;
					}
					dirty = false;
					if(frame > endframe) {
						if(frame - window >= endframe) {
							active = false;
						} else {
							active = true;
						}
					} else {
						active = true;
					}
					// Running below endframe wraps back to startframe.
					if(frame < endframe) { frame = startframe; }
					emphasisFrameRef = (byte)frame;
				} else {
					td = time - stamp;
					if(td >= frameDelay) {
						frame++;
						stamp = time;
					}
					if(frame == emphasisRef) {
						if(frame == emphasisFrameRef) frame++;
					}
					dirty = false;
					if((frame + startframe) < (endframe) ) {
						if((frame + window) <= endframe) {
							active = false;
						} else {
							active = true;
						}
					} else {
						active = true;
					}
					// Past endframe the animation loops to startframe.
					if(frame > endframe) {
						frame = startframe;
					}
					emphasisFrameRef = (byte)frame;
				}
				if(mType == 0) {
					seek( frame );
				} else {
					seek( frame );
				}
			} else {
				if(mType == 0) {
					seek( frame );
				} else {
					seek( frame );
				}
			}
		} catch(Exception x) {
			GameCanvas.trace( "PROBLEM 4" + x.toString() );
			x.printStackTrace();
		}
	}
	
	/**
	 * Restart.
	 *
	 * @param rotation the rotation
	 */
	public void restart(Transform rotation) {
		orient( null );
		seek( frame );
	}
	
	/**
	 * Apply transform.
	 *
	 * @param rotation the rotation
	 */
	public void applyTransform(Transform rotation) {
		group.setOrientation( 0,GameCanvas.axisX,GameCanvas.axisY,GameCanvas.axisZ );
		group.postRotate(
				rotationX,
				1,
				0,
				0
				);
		group.postRotate(
				rotationY,
				0,
				1,
				0
				);
		group.postRotate(
				rotationZ,
				0,
				0,
				1
				);
		group.setTranslation(
				translationX,
				translationY,
				translationZ
				);
		seek( frame );
	}
	
	/**
	 * Sets the generic transform of the group.
	 *
	 * @param value the transform
	 */
	public void setTransform(Transform value) {
		group.setTransform(value);
	}
	
	/**
	 * Sets the side the part stands on: a side other than 0 mirrors its translation in x.
	 *
	 * @param side the side
	 */
	public void setSide(short side) {
		if(side != 0) {
			translationX = -translationX;
		}
	}
	
	/**
	 * Steps the animation, with a span of the given time split into sprites frames.
	 *
	 * @param cursor the animation time offset
	 * @param span the total animation time
	 * @param sprites the frame count
	 */
	public void updateAnimation(int cursor, int span, int sprites) {
		mCursor = cursor;
		mstep = span / sprites;
		endframe = sprites;
		update(null, System.currentTimeMillis());
	}
	
	/**
	 * On transform.
	 *
	 * @param value the value
	 */
	public void onTransform(Transform value) {}
	
	/**
	 * Orient.
	 *
	 * @param camera the camera group, unused
	 */
	public void orient(Group camera) {
		
		// The second setOrientation replaces the first; both use angle zero and reset to identity.
		group.setOrientation( 0,0,1,0 );
		group.setOrientation( 0,1,0,0 );
		group.postRotate(
				-90 + rotationZ,
				1,
				0,
				0
				);
		group.postRotate(
				-rotationX,
				0,
				1,
				0
				);
		group.postRotate(
				-rotationY +180,
				0,
				0,
				1
				);
		m_angleX = -(-90.0F + rotationZ);
		m_angleZ = -(-rotationX);
		m_angleY = -(-rotationY + 180);
		// Translations are stored scaled by 1024 with z negated, matching camLocZ in CameraRig.
		group.setTranslation(
				translationX / 1024,  translationY / 1024, -translationZ / 1024
				);
	}
	
	/**
	 * Reset.
	 */
	public void reset() {
		if(animationDirectionReverse == true) {
			frame = startframe;
		} else {
			// Forward play restarts at frame 1, not startframe.
			frame = 1;
		}
	}
	
	/**
	 * On complete.
	 */
	public void onComplete() {
	}
}
