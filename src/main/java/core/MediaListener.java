package core;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

// Stops the player at the end of the media when its loop count is zero.

/**
 * The Class MediaListener.
 */
class MediaListener implements PlayerListener {
	
	/** The outer. */
	MidiPlayer outer;
	
	/**
	 * Instantiates a new media listener.
	 *
	 * @param x the owning player
	 */
	public MediaListener(MidiPlayer x) {
		outer = x;
	}
	
	/* (non-Javadoc)
	 * @see javax.microedition.media.PlayerListener#playerUpdate(javax.microedition.media.Player, java.lang.String, java.lang.Object)
	 */
	public void playerUpdate( Player player, String s, Object arg2 ) {
		// The check uses reference equality, which works because players pass the PlayerListener
		// constant itself.
		if ( s == PlayerListener.END_OF_MEDIA ) {
			if(outer.loopCount == 0) {
				try {
					// Stop failures are ignored; the player may already be closed when the event
					// arrives.
					player.stop(); 
				} catch(Exception e) { }
			}
		}
	}
}
