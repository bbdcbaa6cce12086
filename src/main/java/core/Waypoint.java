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
	 * @param index the index
	 */
	public Waypoint(Vector3 source, int index) {
		// Coordinates are copied, so later changes to source do not move the waypoint.
		position.setX(source.getX());
		position.setY(source.getY());
		position.setZ(source.getZ());
		this.index = index;
	}
	
	/**
	 * Assign.
	 *
	 * @param source the source position
	 * @param index the index
	 */
	public void assign(Vector3 source, int index) {
		position.setX(source.getX());
		position.setY(source.getY());
		position.setZ(source.getZ());
		this.index = index;
	}
}
