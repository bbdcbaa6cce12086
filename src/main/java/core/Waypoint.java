package core;

// A waypoint: a position and an index.

/**
 * The Class Waypoint.
 */
public class Waypoint {
	
	/** The position. */
	public Vector3 position = new Vector3();
	
	/** The index. */
	public int index;
	
	/**
	 * Instantiates a new waypoint.
	 *
	 * @param source the source position
	 * @param dest the index
	 */
	public Waypoint(Vector3 source, int dest) {
		// Coordinates are copied, so later changes to source do not move the waypoint.
		position.setX(source.getX());
		position.setY(source.getY());
		position.setZ(source.getZ());
		index = dest;
	}
	
	/**
	 * Assign.
	 *
	 * @param source the source position
	 * @param dest the index
	 */
	public void assign(Vector3 source, int dest) {
		position.setX(source.getX());
		position.setY(source.getY());
		position.setZ(source.getZ());
		index = dest;
	}
}
