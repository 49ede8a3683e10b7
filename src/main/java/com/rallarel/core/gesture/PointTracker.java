package com.rallarel.core.gesture;

/**
 * A 2-D point or vector: a touch position, or the vector between two touch positions.
 */
public class PointTracker {

	private float x;
	private float y;

	public PointTracker() {
	}

	public PointTracker(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void set(PointTracker other) {
		x = other.x;
		y = other.y;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	/** Length of the vector, for example 5 for (3, 4). */
	public float getLength() {
		return (float) Math.hypot(x, y);
	}

	/**
	 * Signed angle in radians that turns vector a onto vector b, in (-PI, PI]. In screen
	 * coordinates (y down) a positive angle is clockwise: from (1, 0) to (0, 1) gives PI/2.
	 * Zero-length vectors give 0.
	 */
	public static float getAngle(PointTracker a, PointTracker b) {
		float cross = a.x * b.y - a.y * b.x;
		float dot = a.x * b.x + a.y * b.y;
		return (float) Math.atan2(cross, dot);
	}
}
