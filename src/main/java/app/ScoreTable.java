package app;

/**
 * The Class ScoreTable.
 */
class ScoreTable {
  
  /** The name. */
  public String name = new String();
  
  /** The scores. */
  public int[] scores = new int[5];
  
  /** The levels. */
  public int[] levels = new int[5];
  
  /** The count. */
  public int count;
  
  /** The index. */
  public int index;
  
  /**
   * Instantiates a new score table.
   */
  public ScoreTable() {
  }
}
