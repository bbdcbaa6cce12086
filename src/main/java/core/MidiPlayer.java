package core;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// Plays MIDI music

/**
 * The Class MidiPlayer.
 */
public class MidiPlayer {
	/** The player. */
	Player player;
	
	/** The stream. */
	InputStream stream;
	
	/** The loop count. */
	int loopCount;
	
	/** The started. */
	boolean started = false;
	
	/** The listener. */
	MediaListener listener;
	
	/** The ready. */
	public boolean ready = false;
	
	/**
	 * Instantiates a new midi player.
	 *
	 * @param fileName the file name
	 * @param loopCount the loop count
	 */
	public MidiPlayer(String fileName,int loopCount) {
		// Any failure leaves ready false, so play does nothing; loopCount is stored only on
		// success.
		try {
			stream = getClass().getResourceAsStream(fileName);    	
			player = Manager.createPlayer(stream,"audio/midi");
			// Set the listener
			listener = new MediaListener(this);
			player.addPlayerListener( listener );        
			player.realize();
			player.prefetch();
			ready = true;
			this.loopCount = loopCount;
			started = false;
		} catch(Exception ex) { }
	}
	
	/**
	 * Play.
	 */
	public void play() {
		try {
			if(ready) {
				 // start runs on its own thread so the caller does not wait on the media system.
				 new Thread() {
					public void run() {
						try {
							player.start();
						} catch (Exception e) { }
					}
				}.start();
			}
		} catch(Exception e) { }
	}
	
	/**
	 * Stop.
	 */
	public void stop() {
		try {
			if(player != null) {
				int state = player.getState();
				if(state == Player.STARTED) {
					player.stop();
				}
			}
		} catch(Exception e) { }
	}
	
	/**
	 * Sets the loop count.
	 *
	 * @param count the new loop count
	 */
	public void setLoopCount(int count) {
		// Sets the player's own loop count; the listener reads the separate loopCount field given
		// to the constructor.
		try { player.setLoopCount(count); } catch(Exception x) { }
	}
	
	/**
	 * Close.
	 */
	public void close() {
		// Throws if called twice, because player is set to null here.
		player.removePlayerListener( listener );
		player.deallocate();
		player.close();
		player = null;
		Runtime.getRuntime().gc();
		System.gc();
	}
}
