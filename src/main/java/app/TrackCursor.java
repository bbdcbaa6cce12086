package app;

// Class used to identify which line or track within the various levels we're at...

/**
 * The Class TrackCursor.
 */
class TrackCursor {
  
  /** The reader. */
  GameDataLoader reader;
  
  /** The position. */
  int position = -1;
  
  /** The ready. */
  boolean ready = false;
  
  /** The source. */
  String source = new String();
  
  /** The loaded. */
  boolean loaded = false;
  
  /** The ended. */
  boolean ended = false;
  
  /**
   * Instantiates a new track cursor.
   */
  TrackCursor() {
    this.reader = new GameDataLoader();
  }
  
  /**
   * Load.
   *
   * @param source the source
   * @return true, if successful
   */
  boolean load(final String source) {
    // On a failed load, only ready is cleared; position, ended and loaded keep their earlier
    // values.
    try {
      if(!reader.load(source)) {
        throw new Exception(source);
      }
      position = -1;
      loaded = true;
      ended = false;
      ready = true;
    } catch(Exception e) {
      ready = false;
      return false;
    }
    return true;
  }
  
  /**
   * Advance.
   *
   * @return true, if successful
   */
  boolean advance() {
    // Returns false once not ready, once ended, or on any read error; each successful call moves
    // one entry forward.
    try {
      if(ready == false || ended == true) {
        return false;
      }
      // position starts at -1, so the first advance reads entry 0 and the last reads
      // reader.lastEntry.
      if(this.position <  reader.lastEntry) {
        this.position++;
        reader.readEntries();
      } else {
        ended = true;
        return false;
      }
    } catch(Exception e) {
      return false;
    }
    return true;
  }
  
  /**
   * Reset.
   */
  void reset() {
    // Rewinds to before the first entry without touching ready, so advance works again only if a
    // load once succeeded.
    position = -1;
    ended = false;
    reader.reload();
  }
}
